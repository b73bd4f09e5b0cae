// The stand-in game: a single-player world (integrated server, one operator player) for the start and tests.
package com.pelrevel.host;

import java.nio.file.Path;

import dev.ftb.mods.ftbquests.net.FTBQuestsNetHandler;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbteams.data.TeamManagerImpl;
import dev.ryanhcode.sable.SableConfig;
import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.datamaps.DataMapLoader;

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
            ModLoader.loadConfigs(gameDirectory);
        } catch (Exception e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        ModLoader.postModBus(new RegisterPayloadHandlersEvent());
        FTBQuestsNetHandler.init();
        FMLPaths.loadAbsolutePaths(gameDirectory);
        server = new MinecraftServer(gameDirectory);
        // The server loads its data packs' data maps, and FTB Teams and FTB Quests their teams and quest file.
        DataMapLoader.load();
        TeamManagerImpl.INSTANCE = new TeamManagerImpl(server);
        ServerQuestFile.INSTANCE = new ServerQuestFile(server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        player = new ServerPlayer(server, server.overworld(), "Dev");
        server.getPlayerList().placeNewPlayer(player);
        server.getPlayerList().op(player);
        // The local client joins: its level, its player (told the operator level) and the connection.
        Minecraft client = Minecraft.getInstance();
        client.level = new ClientLevel(server.overworld().dimension());
        client.player = new LocalPlayer(client.level, new ClientPacketListener(), player.getUUID(), "Dev");
        client.player.setPermissionLevel(4);
        client.level.getRecipeManager().replaceRecipes(server.getRecipeManager().getRecipes());
        Payloads.connect(player);
        try {
            Jei.start();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A JEI plugin failed to load", e);
        }
        // The local player plays in a party team of their own.
        TeamManagerImpl.INSTANCE.createParty(player, "Dev's Party");
        // FTB Quests sends the client the quest file and its team's progress.
        ServerQuestFile.INSTANCE.sendTo(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        server.tickServer();
        return server;
    }

    /** Another player logs in (not an operator, in no team); they have no client here. */
    public static ServerPlayer join(String name) {
        ServerPlayer other = new ServerPlayer(start(), server.overworld(), name);
        server.getPlayerList().placeNewPlayer(other);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(other));
        return other;
    }

    /** Stops the server, saving its levels' data; the next {@link #start} opens the same world again. */
    public static synchronized void stop() {
        if (server != null) {
            // The local client leaves the world first.
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            Jei.stop();
            server.stopServer();
            server = null;
            player = null;
            TeamManagerImpl.INSTANCE = null;
            ServerQuestFile.INSTANCE = null;
        }
    }

    public static MinecraftServer server() { return start(); }
    public static ServerLevel level() { return start().overworld(); }
    public static ServerPlayer player() { start(); return player; }

    /** Runs the game for {@code ticks} ticks on the calling thread: the server's tick, then the local client's. */
    public static void tick(int ticks) {
        start().setServerThread(Thread.currentThread());
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            // The local client's tick: Sable's tracking has sent it the ships near its player, then it ticks.
            Minecraft client = Minecraft.getInstance();
            SubLevelContainer.<ClientSubLevelContainer>getContainer(client.level).track(client.level,
                    SubLevelContainer.getContainer(player.level()).getAllSubLevels(), player.position(),
                    SableConfig.SUB_LEVEL_TRACKING_RANGE.getAsDouble());
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    /** Runs a command line as the local player, as typed in chat. */
    public static int command(String line) {
        return start().getCommands().performPrefixedCommand(new CommandSourceStack(player), line);
    }
}
