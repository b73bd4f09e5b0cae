/*
 * Tests the cargo terminal and ship storage, using the one shared player. A Cargo Link placed in
 * the world opens a terminal over the chests within its radius. The inventory key opens a terminal
 * while linked, but only if the ship has a Cargo Link. Ship storage pays for blocks placed from
 * the ship and takes the drops of broken ones, and a Refined Storage network on the ship counts as
 * one storage. Terminal actions go from the client as packets, and the menu is checked right
 * after. cargoShip builds the common layout, and leave resets the link, menu and first slot after
 * each test.
 */
package com.pelrevel.mindlink.link;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.pelrevel.host.Game;
import com.pelrevel.mindlink.ModRegistry;
import com.pelrevel.mindlink.menu.TerminalMenu;
import com.pelrevel.mindlink.net.Net;
import com.pelrevel.mindlink.storage.ShipStorage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.common.support.network.NetworkNodeBlockEntity;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The cargo terminal over ship storage, and storage paying for placed blocks and taking broken ones. */
final class CargoTest {

    /**
     * Casts the block entity, so a position that holds no chest fails the test with an exception.
     */
    private static ItemStackHandler chest(BlockPos pos) {
        return ((ChestBlockEntity) World.level().getBlockEntity(pos)).getItems();
    }

    /** A ship with a seat, a Cargo Link, a chest two blocks east holding {@code stone} stone, and a stone floor block. */
    static BlockPos cargoShip(int stone, boolean cargo) {
        BlockPos seat = World.plot();
        ServerSubLevel ship = World.ship(seat);
        ship.getPlot().setBlockState(seat, World.seat(Direction.NORTH));
        // Without the Cargo Link, the ship still has the chest. The tests use this to show that a
        // chest alone does not make cargo.
        if (cargo) {
            ship.getPlot().setBlockState(seat.offset(1, 0, 0), ModRegistry.CARGO_LINK.get().defaultBlockState());
        }
        ship.getPlot().setBlockState(seat.offset(2, 0, 0), Blocks.CHEST.defaultBlockState());
        ship.getPlot().setBlockState(seat.offset(0, 0, 3), Blocks.STONE.defaultBlockState());
        chest(seat.offset(2, 0, 0)).setStackInSlot(0, new ItemStack(Items.STONE, stone));
        return seat;
    }

    @AfterEach
    void leave() {
        // Tests link the player, open menus and fill slot 0, so all three are cleared before the
        // next test.
        LinkManager.unlink(Game.player(), false, null);
        Game.player().containerMenu = null;
        Game.player().getInventory().setItem(0, ItemStack.EMPTY);
    }

    @Test
    void aCargoLinkOpensTheTerminalOnTheStoragesWithinItsRadius() {
        ServerLevel level = World.level();
        ServerPlayer player = Game.player();
        // The player stands at z 28, two blocks north of the link at z 30, inside reach.
        player.teleportTo(level, 30, 70, 28, 0, 0);
        BlockPos cargo = new BlockPos(30, 70, 30);
        level.setBlock(cargo, ModRegistry.CARGO_LINK.get().defaultBlockState(), 3);
        level.setBlock(cargo.offset(4, 0, 0), Blocks.CHEST.defaultBlockState(), 3);
        // The chests are 4 and 5 blocks east. Only the first is within the radius checked below,
        // so the CHEST item in the second chest never shows up.
        level.setBlock(cargo.offset(5, 0, 0), Blocks.CHEST.defaultBlockState(), 3);
        chest(cargo.offset(4, 0, 0)).setStackInSlot(0, new ItemStack(Items.STONE, 10));
        chest(cargo.offset(5, 0, 0)).setStackInSlot(0, new ItemStack(Items.CHEST, 1));

        World.use(player, cargo);
        // One tick lets the opened menu reach the client copy that is read as shown.
        Game.tick(1);

        TerminalMenu menu = assertInstanceOf(TerminalMenu.class, player.containerMenu);
        TerminalMenu shown = assertInstanceOf(TerminalMenu.class, Minecraft.getInstance().player.containerMenu);
        assertEquals(List.of("10 minecraft:stone"), shown.entries().stream().map(e -> e.count() + " " + e.item().getItem()).toList());
        assertEquals(1, shown.storages(), "offShipRadius 4 leaves the second chest out");

        // TAKE_HALF of 10 stone carries 5. DEPOSIT_ONE returns one, leaving 4 carried and 6
        // stored. TAKE then takes the remaining 6, giving 4 + 6 = 10 carried.
        PacketDistributor.sendToServer(new Net.TerminalAction(menu.containerId, TerminalMenu.TAKE_HALF, new ItemStack(Items.STONE)));
        assertEquals(5, menu.getCarried().getCount());
        PacketDistributor.sendToServer(new Net.TerminalAction(menu.containerId, TerminalMenu.DEPOSIT_ONE, ItemStack.EMPTY));
        assertEquals(4, menu.getCarried().getCount());
        assertEquals(6, shown.entries().get(0).count(), "an action syncs at once");
        PacketDistributor.sendToServer(new Net.TerminalAction(menu.containerId, TerminalMenu.TAKE, new ItemStack(Items.STONE)));
        assertEquals(10, menu.getCarried().getCount());
        // A containerId one higher than the open menu's does not match, so this DEPOSIT has no
        // effect.
        PacketDistributor.sendToServer(new Net.TerminalAction(menu.containerId + 1, TerminalMenu.DEPOSIT, ItemStack.EMPTY));
        assertEquals(10, menu.getCarried().getCount(), "an action for another menu is dropped");
        PacketDistributor.sendToServer(new Net.TerminalAction(menu.containerId, TerminalMenu.DEPOSIT, ItemStack.EMPTY));
        assertTrue(menu.getCarried().isEmpty());

        // TAKE_TO_INVENTORY moves all 10 stone into inventory slot 0. Quick-moving menu slot
        // slots.size() - 9, the first of the last nine, sends those 10 back into the chest.
        PacketDistributor.sendToServer(new Net.TerminalAction(menu.containerId, TerminalMenu.TAKE_TO_INVENTORY, new ItemStack(Items.STONE)));
        assertEquals(10, player.getInventory().getItem(0).getCount());
        menu.quickMoveStack(player, menu.slots.size() - 9);
        assertEquals(10, chest(cargo.offset(4, 0, 0)).getStackInSlot(0).getCount());

        // At z 50 the player is 20 blocks from the link, which is out of reach after the next
        // tick's check.
        player.teleportTo(level, 30, 70, 50, 0, 0);
        Game.tick(1);
        assertNull(player.containerMenu, "out of reach the terminal closes");
    }

    @Test
    void theInventoryKeyOpensTheShipTerminalOnlyWhenTheShipHasCargo() {
        ServerPlayer player = Game.player();
        // The player links to a ship that has no Cargo Link. The key then opens nothing, and the
        // newest action-bar message carries the no_cargo translation key.
        World.use(player, cargoShip(3, false));
        PacketDistributor.sendToServer(new Net.OpenTerminal());
        assertNull(player.containerMenu);
        assertEquals("mindlink.msg.no_cargo", ((MutableComponent) player.actionBar.get(player.actionBar.size() - 1)).getKey());
        LinkManager.unlink(player, false, null);

        // On a ship with a Cargo Link the menu opens through the link, and it is anchored at the
        // seat, not at the Cargo Link.
        BlockPos seat = cargoShip(3, true);
        World.use(player, seat);
        PacketDistributor.sendToServer(new Net.OpenTerminal());
        TerminalMenu menu = assertInstanceOf(TerminalMenu.class, player.containerMenu);
        assertTrue(menu.viaLink && menu.anchor.equals(seat));
        player.teleportTo(World.level(), 500, 70, 500, 0, 0);
        Game.tick(1);
        assertInstanceOf(TerminalMenu.class, player.containerMenu, "a linked terminal has no reach limit");
        // The player is sent back near the origin so that later tests are not left 500 blocks
        // away.
        player.teleportTo(World.level(), 0, 64, 0, 0, 0);
    }

    @Test
    void shipStoragePaysForPlacedBlocksWhileItHasThem() {
        ServerPlayer player = Game.player();
        // The chest holds exactly 1 stone, enough to pay for one placement.
        BlockPos seat = cargoShip(1, true);
        World.use(player, seat);
        player.getInventory().setItem(0, new ItemStack(Items.STONE, 3));

        // Placing stone on the floor block three south puts it one block above. The hand keeps all
        // 3 because the chest paid its single stone.
        World.use(player, seat.offset(0, 0, 3));
        assertEquals(Blocks.STONE, World.level().getBlockState(seat.offset(0, 1, 3)).getBlock());
        assertEquals(3, player.getInventory().getItem(0).getCount());
        assertTrue(chest(seat.offset(2, 0, 0)).getStackInSlot(0).isEmpty());

        // The second placement finds the chest empty, so the stone comes from the hand: 3 becomes
        // 2.
        World.use(player, seat.offset(0, 1, 3));
        assertEquals(2, player.getInventory().getItem(0).getCount(), "an empty storage leaves the hand to pay");
    }

    @Test
    void refinedStorageNetworksOnTheShipCountAsStorage() {
        ServerLevel level = World.level();
        BlockPos seat = cargoShip(2, true);
        BlockPos nodeAt = seat.offset(0, 0, 1);
        level.setBlock(nodeAt, Blocks.STONE.defaultBlockState(), 3);
        // A network node block entity is set on a stone block one south of the seat. It joins a
        // network whose storage holds up to 100 and starts with 50 stone.
        NetworkNodeBlockEntity node = new NetworkNodeBlockEntity(nodeAt, Blocks.STONE.defaultBlockState());
        level.setBlockEntity(node);
        Network network = new Network();
        StorageNetworkComponent disks = new StorageNetworkComponent(100);
        network.addComponent(StorageNetworkComponent.class, disks);
        node.getNode().setNetwork(network);
        disks.insert(ItemResource.ofItemStack(new ItemStack(Items.STONE)), 50, Action.EXECUTE, Actor.EMPTY);

        ShipStorage storage = ShipStorage.at(level, seat, true);
        // The two storages are the chest and the network, and together they hold 2 + 50 = 52
        // stone.
        assertEquals(2, storage.storageCount());
        assertEquals(52, storage.list().get(0).count());
        // Taking 10 empties the chest's 2 first, then takes 8 from the network, leaving 42 there.
        assertEquals(10, storage.extract(new ItemStack(Items.STONE), 10, false));
        assertTrue(chest(seat.offset(2, 0, 0)).getStackInSlot(0).isEmpty(), "chests are drained first");
        assertTrue(storage.insert(new ItemStack(Items.CHEST, 60), false).isEmpty());
        // The network (42 of 100 used) takes 58 before an empty chest slot gets the rest.
        assertEquals(100, disks.getAll().stream().mapToLong(a -> a.amount()).sum());
        // The 2 CHEST items left over after the network took its 58 land in chest slot 0, which
        // the extraction emptied.
        assertEquals(2, chest(seat.offset(2, 0, 0)).getStackInSlot(0).getCount());
    }

    @Test
    void brokenBlocksDropIntoShipStorageElseIntoTheInventory() {
        ServerLevel level = World.level();
        ServerPlayer player = Game.player();
        // The chest starts empty, so the broken seat's drop is the first and only entry.
        BlockPos seat = cargoShip(0, true);
        World.use(player, seat);
        level.setBlock(seat.offset(0, 0, 5), ModRegistry.MIND_LINK.get().defaultBlockState(), 3);
        // The linked player breaks a Mind Link on the ship, and its drop goes into ship storage
        // instead of the world.
        player.gameMode.destroyBlock(seat.offset(0, 0, 5));
        ShipStorage storage = ShipStorage.at(level, seat, true);
        assertEquals("1 mindlink:mind_link", storage.list().get(0).count() + " " + storage.list().get(0).item().getItem());
        // The player unlinks before linking to the second ship, which has no Cargo Link.
        LinkManager.unlink(player, false, null);

        World.use(player, cargoShip(0, false));
        level.setBlock(new BlockPos(0, 60, 0), ModRegistry.CARGO_LINK.get().defaultBlockState(), 3);
        player.gameMode.destroyBlock(new BlockPos(0, 60, 0));
        // Without cargo, the broken Cargo Link's item goes into the player's inventory and lands
        // in the held slot, which leave emptied.
        assertEquals(ModRegistry.CARGO_LINK_ITEM.get(), player.getItemInHand(InteractionHand.MAIN_HAND).getItem());
    }
}
