// Stand-in for NeoForge's ModList: the mods the loader found.
package net.neoforged.fml;

import java.util.Optional;

import com.pelrevel.host.ModLoader;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private ModList() {
    }

    public static ModList get() { return INSTANCE; }

    /** True when a mods.toml on the class path declares the mod. */
    public boolean isLoaded(String modId) { return ModLoader.isLoaded(modId); }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(ModLoader.mods().get(modId));
    }
}
