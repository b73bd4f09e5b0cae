// Stand-in for Sable's SableConfig: only the values this project reads or sets.
package dev.ryanhcode.sable;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class SableConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /** How far from a player, in blocks, a sub-level is sent to their client. */
    public static final ModConfigSpec.DoubleValue SUB_LEVEL_TRACKING_RANGE = BUILDER
            .defineInRange("sub_level_tracking_range", 320.0, 16.0, 4096.0);
}
