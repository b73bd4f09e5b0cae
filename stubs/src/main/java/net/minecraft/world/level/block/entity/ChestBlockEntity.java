// Stand-in for Minecraft's ChestBlockEntity: a chest's 27 slots, which its item handler reaches.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public class ChestBlockEntity extends BlockEntity {
    private final ItemStackHandler items = new ItemStackHandler(27);

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state);
    }

    /** The chest's slots, as NeoForge offers them to other blocks. */
    public ItemStackHandler getItems() { return items; }
}
