// Stand-in for QuestShop's CoinsReward: the FTB Quests reward that pays shop coins, and its reward type.
package com.holysweet.questshop.integrations.ftbquests.reward;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;
import dev.ftb.mods.ftbquests.quest.reward.RewardTypes;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class CoinsReward extends Reward {
    private static final String ICON = "questshop:textures/item/coin.png";
    public static final RewardType TYPE = RewardTypes.register(ResourceLocation.fromNamespaceAndPath("questshop", "coins"), CoinsReward::new,
            () -> Icon.getIcon(ICON));

    public CoinsReward(long id, Quest quest) {
        super(id, quest);
    }

    @Override
    public RewardType getType() { return TYPE; }

    /** The stand-in has no shop to pay the coins into. */
    @Override
    public void claim(ServerPlayer player, boolean notify) {
    }

    @Override
    public Component getAltTitle() { return Component.literal("Coins"); }

    @Override
    public Icon getAltIcon() { return Icon.getIcon(ICON); }
}
