// Stand-in for FTB Library's LongConfig: a whole-number setting within bounds.
package dev.ftb.mods.ftblibrary.config;

public class LongConfig extends ConfigValue<Long> {
    public final long min;
    public final long max;

    public LongConfig(long min, long max) {
        this.min = min;
        this.max = max;
    }

    /** Kept within the bounds. */
    @Override
    public void setValue(Long value) {
        super.setValue(Math.max(min, Math.min(max, value)));
    }
}
