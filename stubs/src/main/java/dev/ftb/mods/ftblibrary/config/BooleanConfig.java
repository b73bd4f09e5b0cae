// Stand-in for FTB Library's BooleanConfig: a yes-or-no setting.
package dev.ftb.mods.ftblibrary.config;

public class BooleanConfig extends ConfigValue<Boolean> {
}
