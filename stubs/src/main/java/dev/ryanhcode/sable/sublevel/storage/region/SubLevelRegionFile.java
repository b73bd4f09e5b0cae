// Stand-in for Sable's SubLevelRegionFile: a region's index, per chunk the pointers of the sub-levels saved there.
package dev.ryanhcode.sable.sublevel.storage.region;

import java.io.IOException;
import java.nio.file.Path;

/** Laid out as a storage file, with one slot per chunk of the 32 by 32 chunk region. */
public class SubLevelRegionFile extends SubLevelStorageFile {
    public static final int SIDE = 32;

    public SubLevelRegionFile(Path indexFile, Path dataFile) throws IOException {
        super(indexFile, dataFile);
    }

    /** The slot of the chunk at ({@code localX}, {@code localZ}) within the region. */
    public int getIndex(int localX, int localZ) { return localX + localZ * SIDE; }
}
