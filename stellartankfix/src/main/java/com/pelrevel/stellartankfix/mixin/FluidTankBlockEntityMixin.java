/*
 * Wraps the controller lookup of Create's fluid tank block entity, so a NullPointerException from
 * it leads to a fresh call rather than failing at once; any other exception passes straight
 * through.
 */
package com.pelrevel.stellartankfix.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = FluidTankBlockEntity.class, remap = false)
public abstract class FluidTankBlockEntityMixin {
    @Unique
    private static final int stellartankfix$MAX_ATTEMPTS = 3;

    // Retries the controller lookup on NullPointerException, rethrowing after the last attempt.
    @WrapMethod(method = "getControllerBE", remap = false)
    private FluidTankBlockEntity stellartankfix$retryAfterCacheRace(Operation<FluidTankBlockEntity> original) {
        int attempt = 1;
        while (true) {
            try {
                return original.call();
            } catch (NullPointerException race) {
                // The check reads attempt before incrementing it, so with MAX_ATTEMPTS 3 the
                // original runs three times: failures on attempts 1 and 2 loop again, and a third
                // failure is rethrown.
                if (attempt++ == stellartankfix$MAX_ATTEMPTS) {
                    throw race;
                }
            }
        }
    }
}
