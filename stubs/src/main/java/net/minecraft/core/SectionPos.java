// Stand-in for Minecraft's SectionPos: a 16x16x16 section of the world.
package net.minecraft.core;

public final class SectionPos {
    private final int x;
    private final int y;
    private final int z;

    private SectionPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static SectionPos of(int x, int y, int z) {
        return new SectionPos(x, y, z);
    }

    public int x() { return x; }
    public int y() { return y; }
    public int z() { return z; }

    @Override
    public boolean equals(Object o) {
        return o instanceof SectionPos s && s.x == x && s.y == y && s.z == z;
    }

    @Override
    public int hashCode() { return (x * 31 + y) * 31 + z; }

    @Override
    public String toString() { return "SectionPos[" + x + ", " + y + ", " + z + "]"; }
}
