// Stand-in for Minecraft's ClientChunkCache: the chunks the server sent the client, made as it sends their blocks.
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientChunkCache extends ChunkSource {
    private final Map<Long, LevelChunk> chunks = new ConcurrentHashMap<>();

    @Override
    public LevelChunk getChunkNow(int x, int z) { return chunks.get(ChunkPos.asLong(x, z)); }

    /** The chunk, made the first time the server sends a block of it. */
    LevelChunk receive(Level level, int x, int z) {
        ChunkPos pos = new ChunkPos(x, z);
        return chunks.computeIfAbsent(pos.toLong(), k -> new LevelChunk(level, pos));
    }
}
