// Stand-in for NeoForge's RegistryManager: the data map types registered for each registry.
package net.neoforged.neoforge.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;
import net.neoforged.neoforge.registries.datamaps.builtin.NeoForgeDataMaps;

public final class RegistryManager {
    private static final Map<ResourceKey<Registry<?>>, Map<ResourceLocation, DataMapType<?, ?>>> DATA_MAPS = new ConcurrentHashMap<>();

    static {
        // NeoForge's own data maps, registered as a mod's would be.
        RegisterDataMapTypesEvent neoforge = new RegisterDataMapTypesEvent(DATA_MAPS);
        // Only these two built-in data maps exist here; NeoForge registers more.
        neoforge.register(NeoForgeDataMaps.FURNACE_FUELS);
        neoforge.register(NeoForgeDataMaps.COMPOSTABLES);
    }

    /** The data map registered for the registry under the id, or null. */
    @SuppressWarnings("unchecked")
    public static <R> DataMapType<R, ?> getDataMap(ResourceKey<? extends Registry<R>> registry, ResourceLocation key) {
        return (DataMapType<R, ?>) DATA_MAPS.getOrDefault(registry, Map.of()).get(key);
    }

    /** Filled by {@code RegisterDataMapTypesEvent}: registry key, then data map id. */
    public static Map<ResourceKey<Registry<?>>, Map<ResourceLocation, DataMapType<?, ?>>> getDataMaps() { return DATA_MAPS; }
}
