/*
 * Defines a quest task with two modes chosen by the spend flag. In spend mode a submit charges the
 * team's points balance the full amount and sets progress straight to the target, completing the
 * task. Otherwise progress follows the team's deposited total, rechecked every 20 player ticks, at
 * login and through syncThreshold, which ResearchQuests.updateThresholds calls for each such task
 * in the file. Tooltip and progress text read the balance and deposited totals cached in
 * ResearchClientData. Points and mode are saved to NBT and the network in a fixed order.
 */
package com.pelrevel.createresearch.quests;

import com.pelrevel.createresearch.ResearchClientData;
import com.pelrevel.createresearch.points.ResearchPoints;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.ISingleLongValueTask;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskType;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Either spends team points when submitted, or completes once the team has deposited them.
 */
public class ResearchTask extends Task implements ISingleLongValueTask {

    /**
     * Target amount and the task's max progress; setValue and readData keep it at least 1.
     */
    private long points = 100L;

    /** Spend points on submission, or just check the team's deposited total against {@link #points}. */
    private boolean spend = true;

    public ResearchTask(long id, Quest q) {
        super(id, q);
    }

    @Override
    public TaskType getType() {
        return ResearchQuests.TASK;
    }

    @Override
    public long getMaxProgress() {
        return points;
    }

    @Override
    public void setValue(long v) {
        // Values under 1 become 1, so max progress is never zero.
        points = Math.max(1L, v);
    }

    @Override
    public long getDefaultConfigValue() {
        return 100L;
    }

    @Override
    public int autoSubmitOnPlayerTick() {
        // Accumulating: re-check every 20 ticks.
        return spend ? 0 : 20;
    }

    @Override
    public boolean checkOnLogin() {
        // Only accumulating tasks are rechecked when a player logs in; spend tasks wait for a
        // submit.
        return !spend;
    }

    @Override
    public boolean consumesResources() {
        // Spend tasks report that they consume resources; accumulating ones do not.
        return spend;
    }

    @Override
    public void submitTask(TeamData teamData, ServerPlayer player, ItemStack item) {
        // Skipped when the task is already done, when the quest does not yet let its tasks start,
        // or when the task sequence check fails.
        if (teamData.isCompleted(this) || !teamData.canStartTasks(getQuest()) || !checkTaskSequence(teamData)) {
            return;
        }

        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }

        if (!spend) {
            // Accumulating mode reads the team's deposited total from ResearchPoints and hands it
            // to syncThreshold; nothing is spent.
            syncThreshold(teamData, ResearchPoints.get(server).deposited(teamData.getTeamId()));
            return;
        }

        // On success progress is set to points, which equals getMaxProgress and so completes the
        // task.
        if (ResearchPoints.spend(server, teamData.getTeamId(), points)) {
            teamData.setProgress(this, points);
        } else {
            // On failure the current balance is shown next to the cost, e.g. 40 and 100, as an
            // action-bar message.
            long balance = ResearchPoints.get(server).balance(teamData.getTeamId());
            player.displayClientMessage(
                    Component.translatable("createresearch.task.not_enough", balance, points)
                            .withStyle(ChatFormatting.RED),
                    true);
        }
    }

    /**
     * For accumulating tasks: raise progress to the team's DEPOSITED total, capped at
     * {@link #points}. Progress never goes down.
     */
    void syncThreshold(TeamData teamData, long deposited) {
        // Spend tasks never take progress from deposits; completed or not-yet-startable tasks are
        // left alone.
        if (spend || teamData.isCompleted(this) || !teamData.canStartTasks(getQuest())) {
            return;
        }

        // With points 100, deposited 40 gives progress 40 and deposited 250 is capped at 100; a
        // later deposited 30, below the stored 40, changes nothing.
        long progress = Math.min(deposited, points);
        if (progress > teamData.getProgress(this)) {
            teamData.setProgress(this, progress);
        }
    }

    @Override
    public Component getAltTitle() {
        return Component.translatable(spend ? "createresearch.task.title.spend" : "createresearch.task.title.reach",
                points);
    }

    @Override
    public String formatProgress(TeamData teamData, long progress) {
        // For an unfinished spend task the number shown is the client's cached balance capped at
        // points, so a balance of 60 against 100 reads 60 while stored progress is still 0.
        if (spend && progress < points) {
            return String.valueOf(Math.min(ResearchClientData.balance(), points));
        }
        return super.formatProgress(teamData, progress);
    }

    @Override
    public void addMouseOverText(TooltipList list, TeamData teamData) {
        super.addMouseOverText(list, teamData);

        if (spend) {
            // The ready hint turns green only when the task is open and the cached balance covers
            // the cost.
            boolean can = !teamData.isCompleted(this) && ResearchClientData.balance() >= points;
            list.add(Component
                    .translatable(can ? "createresearch.task.hint.spend_ready" : "createresearch.task.hint.spend")
                    .withStyle(can ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        } else {
            list.add(Component.translatable("createresearch.task.hint.reach").withStyle(ChatFormatting.GRAY));
        }

        // The last tooltip line shows both the team's spendable balance and its deposited total.
        list.add(Component.translatable("createresearch.task.team_points",
                        ResearchClientData.balance(), ResearchClientData.deposited())
                .withStyle(ChatFormatting.AQUA));
    }

    @Override
    public void fillConfigGroup(ConfigGroup config) {
        super.fillConfigGroup(config);
        config.addLong("points", points, v -> points = v, 100L, 1L, Long.MAX_VALUE)
                .setNameKey("createresearch.task.points");
        // Defaults to spend mode, matching the field and readData.
        config.addBool("spend", spend, v -> spend = v, true)
                .setNameKey("createresearch.task.spend");
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        nbt.putLong("points", points);
        nbt.putBoolean("spend", spend);
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        // Same lower bound as setValue; a missing key gives 100.
        points = nbt.contains("points") ? Math.max(1L, nbt.getLong("points")) : 100L;
        // a missing key means spend-on-submit
        spend = !nbt.contains("spend") || nbt.getBoolean("spend");
    }

    @Override
    public void writeNetData(RegistryFriendlyByteBuf buf) {
        super.writeNetData(buf);
        buf.writeVarLong(points);
        buf.writeBoolean(spend);
    }

    @Override
    public void readNetData(RegistryFriendlyByteBuf buf) {
        super.readNetData(buf);
        points = buf.readVarLong();
        // Must mirror writeNetData: base data, then points, then spend.
        spend = buf.readBoolean();
    }
}
