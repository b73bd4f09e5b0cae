// Stand-in for Distant Horizons' DhWorldGenerator: generates the chunks of a server level's distant LOD tiles.
package com.seibel.distanthorizons.core.generation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiDistantGeneratorMode;
import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiWorldGenerationStep;
import com.seibel.distanthorizons.api.objects.data.IDhApiFullDataSource;
import com.seibel.distanthorizons.common.wrappers.chunk.ChunkWrapper_neoforge;
import com.seibel.distanthorizons.common.wrappers.worldGeneration.step.AbstractWorldGenStep_neoforge;
import com.seibel.distanthorizons.core.dataObjects.fullData.sources.FullDataSourceV2;
import com.seibel.distanthorizons.core.wrapperInterfaces.world.IServerLevelWrapper;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class DhWorldGenerator {
    /** The steps every chunk of a tile goes through, in order. */
    private static final List<AbstractWorldGenStep_neoforge> STEPS = List.of(step(ChunkStatus.NOISE), step(ChunkStatus.LIGHT));

    public final IServerLevelWrapper serverLevelWrapper;
    private final ExecutorService worldGeneratorThreadPool = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "DH world generator");
        thread.setDaemon(true);
        return thread;
    });

    public DhWorldGenerator(IServerLevelWrapper serverLevelWrapper) {
        this.serverLevelWrapper = serverLevelWrapper;
    }

    /** Generates the square tile of chunks from chunkX, chunkZ into the data source, then hands it to onComplete. */
    public CompletableFuture<Void> generateTile(int chunkX, int chunkZ, int widthInChunks, IDhApiFullDataSource dataSource,
            EDhApiDistantGeneratorMode generatorMode, Consumer<IDhApiFullDataSource> onComplete) {
        return generateChunksAsync(chunkX, chunkZ, widthInChunks, dataSource, generatorMode, worldGeneratorThreadPool, onComplete);
    }

    private CompletableFuture<Void> generateChunksAsync(int chunkX, int chunkZ, int widthInChunks,
            IDhApiFullDataSource preallocatedDataSource, EDhApiDistantGeneratorMode generatorMode,
            ExecutorService worldGeneratorThreadPool, Consumer<IDhApiFullDataSource> onWorldGenCompleteFunc) {
        return CompletableFuture.runAsync(() -> {
            ServerLevel level = (ServerLevel) serverLevelWrapper.getWrappedMcObject();
            List<ChunkWrapper_neoforge> chunks = new ArrayList<>();
            for (int x = chunkX; x < chunkX + widthInChunks; x++) {
                for (int z = chunkZ; z < chunkZ + widthInChunks; z++) {
                    chunks.add(new ChunkWrapper_neoforge(new LevelChunk(level, new ChunkPos(x, z)), serverLevelWrapper));
                }
            }
            // Every tile goes through these same two steps whatever the generator mode, while
            // Distant Horizons picks its steps by mode.
            for (AbstractWorldGenStep_neoforge step : STEPS) {
                step.generateGroup(chunks);
            }

            // Each chunk that went through every step fills its columns of the tile; the stand-in's
            // generated chunks hold no blocks, so their columns hold no data points.
            FullDataSourceV2 dataSource = (FullDataSourceV2) preallocatedDataSource;
            for (ChunkWrapper_neoforge chunk : chunks) {
                if (!chunk.getStatus().isOrAfter(ChunkStatus.LIGHT)) {
                    continue;
                }
                ChunkPos pos = chunk.getChunk().getPos();
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        dataSource.setApiDataPointColumn((pos.x - chunkX) * 16 + x, (pos.z - chunkZ) * 16 + z,
                                EDhApiWorldGenerationStep.LIGHT, new ArrayList<>());
                    }
                }
                dataSource.isEmpty = false;
            }
            onWorldGenCompleteFunc.accept(preallocatedDataSource);
        }, worldGeneratorThreadPool);
    }

    private static AbstractWorldGenStep_neoforge step(ChunkStatus status) {
        return new AbstractWorldGenStep_neoforge() {
            @Override
            public ChunkStatus getChunkStatus() { return status; }
        };
    }
}
