// Stand-in for NeoForge's ModConfig: one config file of a mod, with the spec that reads it.
package net.neoforged.fml.config;

import java.util.Locale;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type {
        COMMON;

        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }

    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, ModContainer container) {
        this.spec = spec;
        this.fileName = container.getModId() + "-" + type.extension() + ".toml";
    }

    public ModConfigSpec getSpec() { return spec; }
    /** The file's name in the game's config folder. */
    public String getFileName() { return fileName; }
}
