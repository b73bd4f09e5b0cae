/*
 * Checks what the player's client draws through Distant Horizons for ships the server describes.
 * ShipLods builds test ships, advances to the next sync, and gives access to the ship container,
 * commands and the log. The render register's groups are read as lists of box strings: min and max
 * corners, the colour in hex and the material, the same form as ROW. Meshing takes time in the
 * background, so tickUntil waits up to 100 ticks. The view distance is set to 6 before each test
 * and to 10 after all of them, and ShipLods.clear runs after each test.
 */
package com.pelrevel.sabledhships;

import static com.pelrevel.sabledhships.ShipLods.player;
import static com.pelrevel.sabledhships.ShipLods.ship;
import static com.pelrevel.sabledhships.ShipLods.toNextSync;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import com.pelrevel.host.Game;
import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.interfaces.render.IDhApiCustomRenderObjectFactory;
import com.seibel.distanthorizons.core.render.CustomRenderRegister;
import com.seibel.distanthorizons.core.render.RenderableBoxGroup;

import dev.ryanhcode.sable.SableConfig;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What the player's client draws through Distant Horizons from the payloads the server sends. */
final class ShipLodClientTest {
    /** A row of 8 stone blocks, meshed as the server sent it. */
    private static final List<String> ROW = List.of("0.0 64.0 0.0 8.0 65.0 1.0 ff707070 STONE");

    @BeforeAll
    static void start() throws IOException {
        ShipLods.start();
    }

    /** View distance 6: Sable loads ships within 64 blocks of the player, so a ship 100 blocks off is drawn as its LOD. */
    @BeforeEach
    void near() {
        Game.server().getPlayerList().setViewDistance(6);
        // It only ticks when Sable's tracking range isn't 64 yet, giving the new view distance
        // time to reach it.
        if (SableConfig.SUB_LEVEL_TRACKING_RANGE.getAsDouble() != 64.0) {
            Game.tick(20);
        }
    }

    @AfterEach
    void clear() {
        // This runs after every test, so each test starts with no ships on either side.
        ShipLods.clear();
    }

    @AfterAll
    static void far() {
        Game.server().getPlayerList().setViewDistance(10);
        // The view distance goes back to 10, and the ticks let the change take effect.
        Game.tick(20);
    }

    private static CustomRenderRegister register() {
        // The cast to CustomRenderRegister gives access to groups(), which the assertions read.
        return (CustomRenderRegister) DhApi.Delayed.worldProxy.getSinglePlayerLevel().getRenderRegister();
    }

    /** Ticks the game, leaving the client's background meshing time to finish, until {@code done} or 100 ticks. */
    private static boolean tickUntil(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Game.tick(1);
            try {
                // Each tick is followed by a 2 ms pause so the client's background meshing can
                // catch up.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return done.getAsBoolean();
    }

    /** The groups drawn once there are {@code count}. */
    private static List<RenderableBoxGroup> drawn(int count) {
        // The register must reach exactly count groups within the tick limit; otherwise the
        // message gives the size it reached.
        assertTrue(tickUntil(() -> register().groups().size() == count), "drawn: " + register().groups().size());
        // The copy keeps this view even if the register's list changes later.
        return List.copyOf(register().groups());
    }

    private static List<String> boxes(RenderableBoxGroup group) {
        // The colour prints as ARGB in hex, so opaque grey appears as ff707070.
        return group.stream().map(b -> "%s %s %s %s %s %s %x %s".formatted(b.minPos.x, b.minPos.y, b.minPos.z,
                b.maxPos.x, b.maxPos.y, b.maxPos.z, b.color.getRGB(), b.material)).toList();
    }

    private static Pose3d turned(double x, double degrees) {
        Pose3d pose = new Pose3d(new Vector3d(x, 64, 0));
        // The ship turns about the vertical axis, so a turn changes its heading but not its
        // height.
        pose.orientation().rotateY(Math.toRadians(degrees));
        return pose;
    }

    @Test
    void fullSnapshotIsMeshedIntoAGroupDrawnAtTheShip() {
        ship(100, 64, 0, 8);
        RenderableBoxGroup group = drawn(1).get(0);
        assertEquals(ROW, boxes(group));
        // The group's origin is the ship's position, while the boxes stay relative to the ship.
        assertEquals(100.0, group.getOriginBlockPos().x);
        assertEquals(64.0, group.getOriginBlockPos().y);
        assertTrue(group.isActive());
    }

    @Test
    void cellsMergeIntoBoxesColouredByTextureOrElseMapColour() {
        ServerSubLevel ship = ship(100, 64, 0, 4);
        // The loop fills a second stone row at z 1 and two rows of planks above them. Each
        // material merges into one box 4 long and 2 deep.
        for (int x = 0; x < 4; x++) {
            ship.getPlot().setBlockState(new BlockPos(x, 64, 1), Blocks.STONE.defaultBlockState());
            ship.getPlot().setBlockState(new BlockPos(x, 65, 0), Blocks.OAK_PLANKS.defaultBlockState());
            ship.getPlot().setBlockState(new BlockPos(x, 65, 1), Blocks.OAK_PLANKS.defaultBlockState());
        }
        // The planks' texture: texels (200, 100, 0) opaque and (50, 25, 0) at alpha 85 weigh in, nearly clear ones don't.
        assertEquals(List.of("0.0 64.0 0.0 4.0 65.0 2.0 ff707070 STONE", "0.0 65.0 0.0 4.0 66.0 2.0 ffa25100 UNKNOWN"),
                boxes(drawn(1).get(0)));
    }

    @Test
    void poseMovesTheGroupAndOnlyATurnPastRemeshDegreesMeshesItAgain() {
        ServerSubLevel ship = ship(100, 64, 0, 8);
        RenderableBoxGroup group = drawn(1).get(0);
        ship.setPose(new Pose3d(new Vector3d(104, 64, 0)));
        toNextSync();
        register().render();
        // Moving the ship moves the group's origin after one sync and render, without meshing the
        // group again.
        assertEquals(104.0, group.getOriginBlockPos().x, 0.01);

        ship.setPose(turned(104, 5));
        // A 5 degree turn leaves the boxes as ROW for all 100 ticks.
        assertFalse(tickUntil(() -> !boxes(group).equals(ROW)), "5 degrees is under remeshDegrees");
        ship.setPose(turned(104, 20));
        assertTrue(tickUntil(() -> !boxes(group).equals(ROW)));
        // At 20 degrees the row is meshed again along the new heading and no longer fits one box.
        assertTrue(boxes(group).size() > 1, "the row meshed along the turned heading");
    }

    @Test
    void removeDropsTheShipsGroupAndClearDropsThemAll() {
        ServerSubLevel removed = ship(100, 64, 0, 8);
        ship(0, 64, 100, 6);
        ship(-100, 64, 0, 5);
        drawn(3);
        ShipLods.ships().removeSubLevel(removed, SubLevelRemovalReason.REMOVED);
        toNextSync();
        // Only the removed 8-long ship's group is gone; the groups for the 6-long and 5-long ships
        // remain.
        assertEquals(Set.of(List.of("0.0 64.0 0.0 6.0 65.0 1.0 ff707070 STONE"), List.of("0.0 64.0 0.0 5.0 65.0 1.0 ff707070 STONE")),
                register().groups().stream().map(ShipLodClientTest::boxes).collect(Collectors.toSet()));
        // The forget command drops every group at once.
        ShipLods.command("shiplods forget");
        toNextSync();
        assertEquals(List.of(), register().groups());
    }

    @Test
    void liveSableShipNearThePlayerAndRenderOffHideTheLod() {
        ship(100, 64, 0, 8);
        RenderableBoxGroup group = drawn(1).get(0);
        // At x 50 the player is 50 blocks from the ship, inside Sable's 64, so Sable draws the
        // ship itself and the LOD is hidden. At x 0 the ship is 100 blocks away and the LOD shows
        // again.
        player().teleportTo(Game.level(), 50, 64, 0, 0, 0);
        Game.tick(1);
        assertFalse(group.isActive(), "Sable draws the ship itself");
        player().teleportTo(Game.level(), 0, 64, 0, 0, 0);
        Game.tick(1);
        assertTrue(group.isActive());

        // With RENDER off the LOD is hidden on the next tick. The finally block turns it back on
        // for the other tests.
        SableDhShips.RENDER.set(false);
        try {
            Game.tick(1);
            assertFalse(group.isActive());
        } finally {
            SableDhShips.RENDER.set(true);
        }
    }

    @Test
    void groupRefusedByDistantHorizonsIsAddedOnALaterTick() {
        IDhApiCustomRenderObjectFactory factory = DhApi.Delayed.customRenderObjectFactory;
        // Until the finally block puts the real factory back, every attempt to add a group to
        // Distant Horizons throws.
        DhApi.Delayed.customRenderObjectFactory = (id, origin, boxes) -> {
            throw new IllegalStateException("no room");
        };
        ServerSubLevel ship;
        String log;
        try {
            ship = ship(100, 64, 0, 8);
            // The condition is never true, so all 100 ticks run while the log is captured, trying
            // the add again on later ticks.
            log = ShipLods.log(() -> tickUntil(() -> false));
        } finally {
            DhApi.Delayed.customRenderObjectFactory = factory;
        }
        assertTrue(log.contains("Couldn't add the LOD for ship " + ship.getUniqueId()
                + " to Distant Horizons: java.lang.IllegalStateException: no room"), log);
        // Once the factory works again, the group that was refused is added on a later tick.
        assertEquals(ROW, boxes(drawn(1).get(0)));
    }

    @Test
    void loggingOutRemovesEveryGroupAndForgetsTheShips() {
        ship(100, 64, 0, 8);
        drawn(1);
        CustomRenderRegister left = register();
        Game.stop();
        // Stopping the game removes every group from the register the test kept hold of.
        assertEquals(List.of(), left.groups());
        Game.start();
        // With ENABLED off the server sends nothing. The finally block turns it back on.
        SableDhShips.ENABLED.set(false);
        try {
            assertFalse(tickUntil(() -> !register().groups().isEmpty()), "the server sends nothing, and the client keeps nothing");
        } finally {
            SableDhShips.ENABLED.set(true);
        }
    }
}
