// Stand-in for Minecraft's ServerChunkCache: the chunks a server level holds loaded around its players.
package net.minecraft.server.level;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;
    private final Map<Long, LevelChunk> loaded = new ConcurrentHashMap<>();
    private final ChunkGenerator generator;
    private final RandomState randomState = new RandomState();

    public ServerChunkCache(ServerLevel level) {
        this(level, new ChunkGenerator());
    }

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
    }

    public ChunkGenerator getGenerator() { return generator; }
    public RandomState randomState() { return randomState; }

    @Override
    public LevelChunk getChunkNow(int x, int z) {
        return loaded.get(ChunkPos.asLong(x, z));
    }

    /** The chunk, loaded now if it was not. */
    public LevelChunk getChunk(int x, int z) {
        ChunkPos pos = new ChunkPos(x, z);
        return loaded.computeIfAbsent(pos.toLong(), k -> new LevelChunk(level, pos));
    }

    /** Loads the chunks within the view distance of each player in the level. */
    public void tick() {
        int radius = level.getServer().getPlayerList().getViewDistance();
        for (ServerPlayer player : level.players()) {
            int cx = (int) Math.floor(player.getX()) >> 4;
            int cz = (int) Math.floor(player.getZ()) >> 4;
            for (int x = cx - radius; x <= cx + radius; x++) {
                for (int z = cz - radius; z <= cz + radius; z++) {
                    ChunkPos pos = new ChunkPos(x, z);
                    loaded.computeIfAbsent(pos.toLong(), k -> new LevelChunk(level, pos));
                }
            }
        }
    }
}
