// The stand-in game: a single-player world (integrated server, one operator player) for the start and tests.
package com.pelrevel.host;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** Loads the mods once, then starts the server with the local player logged in and its commands registered. */
public final class Game {
    private static MinecraftServer server;
    private static ServerPlayer player;

    private Game() {
    }

    /** Starts the game in the working directory, once per JVM; later calls return the same server. */
    public static synchronized MinecraftServer start() {
        return start(Path.of("."));
    }

    public static synchronized MinecraftServer start(Path gameDirectory) {
        if (server != null) {
            return server;
        }
        try {
            ModLoader.load();
        } catch (Exception e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        server = new MinecraftServer(gameDirectory);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        player = new ServerPlayer(server, server.overworld(), "Dev");
        server.getPlayerList().placeNewPlayer(player);
        server.getPlayerList().op(player);
        server.tickServer();
        return server;
    }

    public static MinecraftServer server() { return start(); }
    public static ServerLevel level() { return start().overworld(); }
    public static ServerPlayer player() { start(); return player; }

    /** Runs the server for {@code ticks} ticks on the calling thread. */
    public static void tick(int ticks) {
        start().setServerThread(Thread.currentThread());
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    /** Runs a command line as the local player, as typed in chat. */
    public static int command(String line) {
        return start().getCommands().performPrefixedCommand(new CommandSourceStack(player), line);
    }
}
