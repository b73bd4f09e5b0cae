// Stand-in for Create's WrenchItem: the wrench, which works the blocks that take it.
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

public class WrenchItem extends Item {
    public WrenchItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        if (state.getBlock() instanceof IWrenchable wrenchable) {
            // Sneaking players also get onWrenched here, unlike Create, which calls
            // onSneakWrenched.
            return wrenchable.onWrenched(state, context);
        }
        return super.useOn(context);
    }
}
