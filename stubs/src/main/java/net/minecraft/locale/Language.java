// Stand-in for Minecraft's Language: the en_us translations of the loaded mods.
package net.minecraft.locale;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> translations = new ConcurrentHashMap<>();

    public static Language getInstance() { return INSTANCE; }

    public String getOrDefault(String key, String fallback) { return translations.getOrDefault(key, fallback); }

    /** Called by the loader with each mod's {@code assets/<modid>/lang/en_us.json}. */
    public void load(Map<String, String> entries) { translations.putAll(entries); }
}
