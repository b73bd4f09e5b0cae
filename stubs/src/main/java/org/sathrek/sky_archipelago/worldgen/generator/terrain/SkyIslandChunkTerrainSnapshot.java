// Stand-in for Sky Archipelago's SkyIslandChunkTerrainSnapshot: the island terrain of one chunk's columns.
package org.sathrek.sky_archipelago.worldgen.generator.terrain;

import java.util.ArrayList;
import java.util.List;

public class SkyIslandChunkTerrainSnapshot {
    private final int minBlockX;
    private final int minBlockZ;
    private final List<List<Segment>> columns = new ArrayList<>();

    /** A solid run of a column, from bottomY up to, not including, topY. */
    public record Segment(int bottomY, int topY) {
    }

    public SkyIslandChunkTerrainSnapshot(int minBlockX, int minBlockZ) {
        this.minBlockX = minBlockX;
        this.minBlockZ = minBlockZ;
        for (int i = 0; i < 256; i++) {
            columns.add(new ArrayList<>());
        }
    }

    public void add(int worldX, int worldZ, Segment segment) {
        segmentsAt(worldX, worldZ).add(segment);
    }

    /** The segments of the column at world block x, z of this chunk. */
    public List<Segment> segmentsAt(int worldX, int worldZ) {
        return columns.get((worldX - minBlockX) * 16 + worldZ - minBlockZ);
    }
}
