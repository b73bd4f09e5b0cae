/*
 * Drives the shared game through each path a Mind Link session takes in these tests: starting one
 * by using a seat block on a ship, the per-tick upkeep that keeps the camera player flying and
 * within range, and the ways it ends, from a Leave packet to logout, death, dimension change,
 * spectator mode, server stop, a broken seat, a removed ship and a crash found at the next login.
 * The tests share one server and the local player from Game, so each builds fresh ships and named
 * players through World and unlinks what it linked, keeping sessions from leaking into later
 * tests. Server state is read through LinkManager and the client's view through LinkState.
 */
package com.pelrevel.mindlink.link;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.pelrevel.host.Game;
import com.pelrevel.mindlink.LinkState;
import com.pelrevel.mindlink.ModRegistry;
import com.pelrevel.mindlink.block.MindLinkBlock;
import com.pelrevel.mindlink.net.Net;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Linking through a Mind Link on a ship, keeping the link up, and every way it ends. */
final class LinkTest {

    /**
     * Text of the most recent action-bar message sent to the player, or null when none was sent;
     * the tests compare it with the English message that ended a link.
     */
    private static String lastActionBar(ServerPlayer player) {
        List<Component> bar = player.actionBar;
        return bar.isEmpty() ? null : bar.get(bar.size() - 1).getString();
    }

    /**
     * Full round trip on the local player: use a seat to link, then send Leave from the client and
     * check that every changed ability, block state, position and saved marker is put back.
     */
    @Test
    void usingASeatOnAShipMakesThePlayerItsCameraAndLeavingPutsThemBack() {
        ServerLevel level = World.level();
        ServerPlayer player = Game.player();
        BlockPos seat = World.seatOnShip();
        // The session must name the ship found at the seat's position, so the seat position alone
        // identifies the ship.
        ServerSubLevel ship = (ServerSubLevel) Ships.at(level, seat);

        World.use(player, seat);

        LinkSession session = LinkManager.session(player);
        assertNotNull(session);
        assertEquals(ship.getUniqueId(), session.shipId());
        // While linked, the body is a free-flying, invisible camera that passes through blocks.
        assertTrue(player.getAbilities().mayfly && player.getAbilities().flying && player.isInvisible() && player.noPhysics);
        assertEquals(0.1F, player.getAbilities().getFlyingSpeed(), "camera.flySpeed from the config file");
        // The ACTIVE property marks an occupied seat; its light goes from 9 while active to 3 when
        // idle, as the checks after Leave show.
        assertTrue(level.getBlockState(seat).getValue(MindLinkBlock.ACTIVE));
        assertEquals(9, level.getBlockState(seat).getLightEmission());
        // 2.5 blocks out of the seat's north face, 3.5 above it, looking back south at it.
        Vec3 start = ship.logicalPose().transformPosition(new Vec3(seat.getX() + 0.5, seat.getY() + 3.5, seat.getZ() - 2.0));
        // Seat-local coordinates go through the ship pose, so the expected camera spot is in world
        // space wherever the ship was placed; for a north-facing seat, 2.5 out from the centre z +
        // 0.5 gives z - 2.0.
        assertEquals(start, player.position());
        // Yaw 0 looks toward positive z, which is south.
        assertEquals(0.0F, player.getYRot(), 1e-6F);
        // The marker in persistent data is what lets a link cut short by a crash be undone at the
        // next login, as the last test shows.
        assertTrue(player.getPersistentData().contains("mindlink:linked"));
        assertTrue(LinkState.isLinked(Minecraft.getInstance().player), "the client was told");

        // Leave is sent from the client, so this also runs the server's packet handling.
        PacketDistributor.sendToServer(new Net.Leave());

        assertNull(LinkManager.session(player));
        assertFalse(player.getAbilities().mayfly || player.getAbilities().flying || player.isInvisible() || player.noPhysics);
        // 0.05 is the vanilla flying speed, put back after the configured 0.1.
        assertEquals(0.05F, player.getAbilities().getFlyingSpeed());
        assertFalse(level.getBlockState(seat).getValue(MindLinkBlock.ACTIVE));
        assertEquals(3, level.getBlockState(seat).getLightEmission());
        // The body stands in the free cell in front of the seat, facing it.
        assertEquals(ship.logicalPose().transformPosition(new Vec3(seat.getX() + 0.5, seat.getY() + 0.05, seat.getZ() - 0.5)),
                player.position());
        // The marker is dropped and the client is cleared, so no linked state outlives the
        // session.
        assertFalse(player.getPersistentData().contains("mindlink:linked"));
        assertFalse(LinkState.isLinked(Minecraft.getInstance().player));
    }

    /**
     * A spectator gets no session at all, and while one player holds a seat a second user is
     * refused.
     */
    @Test
    void seatsRefuseSpectatorsAndSecondUsers() {
        BlockPos seat = World.seatOnShip();
        ServerPlayer spectator = World.newPlayer("Watcher");
        spectator.setGameMode(GameType.SPECTATOR);
        World.use(spectator, seat);
        assertNull(LinkManager.session(spectator));

        ServerPlayer first = World.newPlayer("First");
        ServerPlayer second = World.newPlayer("Second");
        World.use(first, seat);
        World.use(second, seat);
        assertNotNull(LinkManager.session(first));
        assertNull(LinkManager.session(second));
        // The refusal is checked by translation key rather than text, so it must be a translatable
        // component.
        assertEquals("mindlink.msg.in_use", ((MutableComponent) second.actionBar.get(0)).getKey());
        // Unlinking the first player frees the seat before other tests run on the shared server.
        LinkManager.unlink(first, true, null);
    }

    /**
     * One tick must restore flying and invisibility that were switched off and pull a camera moved
     * 200 blocks away back within range; twenty ticks give the session time to rescan the ship and
     * notice a new cargo block.
     */
    @Test
    void everyTickKeepsTheCameraFlyingAndNearTheShipAndEverySecondRescansIt() {
        ServerLevel level = World.level();
        ServerPlayer player = World.newPlayer("Keeper");
        BlockPos seat = World.seatOnShip();
        World.use(player, seat);
        LinkSession session = LinkManager.session(player);
        ServerSubLevel ship = (ServerSubLevel) Ships.at(level, seat);

        // Undo the camera state by hand and move far past the range, then check that a single tick
        // repairs both.
        player.getAbilities().flying = false;
        player.setInvisible(false);
        player.moveTo(player.getX() + 200, player.getY(), player.getZ(), 0, 0);
        Game.tick(1);
        assertTrue(player.getAbilities().flying && player.isInvisible());
        // Past range (20 at level 0) plus 16, it is pulled back to a block inside the range.
        double distance = Ships.distance(Ships.hull(ship, seat), ship.logicalPose().transformPositionInverse(player.position()));
        // The distance is measured in ship-local space against the hull, so the ship's placement
        // does not change the expected 19.
        assertEquals(19.0, distance, 1e-6);

        assertFalse(session.hasCargo());
        // A Cargo Link placed on the plot west of the seat is only found by the periodic rescan,
        // not at once.
        ship.getPlot().setBlockState(seat.offset(-1, 0, 0), ModRegistry.CARGO_LINK.get().defaultBlockState());
        // 20 ticks is one second of game time.
        Game.tick(20);
        assertTrue(session.hasCargo());
        LinkManager.unlink(player, true, null);
    }

    /**
     * Each ending runs on its own freshly linked player, and after each one the session must be
     * gone.
     */
    @Test
    void linksEndOnLogoutDeathDimensionChangeSpectatorModeAndServerStop() {
        ServerLevel level = World.level();
        ServerPlayer quitter = World.linked("Quitter");
        // Removing the player from the player list is the logout path, and the flying the link
        // granted must be taken back.
        Game.server().getPlayerList().remove(quitter);
        assertNull(LinkManager.session(quitter));
        assertFalse(quitter.getAbilities().flying);

        ServerPlayer dying = World.linked("Dying");
        Vec3 camera = dying.position();
        // Out-of-world damage of 1000 kills even a linked body; the session ends, but the body
        // stays at the camera spot.
        dying.hurt(dying.damageSources().fellOutOfWorld(), 1000);
        assertNull(LinkManager.session(dying));
        assertEquals(camera, dying.position(), "a dead body is not put back");

        ServerPlayer traveller = World.linked("Traveller");
        // The teleport alone ends the link, with no tick in between.
        traveller.teleportTo(Game.server().getLevel(Level.NETHER), 0, 64, 0, 0, 0);
        assertNull(LinkManager.session(traveller));

        ServerPlayer spectator = World.linked("Ghost");
        spectator.setGameMode(GameType.SPECTATOR);
        // Spectator mode is only noticed on the next tick, and since spectators pass through
        // blocks anyway, noPhysics is left on.
        Game.tick(1);
        assertNull(LinkManager.session(spectator));
        assertTrue(spectator.noPhysics, "spectators keep noPhysics");

        ServerPlayer a = World.linked("StopA");
        ServerPlayer b = World.linked("StopB");
        // Posting the stopping event by hand must end every open session.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(Game.server()));
        assertNull(LinkManager.session(a));
        assertNull(LinkManager.session(b));
        // The player is still in the level, so the sessions were ended by the stopping event and
        // not by a logout.
        assertTrue(level.players().contains(a));
    }

    @Test
    void aBrokenSeatOrALostShipEndsTheLinkWithItsMessage() {
        ServerLevel level = World.level();
        ServerPlayer player = World.linked("Breaker");
        BlockPos seat = LinkManager.session(player).linkPos();
        // With isMoving false the seat goes through its normal removal, which ends the link
        // straight away.
        level.removeBlock(seat, false);
        assertNull(LinkManager.session(player));
        assertEquals("The Mind Link was broken", lastActionBar(player));

        ServerPlayer sailor = World.linked("Sailor");
        ServerSubLevel ship = (ServerSubLevel) Ships.byId(level, LinkManager.session(sailor).shipId());
        // Removing the sub-level through its container is how the ship disappears here.
        SubLevelContainer.getContainer(level).removeSubLevel(ship, SubLevelRemovalReason.REMOVED);
        Game.tick(1);
        assertNull(LinkManager.session(sailor));
        assertEquals("The ship is gone", lastActionBar(sailor));
    }

    /**
     * Two recoveries: an ACTIVE seat with no session behind it is switched off within a tick, and
     * a player who logs in with the link marker still saved gets back what the marker recorded.
     */
    @Test
    void aStuckSeatIsClearedAndACrashedLinkIsUndoneAtLogin() {
        ServerLevel level = World.level();
        // This seat stands in the ordinary world, not on a ship, and nobody ever linked through
        // it.
        BlockPos seat = new BlockPos(40, 70, 40);
        level.setBlock(seat, World.seat(Direction.EAST).setValue(MindLinkBlock.ACTIVE, true), 3);
        Game.tick(1);
        assertFalse(level.getBlockState(seat).getValue(MindLinkBlock.ACTIVE));

        ServerPlayer crashed = new ServerPlayer(Game.server(), level, "Crashed");
        // Give the player the camera state that a crash mid-link would leave behind.
        crashed.getAbilities().mayfly = true;
        crashed.getAbilities().flying = true;
        crashed.setInvisible(true);
        // The marker holds the state from before linking: abilities, dimension, position and yaw;
        // flySpeed is not stored, so the fallback to the default is tested.
        CompoundTag marker = new CompoundTag();
        marker.putBoolean("mayfly", false);
        marker.putBoolean("flying", false);
        marker.putBoolean("invisible", false);
        marker.putString("dim", "minecraft:overworld");
        marker.putDouble("x", 12.5);
        marker.putDouble("y", 65.0);
        marker.putDouble("z", -3.5);
        marker.putFloat("yaw", 90.0F);
        crashed.getPersistentData().put("mindlink:linked", marker);
        Game.server().getPlayerList().placeNewPlayer(crashed);
        // The login event posted after joining is what triggers the restore.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(crashed));

        assertFalse(crashed.getAbilities().mayfly || crashed.getAbilities().flying || crashed.isInvisible());
        assertEquals(0.05F, crashed.getAbilities().getFlyingSpeed(), "no flySpeed stored: the default");
        // Position and yaw come back exactly as stored in the marker.
        assertEquals(new Vec3(12.5, 65.0, -3.5), crashed.position());
        assertEquals(90.0F, crashed.getYRot());
        // The marker is consumed, so a second login restores nothing.
        assertFalse(crashed.getPersistentData().contains("mindlink:linked"));
    }
}
