// Stand-in for Minecraft's ServerLevel: a level run by the integrated server.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ProgressListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this(server, dimension, new ChunkGenerator());
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator) {
        super(dimension, false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this, generator);
        Path world = server.getServerDirectory().resolve("world");
        Path folder = dimension == OVERWORLD ? world : world.resolve("dimensions").resolve(dimension.location().getNamespace()).resolve(dimension.location().getPath());
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"), server.registryAccess());
    }

    public MinecraftServer getServer() { return server; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public RegistryAccess registryAccess() { return server.registryAccess(); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public long getGameTime() { return gameTime; }

    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(p -> p.level() == this).toList();
    }

    /** Saves the level's data, and Sable saves its sub-levels into its holding storage, which its flush writes. */
    public void save(ProgressListener progress, boolean flush, boolean skipSave) {
        if (skipSave) {
            return;
        }
        dataStorage.save();
        SubLevelContainer.<ServerSubLevelContainer>getContainer(this).save();
    }

    public void tick() {
        gameTime++;
        chunkSource.tick();
    }
}
