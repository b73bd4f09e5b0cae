// Stand-in for FTB Quests' SubmitTaskMessage: a player clicks a task, which their team submits on the server.
package dev.ftb.mods.ftbquests.net;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.task.Task;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SubmitTaskMessage(long taskId) implements CustomPacketPayload {
    public static final Type<SubmitTaskMessage> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ftbquests", "submit_task"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SubmitTaskMessage> STREAM_CODEC =
            StreamCodec.of((buf, msg) -> ByteBufCodecs.VAR_LONG.encode(buf, msg.taskId), buf -> new SubmitTaskMessage(ByteBufCodecs.VAR_LONG.decode(buf)));

    @Override
    public Type<SubmitTaskMessage> type() { return TYPE; }

    /**
     * Unlike FTB Quests' handler, this one does not check that the team may start tasks of the
     * task's quest before submitting.
     */
    public static void handle(SubmitTaskMessage msg, IPayloadContext context) {
        ServerPlayer player = (ServerPlayer) context.player();
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        file.collect(Task.class).stream().filter(task -> task.id == msg.taskId).findFirst().ifPresent(task ->
                file.getTeamData(player).ifPresent(data -> task.submitTask(data, player, ItemStack.EMPTY)));
    }
}
