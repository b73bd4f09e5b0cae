/*
 * Tests for data rack blocks as players place, wrench, fill, open and break them. Racks are placed
 * or set through the Racks helper, actions go through the real block use and destroy paths, and
 * the results are read back from block states, drops, goggles text and the rendered screen. Each
 * test leaves creative mode and open menus behind, so the AfterEach step clears the racks and
 * resets both.
 */
package com.pelrevel.datarack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.pelrevel.datarack.block.DataRackBlock;
import com.pelrevel.datarack.client.DataRackScreen;
import com.pelrevel.datarack.menu.DataRackMenu;
import com.pelrevel.host.Game;
import com.simibubi.create.AllCreativeModeTabs;
import com.simibubi.create.AllItems;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Racks as the player places, wrenches, fills, opens and breaks them. */
final class RackBlockTest {
    @AfterEach
    void clear() {
        Racks.clear();
        // Creative mode and the open menu live on the shared player, so a test that sets them
        // would otherwise change what the next test's rack use does.
        Game.player().getAbilities().instabuild = false;
        Game.player().containerMenu = null;
    }

    private static BlockState state(BlockPos pos) { return Game.level().getBlockState(pos); }

    @Test
    void threeTiersAreRegisteredAndListedInCreatesBaseTab() {
        // Every RackTier must map to a registered block with the same tier, a block item for that
        // block, and a block entity type that accepts it, and the block's item must appear in
        // Create's base creative tab.
        Game.start();
        List<Item> tab = AllCreativeModeTabs.BASE_CREATIVE_TAB.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        for (RackTier tier : RackTier.values()) {
            Block block = BuiltInRegistries.BLOCK.get(DataRack.rl(tier.blockId()));
            assertSame(tier, ((DataRackBlock) block).tier());
            assertSame(block, ((BlockItem) BuiltInRegistries.ITEM.get(DataRack.rl(tier.blockId()))).getBlock());
            assertTrue(RackRegistry.RACK_BE.get().isValid(block.defaultBlockState()));
            assertTrue(tab.contains(block.asItem()), tier + " in Create's tab");
        }
        assertSame(RackRegistry.RACK_BE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(DataRack.rl("data_rack")));
        assertSame(RackRegistry.RACK_MENU.get(), BuiltInRegistries.MENU.get(DataRack.rl("data_rack")));
        // The RADIANT tier's item name is resolved from its translation, confirming the language
        // entry is present.
        assertEquals("Radiant Data Rack", new ItemStack(RackRegistry.item(RackTier.RADIANT).get()).getHoverName().getString());
    }

    @Test
    void aPlacedRackFacesThePlacerJoinsMatchingNeighboursAndBelongsToThePlacer() {
        BlockPos pos = new BlockPos(10, 65, 10);
        // The layout: two brass racks side by side, a brass rack above, an andesite rack to the
        // west and a south-facing brass rack at the east one's top; each connector should join
        // only racks of the same tier and facing.
        Racks.place(RackTier.BRASS, pos);
        Racks.place(RackTier.BRASS, pos.relative(Direction.EAST));
        Racks.place(RackTier.BRASS, pos.above());
        Racks.place(RackTier.ANDESITE, pos.relative(Direction.WEST));
        Racks.place(Game.player(), RackTier.BRASS, pos.relative(Direction.EAST).above(), 180);
        BlockState rack = state(pos);
        assertEquals(Direction.NORTH, rack.getValue(DataRackBlock.FACING), "looking south, the front faces the placer");
        assertEquals(Direction.SOUTH, state(pos.relative(Direction.EAST).above()).getValue(DataRackBlock.FACING));
        // For a north-facing rack, LEFT points to the east neighbour and UP to the one above; the
        // andesite rack to the west leaves RIGHT off and nothing below leaves DOWN off.
        assertTrue(rack.getValue(DataRackBlock.LEFT) && rack.getValue(DataRackBlock.UP));
        assertFalse(rack.getValue(DataRackBlock.RIGHT), "another tier does not join");
        assertFalse(rack.getValue(DataRackBlock.DOWN));
        assertTrue(state(pos.relative(Direction.EAST)).getValue(DataRackBlock.RIGHT));
        assertFalse(state(pos.relative(Direction.EAST)).getValue(DataRackBlock.UP), "another facing does not join");
        assertTrue(state(pos.above()).getValue(DataRackBlock.DOWN));

        // Destroying the east rack through the game mode updates its neighbour's connector and
        // drops its own item at its position.
        Game.player().gameMode.destroyBlock(pos.relative(Direction.EAST));
        assertFalse(state(pos).getValue(DataRackBlock.LEFT), "a neighbour gone, its connector goes");
        assertEquals(List.of("1 datarack:brass_data_rack"), Racks.pickUp(pos.relative(Direction.EAST)));

        // A structure turned or mirrored turns the rack; a mirror swaps its sides.
        BlockState turned = state(pos.above()).setValue(DataRackBlock.LEFT, true);
        // The upper rack faces north, so a clockwise quarter turn makes it face east; a left-right
        // mirror turns north to south and swaps LEFT for RIGHT, while DOWN is kept.
        assertEquals(Direction.EAST, turned.rotate(Rotation.CLOCKWISE_90).getValue(DataRackBlock.FACING));
        BlockState mirrored = turned.mirror(Mirror.LEFT_RIGHT);
        assertEquals(Direction.SOUTH, mirrored.getValue(DataRackBlock.FACING));
        assertTrue(mirrored.getValue(DataRackBlock.RIGHT) && !mirrored.getValue(DataRackBlock.LEFT) && mirrored.getValue(DataRackBlock.DOWN));
        assertSame(turned, turned.mirror(Mirror.NONE));

        // Twenty ticks pass before the goggles are read; every goggles check in these tests waits
        // at least as long.
        Game.tick(20);
        assertTrue(Racks.goggles(pos).contains("Team: Dev's Party"), "the placer's team owns it");
    }

    @Test
    void createsWrenchTurnsTheRackInsteadOfOpeningIt() {
        BlockPos pos = new BlockPos(14, 65, 10);
        Racks.place(RackTier.BRASS, pos);
        Game.player().containerMenu = null;
        // A wrench used on the west face turns the north-facing rack to face east, and no menu
        // opens.
        Racks.use(Game.player(), AllItems.WRENCH.asStack(), pos, Direction.WEST);
        assertEquals(Direction.EAST, state(pos).getValue(DataRackBlock.FACING));
        assertNull(Game.player().containerMenu);
    }

    @Test
    void mechanismsGoInByHandOnePerSlotAndDropWhenTheRackGoes() {
        ServerPlayer dev = Game.player();
        BlockPos pos = new BlockPos(16, 65, 10);
        Racks.place(RackTier.BRASS, pos);
        // A brass rack has three slots and takes one redstone into each, so five in the hand leave
        // two.
        Racks.use(dev, new ItemStack(Items.REDSTONE, 5), pos, Direction.NORTH);
        assertEquals(2, dev.getMainHandItem().getCount());
        assertNull(dev.containerMenu);
        // A second use with the rack full inserts nothing and opens the rack's menu.
        Racks.use(dev, dev.getMainHandItem(), pos, Direction.NORTH);
        assertEquals(2, dev.getMainHandItem().getCount(), "a full rack takes no more");
        assertInstanceOf(DataRackMenu.class, dev.containerMenu, "and opens instead");
        dev.gameMode.destroyBlock(pos);
        // The drops are sorted because the order of the rack's own item and its mechanisms is not
        // fixed.
        assertEquals(List.of("1 datarack:brass_data_rack", "1 minecraft:redstone", "1 minecraft:redstone", "1 minecraft:redstone"),
                Racks.pickUp(pos).stream().sorted().toList());

        // In creative the hand keeps its stack; a rack replaced by another block drops its mechanisms.
        dev.getAbilities().instabuild = true;
        Racks.place(RackTier.ANDESITE, pos);
        // In creative mode the single redstone goes into slot 0 and the hand still shows it.
        Racks.use(dev, new ItemStack(Items.REDSTONE), pos, Direction.NORTH);
        assertEquals(1, dev.getMainHandItem().getCount());
        assertEquals("1 minecraft:redstone", Racks.items(pos).getStackInSlot(0).toString());
        // Replacing the rack with stone through setBlock, not by breaking it, still drops the
        // mechanism but not the rack item.
        Game.level().setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(List.of("1 minecraft:redstone"), Racks.pickUp(pos));
    }

    @Test
    void theScreenShowsTheTiersSlotsEnergyAndStatusAndShiftClicksMoveMechanisms() {
        ServerPlayer dev = Game.player();
        BlockPos pos = new BlockPos(3, 65, 3);
        // The player is moved next to the rack before using it.
        dev.teleportTo(Game.level(), 3.5, 65, 5.5, 0, 0);
        Racks.set(RackTier.RADIANT, pos);
        Racks.items(pos).insertItem(0, AllItems.PRECISION_MECHANISM.asStack(), false);
        Racks.energy(pos).receiveEnergy(100_000, false);
        // An empty hand opens the menu, and the 20 ticks let the client screen open before it is
        // read.
        Racks.use(dev, ItemStack.EMPTY, pos, Direction.NORTH);
        Game.tick(20);

        DataRackScreen screen = assertInstanceOf(DataRackScreen.class, Minecraft.getInstance().screen);
        assertEquals(6, ((DataRackMenu) Minecraft.getInstance().player.containerMenu).rackSlots);
        // The GUI is 176 by 192 and centred on the screen, so hover points are given as offsets
        // from left and top.
        int left = (screen.width - 176) / 2;
        int top = (screen.height - 192) / 2;
        GuiGraphics gfx = new GuiGraphics();
        screen.render(gfx, 0, 0, 0);
        List<String> texts = gfx.texts.stream().map(GuiGraphics.Text::text).toList();
        assertTrue(texts.containsAll(List.of("Radiant Data Rack", "Research: 6 points/min", "Power: 30 FE/t", "Running")), texts.toString());
        assertEquals(1, gfx.items.stream().filter(s -> s.stack().is(AllItems.PRECISION_MECHANISM.get())).count());
        // The client was last sent the energy after 19 ticks' use: 64 * 99,430 / 200,000 rounds up to 32 rows.
        assertTrue(gfx.blits.stream().anyMatch(b -> b.width() == 12 && b.height() == 32), gfx.blits.toString());

        // This point over the energy bar shows the stored energy of 100,000 less 19 ticks of 30
        // FE/t (570), which gives 99,430.
        screen.render(gfx, left + 155, top + 30, 0);
        assertEquals(List.of("99,430 / 200,000 FE", "Uses 30 FE/t while running"), gfx.tooltip.stream().map(c -> c.getString()).toList());
        // Hovering the empty second slot lists the accepted mechanisms, best first: a header line
        // and four mechanism lines.
        screen.render(gfx, left + DataRackMenu.slotX(1, 6) + 4, top + DataRackMenu.slotY(1, 6) + 4, 0);
        assertEquals("Accepted mechanisms:", gfx.tooltip.get(0).getString());
        assertEquals("  item.minecraft.stick  75/min, 10 FE/t", gfx.tooltip.get(1).getString(), "the best first");
        assertEquals(5, gfx.tooltip.size());

        // A hovered item shows its whole tooltip: a mechanism that a quest locks says so above its rack line.
        Quest quest = new Quest(ServerQuestFile.INSTANCE.newID(), ServerQuestFile.INSTANCE);
        // The quest has no tasks, so its unlock stays locked and the precision mechanism's tooltip
        // gains a lock line between its name and its rack line.
        quest.onCreated();
        Reward unlock = RewardTypes.TYPES.get(ResourceLocation.parse("createresearch:research_unlock")).createReward(ServerQuestFile.INSTANCE.newID(), quest);
        CompoundTag data = new CompoundTag();
        ListTag items = new ListTag();
        items.add(StringTag.valueOf("create:precision_mechanism"));
        data.put("items", items);
        unlock.readData(data, null);
        unlock.onCreated();
        screen.render(gfx, left + DataRackMenu.slotX(0, 6) + 4, top + DataRackMenu.slotY(0, 6) + 4, 0);
        assertEquals(List.of("item.create.precision_mechanism", "Locked: needs " + quest.getTitle().getString(), "Rack mechanism: 6 points/min, 30 FE/t"),
                gfx.tooltip.stream().map(c -> c.getString()).toList());
        // The unlock is deleted so its lock does not carry into later tests.
        unlock.deleteSelf();

        // Shift-clicks: a mechanism from the inventory goes onto the rack, any other item stays.
        DataRackMenu menu = (DataRackMenu) dev.containerMenu;
        // Menu slots run rack slots (six for RADIANT) first, then the 27 main inventory slots, so
        // the hotbar starts at index 33.
        int hotbar = 6 + 27;
        dev.getInventory().setItem(0, new ItemStack(Items.REDSTONE, 2));
        dev.getInventory().setItem(1, new ItemStack(Items.STONE));
        // Rack slot 0 holds the precision mechanism, so one redstone goes into rack slot 1, one
        // stays in the hand, and the stone does not move.
        menu.quickMoveStack(dev, hotbar);
        menu.quickMoveStack(dev, hotbar + 1);
        assertEquals("1 minecraft:redstone", Racks.items(pos).getStackInSlot(1).toString());
        assertEquals("1 minecraft:stone", dev.getInventory().getItem(1).toString());
        // Shift-clicking rack slot 0 moves the precision mechanism back into the player inventory,
        // where it lands in hotbar slot 8.
        menu.quickMoveStack(dev, 0);
        assertTrue(Racks.items(pos).getStackInSlot(0).isEmpty());
        assertTrue(dev.getInventory().getItem(8).is(AllItems.PRECISION_MECHANISM.get()), "back into the inventory, the hotbar's end first");
        // The inventory slots used here are cleared because the player is shared with later tests.
        for (int slot : new int[] {0, 1, 8}) {
            dev.getInventory().setItem(slot, ItemStack.EMPTY);
        }
    }

    @Test
    void anUnownedRackIsClaimedByWhoeverOpensItFirst() {
        ServerPlayer alex = Game.join("Alex");
        BlockPos pos = new BlockPos(3, 65, -3);
        // set places the rack without a placer, so it starts with no owner.
        Racks.set(RackTier.ANDESITE, pos);
        Game.tick(20);
        assertEquals("No owner", Racks.goggles(pos).get(1));
        // Alex opens it first and becomes owner; Dev opening it next does not change the owner.
        Racks.use(alex, ItemStack.EMPTY, pos, Direction.NORTH);
        Racks.use(Game.player(), ItemStack.EMPTY, pos, Direction.NORTH);
        Game.tick(20);
        assertEquals(List.of("Andesite Data Rack", "No mechanisms", "Research: 0 points/min", "Power: 0 FE/t", "Stored: 0 / 20,000 FE",
                "Team: Alex", "Team points: " + com.pelrevel.createresearch.ResearchClientData.balance()), Racks.goggles(pos));
        // Alex is removed so later tests see only Dev.
        Game.server().getPlayerList().remove(alex);
    }
}
