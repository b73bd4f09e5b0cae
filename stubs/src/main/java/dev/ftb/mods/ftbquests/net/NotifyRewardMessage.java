// Stand-in for FTB Quests' NotifyRewardMessage: tells a client it got a reward.
package dev.ftb.mods.ftbquests.net;

import dev.ftb.mods.ftblibrary.icon.Icon;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record NotifyRewardMessage(long id, Component text, Icon icon, boolean disableBlur) implements CustomPacketPayload {
    public static final Type<NotifyRewardMessage> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ftbquests", "notify_reward"));

    @Override
    public Type<NotifyRewardMessage> type() { return TYPE; }
}
