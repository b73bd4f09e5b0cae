// Stand-in for Sable's SavedSubLevelPointer: a saved sub-level's place within its region, packed into one int.
package dev.ryanhcode.sable.sublevel.storage.holding;

/** The storage file's index and the slot in that file; packed, the slot takes the low 10 bits. */
public record SavedSubLevelPointer(int storageIndex, int subLevelIndex) {
    public int pack() { return storageIndex << 10 | subLevelIndex; }

    public static SavedSubLevelPointer unpack(int packed) {
        return new SavedSubLevelPointer(packed >>> 10, packed & 1023);
    }
}
