/*
 * Wraps two server-side player actions: using an item on a block and destroying a block. Each
 * original call runs between a CargoActions begin call and a matching end call, so CargoActions
 * holds per-action context while vanilla runs. The one exception is wrenching, where CargoActions
 * receives the original operation and decides itself what happens.
 */
package com.pelrevel.mindlink.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.pelrevel.mindlink.link.CargoActions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Wraps using an item on a block and destroying a block so that
 * CargoActions can take part in the player's interactions.
 */
@Mixin(ServerPlayerGameMode.class)
public abstract class ServerPlayerGameModeMixin {

    @Shadow
    @Final
    protected ServerPlayer player;

    @WrapMethod(method = "useItemOn")
    private InteractionResult mindlink$useItemOn(ServerPlayer serverPlayer, Level level, ItemStack stack,
                                                 InteractionHand hand, BlockHitResult hit,
                                                 Operation<InteractionResult> original) {
        // While wrenching, the use is handled entirely by CargoActions.
        if (CargoActions.wrenching(serverPlayer)) {
            // CargoActions gets the original operation and may or may not invoke it. The begin/end
            // bracket below is skipped on this path.
            return CargoActions.useAsWrench(serverPlayer, level, hand, hit, original);
        }
        // The finally block guarantees end runs even when the original throws, so the state set by
        // begin never outlives this call.
        CargoActions.begin(serverPlayer, stack, hand);
        try {
            return original.call(serverPlayer, level, stack, hand, hit);
        } finally {
            CargoActions.end(serverPlayer);
        }
    }

    @WrapMethod(method = "destroyBlock")
    private boolean mindlink$destroyBlock(BlockPos pos, Operation<Boolean> original) {
        // destroyBlock only receives a position, so the shadowed player field supplies the acting
        // player. endCollect takes no player, which pairs one collect scope with one destroyBlock
        // call.
        CargoActions.beginCollect(player);
        try {
            return original.call(pos);
        } finally {
            CargoActions.endCollect();
        }
    }
}
