// Stand-in for Sable's PlotChunkHolder: one chunk of a sub-level's plot and the bounds of its blocks.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class PlotChunkHolder {
    private final LevelChunk chunk;
    /** Chunk-local x and z, world y; empty until a block is set. */
    private final BoundingBox3i boundingBox = new BoundingBox3i();

    public PlotChunkHolder(LevelChunk chunk) {
        this.chunk = chunk;
    }

    public ChunkPos getPos() { return chunk.getPos(); }
    public LevelChunk getChunk() { return chunk; }
    public BoundingBox3ic getBoundingBox() { return boundingBox; }

    void include(int localX, int y, int localZ) {
        boundingBox.expandTo(localX, y, localZ);
    }
}
