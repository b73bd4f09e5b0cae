// Stand-in for FTB Quests' ClaimRewardMessage: a player claims a reward of a quest their team completed.
package dev.ftb.mods.ftbquests.net;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.reward.Reward;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ClaimRewardMessage(long rewardId, boolean shouldNotify) implements CustomPacketPayload {
    public static final Type<ClaimRewardMessage> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ftbquests", "claim_reward"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ClaimRewardMessage> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_LONG, ClaimRewardMessage::rewardId, ByteBufCodecs.BOOL, ClaimRewardMessage::shouldNotify, ClaimRewardMessage::new);

    @Override
    public Type<ClaimRewardMessage> type() { return TYPE; }

    /**
     * Unlike FTB Quests' handler, this one does not check that the team has completed the reward's
     * quest before claiming.
     */
    public static void handle(ClaimRewardMessage msg, IPayloadContext context) {
        ServerPlayer player = (ServerPlayer) context.player();
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        file.collect(Reward.class).stream().filter(reward -> reward.id == msg.rewardId).findFirst().ifPresent(reward ->
                file.getTeamData(player).ifPresent(data -> data.claimReward(player, reward, msg.shouldNotify)));
    }
}
