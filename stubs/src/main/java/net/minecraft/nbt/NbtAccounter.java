// Stand-in for Minecraft's NbtAccounter: the size limit of NBT being read.
package net.minecraft.nbt;

/**
 * Counts nothing in this stub; Minecraft's counts the bytes read against a quota.
 */
public final class NbtAccounter {
    private NbtAccounter() {
    }

    /** No limit. */
    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(); }
}
