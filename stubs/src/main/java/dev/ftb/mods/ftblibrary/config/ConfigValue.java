// Stand-in for FTB Library's ConfigValue: one setting of an object's editor, which the editor hands back through its setter.
package dev.ftb.mods.ftblibrary.config;

import java.util.function.Consumer;

public class ConfigValue<T> {
    private String id;
    private T value;
    private T defaultValue;
    private Consumer<T> setter;
    private String nameKey;

    /** Fills the value in as its group adds it. */
    public ConfigValue<T> init(String id, T value, Consumer<T> setter, T defaultValue) {
        this.id = id;
        this.value = value;
        this.setter = setter;
        this.defaultValue = defaultValue;
        return this;
    }

    /** The translation key of the setting's name. */
    public ConfigValue<T> setNameKey(String key) {
        this.nameKey = key;
        return this;
    }

    /** What the editor saves: the value goes to the object through the setter. */
    public void setValue(T value) {
        this.value = value;
        setter.accept(value);
    }

}
