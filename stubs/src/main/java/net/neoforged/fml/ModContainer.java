// Stand-in for NeoForge's ModContainer: one loaded mod.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import com.pelrevel.host.ModLoader;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() { return modId; }
    public IEventBus getEventBus() { return eventBus; }

    /** The mod's entry in its mods.toml. */
    public IModInfo getModInfo() { return () -> ModLoader.displayName(modId); }

    /** The loader reads the config from the game's config folder once the mods are constructed. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.add(new ModConfig(type, spec, this));
    }

    public List<ModConfig> getConfigs() { return configs; }
}
