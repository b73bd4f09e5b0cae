// Stand-in for FTB Quests' TeamData: a team's progress in the quest file.
package dev.ftb.mods.ftbquests.quest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import dev.ftb.mods.ftbquests.quest.task.Task;

public class TeamData {
    private final UUID teamId;
    private final BaseQuestFile file;
    private final Map<Long, Long> progress = new HashMap<>();

    public TeamData(UUID teamId, BaseQuestFile file) {
        this.teamId = teamId;
        this.file = file;
    }

    public UUID getTeamId() { return teamId; }
    public BaseQuestFile getFile() { return file; }

    public long getProgress(Task task) { return progress.getOrDefault(task.id, 0L); }

    /** Sets the progress, kept between 0 and the task's maximum. */
    public void setProgress(Task task, long value) {
        progress.put(task.id, Math.max(0L, Math.min(task.getMaxProgress(), value)));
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
