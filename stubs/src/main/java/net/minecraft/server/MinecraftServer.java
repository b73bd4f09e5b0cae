// Stand-in for Minecraft's MinecraftServer: the integrated server, its levels, players and commands.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.pelrevel.host.DataPacks;

import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.registries.datamaps.DataMapLoader;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path serverDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final RegistryAccess registryAccess;
    private final RecipeManager recipeManager = new RecipeManager();
    private Thread serverThread = Thread.currentThread();
    private int tickCount;

    public MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory;
        // The world's registries, as its data would fill them: the biomes the levels use.
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        biomes.register(Biomes.PLAINS, new Biome());
        this.registryAccess = new RegistryAccess(biomes, BuiltInRegistries.BLOCK);
        // Only two levels; Minecraft's server also has the End.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
        reloadResources();
    }

    /** (Re)loads the data packs: tags, data maps and recipes, then tells that tags changed. */
    public void reloadResources() {
        // Runs at once here; Minecraft's reloadResources takes pack ids and returns a future.
        BuiltInRegistries.BLOCK.resetTags();
        BuiltInRegistries.ITEM.resetTags();
        DataMapLoader.load();
        DataPacks.load(this);
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent());
    }

    public Path getServerDirectory() { return serverDirectory; }
    /** The place within the world's save folder, {@code world} in the game folder. */
    public Path getWorldPath(LevelResource resource) { return serverDirectory.resolve("world").resolve(resource.getId()).normalize(); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public int getTickCount() { return tickCount; }

    /** True on the thread that runs the server's ticks. */
    public boolean isSameThread() { return Thread.currentThread() == serverThread; }

    public void setServerThread(Thread thread) { this.serverThread = thread; }

    /** One server tick: {@code ServerTickEvent.Pre}, each level's tick, {@code ServerTickEvent.Post}. */
    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tick();
            // Only LevelTickEvent.Post is posted; NeoForge's server also posts LevelTickEvent.Pre
            // before each level ticks.
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Stops the server: {@code ServerStoppingEvent} is posted, each level's chunks and saved data are written, then {@code ServerStoppedEvent} is posted. */
    public void stopServer() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerLevel level : levels.values()) {
            level.getChunkSource().save(true);
            level.getDataStorage().save();
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
}
