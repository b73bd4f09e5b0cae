// Stand-in for FTB Quests' Quest: a quest with its tasks and rewards.
package dev.ftb.mods.ftbquests.quest;

import java.util.ArrayList;
import java.util.List;

import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.task.Task;

import net.minecraft.network.chat.Component;

public final class Quest extends QuestObject {
    private final BaseQuestFile file;
    private final List<Task> tasks = new ArrayList<>();
    private final List<Reward> rewards = new ArrayList<>();

    public Quest(long id, BaseQuestFile file) {
        super(id);
        this.file = file;
    }

    public BaseQuestFile getQuestFile() { return file; }
    public List<Task> getTasks() { return tasks; }
    public List<Reward> getRewards() { return rewards; }

    /** The first task's title. */
    @Override
    public Component getAltTitle() {
        return tasks.isEmpty() ? Component.literal("Quest " + id) : tasks.get(0).getTitle();
    }

    /** The quest joins its file. */
    public void onCreated() {
        file.add(this);
    }
}
