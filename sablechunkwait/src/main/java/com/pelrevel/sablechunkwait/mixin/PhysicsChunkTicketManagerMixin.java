package com.pelrevel.sablechunkwait.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.pelrevel.sablechunkwait.SableChunkWait;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.ticket.PhysicsChunkTicket;
import dev.ryanhcode.sable.sublevel.system.ticket.PhysicsChunkTicketManager;

import java.util.Map;

import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = PhysicsChunkTicketManager.class, remap = false)
public abstract class PhysicsChunkTicketManagerMixin {
    @Unique
    private static final double sablechunkwait$MOVING_DISTANCE_SQR = 0.05 * 0.05;

    @Shadow
    @Final
    private Map<SectionPos, PhysicsChunkTicket> physicsChunks;

    @WrapOperation(method = "update", remap = false, at = @At(value = "INVOKE", remap = false, ordinal = 1, target = "Ldev/ryanhcode/sable/sublevel/system/ticket/PhysicsChunkTicketManager;addTicket(Lnet/minecraft/world/level/Level;Ldev/ryanhcode/sable/api/physics/PhysicsPipeline;Lnet/minecraft/core/SectionPos;IIIIJ)Ldev/ryanhcode/sable/sublevel/system/ticket/PhysicsChunkTicket;"))
    private PhysicsChunkTicket sablechunkwait$dontWaitForLoadingChunk(PhysicsChunkTicketManager manager, Level level, PhysicsPipeline pipeline, SectionPos section, int chunkX, int ticketType, int chunkZ, int ticketRadius, long duration, Operation<PhysicsChunkTicket> operation, @Local ServerSubLevel subLevel) {
        if (sablechunkwait$isMoving(subLevel) && !this.physicsChunks.containsKey(section)) {
            if (level instanceof ServerLevel serverLevel) {
                // No guarantee that update() is being called from the server thread.
                if (serverLevel.getServer().isSameThread() && serverLevel.getChunkSource().getChunkNow(chunkX, chunkZ) == null) {
                    SableChunkWait.skippedLoadingSection(section);
                    return null;
                }
            }
        }

        return operation.call(manager, level, pipeline, section, chunkX, ticketType, chunkZ, ticketRadius, duration);
    }

    @Unique
    private static boolean sablechunkwait$isMoving(ServerSubLevel level) {
        var actualPosition = level.lastPose().position();
        var logicalPosition = level.logicalPose().position();

        return actualPosition.distanceSquared(logicalPosition) > sablechunkwait$MOVING_DISTANCE_SQR;
    }
}
