// Stand-in for FTB Quests' TeamData: a team's progress in the quest file.
package dev.ftb.mods.ftbquests.quest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardAutoClaim;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class TeamData {
    private final UUID teamId;
    private final BaseQuestFile file;
    private final Map<Long, Long> progress = new HashMap<>();
    /** Each player's claimed rewards, as "player:reward". */
    private final Set<String> claimed = new HashSet<>();

    public TeamData(UUID teamId, BaseQuestFile file) {
        this.teamId = teamId;
        this.file = file;
    }

    public UUID getTeamId() { return teamId; }

    public long getProgress(Task task) { return progress.getOrDefault(task.id, 0L); }

    /**
     * Sets the progress, kept between 0 and the task's maximum. On the server, completing the quest claims its
     * auto-claimed rewards for the team's online members (with a notification when ENABLED), and the clients get
     * the new progress.
     */
    public void setProgress(Task task, long value) {
        boolean wasCompleted = isCompleted(task.getQuest());
        progress.put(task.id, Math.max(0L, Math.min(task.getMaxProgress(), value)));
        if (file instanceof ServerQuestFile server) {
            if (!wasCompleted && isCompleted(task.getQuest())) {
                for (Reward reward : task.getQuest().getRewards()) {
                    RewardAutoClaim auto = reward.getAutoClaimType();
                    if (auto != RewardAutoClaim.DEFAULT && auto != RewardAutoClaim.DISABLED) {
                        FTBTeamsAPI.api().getManager().getTeamByID(teamId).map(Team::getOnlineMembers).orElse(List.of())
                                .forEach(player -> claimReward(player, reward, auto == RewardAutoClaim.ENABLED));
                    }
                }
            }
            server.sendToAll();
        }
    }

    /** The player claims a reward of a completed quest, once. */
    public void claimReward(ServerPlayer player, Reward reward, boolean notify) {
        if (isCompleted(reward.getQuest()) && claimed.add(player.getUUID() + ":" + reward.id)) {
            reward.claim(player, notify);
        }
    }

    /** The progress, as the server sends it to the team's clients. */
    public void writeNetData(FriendlyByteBuf buf) {
        buf.writeVarInt(progress.size());
        progress.forEach((task, value) -> buf.writeVarLong(task).writeVarLong(value));
    }

    public void readNetData(FriendlyByteBuf buf) {
        for (int i = buf.readVarInt(); i > 0; i--) {
            progress.put(buf.readVarLong(), buf.readVarLong());
        }
    }

    /** A task is completed at its maximum; a quest when all its tasks are. */
    public boolean isCompleted(QuestObject object) {
        if (object instanceof Task task) {
            return getProgress(task) >= task.getMaxProgress();
        }
        return object instanceof Quest quest && !quest.getTasks().isEmpty() && quest.getTasks().stream().allMatch(this::isCompleted);
    }

    /** The stand-in's quests depend on no others, so their tasks can always be worked on. */
    public boolean canStartTasks(Quest quest) {
        return true;
    }
}
