// Stand-in for Create's SharedProperties: the blocks Create's blocks copy their settings from.
package com.simibubi.create.foundation.data;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class SharedProperties {
    public static Block softMetal() { return Blocks.GOLD_BLOCK; }
}
