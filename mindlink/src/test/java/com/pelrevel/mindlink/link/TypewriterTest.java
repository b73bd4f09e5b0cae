/*
 * Checks that key packets from the linked client press and release keys on the ship's Linked
 * Typewriters, that unbound keys are ignored, and that keys still held are released when the link
 * ends, whether by Leave or by a dimension change. Each test builds its own ship through
 * linkedToTypewriter, which links the shared local player.
 */
package com.pelrevel.mindlink.link;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import com.pelrevel.host.Game;
import com.pelrevel.mindlink.net.Net;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.simulated_team.simulated.content.blocks.redstone.linked_typewriter.LinkedTypewriterBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Keys the linked player sends drive the ship's Linked Typewriters. */
final class TypewriterTest {

    /** A ship with a seat and a typewriter that has key 65 bound; the local player is linked to it. */
    private static LinkedTypewriterBlockEntity linkedToTypewriter() {
        // The seat sits at the next plot corner facing north, with the typewriter two blocks south
        // of it.
        BlockPos seat = World.plot();
        ServerSubLevel ship = World.ship(seat);
        ship.getPlot().setBlockState(seat, World.seat(Direction.NORTH));
        BlockPos at = seat.offset(0, 0, 2);
        ship.getPlot().setBlockState(at, Blocks.STONE.defaultBlockState());
        LinkedTypewriterBlockEntity writer = new LinkedTypewriterBlockEntity(at, Blocks.STONE.defaultBlockState());
        // Only key 65 is bound, so key 66 below shows that unbound keys are dropped.
        writer.getTypewriterEntries().setEntry(65, "forward");
        World.level().setBlockEntity(writer);
        World.use(Game.player(), seat);
        return writer;
    }

    @Test
    void boundKeysArePressedAndReleasedUntilTheLinkEnds() {
        LinkedTypewriterBlockEntity writer = linkedToTypewriter();

        PacketDistributor.sendToServer(new Net.Key(65, true));
        PacketDistributor.sendToServer(new Net.Key(66, true));
        // Key 66 has no entry, so only 65 counts as pressed.
        assertEquals(Set.of(65), writer.getPressedKeys());
        PacketDistributor.sendToServer(new Net.Key(65, false));
        assertEquals(Set.of(), writer.getPressedKeys());

        PacketDistributor.sendToServer(new Net.Key(65, true));
        // Leave is sent while 65 is still held down.
        PacketDistributor.sendToServer(new Net.Leave());
        assertEquals(Set.of(), writer.getPressedKeys(), "leaving releases what is held");
    }

    @Test
    void keysHeldWhenADimensionChangeEndsTheLinkAreReleasedOnTheShip() {
        LinkedTypewriterBlockEntity writer = linkedToTypewriter();
        ServerPlayer player = Game.player();
        PacketDistributor.sendToServer(new Net.Key(65, true));

        // Going to the Nether and back ends the link, and the release must still reach the
        // typewriter on the ship left behind.
        player.teleportTo(Game.server().getLevel(Level.NETHER), 0, 64, 0, 0, 0);
        player.teleportTo(Game.level(), 0, 64, 0, 0, 0);

        assertEquals(Set.of(), writer.getPressedKeys());
    }
}
