// Stand-in for Create's BeltBlock: a conveyor belt; funnels placed on it become belt funnels.
package com.simibubi.create.content.kinetics.belt;

import net.minecraft.world.level.block.Block;

public class BeltBlock extends Block {
    public BeltBlock(Block.Properties properties) {
        super(properties);
    }
}
