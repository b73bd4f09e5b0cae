package com.pelrevel.sabledhships;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import com.pelrevel.host.Game;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3d;

/** The game as these tests run it: a new world with the mod's config file, ships of stone, what the client received. */
final class ShipLods {
    /** Sends within 128 blocks, drops ships under 4 cells, rebuilds 40 ticks apart, hands over 32 blocks in. */
    private static final String CONFIG = """
            [server]
                sendRangeChunks = 8
                minBlocks = 4 # cells
                rebuildDelayTicks = 40
                handoverMarginBlocks = 32
            [client]
                remeshDegrees = 10.0
            """;
    /**
     * Guards start so the world is wiped, the config written and the game started only once per
     * test run; start is synchronized so concurrent callers see it set.
     */
    private static boolean fresh;

    private ShipLods() {
    }

    /** Once: a new world with the config file, and the first sync's clearing of the client done. */
    static synchronized void start() throws IOException {
        if (!fresh) {
            if (Files.exists(Path.of("world"))) {
                try (Stream<Path> files = Files.walk(Path.of("world"))) {
                    // Deepest paths first, so each file and subdirectory is deleted before the
                    // directory holding it, since Files.delete throws on a non-empty directory.
                    for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                        Files.delete(file);
                    }
                }
            }
            Files.createDirectories(Path.of("config"));
            // Written before Game.start, so the file is already in place when the game starts.
            Files.writeString(Path.of("config", "sabledhships-common.toml"), CONFIG);
            // Set before the game starts, so a start that throws is not attempted again by later
            // calls.
            fresh = true;
            Game.start();
            clear();
        }
    }

    static ServerSubLevelContainer ships() {
        return SubLevelContainer.getContainer(Game.level());
    }

    /** A new ship at (x, y, z) whose plot holds a row of {@code blocks} stone blocks. */
    static ServerSubLevel ship(double x, double y, double z, int blocks) {
        ServerSubLevel ship = ships().allocateNewSubLevel(UUID.randomUUID(), new Pose3d(new Vector3d(x, y, z)));
        for (int i = 0; i < blocks; i++) {
            ship.getPlot().setBlockState(new BlockPos(i, 64, 0), Blocks.STONE.defaultBlockState());
        }
        return ship;
    }

    /** Removes every ship, forgets their LODs and what the client received, with the player back at the origin. */
    static void clear() {
        // Iterates a copy, so removing ships cannot disturb the collection being walked.
        for (SubLevel ship : new ArrayList<>(ships().getAllSubLevels())) {
            ships().removeSubLevel(ship, SubLevelRemovalReason.REMOVED);
        }
        Game.player().teleportTo(Game.level(), 0, 64, 0, 0, 0);
        command("shiplods forget");
        // Waiting for a sync before clearing drops whatever the removals and the teleport sent, so
        // tests see only their own packets.
        toNextSync();
        received().clear();
    }

    /** Runs the command as the player; the last line the player was told. */
    static String command(String line) {
        Game.command(line);
        List<?> chat = Game.player().chat;
        // Throws if the player has never been told anything, since the list is then empty.
        return chat.get(chat.size() - 1).toString();
    }

    /** Ticks up to the next tick the server syncs players on (every fifth). */
    static void toNextSync() {
        // Always ticks at least once: at game time 10 this runs to 15, not staying at 10.
        do {
            Game.tick(1);
        } while (Game.level().getGameTime() % 5 != 0);
    }

    static List<CustomPacketPayload> received() {
        return Minecraft.getInstance().getConnection().received;
    }

    static <T> List<T> received(Class<T> type) {
        return received().stream().filter(type::isInstance).map(type::cast).toList();
    }

    static ServerPlayer player() {
        return Game.player();
    }

    /** What the game logged while {@code run} ran. */
    static String log(Runnable run) {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush, so everything printed is in the buffer by the time it is read; the finally
        // restores the real stream even when run throws.
        System.setErr(new PrintStream(log, true));
        try {
            run.run();
        } finally {
            System.setErr(err);
        }
        return log.toString();
    }
}
