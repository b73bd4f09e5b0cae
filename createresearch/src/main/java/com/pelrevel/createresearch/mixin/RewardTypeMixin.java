/*
 * Intercepts FTB Quests' RewardType icon lookup so that only the type whose id equals
 * QuestShopCoin.REWARD_TYPE gets the shop coin icon, while every other reward type falls through
 * to its own supplier.
 */
package com.pelrevel.createresearch.mixin;

import com.pelrevel.createresearch.quests.QuestShopCoin;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Gives the QuestShop coin {@link RewardType} the shop coin icon. */
@Mixin(value = RewardType.class, remap = false)
public abstract class RewardTypeMixin {

    @Shadow(remap = false)
    public abstract ResourceLocation getTypeId();

    @Inject(method = "getIconSupplier", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void createresearch$shopCoin(CallbackInfoReturnable<Icon> cir) {
        // Any other type id leaves cir untouched, so the original method runs; require = 0 means a
        // missing target does not fail loading.
        if (QuestShopCoin.REWARD_TYPE.equals(getTypeId())) {
            cir.setReturnValue(QuestShopCoin.ICON);
        }
    }
}
