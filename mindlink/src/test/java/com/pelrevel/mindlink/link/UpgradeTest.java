/*
 * Checks the quest reward that raises a player's Mind Link upgrade levels, and the config values
 * read from the file World writes. A reward is built the way the quest file loads one, from kind
 * and level tags, and attached to a quest with a single stone task. Completing that task for the
 * player's team and ticking one second must raise the live session's range and the break time seen
 * on both server and client.
 */
package com.pelrevel.mindlink.link;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.pelrevel.host.Game;
import com.pelrevel.mindlink.Config;
import com.pelrevel.mindlink.LinkState;
import com.pelrevel.mindlink.net.Net;
import com.pelrevel.mindlink.quests.UpgradeReward;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.ItemTask;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The FTB Quests "Mind Link upgrade" reward and the config file's values. */
final class UpgradeTest {
    /** A reward as the quest file reads it. */
    private static UpgradeReward reward(Quest quest, String kind, int level) {
        // The reward gets a new id from the quest file and is filled from the same tags the file
        // stores.
        UpgradeReward reward = new UpgradeReward(quest.getQuestFile().newID(), quest);
        CompoundTag data = new CompoundTag();
        data.putString("kind", kind);
        data.putInt("level", level);
        reward.readData(data, null);
        reward.onCreated();
        return reward;
    }

    @Test
    void completingAnUpgradeQuestRaisesTheLinksRangeAndMiningSpeed() {
        World.level();
        ServerPlayer player = Game.player();
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        Quest quest = new Quest(file.newID(), file);
        quest.onCreated();
        ItemTask task = new ItemTask(file.newID(), quest).setStackAndCount(new ItemStack(Items.STONE), 1);
        task.onCreated();
        assertEquals("Mind Link Range I", reward(quest, "camera_range", 1).getTitle().getString());
        // A level below 1 is still titled as level I.
        assertEquals("Mind Link Mining I", reward(quest, "mining_speed", 0).getTitle().getString(), "level 0 reads as 1");

        // Before any reward, the session's range is the first cameraRange entry, 20.
        World.use(player, World.seatOnShip());
        LinkSession session = LinkManager.session(player);
        assertEquals(20.0, session.range());
        TeamData team = file.getOrCreateTeamData(FTBTeamsAPI.api().getManager().getTeamForPlayerID(player.getUUID()).orElseThrow());
        // Progress 1 meets the task's count of one stone, which completes the quest and grants
        // both rewards.
        team.setProgress(task, 1);
        // The rewards reach the open session within 20 ticks.
        Game.tick(20);

        // cameraRange [20, 40] and miningSpeed [1, 2.5] with breakTicks 20, at level 1.
        assertEquals(40.0, session.range());
        // breakTicks 20 divided by the level 1 miningSpeed of 2.5 gives 8.
        assertEquals(8.0F, LinkState.breakTicks(player));
        assertEquals(8.0F, LinkState.breakTicks(Minecraft.getInstance().player), "the client was told");
        PacketDistributor.sendToServer(new Net.Leave());
    }

    @Test
    void theConfigValuesComeFromTheGamesConfigFile() {
        World.level();
        // These match the TOML that World.level() writes when the config file is missing.
        assertEquals(List.of(20.0, 40.0), Config.CAMERA_RANGE.get());
        assertEquals(List.of(1.0, 2.5), Config.MINING_SPEED.get());
        assertEquals(20, Config.BREAK_TICKS.get());
        assertEquals(0.1, Config.FLY_SPEED.get());
        assertEquals(4, Config.OFF_SHIP_RADIUS.get());
        assertEquals(9, Config.MIN_SLOTS.get());
        // Level 7 is past the end of the two-entry list, so it reads the last entry, 40.0.
        assertEquals(40.0, Config.cameraRange(7), "levels past the list read its last entry");
    }
}
