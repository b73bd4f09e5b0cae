// Stand-in for Minecraft's ServerChunkCache: the chunks a server level holds loaded around its players, saved a file each in the world folder, and which players see each other.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.pelrevel.host.Payloads;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;
    private final Map<Long, LevelChunk> loaded = new ConcurrentHashMap<>();
    private final ChunkGenerator generator;
    /** Where the level's chunks are saved, a file each. */
    private final Path folder;
    private final RandomState randomState = new RandomState();
    /** The players that see each player. */
    private final Map<ServerPlayer, Set<ServerPlayer>> seenBy = new HashMap<>();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, Path folder) {
        this.level = level;
        this.generator = generator;
        this.folder = folder;
    }

    public ChunkGenerator getGenerator() { return generator; }
    public RandomState randomState() { return randomState; }

    @Override
    public LevelChunk getChunkNow(int x, int z) {
        return loaded.get(ChunkPos.asLong(x, z));
    }

    public LevelChunk getChunk(int x, int z) {
        return load(new ChunkPos(x, z));
    }

    /** The chunk, loaded now if it was not: a saved chunk is read back from its file. */
    private LevelChunk load(ChunkPos pos) {
        LevelChunk chunk = loaded.get(pos.toLong());
        if (chunk != null) {
            return chunk;
        }
        // Not generated: a chunk with no file starts empty, unlike Minecraft, which runs the
        // generator.
        chunk = new LevelChunk(level, pos);
        loaded.put(pos.toLong(), chunk);
        Path file = file(pos);
        if (Files.exists(file)) {
            try {
                chunk.load(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()), level.registryAccess());
            } catch (IOException e) {
                throw new UncheckedIOException("Couldn't read chunk " + file, e);
            }
        }
        return chunk;
    }

    private Path file(ChunkPos pos) { return folder.resolve(pos.x + "." + pos.z + ".dat"); }

    /** Writes each loaded chunk that holds blocks to its file; the file of one that holds none is deleted. */
    public void save(boolean flush) {
        // flush is ignored; each loaded chunk is written now, not only changed ones.
        for (LevelChunk chunk : loaded.values()) {
            CompoundTag tag = chunk.save(level.registryAccess());
            try {
                if (tag.getList("blocks", Tag.TAG_COMPOUND).size() > 0) {
                    NbtIo.writeCompressed(tag, file(chunk.getPos()));
                } else {
                    Files.deleteIfExists(file(chunk.getPos()));
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Couldn't save chunk " + chunk.getPos(), e);
            }
        }
    }

    /** Sends a payload to the players that see the entity. */
    public void broadcast(Entity entity, CustomPacketPayload payload) {
        for (ServerPlayer player : seenBy.getOrDefault(entity, Set.of())) {
            Payloads.toClient(player, payload);
        }
    }

    /**
     * Each player of the level sees the others within the view distance less one chunk, along x and z: a player
     * coming into sight is added to the client and {@code PlayerEvent.StartTracking} is posted; one going out
     * of sight, or out of the level, is dropped from the client.
     */
    private void trackPlayers(int viewDistance) {
        // Only players are tracked here; Minecraft tracks every entity.
        double range = (viewDistance - 1) * 16.0;
        List<ServerPlayer> players = level.players();
        for (ServerPlayer seen : players) {
            seenBy.putIfAbsent(seen, new HashSet<>());
        }
        seenBy.forEach((seen, watchers) -> {
            Set<ServerPlayer> all = new HashSet<>(watchers);
            all.addAll(players);
            for (ServerPlayer watcher : all) {
                double dx = watcher.getX() - seen.getX();
                double dz = watcher.getZ() - seen.getZ();
                boolean sees = watcher != seen && players.contains(watcher) && players.contains(seen)
                        && dx * dx + dz * dz <= range * range;
                if (sees && watchers.add(watcher)) {
                    Payloads.startSeeing(watcher, seen);
                    NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(watcher, seen));
                } else if (!sees && watchers.remove(watcher)) {
                    Payloads.stopSeeing(watcher, seen);
                }
            }
        });
        seenBy.values().removeIf(Set::isEmpty);
    }

    /** Loads the chunks within the view distance of each player in the level, then updates who sees whom. */
    public void tick() {
        int radius = level.getServer().getPlayerList().getViewDistance();
        for (ServerPlayer player : level.players()) {
            int cx = (int) Math.floor(player.getX()) >> 4;
            int cz = (int) Math.floor(player.getZ()) >> 4;
            for (int x = cx - radius; x <= cx + radius; x++) {
                for (int z = cz - radius; z <= cz + radius; z++) {
                    // Chunks are never unloaded here, unlike Minecraft.
                    load(new ChunkPos(x, z));
                }
            }
        }
        trackPlayers(radius);
    }
}
