// Stand-in for FTB Quests' SyncQuestsMessage: the server's quest file, with the player's team progress, sent to a client.
package dev.ftb.mods.ftbquests.net;

import java.util.HashMap;
import java.util.Map;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardTypes;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Each object as its id, kind (quest, task, reward), quest and type, then its net data; read into a new client file. */
public record SyncQuestsMessage(BaseQuestFile file, TeamData self) implements CustomPacketPayload {
    public static final Type<SyncQuestsMessage> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ftbquests", "sync_quests"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncQuestsMessage> STREAM_CODEC = CustomPacketPayload.codec(SyncQuestsMessage::write, SyncQuestsMessage::read);

    @Override
    public Type<SyncQuestsMessage> type() { return TYPE; }

    /**
     * Only quests, tasks and rewards are sent here, unlike FTB Quests' sync, which also sends the
     * file's chapters, chapter groups and own settings.
     */
    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(file.collect(QuestObjectBase.class).size());
        for (QuestObjectBase object : file.collect(QuestObjectBase.class)) {
            buf.writeVarLong(object.id);
            buf.writeByte(object instanceof Task ? 1 : object instanceof Reward ? 2 : 0);
            if (object instanceof Task task) {
                buf.writeVarLong(task.getQuest().id).writeResourceLocation(task.getType().getTypeId());
            } else if (object instanceof Reward reward) {
                buf.writeVarLong(reward.getQuest().id).writeResourceLocation(reward.getType().getTypeId());
            }
            object.writeNetData(buf);
        }
        buf.writeBoolean(self != null);
        if (self != null) {
            buf.writeUUID(self.getTeamId());
            self.writeNetData(buf);
        }
    }

    private static SyncQuestsMessage read(RegistryFriendlyByteBuf buf) {
        ClientQuestFile file = new ClientQuestFile();
        Map<Long, Quest> quests = new HashMap<>();
        for (int i = buf.readVarInt(); i > 0; i--) {
            long id = buf.readVarLong();
            byte kind = buf.readByte();
            if (kind == 0) {
                Quest quest = new Quest(id, file);
                quest.readNetData(buf);
                quests.put(id, quest);
                quest.onCreated();
                continue;
            }
            Quest quest = quests.get(buf.readVarLong());
            ResourceLocation type = buf.readResourceLocation();
            if (kind == 1) {
                Task task = TaskTypes.TYPES.get(type).createTask(id, quest);
                task.readNetData(buf);
                task.onCreated();
            } else {
                Reward reward = RewardTypes.TYPES.get(type).createReward(id, quest);
                reward.readNetData(buf);
                reward.onCreated();
            }
        }
        // The player's team data arrives with the file in this stub, unlike FTB Quests, which
        // syncs team data in a message of its own.
        TeamData self = buf.readBoolean() ? new TeamData(buf.readUUID(), file) : null;
        if (self != null) {
            self.readNetData(buf);
        }
        file.selfTeamData = self;
        return new SyncQuestsMessage(file, self);
    }
}
