// Stand-in for NeoForge's RegisterDataMapTypesEvent: posted on the mod bus so mods register their data map types.
package net.neoforged.neoforge.registries.datamaps;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterDataMapTypesEvent extends Event {
    private final Map<ResourceKey<Registry<?>>, Map<ResourceLocation, DataMapType<?, ?>>> types;

    public RegisterDataMapTypesEvent(Map<ResourceKey<Registry<?>>, Map<ResourceLocation, DataMapType<?, ?>>> types) {
        this.types = types;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void register(DataMapType<?, ?> type) {
        Map<ResourceLocation, DataMapType<?, ?>> forRegistry = types.computeIfAbsent((ResourceKey) type.registryKey(), k -> new LinkedHashMap<>());
        if (forRegistry.putIfAbsent(type.id(), type) != null) {
            throw new IllegalArgumentException("Tried to register data map type " + type.id() + " to registry " + type.registryKey().location() + " twice");
        }
    }
}
