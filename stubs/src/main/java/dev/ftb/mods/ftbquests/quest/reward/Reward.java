// Stand-in for FTB Quests' Reward: what a team's member claims once the quest is completed.
package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;

import net.minecraft.server.level.ServerPlayer;

public abstract class Reward extends QuestObjectBase {
    private final Quest quest;
    protected RewardAutoClaim autoclaim = RewardAutoClaim.DEFAULT;
    /** The reward screen leaves the world behind it sharp. */
    protected boolean disableRewardScreenBlur;

    protected Reward(long id, Quest quest) {
        super(id);
        this.quest = quest;
    }

    public Quest getQuest() { return quest; }

    public RewardAutoClaim getAutoClaimType() { return autoclaim; }

    public abstract RewardType getType();

    /** Gives the reward to the player; {@code notify} tells them. */
    public abstract void claim(ServerPlayer player, boolean notify);

    public Icon getAltIcon() { return getType().getIconSupplier(); }

    public Icon getIcon() { return getAltIcon(); }

    /** Lines under the reward's title when the mouse is over it. */
    public void addMouseOverText(TooltipList list) {
    }

    /** The reward joins its quest and the quest's file. */
    public void onCreated() {
        quest.getRewards().add(this);
        quest.getQuestFile().add(this);
    }

    /** The reward leaves its quest and the quest's file, as the editor deletes it. */
    public void deleteSelf() {
        quest.getRewards().remove(this);
        quest.getQuestFile().remove(this);
    }
}
