/*
 * Compares two NBT trees and reports how many positions differ, listing at most the given limit of
 * them. describe makes a one-use instance and walks both trees at once: compounds over the sorted
 * union of their keys, lists index by index, and everything else by equality. Each difference goes
 * through note, which counts it and keeps its text only while under the limit.
 */
package com.pelrevel.alcubierreaeroportals;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/** Describes where two NBT trees differ, listing paths up to a limit. */
final class NbtDiff {
    private static final int VALUE_CHARS = 60;

    private final int limit;
    private final List<String> shown = new ArrayList<>();
    /**
     * Counts every difference, including those past the limit that shown leaves out.
     */
    private int total;

    private NbtDiff(int limit) {
        this.limit = limit;
    }

    static String describe(Tag expected, Tag actual, int limit) {
        NbtDiff diff = new NbtDiff(limit);
        diff.walk("", expected, actual);
        if (diff.total == 0) {
            return "no differences";
        }
        // With limit 2 and 5 differences this gives "5 difference(s): a; b; ..."; the trailing
        // "..." appears only when some were left out.
        return diff.total + " difference(s): " + String.join("; ", diff.shown)
                + (diff.total > diff.shown.size() ? "; ..." : "");
    }

    private void walk(String path, Tag expected, Tag actual) {
        if (expected instanceof CompoundTag expectedCompound && actual instanceof CompoundTag actualCompound) {
            // Union of keys in sorted order so the report is deterministic
            Set<String> keys = new TreeSet<>(expectedCompound.getAllKeys());
            keys.addAll(actualCompound.getAllKeys());
            for (String key : keys) {
                // A key present on one side only gives null here, which the last branch reports as
                // "<missing>".
                walk(path + "/" + key, expectedCompound.get(key), actualCompound.get(key));
            }
        } else if (expected instanceof ListTag expectedList && actual instanceof ListTag actualList) {
            // A length mismatch counts as one difference; only the shared prefix is compared, so
            // extra elements aren't listed one by one.
            if (expectedList.size() != actualList.size()) {
                note(path, "size " + expectedList.size(), "size " + actualList.size());
            }
            for (int i = 0; i < Math.min(expectedList.size(), actualList.size()); i++) {
                walk(path + "[" + i + "]", expectedList.get(i), actualList.get(i));
            }
        } else if (expected == null || actual == null || !expected.equals(actual)) {
            note(path, value(expected), value(actual));
        }
    }

    private void note(String path, String expected, String actual) {
        total++;
        if (shown.size() < limit) {
            // Differences at the root have an empty path and are shown as "/".
            shown.add((path.isEmpty() ? "/" : path) + ": " + expected + " -> " + actual);
        }
    }

    private static String value(Tag tag) {
        if (tag == null) {
            return "<missing>";
        }
        String s = tag.toString();
        return s.length() > VALUE_CHARS ? s.substring(0, VALUE_CHARS) + "..." : s;
    }
}
