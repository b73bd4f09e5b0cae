package com.pelrevel.mindlink.block;

import com.pelrevel.mindlink.ModRegistry;
import com.pelrevel.mindlink.link.LinkManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity for the mind link block; its type comes from the mod registry at construction
 * time. Its presence marks the seat as still there.
 */
public class MindLinkBlockEntity extends BlockEntity {
    public MindLinkBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.MIND_LINK_BE.get(), pos, state);
    }

    /**
     * A seat that comes into the world still ACTIVE may be left over from a link that never
     * ended, so the link manager checks it on the next tick.
     */
    @Override
    public void onLoad() {
        // Only the server copy schedules a check, and only for a seat whose ACTIVE property is
        // true. Client-side loads and inactive seats leave the link manager untouched.
        if (level instanceof ServerLevel serverLevel && getBlockState().getValue(MindLinkBlock.ACTIVE)) {
            LinkManager.checkActiveLater(serverLevel, worldPosition);
        }
    }
}
