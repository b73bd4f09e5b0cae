/*
 * Tests the ship LOD mod's server side in the overworld, on one shared game started once. Each
 * test builds stone ships with the helpers, advances game ticks, and reads the last chat line of
 * the "shiplods" command to see how many LODs exist and how many solid cells they hold in total.
 * Clearing after each test removes every ship, forgets their LODs and puts the player back at the
 * origin, so no test sees another's ships. Tests that change config, operator status or view
 * distance put the old value back in a finally block so later tests start from the same state.
 */
package com.pelrevel.sabledhships;

import static com.pelrevel.sabledhships.ShipLods.command;
import static com.pelrevel.sabledhships.ShipLods.ship;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import com.pelrevel.host.Game;
import com.pelrevel.sabledhships.net.LodNet;

import dev.ryanhcode.sable.SableConfig;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import net.minecraft.core.BlockPos;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The server's jobs in the overworld: config, snapshots, rebuilds, removal, the commands and Sable's tracking range. */
final class ShipLodServerTest {
    /**
     * The command's reply when the dimension has no LODs, used after a ship is refused one or
     * after forget.
     */
    private static final String NONE = "0 ship LODs in minecraft:overworld (0 solid cells)";

    @BeforeAll
    static void start() throws IOException {
        // Only the first call does any work: it deletes the old world, writes the mod's config
        // file and starts the game, so both test classes share one world.
        ShipLods.start();
    }

    @AfterEach
    void clear() {
        ShipLods.clear();
    }

    @Test
    void configIsReadFromTheConfigFileWithDefaultsForTheRest() {
        assertTrue(SableDhShips.configLoaded());
        // These expected values are the ones in the config file the helper writes: 8 chunks, 4
        // cells, 40 ticks, 32 blocks and 10 degrees.
        assertEquals(8, SableDhShips.SEND_RANGE_CHUNKS.get());
        assertEquals(4, SableDhShips.MIN_BLOCKS.get());
        assertEquals(40, SableDhShips.REBUILD_DELAY_TICKS.get());
        assertEquals(32, SableDhShips.HANDOVER_MARGIN.get());
        assertEquals(10.0, SableDhShips.REMESH_DEGREES.get());
        // The config file does not set these three options, so this checks that their defaults are
        // all true.
        assertTrue(SableDhShips.ENABLED.get() && SableDhShips.GOVERN_TRACKING_RANGE.get() && SableDhShips.RENDER.get());
        // The client's connection must know the full-snapshot payload type, which shows the
        // payloads were registered.
        assertTrue(Game.player().connection.hasChannel(LodNet.FullPayload.TYPE), "the payloads are registered");
    }

    @Test
    void newShipsAreSnapshottedOneATickAndThoseUnderMinBlocksGetNone() {
        // Ships of 8, 6 and 3 blocks; with minBlocks at 4 the 3-block ship should never get an
        // LOD.
        ship(0, 80, 0, 8);
        ship(0, 80, 0, 6);
        ship(0, 80, 0, 3);
        // One tick snapshots a single ship, so only 8 cells are counted.
        Game.tick(1);
        assertEquals("1 ship LODs in minecraft:overworld (8 solid cells)", command("shiplods"));
        // Two more ticks add the 6-block ship (8 + 6 = 14), while the 3-block ship adds nothing.
        Game.tick(2);
        assertEquals("2 ship LODs in minecraft:overworld (14 solid cells)", command("shiplods"));
    }

    @Test
    void tooBigShipIsWarnedAboutAndGetsNoLod() {
        ServerSubLevel ship = ship(0, 80, 0, 4);
        // The row runs from (0, 64, 0) to (3, 64, 0), so this stone stretches the bounds from 0 to
        // 3000 on each axis: 3001 blocks.
        ship.getPlot().setBlockState(new BlockPos(3000, 3064, 3000), Blocks.STONE.defaultBlockState());
        // The log helper captures System.err while the tick runs, which is where the warning is
        // expected.
        String log = ShipLods.log(() -> Game.tick(1));
        assertTrue(log.contains("Ship " + ship.getUniqueId() + " is too big for an LOD (3001x3001x3001 blocks)"), log);
        assertEquals(NONE, command("shiplods"));
    }

    @Test
    void blockChangeRebuildsTheShipOnceTheRebuildDelayHasPassed() {
        ServerSubLevel ship = ship(0, 80, 0, 8);
        Game.tick(1);
        ship.getPlot().setBlockState(new BlockPos(0, 65, 0), Blocks.STONE.defaultBlockState());
        // 39 ticks after the change is one short of the 40-tick rebuild delay, so the old 8-cell
        // snapshot stays.
        Game.tick(39);
        assertEquals("1 ship LODs in minecraft:overworld (8 solid cells)", command("shiplods"));
        // The 40th tick passes the delay, and the rebuilt LOD counts the new stone: 9 cells.
        Game.tick(1);
        assertEquals("1 ship LODs in minecraft:overworld (9 solid cells)", command("shiplods"));
    }

    @Test
    void removedShipLosesItsLodAndAnUnloadedOneKeepsIt() {
        ServerSubLevel removed = ship(0, 80, 0, 8);
        ServerSubLevel unloaded = ship(0, 80, 0, 6);
        // Two ticks give each ship its snapshot, because snapshots are taken one ship per tick.
        Game.tick(2);
        // The removal reason decides the outcome: REMOVED drops the LOD, while UNLOADED keeps the
        // 6-cell one.
        ShipLods.ships().removeSubLevel(removed, SubLevelRemovalReason.REMOVED);
        ShipLods.ships().removeSubLevel(unloaded, SubLevelRemovalReason.UNLOADED);
        assertEquals("1 ship LODs in minecraft:overworld (6 solid cells)", command("shiplods"));
    }

    @Test
    void rebuildAndForgetSnapshotLoadedShipsAgainForOperatorsOnly() {
        ServerSubLevel ship = ship(0, 80, 0, 8);
        Game.tick(1);
        ship.getPlot().setBlockState(new BlockPos(0, 65, 0), Blocks.STONE.defaultBlockState());
        // The block change has just happened, so the 9 cells after a single tick show that rebuild
        // skips the 40-tick delay.
        assertEquals("Loaded ships will re-snapshot over the next ticks.", command("shiplods rebuild"));
        Game.tick(1);
        assertEquals("1 ship LODs in minecraft:overworld (9 solid cells)", command("shiplods"), "no rebuild delay");

        // Forget drops all the LODs at once; the loaded ship gets a new snapshot on the next tick.
        assertEquals("Forgot every ship LOD in this dimension; loaded ships snapshot again.", command("shiplods forget"));
        assertEquals(NONE, command("shiplods"));
        Game.tick(1);
        assertEquals("1 ship LODs in minecraft:overworld (9 solid cells)", command("shiplods"));

        PlayerList players = Game.server().getPlayerList();
        // Without operator rights the forget subcommand does not resolve, but the plain count
        // still works.
        players.deop(Game.player());
        try {
            assertEquals("Unknown or incomplete command: shiplods forget", command("shiplods forget"));
            assertEquals("1 ship LODs in minecraft:overworld (9 solid cells)", command("shiplods"));
        } finally {
            // The player must be re-opped here, or later tests could not run forget or rebuild.
            players.op(Game.player());
        }
    }

    @Test
    void trackingRangeFollowsTheViewDistanceLessTheMarginLoggedOnceAChange() {
        PlayerList players = Game.server().getPlayerList();
        // Twenty ticks let the range settle at view distance 10: 10 × 16 − 32 = 128 blocks.
        Game.tick(20);
        assertEquals(10 * 16 - 32, SableConfig.SUB_LEVEL_TRACKING_RANGE.getAsDouble());
        // At 12 chunks the range should become 12 × 16 − 32 = 160 blocks.
        players.setViewDistance(12);
        try {
            String log = ShipLods.log(() -> Game.tick(60));
            assertEquals(12 * 16 - 32, SableConfig.SUB_LEVEL_TRACKING_RANGE.getAsDouble());
            // Splitting with limit −1 gives one more piece than there are matches, so 2 pieces
            // means the change was logged exactly once in 60 ticks.
            assertEquals(2, log.split("Sable sub_level_tracking_range 128.0 -> 160.0 blocks \\(view distance 12 chunks\\)", -1).length, log);
        } finally {
            players.setViewDistance(10);
        }
    }

    @Test
    void disabledModBuildsNothingAndLeavesTheTrackingRangeAlone() {
        SableDhShips.ENABLED.set(false);
        try {
            // The range is set to 500 so that any write by the mod would show.
            SableConfig.SUB_LEVEL_TRACKING_RANGE.set(500.0);
            ship(0, 80, 0, 8);
            // Forty ticks is a full rebuild delay, enough time for a snapshot to appear if the mod
            // were running.
            Game.tick(40);
            assertEquals(NONE, command("shiplods"));
            assertEquals(500.0, SableConfig.SUB_LEVEL_TRACKING_RANGE.getAsDouble());
        } finally {
            SableDhShips.ENABLED.set(true);
        }
    }
}
