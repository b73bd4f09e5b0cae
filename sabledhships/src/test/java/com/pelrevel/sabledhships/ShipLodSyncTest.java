/*
 * Tests what the player's client receives. The helper reads the payloads recorded on the client
 * connection, and toNextSync ticks until the game time is a multiple of 5, the tick on which
 * players are synced. A ship in range is first sent whole as a full snapshot that went through the
 * codec; after that only pose payloads follow while its blocks stay the same. Remove and clear
 * payloads follow from ship removal, the send range, dimension changes and logins. LODs saved with
 * the level are sent again after the game restarts.
 */
package com.pelrevel.sabledhships;

import static com.pelrevel.sabledhships.ShipLods.command;
import static com.pelrevel.sabledhships.ShipLods.player;
import static com.pelrevel.sabledhships.ShipLods.received;
import static com.pelrevel.sabledhships.ShipLods.ship;
import static com.pelrevel.sabledhships.ShipLods.toNextSync;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import com.pelrevel.host.Game;
import com.pelrevel.sabledhships.net.LodNet;
import com.pelrevel.sabledhships.server.ShipLodStore;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What the player's client is sent, as it decodes the payloads, and the LODs kept over a restart. */
final class ShipLodSyncTest {
    @BeforeAll
    static void start() throws IOException {
        ShipLods.start();
    }

    @AfterEach
    void clear() {
        ShipLods.clear();
    }

    /**
     * Filters the received payloads down to the full snapshots, in the order they arrived.
     */
    private static List<LodNet.FullPayload> fulls() {
        return received(LodNet.FullPayload.class);
    }

    @Test
    void shipInRangeArrivesWholeThroughItsCodecThenOnlyItsPose() {
        // At (10, 80, 10) the ship is well inside the 8-chunk (128-block) send range of a player
        // at the origin.
        ServerSubLevel ship = ship(10, 80, 10, 8);
        toNextSync();
        ShipSnapshot sent = fulls().get(0).snapshot();
        // The sent snapshot is a different object from the stored one, which shows the client got
        // it by decoding the wire bytes.
        assertNotSame(ShipLodStore.get(Game.level()).get(ship.getUniqueId()), sent, "decoded from the wire");
        assertEquals(ship.getUniqueId(), sent.id);
        // A ship's first snapshot is expected to carry revision 1.
        assertEquals(1, sent.revision);
        assertArrayEquals(new BlockState[] {Blocks.STONE.defaultBlockState()}, sent.palette);
        assertArrayEquals(new short[] {1, 1, 1, 1, 1, 1, 1, 1}, ShipSnapshot.decode(sent.cells, sent.cellCount()));
        assertEquals(10.0, sent.pose.px);

        // Clearing first means anything received after the move comes from that move alone.
        received().clear();
        ship.setPose(new Pose3d(new Vector3d(14, 80, 10)));
        toNextSync();
        LodNet.PosePayload pose = assertInstanceOf(LodNet.PosePayload.class, received().get(0));
        assertEquals(ship.getUniqueId(), pose.id());
        assertEquals(14.0, pose.pose().px);
        // Moving the ship produces exactly one payload, a pose, with no new full snapshot.
        assertEquals(1, received().size(), "no new snapshot");
    }

    @Test
    void removedShipIsRemovedOnTheClientAndAnUnloadedOneLeftAtItsLastPose() {
        ServerSubLevel removed = ship(0, 80, 0, 8);
        ServerSubLevel unloaded = ship(0, 80, 0, 6);
        toNextSync();
        // Two syncs are run so that both ships are sent before the removals.
        toNextSync();
        received().clear();
        unloaded.setPose(new Pose3d(new Vector3d(30, 80, 0)));
        // The ship is moved to x = 30 and then unloaded, so the client should keep it at that last
        // pose instead of removing it.
        ShipLods.ships().removeSubLevel(unloaded, SubLevelRemovalReason.UNLOADED);
        ShipLods.ships().removeSubLevel(removed, SubLevelRemovalReason.REMOVED);
        toNextSync();
        assertEquals(List.of(new LodNet.RemovePayload(removed.getUniqueId())), received(LodNet.RemovePayload.class));
        assertEquals(30.0, received(LodNet.PosePayload.class).get(0).pose().px);
    }

    @Test
    void shipsComeAndGoWithTheSendRange() {
        // At x = 1000 the ship is beyond 128 blocks from the origin, so the first two syncs send
        // nothing.
        ServerSubLevel ship = ship(1000, 80, 0, 8);
        toNextSync();
        toNextSync();
        assertEquals(List.of(), received());
        // At x = 880 the player is 120 blocks from the ship, inside the send range, so the full
        // snapshot follows.
        player().teleportTo(Game.level(), 880, 64, 0, 0, 0);
        toNextSync();
        assertEquals(ship.getUniqueId(), fulls().get(0).snapshot().id);
        received().clear();
        // Back at the origin the player is 1000 blocks away again, and the only payload is the
        // ship's removal.
        player().teleportTo(Game.level(), 0, 64, 0, 0, 0);
        toNextSync();
        assertEquals(List.of(new LodNet.RemovePayload(ship.getUniqueId())), received());
    }

    @Test
    void changingDimensionClearsTheClientAndComingBackSendsTheShipsAgain() {
        ship(0, 80, 0, 8);
        toNextSync();
        received().clear();
        player().teleportTo(Game.server().getLevel(Level.NETHER), 0, 64, 0, 0, 0);
        toNextSync();
        toNextSync();
        // In the nether the client gets one clear payload and nothing more, even over two syncs.
        assertEquals(List.of(new LodNet.ClearPayload()), received());
        received().clear();
        player().teleportTo(Game.level(), 0, 64, 0, 0, 0);
        toNextSync();
        // Coming back to the overworld clears the client first, then sends the ship's snapshot
        // again.
        assertInstanceOf(LodNet.ClearPayload.class, received().get(0));
        assertEquals(1, fulls().size());
    }

    @Test
    void playerLoggingBackInIsClearedThenSentTwoSnapshotsASync() {
        ship(0, 80, 0, 8);
        ship(0, 80, 0, 6);
        ship(0, 80, 0, 5);
        toNextSync();
        toNextSync();
        PlayerList players = Game.server().getPlayerList();
        players.remove(player());
        // Removing the player and placing them again stands in for logging out and back in.
        players.placeNewPlayer(player());
        received().clear();
        toNextSync();
        assertInstanceOf(LodNet.ClearPayload.class, received().get(0));
        // The first sync after login starts with a clear and sends only two of the three ships.
        assertEquals(2, fulls().size());
        toNextSync();
        // The third ship follows on the next sync.
        assertEquals(3, fulls().size());
    }

    @Test
    void snapshotsAreSavedWithTheLevelAndSentAgainAfterARestart() {
        ServerSubLevel ship = ship(0, 80, 0, 8);
        toNextSync();
        Game.stop();
        // Stopping and starting the game reloads the world from disk.
        Game.start();
        received().clear();
        // The count comes back before any ship is loaded, so the LOD was read from the saved
        // level.
        assertEquals("1 ship LODs in minecraft:overworld (8 solid cells)", command("shiplods"));
        toNextSync();
        assertInstanceOf(LodNet.ClearPayload.class, received().get(0));
        ShipSnapshot sent = fulls().get(0).snapshot();
        assertEquals(ship.getUniqueId(), sent.id);
        assertArrayEquals(new BlockState[] {Blocks.STONE.defaultBlockState()}, sent.palette);
        assertEquals(8, ShipSnapshot.decode(sent.cells, sent.cellCount()).length);
        // Sable has no ship loaded, so the snapshot that was sent came from the saved data alone.
        assertTrue(ShipLods.ships().getAllSubLevels().isEmpty(), "Sable's ship itself is not loaded");
    }
}
