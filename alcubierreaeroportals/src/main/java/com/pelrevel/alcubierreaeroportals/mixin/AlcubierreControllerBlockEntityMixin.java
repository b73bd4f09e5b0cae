/*
 * Intercepts AlcubierreControllerBlockEntity.executeCrossDimWarp at its start and hands the warp
 * to AeroPortalsWarp when Aero Portals is loaded. The destination is read from the target's
 * shadowed private fields at call time. A MOVED result makes the method return true and REFUSED
 * makes it return false; any other result lets the original method run.
 */
package com.pelrevel.alcubierreaeroportals.mixin;

import com.alcubierre.alcubierre.content.warp.controller.AlcubierreControllerBlockEntity;
import com.pelrevel.alcubierreaeroportals.AeroPortalsWarp;
import com.pelrevel.alcubierreaeroportals.AlcubierreAeroPortals;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AlcubierreControllerBlockEntity.class, remap = false)
public abstract class AlcubierreControllerBlockEntityMixin {

    @Shadow(remap = false) private double destX;
    @Shadow(remap = false) private double destY;
    @Shadow(remap = false) private double destZ;
    @Shadow(remap = false) private ResourceLocation destDimension;

    @Inject(method = "executeCrossDimWarp", at = @At("HEAD"), cancellable = true, remap = false)
    private void alcubierreaeroportals$warpWithAeroPortals(final ServerLevel sourceLevel, final ServerSubLevel sub,
            final CallbackInfoReturnable<Boolean> cir) {
        // These early returns leave the callback untouched, so the original warp code proceeds.
        if (this.destDimension == null || !AlcubierreAeroPortals.aeroPortalsLoaded()) {
            return;
        }
        // Builds a dimension key from the stored ResourceLocation; a dimension the server lacks
        // gives null.
        final ServerLevel destServerLevel = sourceLevel.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, this.destDimension));
        if (destServerLevel == null) {
            return;
        }
        final AeroPortalsWarp.Result result = AeroPortalsWarp.warp(sourceLevel, sub, destServerLevel,
                new Vec3(this.destX, this.destY, this.destZ));
        // Setting a return value on the cancellable callback skips the original method body.
        if (result == AeroPortalsWarp.Result.MOVED) {
            cir.setReturnValue(true);
        } else if (result == AeroPortalsWarp.Result.REFUSED) {
            cir.setReturnValue(false);
        }
    }
}
