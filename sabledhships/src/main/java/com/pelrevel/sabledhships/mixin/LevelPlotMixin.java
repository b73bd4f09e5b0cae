/*
 * Hooks the start of each LevelPlot block change so the owning ship's LOD snapshot is flagged for
 * rebuilding. Only server-side changes on a plot whose sub-level and id are both present reach
 * ShipLodServer.markDirty.
 */
package com.pelrevel.sabledhships.mixin;

import com.pelrevel.sabledhships.server.ShipLodServer;

import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Marks a ship's LOD snapshot dirty whenever one of its blocks changes on the server. */
@Mixin(LevelPlot.class)
public abstract class LevelPlotMixin {

    /**
     * Injected at HEAD, so the flag is set before the original onBlockChange body runs.
     */
    @Inject(method = "onBlockChange", at = @At("HEAD"))
    private void sabledhships$markDirty(BlockPos pos, BlockState state, CallbackInfo ci) {
        SubLevel sl = ((LevelPlot) (Object) this).getSubLevel();
        // The null checks skip plots with no bound sub-level or id, and isClientSide keeps client
        // worlds from marking server state.
        if (sl != null && sl.getUniqueId() != null && !sl.getLevel().isClientSide) {
            ShipLodServer.markDirty(sl.getUniqueId());
        }
    }
}
