package com.pelrevel.createresearch.quests;

import com.pelrevel.createresearch.CreateResearch;
import com.pelrevel.createresearch.ResearchBlocks;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftbquests.events.ClearFileCacheEvent;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;
import dev.ftb.mods.ftbquests.quest.reward.RewardTypes;
import dev.ftb.mods.ftbquests.quest.task.ItemTask;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;

/**
 * Registration of the mod's FTB Quests task and reward types.
 */
public final class ResearchQuests {

    public static TaskType TASK;

    public static RewardType REWARD;

    public static RewardType UNLOCK;

    private ResearchQuests() {
    }

    /**
     * Path of the research points icon; the icon itself is built by the type suppliers.
     */
    private static final String POINTS_ICON =
            CreateResearch.rl("textures/gui/research_coin.png").toString();

    public static void register() {
        // The task and the reward share the id "research_points"; they are registered with
        // separate task and reward registries.
        TASK = TaskTypes.register(CreateResearch.rl("research_points"),
                ResearchTask::new,
                () -> Icon.getIcon(POINTS_ICON));

        REWARD = RewardTypes.register(CreateResearch.rl("research_points"),
                ResearchReward::new,
                () -> Icon.getIcon(POINTS_ICON));

        UNLOCK = RewardTypes.register(CreateResearch.rl("research_unlock"),
                ResearchUnlock::new,
                () -> ItemIcon.getItemIcon(ResearchBlocks.RESEARCH_FUNNEL.get().asItem()));

        // Drop the lock indexes whenever the quest file cache is cleared.
        ClearFileCacheEvent.EVENT.register(file -> ResearchLocks.changed());
    }

    /**
     * Raise every accumulating {@link ResearchTask} of the team to the deposited total.
     */
    public static void updateThresholds(UUID teamId, long deposited) {
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        if (file == null) {
            return;
        }

        TeamData data = file.getNullableTeamData(teamId);
        if (data == null) {
            return;
        }

        // Every ResearchTask is offered the total; syncThreshold skips spending, completed and not
        // yet startable tasks itself.
        for (ResearchTask task : file.collect(ResearchTask.class)) {
            task.syncThreshold(data, deposited);
        }
    }

    /**
     * Offer {@code stack} to every open, consuming item task of the team.
     *
     * @return what the tasks did not take; empty when everything was accepted.
     */
    public static ItemStack submitToItemTasks(TeamData data, ItemStack stack) {
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        if (file == null) {
            return stack;
        }

        // The remainder from one task is offered to the next, so one stack can feed several tasks,
        // in collect order.
        for (ItemTask task : file.collect(ItemTask.class)) {
            if (stack.isEmpty()) {
                break;
            }
            // Only consuming tasks of quests the team can start take items; completed tasks are
            // skipped.
            if (!task.consumesResources() || data.isCompleted(task) || !data.canStartTasks(task.getQuest())) {
                continue;
            }

            stack = task.insert(data, stack, false);
        }

        return stack;
    }
}
