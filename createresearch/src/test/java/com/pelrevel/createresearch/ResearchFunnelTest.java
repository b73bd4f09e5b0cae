/*
 * Tests the Research Funnel through the shared test player: placing it, wrenching it, breaking it
 * or its belt, reading its hover tooltip, and feeding it items the way Create's belts do. use
 * sends an item-on-block click through the server's game mode, so placement and wrenching run the
 * normal block and item code. Item tasks are added to the live FTB Quests file, and points are
 * read through ResearchPointsTest's helpers. Every test starts with the team's research reset, and
 * each uses its own block positions in the shared level.
 */
package com.pelrevel.createresearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import com.pelrevel.createresearch.funnel.ResearchFunnelBlockEntity;
import com.pelrevel.createresearch.funnel.SinkMode;
import com.pelrevel.createresearch.points.ResearchTeams;
import com.pelrevel.host.Game;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllCreativeModeTabs;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.kinetics.belt.behaviour.DirectBeltInputBehaviour;
import com.simibubi.create.content.logistics.funnel.BeltFunnelBlock;
import com.simibubi.create.content.logistics.funnel.FunnelBlock;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.ItemTask;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Research Funnel as the player places, wrenches and looks at it, and as Create's automation feeds it. */
final class ResearchFunnelTest {
    @BeforeEach
    void resetDevsTeam() {
        // Starting every test with the team's points reset lets the balance assertions count from
        // zero.
        Game.command("research reset Dev");
    }

    /** Dev uses the stack on a face of the block at {@code pos}. */
    private static void use(ItemStack stack, BlockPos pos, Direction face) {
        ServerPlayer dev = Game.player();
        // The item goes into the main hand first because useItemOn is told to use that hand. The
        // hit is aimed at the block's centre on the given face.
        dev.setItemInHand(InteractionHand.MAIN_HAND, stack);
        dev.gameMode.useItemOn(dev, dev.level(), stack, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    /** A funnel Dev placed on a stone block at {@code pos}. */
    static ResearchFunnelBlockEntity placeFunnel(BlockPos pos) {
        // The stone gives a solid block to click. Using the funnel on its top face places it one
        // block higher, which is why the block entity is read at pos.above().
        Game.level().setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        use(ResearchBlocks.RESEARCH_FUNNEL.asStack(), pos, Direction.UP);
        return (ResearchFunnelBlockEntity) Game.level().getBlockEntity(pos.above());
    }

    /** Hands items to the funnel as a belt or chute does; returns what it did not take. */
    static ItemStack deliver(ResearchFunnelBlockEntity funnel, ItemStack stack) {
        // Passing false makes the insertion real; the simulated form is called directly in the
        // quests-then-points test.
        return funnel.getBehaviour(DirectBeltInputBehaviour.TYPE).handleInsertion(stack, Direction.UP, false);
    }

    private static ItemTask itemTask(ItemStack item, int count) {
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        // A new quest and item task get fresh IDs in the live quest file, so each call adds a task
        // the funnel can fill. onCreated runs on both after construction.
        Quest quest = new Quest(file.newID(), file);
        quest.onCreated();
        ItemTask task = new ItemTask(file.newID(), quest).setStackAndCount(item, count);
        task.onCreated();
        return task;
    }

    /**
     * orElseThrow fails the test if the player has no team.
     */
    private static TeamData teamData() { return ResearchTeams.teamData(Game.player().getUUID()).orElseThrow(); }

    private static List<String> tooltip(ResearchFunnelBlockEntity funnel) {
        List<Component> lines = new ArrayList<>();
        funnel.addToTooltip(lines, false);
        // Lines are trimmed so the assertions compare the text without surrounding whitespace.
        return lines.stream().map(line -> line.getString().trim()).toList();
    }

    @Test
    void funnelIsRegisteredThroughRegistrateAndSitsAfterTheBrassFunnelInCreatesTab() {
        assertEquals("createresearch:research_funnel", ResearchBlocks.RESEARCH_FUNNEL.getKey().location().toString());
        assertEquals("Research Funnel", ResearchBlocks.RESEARCH_FUNNEL.asStack().getHoverName().getString());
        assertSame(ResearchBlocks.RESEARCH_FUNNEL_BE.get(), ResearchBlocks.RESEARCH_BELT_FUNNEL.get().getBlockEntityType());

        List<Item> tab = AllCreativeModeTabs.BASE_CREATIVE_TAB.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        // The funnel must come right after the brass funnel in Create's base tab, and appear
        // exactly once among the search tab's items.
        assertEquals(tab.indexOf(AllBlocks.BRASS_FUNNEL.get().asItem()) + 1, tab.indexOf(ResearchBlocks.RESEARCH_FUNNEL.get().asItem()));
        assertEquals(1, AllCreativeModeTabs.BASE_CREATIVE_TAB.get().getSearchTabDisplayItems().stream()
                .filter(stack -> stack.getItem() == ResearchBlocks.RESEARCH_FUNNEL.get().asItem()).count());
    }

    @Test
    void aPlacedFunnelAlwaysInsertsAndBelongsToThePlacer() {
        // Placing while sneaking is the case that would make a Create funnel extract. The flag is
        // cleared in finally so later placements aren't made sneaking.
        Game.player().setShiftKeyDown(true);
        ResearchFunnelBlockEntity funnel;
        try {
            funnel = placeFunnel(new BlockPos(0, 64, 20));
        } finally {
            Game.player().setShiftKeyDown(false);
        }
        BlockState state = funnel.getBlockState();
        assertSame(ResearchBlocks.RESEARCH_FUNNEL.get(), state.getBlock());
        assertEquals(Direction.UP, state.getValue(FunnelBlock.FACING));
        assertFalse(state.getValue(FunnelBlock.EXTRACTING), "a sneaking placer would make a Create funnel extract");
        assertEquals(Game.player().getUUID(), funnel.owner());
    }

    @Test
    void onABeltItBecomesTheBeltFunnelWhichDropsThePlainFunnel() {
        BlockPos belt = new BlockPos(2, 64, 20);
        BlockPos funnelPos = belt.above();
        Game.level().setBlock(belt, AllBlocks.BELT.getDefaultState(), Block.UPDATE_ALL);
        // The funnel is placed on the west face of the stone east of funnelPos, so it lands at
        // funnelPos above the belt, facing west, and becomes the belt funnel.
        Game.level().setBlock(funnelPos.relative(Direction.EAST), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);

        use(ResearchBlocks.RESEARCH_FUNNEL.asStack(), funnelPos.relative(Direction.EAST), Direction.WEST);
        BlockState state = Game.level().getBlockState(funnelPos);
        assertSame(ResearchBlocks.RESEARCH_BELT_FUNNEL.get(), state.getBlock());
        assertEquals(Direction.WEST, state.getValue(BeltFunnelBlock.HORIZONTAL_FACING));
        assertFalse(state.getValue(BeltFunnelBlock.SHAPE) == BeltFunnelBlock.Shape.PUSHING);
        assertEquals(Game.player().getUUID(), ((ResearchFunnelBlockEntity) Game.level().getBlockEntity(funnelPos)).owner());

        // Breaking the belt funnel drops exactly one plain funnel item. The drop is discarded so
        // the item doesn't stay in the level.
        Game.player().gameMode.destroyBlock(funnelPos);
        List<ItemEntity> drops = Game.level().getEntitiesOfClass(ItemEntity.class, new AABB(funnelPos));
        assertEquals(1, drops.size());
        assertSame(ResearchBlocks.RESEARCH_FUNNEL.get().asItem(), drops.get(0).getItem().getItem());
        drops.get(0).discard();

        // Without its belt, the belt funnel turns back into the plain funnel, facing the same way.
        use(ResearchBlocks.RESEARCH_FUNNEL.asStack(), funnelPos.relative(Direction.EAST), Direction.WEST);
        Game.player().gameMode.destroyBlock(belt);
        state = Game.level().getBlockState(funnelPos);
        assertSame(ResearchBlocks.RESEARCH_FUNNEL.get(), state.getBlock());
        assertEquals(Direction.WEST, state.getValue(FunnelBlock.FACING));
    }

    @Test
    void theWrenchCyclesTheModeAndSaysSo() {
        ResearchFunnelBlockEntity funnel = placeFunnel(new BlockPos(4, 64, 20));
        // A new funnel starts in QUESTS_THEN_POINTS. Each wrench use moves it to POINTS_ONLY, then
        // QUESTS_ONLY, then back, and the newest action-bar line is recorded each time.
        assertEquals(SinkMode.QUESTS_THEN_POINTS, funnel.mode());
        List<String> said = new ArrayList<>();
        for (SinkMode expected : List.of(SinkMode.POINTS_ONLY, SinkMode.QUESTS_ONLY, SinkMode.QUESTS_THEN_POINTS)) {
            use(AllItems.WRENCH.asStack(), funnel.getBlockPos(), Direction.UP);
            assertEquals(expected, funnel.mode());
            List<Component> actionBar = Game.player().actionBar;
            said.add(actionBar.get(actionBar.size() - 1).getString());
        }
        assertEquals(List.of("Research Funnel mode: Points only", "Research Funnel mode: Quests only",
                "Research Funnel mode: Quests, then points"), said);
    }

    @Test
    void aClaimedFunnelKeepsItsOwnerAndModeWhenTheGameIsStoppedAndStartedAgain() {
        BlockPos pos = placeFunnel(new BlockPos(4, 64, 24)).getBlockPos();
        // One wrench use sets Points only. After the restart, the block entity is read again from
        // the level, so its owner and mode must have been saved.
        use(AllItems.WRENCH.asStack(), pos, Direction.UP);
        Game.stop();
        Game.start();
        ResearchFunnelBlockEntity funnel = (ResearchFunnelBlockEntity) Game.level().getBlockEntity(pos);
        assertEquals(Game.player().getUUID(), funnel.owner());
        assertEquals(List.of("Research Funnel", "Mode: Points only", "Team: Dev's Party"), tooltip(funnel).subList(0, 3));
    }

    @Test
    void theHoverTooltipNamesTheOwnerTeamModeAndPoints() {
        ResearchFunnelBlockEntity funnel = placeFunnel(new BlockPos(6, 64, 20));
        // Adding 9 points raises both the balance and the deposits, so the tooltip shows "9 (9
        // deposited)".
        Game.command("research add Dev 9");
        assertEquals(List.of("Research Funnel", "Mode: Quests, then points", "Team: Dev's Party", "Research Points: 9 (9 deposited)"),
                tooltip(funnel));

        BlockPos unclaimed = new BlockPos(6, 65, 22);
        // A funnel set straight into the level has no placer, so its tooltip shows "Unclaimed" and
        // no team or points line.
        Game.level().setBlock(unclaimed, ResearchBlocks.RESEARCH_FUNNEL.getDefaultState(), Block.UPDATE_ALL);
        assertEquals(List.of("Research Funnel", "Mode: Quests, then points", "Unclaimed"),
                tooltip((ResearchFunnelBlockEntity) Game.level().getBlockEntity(unclaimed)));
    }

    @Test
    void questsThenPointsFillsItemTasksFirstAndValuelessItemsVanish() {
        ResearchFunnelBlockEntity funnel = placeFunnel(new BlockPos(8, 64, 20));
        ItemTask task = itemTask(new ItemStack(Items.IRON_INGOT), 3);

        // Simulating returns an empty stack, meaning everything would be taken, yet the task's
        // progress stays 0.
        assertEquals(ItemStack.EMPTY, funnel.getBehaviour(DirectBeltInputBehaviour.TYPE).handleInsertion(new ItemStack(Items.IRON_INGOT, 5), Direction.UP, true));
        assertEquals(0, teamData().getProgress(task), "a simulated insert changes nothing");

        // Of 5 iron ingots, 3 fill the task of 3. The other 2 become 2 × 2 = 4 points, and they
        // count as deposited too.
        assertEquals(ItemStack.EMPTY, deliver(funnel, new ItemStack(Items.IRON_INGOT, 5)));
        assertEquals(3, teamData().getProgress(task));
        assertEquals(4, ResearchPointsTest.balance(), "the two left over are worth 2 each");
        assertEquals(4, ResearchPointsTest.deposited());

        // 2 diamonds at 10 each add 20 and 16 stone add 0, so 4 + 20 = 24.
        assertEquals(ItemStack.EMPTY, deliver(funnel, new ItemStack(Items.DIAMOND, 2)));
        assertEquals(ItemStack.EMPTY, deliver(funnel, new ItemStack(Items.STONE, 16)));
        assertEquals(24, ResearchPointsTest.balance(), "no task takes diamonds; stone is worth nothing");
    }

    @Test
    void pointsOnlySkipsTasksAndQuestsOnlyDestroysTheRest() {
        ResearchFunnelBlockEntity funnel = placeFunnel(new BlockPos(10, 64, 20));
        ItemTask task = itemTask(new ItemStack(Items.GOLD_INGOT), 2);

        // One wrench use gives POINTS_ONLY, so 3 gold ingots at 4 each make 12 points and the task
        // gets nothing.
        use(AllItems.WRENCH.asStack(), funnel.getBlockPos(), Direction.UP);
        assertEquals(ItemStack.EMPTY, deliver(funnel, new ItemStack(Items.GOLD_INGOT, 3)));
        assertEquals(0, teamData().getProgress(task));
        assertEquals(12, ResearchPointsTest.balance());

        // A second wrench use gives QUESTS_ONLY: 2 ingots fill the task of 2, the third is still
        // taken, and the balance stays 12.
        use(AllItems.WRENCH.asStack(), funnel.getBlockPos(), Direction.UP);
        assertEquals(ItemStack.EMPTY, deliver(funnel, new ItemStack(Items.GOLD_INGOT, 3)));
        assertEquals(2, teamData().getProgress(task));
        assertEquals(12, ResearchPointsTest.balance(), "the third ingot is gone without points");
    }

    @Test
    void anUnclaimedFunnelTakesNothing() {
        BlockPos pos = new BlockPos(12, 65, 20);
        // Set without a placer, the funnel has no owner. It hands back all 5 diamonds and no
        // points are added.
        Game.level().setBlock(pos, ResearchBlocks.RESEARCH_FUNNEL.getDefaultState(), Block.UPDATE_ALL);
        ResearchFunnelBlockEntity funnel = (ResearchFunnelBlockEntity) Game.level().getBlockEntity(pos);
        assertNull(funnel.owner());
        assertEquals(5, deliver(funnel, new ItemStack(Items.DIAMOND, 5)).getCount());
        assertEquals(0, ResearchPointsTest.balance());
    }
}
