// Stand-in for Minecraft's BlockPlaceContext: a player placing a block against another.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getPlayer(), context.getHand(), context.getHitResult());
        // The clicked block is replaced when it is air, else the block goes next to the clicked face.
        BlockPos clicked = getHitResult().getBlockPos();
        this.pos = getLevel().getBlockState(clicked).isAir() ? clicked : clicked.relative(getHitResult().getDirection());
    }

    @Override
    public BlockPos getClickedPos() { return pos; }

    /**
     * Only air counts here, while Minecraft also replaces replaceable blocks such as grass.
     */
    public boolean canPlace() { return getLevel().getBlockState(pos).isAir(); }
}
