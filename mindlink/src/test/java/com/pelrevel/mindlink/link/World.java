package com.pelrevel.mindlink.link;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import com.pelrevel.host.Game;
import com.pelrevel.mindlink.ModRegistry;
import com.pelrevel.mindlink.block.MindLinkBlock;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

/** The shared game, started with a config file of its own, and the ships and seats the tests build in it. */
final class World {
    /** Ship plots lie in their own chunks, each moved to (8, 80, 8 + 64 * n) in the world. */
    private static int ships;

    private World() {
    }

    static ServerLevel level() {
        if (!Files.exists(Path.of("config", "mindlink-common.toml"))) {
            try {
                Files.createDirectories(Path.of("config"));
                Files.writeString(Path.of("config", "mindlink-common.toml"), """
                        [upgrades]
                        cameraRange = [20.0, 40.0]
                        miningSpeed = [1.0, 2.5]
                        breakTicks = 20
                        [camera]
                        flySpeed = 0.1
                        [cargo]
                        offShipRadius = 4
                        minSlots = 9
                        """);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Game.start();
        return Game.level();
    }

    /** A new ship whose plot corner {@code origin} stands at the pose's position. */
    static ServerSubLevel ship(BlockPos origin) {
        ServerLevel level = level();
        Pose3d pose = new Pose3d(new Vector3d(8, 80, 8 + 64 * ships++));
        pose.rotationPoint().set(origin.getX(), origin.getY(), origin.getZ());
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        return container.allocateNewSubLevel(UUID.randomUUID(), pose);
    }

    /** The plot corner of the next ship. */
    static BlockPos plot() {
        return new BlockPos(4096 + 256 * ships, 64, 4096);
    }

    /** A ship of its own with a north-facing seat at its plot corner and a block beside it; returns the seat. */
    static BlockPos seatOnShip() {
        BlockPos seat = plot();
        ServerSubLevel ship = ship(seat);
        ship.getPlot().setBlockState(seat, seat(Direction.NORTH));
        ship.getPlot().setBlockState(seat.offset(2, 0, 0), Blocks.STONE.defaultBlockState());
        return seat;
    }

    /** A new player linked to a seat on a new ship. */
    static ServerPlayer linked(String name) {
        ServerPlayer player = newPlayer(name);
        use(player, seatOnShip());
        return player;
    }

    static BlockState seat(Direction facing) {
        return ModRegistry.MIND_LINK.get().defaultBlockState().setValue(MindLinkBlock.FACING, facing);
    }

    /** A right click on the top of the block, with what the player holds, as the server takes it. */
    static InteractionResult use(ServerPlayer player, BlockPos pos) {
        return player.gameMode.useItemOn(player, player.serverLevel(), player.getItemInHand(InteractionHand.MAIN_HAND),
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    static ServerPlayer newPlayer(String name) {
        level();
        return Game.join(name);
    }

}
