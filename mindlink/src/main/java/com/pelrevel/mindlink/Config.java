/*
 * Declares the mod's common config, grouped into upgrades, camera and cargo sections, and turns an
 * upgrade level into a value. The static block defines every value and then builds SPEC from the
 * same builder, so SPEC is complete once the class has loaded. Values are read with get() on each
 * call rather than cached. cameraRange and miningSpeed both go through tier, which clamps the
 * level into its list, and breakTicks divides the base tick count by the mining multiplier.
 */
package com.pelrevel.mindlink;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {

    /**
     * Built last in the static block and registered as the COMMON config by the mod constructor.
     */
    public static final ModConfigSpec SPEC;

    // Index = upgrade level (0 = no upgrade). Levels past the end use the last entry.
    public static final ModConfigSpec.ConfigValue<List<? extends Double>> CAMERA_RANGE;
    /**
     * Indexed like CAMERA_RANGE; each entry divides BREAK_TICKS in breakTicks.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends Double>> MINING_SPEED;

    // How long a block takes to mine while linked, in ticks (20 = 1 s), before any upgrade.
    public static final ModConfigSpec.IntValue BREAK_TICKS;

    public static final ModConfigSpec.DoubleValue FLY_SPEED;

    public static final ModConfigSpec.IntValue OFF_SHIP_RADIUS;
    public static final ModConfigSpec.IntValue MIN_SLOTS;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("upgrades");
        // The validator accepts only positive numbers, and a newly added list element defaults to
        // 16.0.
        CAMERA_RANGE = b.comment(
                        "How far the camera may go from the ship's hull, in blocks, per camera range upgrade level (0 = no upgrade).")
                .defineList("cameraRange", List.of(16.0, 24.0, 32.0, 48.0, 64.0), () -> 16.0,
                        element -> element instanceof Number n && n.doubleValue() > 0);
        // Zero and negative multipliers fail validation, which keeps the division in breakTicks
        // positive.
        MINING_SPEED = b.comment(
                        "Mining speed multiplier while linked, per mining speed upgrade level (0 = no upgrade). Divides breakTicks.")
                .defineList("miningSpeed", List.of(1.0, 1.5, 2.0, 3.0, 4.0), () -> 1.0,
                        element -> element instanceof Number n && n.doubleValue() > 0);
        // Limited to 1–200 ticks, with a default of 10.
        BREAK_TICKS = b.comment(
                        "While linked every block takes the same time to mine, whatever it is or holds: this many ticks (20 = 1 s) with no",
                        "mining upgrade. Instant blocks stay instant and unbreakable ones unbreakable.")
                .defineInRange("breakTicks", 10, 1, 200);
        b.pop();

        b.push("camera");
        FLY_SPEED = b.comment("Build camera flying speed (vanilla creative flight is 0.05).")
                .defineInRange("flySpeed", 0.08, 0.01, 0.5);
        b.pop();

        b.push("cargo");
        OFF_SHIP_RADIUS = b.comment("A Cargo Link that isn't on a ship links storages within this many blocks of it.")
                .defineInRange("offShipRadius", 8, 1, 32);
        MIN_SLOTS = b.comment(
                        "Storages need at least this many slots to be linked (keeps furnaces, hoppers and machines out). Tag blocks mindlink:cargo / mindlink:not_cargo to override.")
                .defineInRange("minSlots", 9, 1, 1000);
        b.pop();

        // Must come after the last pop so every section is closed before the spec is built.
        SPEC = b.build();
    }

    public static double cameraRange(int upgradeLevel) {
        return tier(CAMERA_RANGE.get(), upgradeLevel, 16.0);
    }

    public static double miningSpeed(int upgradeLevel) {
        return tier(MINING_SPEED.get(), upgradeLevel, 1.0);
    }

    // How long a block takes to mine while linked, in ticks, at the given mining upgrade level (at least 1).
    public static float breakTicks(int upgradeLevel) {
        // With the default of 10 ticks, level 2 gives multiplier 2.0 and 5 ticks, and level 4
        // gives 2.5. With breakTicks 1 and multiplier 4.0 the quotient is 0.25, which the max
        // raises to 1.
        return (float) Math.max(1.0, BREAK_TICKS.get() / miningSpeed(upgradeLevel));
    }

    private static double tier(List<? extends Double> values, int upgradeLevel, double fallback) {
        if (values == null || values.isEmpty()) return fallback;
        // With five entries, level 7 clamps to index 4 (64.0 by default) and a negative level
        // clamps to index 0.
        int i = Math.max(0, Math.min(upgradeLevel, values.size() - 1));
        // Casting to Object makes the test use the element's runtime type instead of the declared
        // Double, so any Number converts and a null element yields the fallback.
        return (Object) values.get(i) instanceof Number n ? n.doubleValue() : fallback;
    }

    private Config() {}
}
