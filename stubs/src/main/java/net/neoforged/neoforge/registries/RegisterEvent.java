// Stand-in for NeoForge's RegisterEvent: posted on the mod bus once for each registry, in the game's order.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final MappedRegistry<?> registry;

    public RegisterEvent(MappedRegistry<?> registry) {
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registry.key(); }

    /** Registers {@code value} under {@code id} if this event is for {@code registryKey}'s registry. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation id, Supplier<T> value) {
        if (registryKey == registry.key()) {
            MappedRegistry<T> target = (MappedRegistry<T>) registry;
            target.register(ResourceKey.create(registryKey, id), value.get());
        }
    }
}
