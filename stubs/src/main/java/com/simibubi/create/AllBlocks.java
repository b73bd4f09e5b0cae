// Stand-in for Create's AllBlocks: the Create blocks this project uses.
package com.simibubi.create;

import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.foundation.data.SharedProperties;
import com.tterrag.registrate.util.entry.BlockEntry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

public final class AllBlocks {
    /** The brass funnel, here only as an item of Create's base tab. */
    public static final BlockEntry<Block> BRASS_FUNNEL = Create.REGISTRATE.block("brass_funnel", Block::new)
            .initialProperties(SharedProperties::softMetal)
            .item(BlockItem::new)
            .build()
            .register();

    public static final BlockEntry<BeltBlock> BELT = Create.REGISTRATE.block("belt", BeltBlock::new)
            .initialProperties(SharedProperties::softMetal)
            .register();

    static void register() {
    }
}
