// The stand-in game: a single-player world (integrated server, one operator player) for the start and tests.
package com.pelrevel.host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.Window;

import dev.ftb.mods.ftbquests.net.FTBQuestsNetHandler;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbteams.data.TeamManagerImpl;
import dev.ryanhcode.sable.SableConfig;
import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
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

    /**
     * Runs the game for {@code ticks} ticks on the calling thread: the server's tick, then the local client's (its
     * level, what its player looks at, its open screen or else the attack, use and pick keys, then its player).
     */
    public static void tick(int ticks) {
        // Server and client tick on the calling thread, and only when asked; the game's integrated
        // server runs on a thread of its own.
        start().setServerThread(Thread.currentThread());
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            // The local client's tick: Sable's tracking has sent it the ships near its player, then it ticks.
            Minecraft client = Minecraft.getInstance();
            SubLevelContainer.<ClientSubLevelContainer>getContainer(client.level).track(client.level,
                    SubLevelContainer.getContainer(player.level()).getAllSubLevels(), player.position(),
                    SableConfig.SUB_LEVEL_TRACKING_RANGE.getAsDouble());
            client.level.tick();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            client.gameRenderer.pick();
            if (client.screen != null) {
                client.screen.tick();
            } else {
                client.handleKeybinds();
            }
            client.player.tick();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    /**
     * What a frame of the local client showed: the HUD's layers drawn, the other players drawn, what the HUD and the
     * open screen drew, the block outlined (null for none) and whether the first-person hand was drawn.
     */
    public record Frame(List<ResourceLocation> layers, List<Player> players, GuiGraphics gui, BlockPos outline, boolean hand) {
    }

    /**
     * Renders a frame of the local client, {@code partialTick} into the tick: the camera is placed for its
     * player, the other players are drawn unless {@code RenderPlayerEvent.Pre} is cancelled, the outline of the
     * block looked at unless {@code RenderHighlightEvent.Block} is, the hand in first person unless
     * {@code RenderHandEvent} is, then each HUD layer unless its {@code RenderGuiLayerEvent.Pre} is cancelled,
     * then the open screen at the mouse.
     */
    public static Frame frame(float partialTick) {
        Minecraft client = Minecraft.getInstance();
        CameraType view = client.options.getCameraType();
        client.gameRenderer.getMainCamera().setup(client.level, client.player, view != CameraType.FIRST_PERSON,
                view == CameraType.THIRD_PERSON_FRONT, partialTick);
        List<Player> players = new ArrayList<>();
        for (Entity entity : client.level.entitiesForRendering()) {
            if (entity instanceof Player other && !NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(other)).isCanceled()) {
                players.add(other);
            }
        }
        client.gameRenderer.pick();
        BlockPos outline = client.hitResult != null && !NeoForge.EVENT_BUS.post(new RenderHighlightEvent.Block()).isCanceled()
                ? client.hitResult.getBlockPos() : null;
        boolean hand = view == CameraType.FIRST_PERSON && !NeoForge.EVENT_BUS.post(new RenderHandEvent()).isCanceled();
        GuiGraphics gui = new GuiGraphics();
        List<ResourceLocation> layers = new ArrayList<>();
        for (Map.Entry<ResourceLocation, LayeredDraw.Layer> layer : ModLoader.guiLayers()) {
            if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(layer.getKey())).isCanceled()) {
                layers.add(layer.getKey());
                layer.getValue().render(gui, runsNormally -> partialTick);
            }
        }
        if (client.screen != null) {
            Window window = client.getWindow();
            client.screen.render(gui, (int) (client.mouseHandler.xpos() * window.getGuiScaledWidth() / window.getScreenWidth()),
                    (int) (client.mouseHandler.ypos() * window.getGuiScaledHeight() / window.getScreenHeight()), partialTick);
        }
        return new Frame(layers, players, gui, outline, hand);
    }

    /** Runs a command line as the local player, as typed in chat. */
    public static int command(String line) {
        return start().getCommands().performPrefixedCommand(new CommandSourceStack(player), line);
    }
}
