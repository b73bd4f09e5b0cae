// Stand-in for FTB Library's StringConfig: a text setting.
package dev.ftb.mods.ftblibrary.config;

public class StringConfig extends ConfigValue<String> {
}
