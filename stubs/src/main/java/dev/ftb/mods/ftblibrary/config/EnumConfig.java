// Stand-in for FTB Library's EnumConfig: a setting that takes one of the values of a name map.
package dev.ftb.mods.ftblibrary.config;

public class EnumConfig<E> extends ConfigValue<E> {
    /**
     * The name map is dropped here.
     */
    public EnumConfig(NameMap<E> nameMap) {
    }
}
