// The stand-in game's data packs: the data files on the class path, and the recipes read from them.
package com.pelrevel.host;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Reads {@code data/<namespace>/<folder>/<path>.json} from every class path root, as the server
 * loads its data packs at start and on {@code /reload}. A file that does not read is logged and
 * skipped, as the game does.
 */
public final class DataPacks {
    private static final Logger LOGGER = LoggerFactory.getLogger("Data packs");

    private DataPacks() {
    }

    /** Reads every recipe into the server's recipe manager. */
    public static void load(MinecraftServer server) {
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        files("recipe").forEach((id, json) -> Recipe.CODEC.parse(JsonOps.INSTANCE, json)
                .result().ifPresentOrElse(recipe -> recipes.add(new RecipeHolder<>(id, recipe)),
                        () -> LOGGER.error("Couldn't read recipe {}: {}", id,
                                Recipe.CODEC.parse(JsonOps.INSTANCE, json).error().orElseThrow().message())));
        server.getRecipeManager().replaceRecipes(recipes);
    }

    /** The JSON files under {@code data/<namespace>/<folder>/}, by {@code <namespace>:<path>}. */
    public static Map<ResourceLocation, JsonElement> files(String folder) {
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = ClassLoader.getSystemResources("data");
            while (roots.hasMoreElements()) {
                URI root = roots.nextElement().toURI();
                if (root.getScheme().equals("jar")) {
                    try (FileSystem jar = FileSystems.newFileSystem(root, Map.of())) {
                        read(jar.provider().getPath(root), folder, out);
                    }
                } else {
                    read(Path.of(root), folder, out);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Can't read the data packs", e);
        }
        return out;
    }

    private static void read(Path data, String folder, Map<ResourceLocation, JsonElement> out) throws IOException {
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path namespace : namespaces.toList()) {
                Path dir = namespace.resolve(folder);
                if (!Files.isDirectory(dir)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                        String path = dir.relativize(file).toString().replace('\\', '/');
                        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""),
                                path.substring(0, path.length() - ".json".length()));
                        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                            out.put(id, JsonParser.parseReader(reader));
                        } catch (RuntimeException e) {
                            LOGGER.error("Couldn't read {}", file, e);
                        }
                    }
                }
            }
        }
    }
}
