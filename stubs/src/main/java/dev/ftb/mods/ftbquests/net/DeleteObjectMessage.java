// Stand-in for FTB Quests' DeleteObjectMessage: tells the clients an object left the server's quest file.
package dev.ftb.mods.ftbquests.net;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.reward.Reward;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record DeleteObjectMessage(long id) implements CustomPacketPayload {
    public static final Type<DeleteObjectMessage> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ftbquests", "delete_object"));
    public static final StreamCodec<RegistryFriendlyByteBuf, DeleteObjectMessage> STREAM_CODEC =
            StreamCodec.of((buf, msg) -> ByteBufCodecs.VAR_LONG.encode(buf, msg.id), buf -> new DeleteObjectMessage(ByteBufCodecs.VAR_LONG.decode(buf)));

    @Override
    public Type<DeleteObjectMessage> type() { return TYPE; }

    /** The stand-in's editor deletes rewards only. */
    public static void handle(DeleteObjectMessage msg, IPayloadContext context) {
        ClientQuestFile.INSTANCE.collect(Reward.class).stream().filter(reward -> reward.id == msg.id).findFirst().ifPresent(Reward::deleteSelf);
    }
}
