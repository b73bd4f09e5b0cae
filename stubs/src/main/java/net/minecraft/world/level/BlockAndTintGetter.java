// Stand-in for Minecraft's BlockAndTintGetter: a block getter that also knows the biome tints.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
