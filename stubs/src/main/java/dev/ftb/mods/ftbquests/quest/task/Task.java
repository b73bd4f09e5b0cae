// Stand-in for FTB Quests' Task: something a quest asks of a team, with its progress up to a maximum.
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObject;
import dev.ftb.mods.ftbquests.quest.TeamData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public abstract class Task extends QuestObject {
    private final Quest quest;

    protected Task(long id, Quest quest) {
        super(id);
        this.quest = quest;
    }

    public Quest getQuest() { return quest; }

    public abstract TaskType getType();

    public long getMaxProgress() { return 1L; }

    /** Every so many ticks the player's team submits the task by itself; 0 for never. */
    public int autoSubmitOnPlayerTick() { return 0; }

    /** Submitted by itself when a member logs in. */
    public boolean checkOnLogin() { return false; }

    /** Takes what is submitted. */
    public boolean consumesResources() { return false; }

    /** A member submits the task, with the item in hand; nothing happens unless the task says so. */
    public void submitTask(TeamData teamData, ServerPlayer player, ItemStack craftedItem) {
    }

    /** The stand-in's quests set no order on their tasks, so each may be worked on. */
    protected final boolean checkTaskSequence(TeamData teamData) {
        return true;
    }

    public String formatProgress(TeamData teamData, long progress) {
        return String.valueOf(progress);
    }

    /** Lines under the task's title when the mouse is over it. */
    public void addMouseOverText(TooltipList list, TeamData teamData) {
    }

    /** The task joins its quest and the quest's file. */
    public void onCreated() {
        quest.getTasks().add(this);
        quest.getQuestFile().add(this);
    }
}
