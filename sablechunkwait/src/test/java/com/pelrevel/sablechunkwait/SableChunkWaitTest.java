/*
 * Checks how Sable's PhysicsChunkTicketManager behaves under the mixin the game applied. After one
 * update, a ship that moved into sections whose chunks aren't loaded gets no ticket there. A
 * section in loaded chunks, or under a ship that hasn't moved, does get one. tickShip builds a
 * ship with a previous pose and a current pose, then runs one update of a new manager. Section
 * coordinates are block coordinates divided by 16, so 20000 blocks is section 1250 and height 64
 * is section 4.
 */
package com.pelrevel.sablechunkwait;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import com.pelrevel.host.Game;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.ticket.PhysicsChunkTicketManager;

import net.minecraft.core.SectionPos;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Sable's physics ticks under the mixin the game applied; the player stands at 0, 0, so chunks near it are loaded. */
final class SableChunkWaitTest {
    /**
     * This pipeline overrides nothing; update only needs some pipeline to be passed to it.
     */
    private static final PhysicsPipeline PIPELINE = new PhysicsPipeline() { };

    @BeforeAll
    static void startGame() {
        Game.tick(1);
    }

    /** A ship that was at {@code from} and is now at {@code to}, after one physics tick of a new manager. */
    private static PhysicsChunkTicketManager tickShip(Vector3d from, Vector3d to) {
        // The ship is built at from and then moved to to, so the update sees it as having moved
        // between the two poses.
        ServerSubLevel ship = new ServerSubLevel(new Pose3d(from));
        ship.setPose(new Pose3d(to));
        PhysicsChunkTicketManager manager = new PhysicsChunkTicketManager();
        manager.update(Game.level(), PIPELINE, List.of(ship));
        return manager;
    }

    @Test
    void movingShipGetsNoTicketWhereChunksAreStillLoading() {
        PhysicsChunkTicketManager manager = tickShip(new Vector3d(0, 64, 0), new Vector3d(20000, 64, 20000));

        // Section 1250 is block 20000 divided by 16, far from the player, so its chunks are still
        // loading.
        assertNull(manager.getTicket(SectionPos.of(1250, 4, 1250)));
        assertNotNull(manager.getTicket(SectionPos.of(0, 4, 0)), "the section it stands in is held as before");
    }

    @Test
    void loadedChunksAndShipsAtRestGetTickets() {
        // A short move that stays among the loaded chunks near the player still gets a ticket for
        // section 1, 4, 1.
        assertNotNull(tickShip(new Vector3d(0, 64, 0), new Vector3d(8, 64, 8)).getTicket(SectionPos.of(1, 4, 1)));

        Vector3d far = new Vector3d(30000, 64, 30000);
        // The ship hasn't moved, so section 30000 / 16 = 1875 gets a ticket even though it is far
        // from the player.
        assertNotNull(tickShip(far, far).getTicket(SectionPos.of(1875, 4, 1875)));
    }

    @Test
    void skippedSectionsAreReportedOnceAMinute() {
        // At 20 ticks a second, 1200 ticks are one minute. This first minute passes before stderr
        // is captured.
        Game.tick(1200);
        tickShip(new Vector3d(0, 64, 0), new Vector3d(40000, 64, 40000));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // stderr is swapped for a buffer and restored in the finally block, so the log from the
        // next minute can be counted.
        System.setErr(new PrintStream(log, true));
        try {
            Game.tick(1200);
        } finally {
            System.setErr(err);
        }
        // Splitting with limit -1 gives one more piece than there are matches, so the assertion
        // requires exactly one report line in the captured minute.
        assertEquals(1, log.toString().split("INFO Sable Chunk Wait - Didn't wait for 9 chunk sections", -1).length - 1, log.toString());
    }
}
