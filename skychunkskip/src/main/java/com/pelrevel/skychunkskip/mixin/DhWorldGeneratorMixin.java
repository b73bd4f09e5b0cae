/*
 * Intercepts each tile request at the head of generateChunksAsync. When normal generation is not
 * already in progress and the generator's level qualifies for skipping, it checks for islands and
 * fills the tile on DH's worker pool. It then returns that future in place of the original method.
 * A filled tile goes straight to the completion callback. An unfilled tile, or one whose task the
 * executor refuses, goes through DH's own generation path instead.
 */
package com.pelrevel.skychunkskip.mixin;

import com.pelrevel.skychunkskip.EmptySkyChunks;
import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiDistantGeneratorMode;
import com.seibel.distanthorizons.api.objects.data.IDhApiFullDataSource;
import com.seibel.distanthorizons.core.generation.DhWorldGenerator;
import com.seibel.distanthorizons.core.wrapperInterfaces.world.IServerLevelWrapper;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.Consumer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Fills island-free generation tiles directly instead of generating their chunks. Tiles that an
 * island reaches are handed to DH's own generator unchanged.
 */
@Mixin(value = DhWorldGenerator.class, remap = false)
public abstract class DhWorldGeneratorMixin {

    /**
     * The server level this generator serves. It decides whether skipping applies and is passed
     * along when filling a tile.
     */
    @Shadow @Final
    public IServerLevelWrapper serverLevelWrapper;

    /**
     * Shadowed so that the unfilled case can call DH's real generation for the same tile with the
     * same arguments.
     */
    @Shadow(remap = false)
    private CompletableFuture<Void> generateChunksAsync(
            int chunkX, int chunkZ, int widthInChunks, IDhApiFullDataSource preallocatedDataSource,
            EDhApiDistantGeneratorMode generatorMode, ExecutorService worldGeneratorThreadPool,
            Consumer<IDhApiFullDataSource> onWorldGenCompleteFunc
    ) {
        // Mixin links calls to the target class's method, so this body never runs.
        throw new AssertionError(); // Shadow stub
    }

    /**
     * Setting a return value here cancels the original method. Returning without setting one lets
     * it run.
     */
    @Inject(method = "generateChunksAsync", at = @At("HEAD"), cancellable = true, remap = false)
    private void skychunkskip$skipIslandFreeTile(
            int chunkX, int chunkZ, int widthInChunks, IDhApiFullDataSource preallocatedDataSource,
            EDhApiDistantGeneratorMode generatorMode, ExecutorService worldGeneratorThreadPool,
            Consumer<IDhApiFullDataSource> onWorldGenCompleteFunc,
            CallbackInfoReturnable<CompletableFuture<Void>> cir
    ) {
        // The early exit keeps the re-entrant call made through generateNormally from being
        // intercepted again, provided isGeneratingNormally reports true during it. It also leaves
        // levels that skipsTilesIn rejects untouched.
        if (EmptySkyChunks.isGeneratingNormally() || !EmptySkyChunks.skipsTilesIn(this.serverLevelWrapper)) {
            return;
        }

        // supplyAsync submits to the pool immediately, so a rejection surfaces as an exception
        // here, before any return value is set.
        try {
            // The island check runs on DH's generator pool rather than the calling thread. Its
            // boolean result then selects the path.
            cir.setReturnValue(CompletableFuture
                    .supplyAsync(() -> EmptySkyChunks.fillIfIslandFree(
                            this.serverLevelWrapper, chunkX, chunkZ, widthInChunks, preallocatedDataSource), worldGeneratorThreadPool)
                    .thenCompose(filled -> {
                        // A true result means fillIfIslandFree has already written the tile into
                        // the preallocated source. The callback is given that source just as DH's
                        // own path would give it.
                        if (filled) {
                            onWorldGenCompleteFunc.accept(preallocatedDataSource);
                            return CompletableFuture.completedFuture(null);
                        }
                        // Not filled: run DH's own generation for this tile.
                        return EmptySkyChunks.generateNormally(() -> this.generateChunksAsync(
                                chunkX, chunkZ, widthInChunks, preallocatedDataSource, generatorMode, worldGeneratorThreadPool, onWorldGenCompleteFunc));
                    }));
        } catch (RejectedExecutionException e) {
            // The executor rejected the task: let DH's own generation run.
        }
    }
}
