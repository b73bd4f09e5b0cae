// Stand-in for FTB Library's ConfigGroup: the settings an object offers its editor; the stand-in has no editor, so none is kept.
package dev.ftb.mods.ftblibrary.config;

import java.util.List;
import java.util.function.Consumer;

public class ConfigGroup {
    /**
     * Keeps nothing and returns the type untouched, unlike FTB Library, whose group stores the id,
     * value, setter and default so the editor can show and change the setting.
     */
    public <T, CV extends ConfigValue<T>> CV add(String id, CV type, T value, Consumer<T> setter, T defaultValue) {
        return type;
    }

    public LongConfig addLong(String id, long value, Consumer<Long> setter, long defaultValue, long min, long max) {
        return add(id, new LongConfig(min, max), value, setter, defaultValue);
    }

    public IntConfig addInt(String id, int value, Consumer<Integer> setter, int defaultValue, int min, int max) {
        return add(id, new IntConfig(min, max), value, setter, defaultValue);
    }

    public <E> EnumConfig<E> addEnum(String id, E value, Consumer<E> setter, NameMap<E> nameMap) {
        return add(id, new EnumConfig<>(nameMap), value, setter, nameMap.defaultValue);
    }

    public BooleanConfig addBool(String id, boolean value, Consumer<Boolean> setter, boolean defaultValue) {
        return add(id, new BooleanConfig(), value, setter, defaultValue);
    }

    public StringConfig addString(String id, String value, Consumer<String> setter, String defaultValue) {
        return add(id, new StringConfig(), value, setter, defaultValue);
    }

    public <E, CV extends ConfigValue<E>> ListConfig<E, CV> addList(String id, List<E> value, CV type, Consumer<List<E>> setter,
            E defaultValue) {
        return add(id, new ListConfig<>(type), value, setter, List.of());
    }
}
