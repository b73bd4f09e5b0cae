// Stand-in for FTB Quests' FTBQuestsNetHandler: registers the quest messages between clients and the server.
package dev.ftb.mods.ftbquests.net;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;

import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class FTBQuestsNetHandler {
    public static void init() {
        new PayloadRegistrar("1")
                .playToClient(SyncQuestsMessage.TYPE, SyncQuestsMessage.STREAM_CODEC, (msg, context) -> ClientQuestFile.INSTANCE = (ClientQuestFile) msg.file())
                // The client shows the reward as a toast, which the stand-in does not draw.
                .playToClient(NotifyRewardMessage.TYPE, NotifyRewardMessage.STREAM_CODEC, (msg, context) -> { })
                .playToClient(DeleteObjectMessage.TYPE, DeleteObjectMessage.STREAM_CODEC, DeleteObjectMessage::handle)
                .playToServer(SubmitTaskMessage.TYPE, SubmitTaskMessage.STREAM_CODEC, SubmitTaskMessage::handle)
                .playToServer(ClaimRewardMessage.TYPE, ClaimRewardMessage.STREAM_CODEC, ClaimRewardMessage::handle);
    }
}
