/*
 * Tests for the FTB Quests research_points task, the research_points and research_unlock rewards,
 * and the item locks those rewards set. Each test builds a quest in the live server quest file and
 * adds Dev's team points through commands. It then sends the same network messages a client would
 * to submit tasks or claim rewards, and checks balances, completion, crafting slots, tooltips and
 * JEI overlays. The server quest file, Dev's team and both the server and client players are
 * shared across tests, so a quest must have its tasks and rewards added before points arrive.
 */
package com.pelrevel.createresearch;

import static com.pelrevel.createresearch.ResearchPointsTest.balance;
import static com.pelrevel.createresearch.ResearchPointsTest.lastChat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.holysweet.questshop.integrations.ftbquests.reward.CoinsReward;
import com.pelrevel.createresearch.points.ResearchTeams;
import com.pelrevel.createresearch.quests.QuestShopCoin;
import com.pelrevel.createresearch.quests.ResearchQuests;
import com.pelrevel.host.Game;
import com.pelrevel.host.Jei;

import dev.ftb.mods.ftbquests.net.ClaimRewardMessage;
import dev.ftb.mods.ftbquests.net.NotifyRewardMessage;
import dev.ftb.mods.ftbquests.net.SubmitTaskMessage;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardTypes;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The FTB Quests task and rewards, the item locks they set, and where the locks show: crafting, tooltips, JEI. */
final class ResearchQuestsTest {
    /**
     * Dev's team is reset before every test, so balances start at zero; the test expecting 0
     * before a claim relies on this.
     */
    @BeforeEach
    void resetDevsTeam() {
        Game.command("research reset Dev");
    }

    /**
     * A fresh ID from the shared quest file keeps quests from different tests apart, and onCreated
     * registers the quest so the tasks and rewards built on it are seen by the file.
     */
    private static Quest quest() {
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        Quest quest = new Quest(file.newID(), file);
        quest.onCreated();
        return quest;
    }

    /** A research_points task as the quest file reads it: spending by default, else reaching. */
    private static Task task(Quest quest, long points, boolean spend) {
        // The task is built through its registered type and then filled from NBT, so readData is
        // exercised exactly as when a quest file loads.
        Task task = TaskTypes.TYPES.get(CreateResearch.rl("research_points")).createTask(quest.getQuestFile().newID(), quest);
        CompoundTag data = new CompoundTag();
        data.putLong("points", points);
        // The spend key is written only to turn spending off; when it is absent the task spends,
        // so task(quest, 30, true) writes just the points.
        if (!spend) {
            data.putBoolean("spend", false);
        }
        // onCreated comes after readData so the task is registered with its points and mode
        // already set.
        task.readData(data, null);
        task.onCreated();
        return task;
    }

    private static Reward reward(Quest quest, String type, CompoundTag data) {
        Reward reward = RewardTypes.TYPES.get(CreateResearch.rl(type)).createReward(quest.getQuestFile().newID(), quest);
        reward.readData(data, null);
        reward.onCreated();
        return reward;
    }

    private static Reward unlock(Quest quest, String tag, Item... items) {
        CompoundTag data = new CompoundTag();
        ListTag ids = new ListTag();
        for (Item item : items) {
            ids.add(StringTag.valueOf(item.toString()));
        }
        data.put("items", ids);
        // An empty tag string, as lockedBehindDeposits passes, leaves the unlock covering only the
        // listed items.
        data.putString("tag", tag);
        return reward(quest, "research_unlock", data);
    }

    /** A quest that the team's first 1000 deposited points complete, unlocking the items. */
    private static Quest lockedBehindDeposits(Item... items) {
        Quest quest = quest();
        // A reaching task of 1000 follows deposits, so "research add Dev 1000" completes it while
        // "research give" would not.
        task(quest, 1000, false);
        unlock(quest, "", items);
        return quest;
    }

    /**
     * orElseThrow fails the test outright if Dev's player has no team.
     */
    private static TeamData teamData() { return ResearchTeams.teamData(Game.player().getUUID()).orElseThrow(); }

    private static void submit(Task task) { PacketDistributor.sendToServer(new SubmitTaskMessage(task.id)); }

    /** Whether the player may take the item out of a crafting result slot, as the menu asks before a click takes it. */
    private static boolean canTake(Player player, Item item) {
        // A lone result container holding one stack is enough for ResultSlot.mayPickup, where the
        // lock check runs; the last two constructor arguments are only the slot's screen position.
        ResultContainer result = new ResultContainer();
        result.setItem(0, new ItemStack(item));
        return new ResultSlot(player, null, result, 0, 124, 35).mayPickup(player);
    }

    private static boolean canTakeOnBothSides(Item item) {
        // The server player's answer is returned, but the client player must agree, since a lock
        // on one side only would let the two disagree about the taken item.
        boolean server = canTake(Game.player(), item);
        assertEquals(server, canTake(Minecraft.getInstance().player, item), "the client agrees");
        return server;
    }

    /**
     * With 20 of 30 points the submit fails with a message and spends nothing; after a gift of 15
     * the balance is 35, the first submit spends 30, and the second submit finds the quest done
     * and spends nothing, leaving 5.
     */
    @Test
    void aSpendTaskTakesTheTeamsPointsWhenSubmittedAndSaysWhenTheyFallShort() {
        Quest quest = quest();
        Task task = task(quest, 30, true);
        assertEquals("Spend 30 Research Points", task.getTitle().getString());

        Game.command("research add Dev 20");
        submit(task);
        assertEquals("Not enough Research Points: 20 of 30", Game.player().actionBar.get(Game.player().actionBar.size() - 1).getString());
        assertEquals(20, balance());
        assertFalse(teamData().isCompleted(quest));

        Game.command("research give Dev 15");
        submit(task);
        submit(task);
        assertEquals(5, balance(), "spent once");
        assertTrue(teamData().isCompleted(quest));
    }

    /**
     * Adding 10 and giving 100 leaves progress at 10 because gifts do not count; two diamonds
     * through the funnel deposit 20 more, so progress would be 30 but stops at the task's 25,
     * while the balance is 10 + 100 + 20 = 130.
     */
    @Test
    void aReachTaskFollowsTheTeamsDepositsIncludingTheFunnelsButNotGifts() {
        Task task = task(quest(), 25, false);
        assertEquals("Deposit 25 Research Points", task.getTitle().getString());

        Game.command("research add Dev 10");
        Game.command("research give Dev 100");
        assertEquals(10, teamData().getProgress(task));
        submit(task);
        assertEquals(10, teamData().getProgress(task), "submitting takes nothing");

        ResearchFunnelTest.deliver(ResearchFunnelTest.placeFunnel(new BlockPos(12, 64, 24)), new ItemStack(Items.DIAMOND, 2));
        assertEquals(25, teamData().getProgress(task));
        assertTrue(teamData().isCompleted(task));
        assertEquals(130, balance());
    }

    /**
     * A claim before the quest is complete gives nothing; once 5 deposited points complete it, two
     * claims still give 40 only once, so the balance is 5 + 40 = 45 and deposits stay at 5.
     */
    @Test
    void aPointsRewardGivesTheClaimersTeamItsPointsOnceAndSaysSo() {
        Quest quest = quest();
        task(quest, 5, false);
        CompoundTag data = new CompoundTag();
        data.putLong("points", 40);
        Reward reward = reward(quest, "research_points", data);
        assertEquals("40 Research Points", reward.getTitle().getString());

        PacketDistributor.sendToServer(new ClaimRewardMessage(reward.id, true));
        assertEquals(0, balance(), "nothing before the quest is completed");

        Game.command("research add Dev 5");
        PacketDistributor.sendToServer(new ClaimRewardMessage(reward.id, true));
        PacketDistributor.sendToServer(new ClaimRewardMessage(reward.id, true));
        assertEquals(45, balance());
        assertEquals(5, ResearchPointsTest.deposited(), "given, not deposited");
        assertEquals("+40 Research Points", lastChat(Game.player()));
    }

    @Test
    void anUnlockLocksItsItemsAndTaggedItemsUntilTheTeamCompletesItsQuest() {
        Quest quest = quest();
        task(quest, 7, false);
        // The leading space in the tag string does not reach the title, and the tag locks every
        // planks item while a log outside the tag stays free.
        Reward unlock = unlock(quest, " #minecraft:planks", Items.GOLD_INGOT);
        assertEquals("Unlocks 1 items and #minecraft:planks", unlock.getTitle().getString());
        assertFalse(canTakeOnBothSides(Items.GOLD_INGOT));
        assertFalse(canTakeOnBothSides(Items.OAK_PLANKS));
        assertTrue(canTakeOnBothSides(Items.OAK_LOG));

        Game.command("research add Dev 7");
        assertTrue(canTakeOnBothSides(Items.GOLD_INGOT));
        assertTrue(canTakeOnBothSides(Items.OAK_PLANKS));
        // Completing the quest claimed the unlock, which told the client.
        List<CustomPacketPayload> received = Minecraft.getInstance().getConnection().received;
        // The last NotifyRewardMessage received is taken, because earlier messages in the
        // connection's list may come from other tests.
        NotifyRewardMessage note = (NotifyRewardMessage) received.stream().filter(NotifyRewardMessage.class::isInstance).reduce((a, b) -> b).orElseThrow();
        assertEquals(unlock.id, note.id());
        assertEquals("Unlocks 1 items and #minecraft:planks", note.text().getString());
        assertEquals("item:minecraft:gold_ingot", note.icon().toString());
    }

    @Test
    void aLockedItemsTooltipNamesEveryQuestStillLockingIt() {
        // Two quests lock the same bread, one by deposits and one by spending, and the tooltip's
        // second line names both tasks.
        lockedBehindDeposits(Items.BREAD);
        Quest spend = quest();
        Task task = task(spend, 50, true);
        unlock(spend, "", Items.BREAD);
        assertEquals("Locked: needs Deposit 1000 Research Points, Spend 50 Research Points", tooltip(Items.BREAD).get(1));
        assertEquals(2, tooltip(Items.DIAMOND).size(), "the name and the value");

        // A gift is enough for a spending task; completing just that one quest removes the lock
        // line, leaving only the name.
        Game.command("research give Dev 50");
        submit(task);
        assertEquals(1, tooltip(Items.BREAD).size(), "either quest unlocks it");
    }

    private static List<String> tooltip(Item item) {
        Player player = Minecraft.getInstance().player;
        return new ItemStack(item).getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void onlyCraftingResultsAreLockedAndPlayersWithoutTeamAreLockedOut() {
        // The chest is locked in a ResultSlot, but a plain Slot over the same container lets it be
        // taken.
        lockedBehindDeposits(Items.CHEST);
        assertFalse(canTakeOnBothSides(Items.CHEST));
        ResultContainer container = new ResultContainer();
        container.setItem(0, new ItemStack(Items.CHEST));
        assertTrue(new Slot(container, 0, 0, 0).mayPickup(Game.player()), "a plain slot");

        Game.command("research add Dev 1000");
        assertTrue(canTakeOnBothSides(Items.CHEST));
        // A newly joined player with no team has no completed quests, so the chest stays locked
        // for them after Dev's team unlocks it.
        assertFalse(canTake(Game.join("Nomad"), Items.CHEST), "no team, no completed quests");
    }

    @Test
    void theLockIndexDropsAGateOnceTheQuestFileClearsItsCache() {
        Quest quest = lockedBehindDeposits(Items.PAPER);
        assertFalse(canTakeOnBothSides(Items.PAPER));

        // Deleting the unlock reward makes the quest file clear its cache, and the lock index then
        // drops the paper's gate.
        quest.getRewards().get(0).deleteSelf();
        assertTrue(canTakeOnBothSides(Items.PAPER));
    }

    @Test
    void jeiWashesFramesAndPadlocksRecipesWhoseOutputIsLocked() {
        lockedBehindDeposits(Items.STICK);
        ResourceLocation stick = ResourceLocation.withDefaultNamespace("stick");
        // The recipe is drawn with the mouse on the padlock: a wash over the recipe area comes
        // first, then the frame, and element 9 is the padlock's first pixel, 88 rectangles in all.
        GuiGraphics shown = Jei.showRecipe(stick, -2, -4);
        assertEquals(new GuiGraphics.Rect(0, 0, 116, 54, 0x30FF2020), shown.rects.get(0));
        assertEquals(new GuiGraphics.Rect(-2, -2, 118, -1, 0xD0E02020), shown.rects.get(1));
        assertEquals(new GuiGraphics.Rect(-2, -4, -1, -3, 0xFF202020), shown.rects.get(9), "the padlock's top-left pixel");
        assertEquals(1 + 8 + 79, shown.rects.size());
        assertEquals(List.of("Locked: needs Deposit 1000 Research Points"), shown.tooltip.stream().map(Component::getString).toList());
        // With the mouse elsewhere over the recipe there is no tooltip.
        assertNull(Jei.showRecipe(stick, 40, 20).tooltip, "only the padlock tells why");

        Game.command("research add Dev 1000");
        // Once the team's deposits complete the quest, the same recipe draws no overlay and no
        // tooltip.
        shown = Jei.showRecipe(stick, -2, -4);
        assertEquals(List.of(), shown.rects);
        assertNull(shown.tooltip);
    }

    @Test
    void questShopCoinRewardsShowTheShopCoinAndOtherTypesKeepTheirIcon() {
        assertEquals("createresearch:textures/gui/research_coin.png", ResearchQuests.REWARD.getIconSupplier().toString());
        // The QuestShop reward type is not registered here, yet the CoinsReward type and a new
        // CoinsReward both report the shared shop coin icon.
        assertFalse(RewardTypes.TYPES.containsKey(QuestShopCoin.REWARD_TYPE), "no QuestShop yet");

        Quest quest = quest();
        assertSame(QuestShopCoin.ICON, CoinsReward.TYPE.getIconSupplier());
        assertSame(QuestShopCoin.ICON, new CoinsReward(quest.getQuestFile().newID(), quest).getAltIcon());
    }
}
