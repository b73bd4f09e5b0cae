// Stand-in for FTB Library's ConfigValue: one setting of an object's editor.
package dev.ftb.mods.ftblibrary.config;

public class ConfigValue<T> {
    /** The translation key of the setting's name. */
    public ConfigValue<T> setNameKey(String key) {
        return this;
    }
}
