// Stand-in for FTB Library's IntConfig: a whole-number setting within bounds.
package dev.ftb.mods.ftblibrary.config;

public class IntConfig extends ConfigValue<Integer> {
    public final int min;
    public final int max;

    public IntConfig(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /** Kept within the bounds. */
    @Override
    public void setValue(Integer value) {
        super.setValue(Math.max(min, Math.min(max, value)));
    }
}
