/*
 * Hooks QuestShop's coins reward so its alternate icon is the shop coin icon from
 * QuestShopCoin.ICON, whatever the original method would have returned.
 */
package com.pelrevel.createresearch.mixin;

import com.pelrevel.createresearch.quests.QuestShopCoin;

import dev.ftb.mods.ftblibrary.icon.Icon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Replaces the alt icon of QuestShop's CoinsReward with the shop coin icon. */
@Pseudo
@Mixin(targets = "com.holysweet.questshop.integrations.ftbquests.reward.CoinsReward", remap = false)
public abstract class QuestShopCoinsRewardMixin {

    @Inject(
        method = "getAltIcon()Ldev/ftb/mods/ftblibrary/icon/Icon;",
        at = @At("HEAD"),
        cancellable = true,
        remap = false,
        require = 0)
    private void createresearch$shopCoin(CallbackInfoReturnable<Icon> cir) {
        cir.setReturnValue(QuestShopCoin.ICON);
    }
}
