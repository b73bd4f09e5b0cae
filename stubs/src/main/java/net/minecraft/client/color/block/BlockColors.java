// Stand-in for Minecraft's BlockColors: the tint of blocks coloured by biome or state.
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    /** -1 for an untinted block; the stand-in registers no tints. */
    public int getColor(BlockState state, BlockAndTintGetter level, BlockPos pos, int tintIndex) { return -1; }
}
