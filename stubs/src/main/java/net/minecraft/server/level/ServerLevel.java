// Stand-in for Minecraft's ServerLevel: a level run by the integrated server.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import com.pelrevel.host.Payloads;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ProgressListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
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
        Path world = server.getServerDirectory().resolve("world");
        // The Nether goes under dimensions/minecraft/the_nether here, while Minecraft keeps the
        // Nether's files in DIM-1.
        Path folder = dimension == OVERWORLD ? world : world.resolve("dimensions").resolve(dimension.location().getNamespace()).resolve(dimension.location().getPath());
        this.chunkSource = new ServerChunkCache(this, generator, folder.resolve("chunks"));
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
        // Unlike Minecraft's save, this one writes no chunks, and it ignores flush and the
        // progress listener.
        dataStorage.save();
        SubLevelContainer.<ServerSubLevelContainer>getContainer(this).save();
    }

    public void tick() {
        gameTime++;
        chunkSource.tick();
        for (ServerPlayer player : players()) {
            player.tick();
        }
        tickBlockEntities();
    }

    /** Sends the block, and what its block entity's update packet holds, to the clients of the level's players. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity blockEntity = getBlockEntity(pos);
        Packet<ClientGamePacketListener> data = blockEntity == null ? null : blockEntity.getUpdatePacket();
        // Every player in the level gets the update, however far away; Minecraft sends it only to
        // players who track that chunk.
        for (ServerPlayer player : players()) {
            Payloads.blockUpdated(player, pos, getBlockState(pos), data);
        }
    }
}
