package com.pelrevel.createresearch.quests;

import dev.ftb.mods.ftblibrary.icon.Icon;

import net.minecraft.resources.ResourceLocation;

/**
 * The questshop "coins" reward type and the icon drawn for it.
 */
public final class QuestShopCoin {

    /**
     * Reward type id in the "questshop" namespace; it must match that id exactly for rewards of
     * this type to be recognized.
     */
    public static final ResourceLocation REWARD_TYPE =
            ResourceLocation.fromNamespaceAndPath("questshop", "coins");

    public static final Icon ICON =
            Icon.getIcon("createresearch:textures/gui/shop_coin.png");

    private QuestShopCoin() {
    }
}
