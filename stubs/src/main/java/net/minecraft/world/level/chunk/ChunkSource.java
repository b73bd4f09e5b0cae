// Stand-in for Minecraft's ChunkSource: where a level's loaded chunks are found.
package net.minecraft.world.level.chunk;

public abstract class ChunkSource {
    /** The chunk if it is loaded, else null; never loads. */
    public abstract LevelChunk getChunkNow(int x, int z);
}
