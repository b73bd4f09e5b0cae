// Stand-in for Registrate's BlockEntry: a registered block.
package com.tterrag.registrate.util.entry;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredHolder;

public class BlockEntry<T extends Block> extends RegistryEntry<Block, T> {
    public BlockEntry(DeferredHolder<Block, T> holder) {
        super(holder);
    }

    public BlockState getDefaultState() { return get().defaultBlockState(); }

    /** One of the block's item. */
    public ItemStack asStack() { return new ItemStack(get()); }
}
