package com.pelrevel.skychunkskip.mixin;

import com.pelrevel.skychunkskip.EmptySkyChunks;
import com.seibel.distanthorizons.common.wrappers.chunk.ChunkWrapper_neoforge;
import com.seibel.distanthorizons.common.wrappers.worldGeneration.step.AbstractWorldGenStep_neoforge;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Removes empty sky chunks from the list {@code getChunkWrappersToGenerate} returns, telling
 * {@link EmptySkyChunks} whether the step is {@link ChunkStatus#NOISE}.
 */
@Mixin(value = AbstractWorldGenStep_neoforge.class, remap = false)
public abstract class AbstractWorldGenStepMixin {

    /**
     * Read on each call, so every generation step reports its own status.
     */
    @Shadow
    public abstract ChunkStatus getChunkStatus();

    /**
     * Runs at RETURN so it edits the list the original method built; the list is changed in place,
     * so callers receive the shortened list.
     */
    @Inject(method = "getChunkWrappersToGenerate", at = @At("RETURN"), remap = false)
    private void skychunkskip$skipEmptySkyChunks(
            List<ChunkWrapper_neoforge> chunksToDo,
            CallbackInfoReturnable<ArrayList<ChunkWrapper_neoforge>> cir
    ) {
        // The flag is true only for the NOISE step.
        EmptySkyChunks.removeEmpty(cir.getReturnValue(), this.getChunkStatus() == ChunkStatus.NOISE);
    }
}
