/*
 * Stops players taking an item out of a result slot, such as a crafting output, while
 * ResearchLocks reports that item as locked for them; other slots and unlocked items keep the
 * normal pickup check.
 */
package com.pelrevel.createresearch.mixin;

import com.pelrevel.createresearch.quests.ResearchLocks;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Slot.class, remap = false)
public abstract class SlotMixin {

    @Shadow(remap = false)
    public abstract ItemStack getItem();

    /** Blocks taking from a result slot while its item is locked for the player. */
    @Inject(method = "mayPickup", at = @At("HEAD"), cancellable = true, remap = false)
    private void createresearch$lockedResult(Player player, CallbackInfoReturnable<Boolean> cir) {
        // The cast through Object is needed because the mixin class itself is not a ResultSlot at
        // compile time; returning false at HEAD skips the original check.
        if ((Object) this instanceof ResultSlot && ResearchLocks.isLocked(player, getItem())) {
            cir.setReturnValue(false);
        }
    }
}
