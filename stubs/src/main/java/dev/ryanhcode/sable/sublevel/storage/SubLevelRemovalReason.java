// Stand-in for Sable's SubLevelRemovalReason: why a sub-level left its container.
package dev.ryanhcode.sable.sublevel.storage;

public enum SubLevelRemovalReason {
    /** Gone for good: destroyed or disassembled. */
    REMOVED,
    /** Its chunks unloaded; it is saved and comes back later. */
    UNLOADED
}
