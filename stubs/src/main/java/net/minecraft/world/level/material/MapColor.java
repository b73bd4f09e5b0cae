// Stand-in for Minecraft's MapColor: a block's colour on maps.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor WOOD = new MapColor(0x8F7748);
    public static final MapColor TERRACOTTA_YELLOW = new MapColor(0xBA8524);
    public static final MapColor QUARTZ = new MapColor(0xFFFCF5);
    public static final MapColor GOLD = new MapColor(0xFAEE4D);
    public static final MapColor COLOR_BLUE = new MapColor(0x334CB2);

    public final int col;

    /**
     * Keeps only the colour value, without the numeric id that Minecraft's MapColor also carries.
     */
    private MapColor(int col) {
        this.col = col;
    }
}
