// Stand-in for NeoForge's IModInfo: a mod's entry in its mods.toml.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getDisplayName();
}
