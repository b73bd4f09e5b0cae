// Stand-in for NeoForge's DataMapLoader: reads the data maps from the data packs as the server starts.
package net.neoforged.neoforge.registries.datamaps;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.registries.RegistryManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every data pack on the class path, and each in the world's {@code datapacks} folder, may hold
 * {@code data/<ns>/data_maps/<registry>/<path>.json} for the map {@code ns:path}: a {@code "values"} object
 * from entry id to value. The packs' values are merged; an entry whose value its codec rejects is logged
 * and left out.
 */
public final class DataMapLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("DataMapLoader");

    public static void load() {
        RegistryManager.getDataMaps().values().forEach(types -> types.values().forEach(DataMapLoader::load));
    }

    private static <R, T> void load(DataMapType<R, T> type) {
        ResourceLocation registry = type.registryKey().location();
        String path = "data/" + type.id().getNamespace() + "/data_maps/"
                + (registry.getNamespace().equals("minecraft") ? "" : registry.getNamespace() + "/") + registry.getPath()
                + "/" + type.id().getPath() + ".json";
        Map<ResourceKey<R>, T> values = new LinkedHashMap<>();
        try {
            List<URL> files = Collections.list(ClassLoader.getSystemResources(path));
            // The world's own data packs come last, so their values win.
            Path worldPacks = FMLPaths.GAMEDIR.get().resolve("world").resolve("datapacks");
            if (Files.isDirectory(worldPacks)) {
                try (Stream<Path> packs = Files.list(worldPacks)) {
                    for (Path pack : packs.sorted().toList()) {
                        if (Files.exists(pack.resolve(path))) {
                            files.add(pack.resolve(path).toUri().toURL());
                        }
                    }
                }
            }
            for (URL file : files) {
                try (Reader in = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    // Only "values" with plain ids is read in this stub; NeoForge also takes "#"
                    // tag keys, "replace" and "remove".
                    for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("values").entrySet()) {
                        DataResult<T> value = type.codec().parse(JsonOps.INSTANCE, entry.getValue());
                        if (value.result().isPresent()) {
                            values.put(ResourceKey.create(type.registryKey(), ResourceLocation.parse(entry.getKey())), value.result().get());
                        } else {
                            LOGGER.error("Invalid value for {} in data map {} ({}): {}", entry.getKey(), type.id(), file, value.error().get().message());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Couldn't read data map " + type.id(), e);
        }
        type.setValues(values);
    }
}
