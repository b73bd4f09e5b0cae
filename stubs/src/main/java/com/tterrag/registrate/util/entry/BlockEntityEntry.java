// Stand-in for Registrate's BlockEntityEntry: a registered block entity type.
package com.tterrag.registrate.util.entry;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Unlike Registrate's entry, this stub has no helpers to create the block entity or look it up at
 * a position.
 */
public class BlockEntityEntry<T extends BlockEntity> extends RegistryEntry<BlockEntityType<?>, BlockEntityType<T>> {
    public BlockEntityEntry(DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> holder) {
        super(holder);
    }
}
