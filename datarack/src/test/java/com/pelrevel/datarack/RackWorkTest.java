/*
 * Tests for data racks at work: earning points for the owner's team, banking and depositing them,
 * taking and sharing energy, accepting mechanisms from machines, telling the client its status,
 * reading tier data maps, and saving. Most tests place a running rack as Dev through the running
 * helper and then advance the server with Game.tick. Dev's team is reset before each test and the
 * racks are cleared after it, so balances and positions never carry over between tests.
 */
package com.pelrevel.datarack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.pelrevel.datarack.block.DataRackBlock;
import com.pelrevel.datarack.block.DataRackBlockEntity;
import com.pelrevel.host.Game;
import com.simibubi.create.AllItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Racks at work: research for the owner's team, energy, automation, what the client is sent, the data
 * maps, and saving. The test data pack makes a stick a mechanism of 75 points/min (1/16 a tick) for 10 FE/t.
 */
final class RackWorkTest {
    @BeforeEach
    void resetDevsTeam() {
        Game.command("research reset Dev");
    }

    @AfterEach
    void clear() {
        Racks.clear();
    }

    /** A rack of the tier Dev placed, holding a stick and {@code fe} FE. */
    private static BlockPos running(RackTier tier, BlockPos pos, int fe) {
        // The rack is placed as Dev, so points go to Dev's team; the stick goes in slot 0 and the
        // energy in afterwards.
        Racks.place(tier, pos);
        Racks.items(pos).insertItem(0, new ItemStack(Items.STICK), false);
        Racks.energy(pos).receiveEnergy(fe, false);
        return pos;
    }

    @Test
    void aPoweredRackEarnsItsOwnersTeamWholePointsDepositedEveryTwentyTicks() {
        // 1,600 FE at 10 FE/t runs 160 ticks: 10 points.
        running(RackTier.ANDESITE, new BlockPos(20, 65, 20), 1600);
        // Each time the balance changes, the server tick modulo 20 is recorded, so the check below
        // shows every deposit lands on a multiple of 20.
        List<Integer> depositTicks = new ArrayList<>();
        long last = 0;
        for (int i = 0; i < 200; i++) {
            Game.tick(1);
            if (Racks.balance() != last) {
                last = Racks.balance();
                depositTicks.add(Game.server().getTickCount() % 20);
            }
        }
        // After 200 ticks the 160 ticks of work are over, and all 10 points have been deposited.
        assertEquals(10, Racks.balance());
        assertTrue(depositTicks.size() > 1 && depositTicks.stream().allMatch(t -> t == 0), depositTicks.toString());
        // With its energy used up the rack shows no power.
        assertEquals("No power", Racks.goggles(new BlockPos(20, 65, 20)).get(1));
    }

    @Test
    void pointsStillWaitingAreDepositedAtStopAndATeamlessOwnersAreDropped() {
        ServerPlayer alex = Game.join("Alex");
        Racks.place(alex, RackTier.ANDESITE, new BlockPos(22, 65, 20), 0);
        Racks.items(new BlockPos(22, 65, 20)).insertItem(0, new ItemStack(Items.STICK), false);
        Racks.energy(new BlockPos(22, 65, 20)).receiveEnergy(20_000, false);
        // This tick count brings the server to the next multiple of 20, so the 170 ticks below
        // start right after a deposit tick.
        Game.tick(20 - Game.server().getTickCount() % 20);
        // This rack banks on the ticks 10 after each deposit tick (its phase is 10): after 170 ticks its
        // last point is banked, and waits.
        running(RackTier.ANDESITE, new BlockPos(15, 65, 40), 1600);
        Game.tick(170);
        assertEquals(9, Racks.balance());
        // Stopping the game deposits the point still waiting, so Dev's team ends with 10 even
        // though Alex's rack has also been working.
        Game.stop();
        Game.start();
        assertEquals(10, Racks.balance(), "Alex has no team: their points never reach Dev's");
    }

    @Test
    void energyComesInUpToTheTiersBufferAndConnectedRacksShareIt() {
        BlockPos pos = new BlockPos(24, 65, 24);
        Racks.place(RackTier.BRASS, pos);
        Racks.place(RackTier.BRASS, pos.relative(Direction.EAST));
        Racks.place(Game.player(), RackTier.BRASS, pos.relative(Direction.WEST), 180);
        Racks.place(RackTier.ANDESITE, pos.above());
        // A brass rack's buffer holds 50,000 FE, so only that much of the 80,000 is accepted; the
        // andesite rack would take 20,000, but it is only simulated and nothing is stored.
        assertEquals(50_000, Racks.energy(pos).receiveEnergy(80_000, false));
        assertEquals(20_000, Racks.energy(pos.above()).receiveEnergy(80_000, true), "simulated");
        Game.tick(20);
        // After 20 ticks the two joined brass racks have split the 50,000 evenly, 25,000 each.
        assertEquals(25_000, Racks.energy(pos).getEnergyStored());
        assertEquals(25_000, Racks.energy(pos.relative(Direction.EAST)).getEnergyStored());
        assertEquals(0, Racks.energy(pos.relative(Direction.WEST)).getEnergyStored(), "facing the other way, not connected");
        assertEquals(0, Racks.energy(pos.above()).getEnergyStored(), "another tier, not connected");
    }

    @Test
    void machinesInsertMechanismsIntoActiveSlotsButCanNeverTakeThemOut() {
        BlockPos pos = new BlockPos(26, 65, 20);
        Racks.place(RackTier.BRASS, pos);
        IItemHandler items = Racks.items(pos);
        // A brass rack exposes three slots to machines.
        assertEquals(3, items.getSlots());
        // Two redstone offered to one slot leave one behind; stone is refused whole, and slot 3,
        // past the active slots, refuses everything.
        assertEquals(1, items.insertItem(0, new ItemStack(Items.REDSTONE, 2), false).getCount(), "one per slot");
        assertEquals(1, items.insertItem(1, new ItemStack(Items.STONE), false).getCount(), "not a mechanism");
        assertEquals(1, items.insertItem(3, new ItemStack(Items.REDSTONE), false).getCount(), "past the active slots");
        // Extraction always returns empty, so the mechanism stays in slot 0.
        assertTrue(items.extractItem(0, 1, false).isEmpty());
        assertEquals("1 minecraft:redstone", items.getStackInSlot(0).toString());
    }

    @Test
    void theClientSeesEachStatusInTheGogglesAndTheActiveStateWhileTheRackWorks() {
        BlockPos pos = new BlockPos(28, 65, 20);
        Racks.place(RackTier.ANDESITE, pos);
        Game.tick(20);
        assertEquals("No mechanisms", Racks.goggles(pos).get(1));
        Racks.items(pos).insertItem(0, new ItemStack(Items.STICK), false);
        Game.tick(20);
        assertEquals("No power", Racks.goggles(pos).get(1));
        // 200 FE lasts 20 ticks at the stick's 10 FE/t, so the work ends during the next 20 ticks.
        Racks.energy(pos).receiveEnergy(200, false);
        Game.tick(20);
        assertEquals(List.of("Andesite Data Rack", "Running", "Research: 75 points/min", "Power: 10 FE/t"), Racks.goggles(pos).subList(0, 4));
        assertTrue(Game.level().getBlockState(pos).getValue(DataRackBlock.ACTIVE));
        assertTrue(Minecraft.getInstance().level.getBlockState(pos).getValue(DataRackBlock.ACTIVE), "sent to the client");
        // The client still sees the rack active 39 ticks after that, and no longer active two
        // ticks later, because ACTIVE stays on for 40 ticks after the rack's last work.
        Game.tick(39);
        assertTrue(Minecraft.getInstance().level.getBlockState(pos).getValue(DataRackBlock.ACTIVE), "active for 40 ticks after work");
        Game.tick(2);
        assertFalse(Minecraft.getInstance().level.getBlockState(pos).getValue(DataRackBlock.ACTIVE));
    }

    @Test
    void itemTooltipsShowMechanismsAndRackTiers() {
        // Redstone is a mechanism of 0.5 points/min for 2 FE/t, so it gets a rack line; stone has
        // only its name.
        assertEquals("Rack mechanism: 0.5 points/min, 2 FE/t", Racks.tooltip(Items.REDSTONE).get(1));
        assertEquals(1, Racks.tooltip(Items.STONE).size(), "not a mechanism");
        assertEquals(List.of("Brass Data Rack", "Mechanism slots: 3", "Energy buffer: 50,000 FE",
                "Insert mechanisms and feed it FE to earn research points for your team"), Racks.tooltip(RackRegistry.item(RackTier.BRASS).get()));
    }

    @Test
    void aWorldDataPackChangesTheTiersAndARackWithFewerSlotsEjectsTheRest() throws IOException {
        BlockPos pos = new BlockPos(30, 65, 20);
        Racks.place(RackTier.BRASS, pos);
        // All three brass slots are filled so that cutting the tier to one slot must eject two
        // tubes.
        for (int slot = 0; slot < 3; slot++) {
            Racks.items(pos).insertItem(slot, AllItems.ELECTRON_TUBE.asStack(), false);
        }
        Path file = Path.of("world/datapacks/test/data/datarack/data_maps/item/rack_tiers.json");
        Files.createDirectories(file.getParent());
        // The world data pack's rack_tiers map sets brass to one slot with research doubled; the
        // reload and 100 ticks let the rack pick it up.
        Files.writeString(file, "{\"values\": {\"datarack:brass_data_rack\": {\"slots\": 1, \"research_multiplier\": 2}}}");
        try {
            Game.command("reload");
            Game.tick(100);
            assertEquals(1, Racks.items(pos).getSlots());
            // The rack faces north, so the ejected tubes drop on the block to the north.
            assertEquals(List.of("1 create:electron_tube", "1 create:electron_tube"), Racks.pickUp(pos.relative(Direction.NORTH)), "dropped in front");
            // The kept tube's rate at the doubled research is 4 points/min, and the tier tooltip
            // gains a multiplier line.
            assertEquals("Research: 4 points/min", Racks.goggles(pos).get(2));
            assertEquals(List.of("Brass Data Rack", "Mechanism slots: 1", "Research ×2, energy ×1", "Energy buffer: 50,000 FE",
                    "Insert mechanisms and feed it FE to earn research points for your team"), Racks.tooltip(RackRegistry.item(RackTier.BRASS).get()));
        } finally {
            // The file is deleted and the game reloaded in finally, so later tests see the default
            // tiers even if an assertion fails.
            Files.delete(file);
            Game.command("reload");
        }
    }

    @Test
    void aRackKeepsItsMechanismsEnergyAndOwnerWhenTheGameIsStoppedAndStartedAgain() {
        BlockPos pos = new BlockPos(32, 65, 20);
        DataRackBlockEntity rack = Racks.place(RackTier.RADIANT, pos);
        Racks.items(pos).insertItem(2, AllItems.PRECISION_MECHANISM.asStack(), false);
        Racks.energy(pos).receiveEnergy(1234, false);
        Game.stop();
        Game.start();
        // After a restart the block entity is a new object loaded from the save, so matching
        // mechanisms, energy and owner prove they were saved.
        assertNotSame(rack, Racks.rack(pos));
        assertEquals("1 create:precision_mechanism", Racks.items(pos).getStackInSlot(2).toString());
        // A RADIANT rack with a precision mechanism uses 30 FE/t and runs one tick as the game
        // starts, so 1234 becomes 1204.
        assertEquals(1234 - 30, Racks.energy(pos).getEnergyStored(), "less the start's tick of work, at 30 FE/t");
        Game.tick(20);
        assertEquals(List.of("Running", "Team: Dev's Party"), List.of(Racks.goggles(pos).get(1), Racks.goggles(pos).get(5)));
    }
}
