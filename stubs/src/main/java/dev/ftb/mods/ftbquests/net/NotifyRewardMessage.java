// Stand-in for FTB Quests' NotifyRewardMessage: tells a client it got a reward.
package dev.ftb.mods.ftbquests.net;

import dev.ftb.mods.ftblibrary.icon.Icon;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record NotifyRewardMessage(long id, Component text, Icon icon, boolean disableBlur) implements CustomPacketPayload {
    public static final Type<NotifyRewardMessage> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ftbquests", "notify_reward"));
    /** The text goes as its string, the icon as its id. */
    public static final StreamCodec<RegistryFriendlyByteBuf, NotifyRewardMessage> STREAM_CODEC = StreamCodec.of((buf, msg) -> {
        // Only plain text arrives; FTB Quests sends the styled component.
        buf.writeVarLong(msg.id).writeUtf(msg.text.getString()).writeUtf(msg.icon.toString()).writeBoolean(msg.disableBlur);
    }, buf -> new NotifyRewardMessage(buf.readVarLong(), Component.literal(buf.readUtf()), Icon.getIcon(buf.readUtf()), buf.readBoolean()));

    @Override
    public Type<NotifyRewardMessage> type() { return TYPE; }
}
