// Stand-in for FTB Library's IntConfig: a whole-number setting within bounds.
package dev.ftb.mods.ftblibrary.config;

public class IntConfig extends ConfigValue<Integer> {
    /**
     * Bounds are dropped; FTB Library keeps them.
     */
    public IntConfig(int min, int max) {
    }
}
