/*
 * Compares NBT trees recursively, treating compounds shaped like lerped floats (float Value,
 * Target and Speed) as equal even when their "Force" entries differ. Compounds are compared over
 * the union of their keys, lists by size and then position, and all other tags with Tag.equals.
 */
package com.pelrevel.alcubierreaeroportals;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public final class SyncFlags {

    private static final String FORCE = "Force";

    private SyncFlags() {
    }

    /** Structural equality where the "Force" field of a lerped float never counts as a difference. */
    public static boolean equalIgnoringForce(final Tag a, final Tag b) {
        if (a instanceof CompoundTag ca && b instanceof CompoundTag cb) {
            // Takes the union of both key sets, so a key present on only one side meets a null and
            // fails; the only exception is "Force" on lerped compounds.
            final Set<String> keys = new HashSet<>(ca.getAllKeys());
            keys.addAll(cb.getAllKeys());
            // Only one side needs the lerped shape: {Value, Target, Speed, Force:1} equals {Value,
            // Target, Speed} because "Force" is skipped.
            final boolean isLerped = isLerpedFloat(ca) || isLerpedFloat(cb);
            for (final String key : keys) {
                if (isLerped && key.equals(FORCE)) {
                    continue;
                }
                final Tag ta = ca.get(key);
                final Tag tb = cb.get(key);
                if (ta == null || tb == null || !equalIgnoringForce(ta, tb)) {
                    return false;
                }
            }
            return true;
        }

        // A compound against a list, or any other mismatched pair, falls through to equals below.
        if (a instanceof ListTag la && b instanceof ListTag lb) {
            if (la.size() != lb.size()) {
                return false;
            }
            for (int i = 0; i < la.size(); i++) {
                if (!equalIgnoringForce(la.get(i), lb.get(i))) {
                    return false;
                }
            }
            return true;
        }

        // Leaves use Tag.equals, so a float 1.0 and an int 1 count as different.
        return a.equals(b);
    }

    /**
     * TAG_FLOAT demands an exact float type, so a compound whose Value is a double does not
     * qualify.
     */
    private static boolean isLerpedFloat(final CompoundTag tag) {
        return tag.contains("Value", Tag.TAG_FLOAT)
                && tag.contains("Target", Tag.TAG_FLOAT)
                && tag.contains("Speed", Tag.TAG_FLOAT);
    }
}
