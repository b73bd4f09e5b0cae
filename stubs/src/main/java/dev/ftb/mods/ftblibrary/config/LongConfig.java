// Stand-in for FTB Library's LongConfig: a whole-number setting within bounds.
package dev.ftb.mods.ftblibrary.config;

public class LongConfig extends ConfigValue<Long> {
    /**
     * Bounds are dropped; FTB Library keeps them.
     */
    public LongConfig(long min, long max) {
    }
}
