/*
 * Runs after the vanilla camera setup each frame and asks CameraDirector for a shot for the given
 * entity and partial tick. When a shot comes back, its yaw, pitch and position overwrite what
 * vanilla computed. When the shot is null, the vanilla camera is left unchanged.
 */
package com.pelrevel.mindlink.mixin;

import com.pelrevel.mindlink.client.CameraDirector;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects at the end of Camera.setup(...) and, when the camera director
 * returns a shot, replaces the camera's rotation and position with it.
 */
@Mixin(value = Camera.class, priority = 1500)
public abstract class CameraMixin {

    @Shadow
    protected abstract void setPosition(double x, double y, double z);

    @Shadow
    protected abstract void setRotation(float yRot, float xRot);

    /**
     * Injecting at TAIL means vanilla has already placed the camera, so these values take the last
     * word for this frame.
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void mindlink$direct(BlockGetter level, Entity entity,
                                 boolean detached, boolean mirror,
                                 float partialTick, CallbackInfo ci) {
        // The double cast is the mixin idiom for reaching the target Camera, since the mixin class
        // is not a Camera subtype at compile time.
        CameraDirector.Shot shot = CameraDirector.frame((Camera) (Object) this, entity, partialTick);
        if (shot == null) {
            return;
        }
        this.setRotation(shot.yaw(), shot.pitch());
        this.setPosition(shot.x(), shot.y(), shot.z());
    }
}
