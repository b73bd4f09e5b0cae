package com.pelrevel.mindlink.block;

import com.pelrevel.mindlink.link.LinkManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Mind Link seat. Using it links the player to the ship it stands on; ACTIVE is on while a
 * player is linked through it.
 */
public class MindLinkBlock extends Block implements EntityBlock {
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    /** The camera starts and the body leaves on this side first. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public MindLinkBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Idle until a link starts.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here, or setting them on a state throws.
        builder.add(FACING, ACTIVE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The seat's front faces the placer.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // The link starts only on the server; the client just reports success.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer serverPlayer) {
            LinkManager.tryLink(serverPlayer, pos);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Releases the link of a seat that is replaced by another block; a change of ACTIVE or FACING
     * keeps it.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Links live on the server, so the client skips the release.
        if (!level.isClientSide && !state.is(newState.getBlock())) {
            LinkManager.onMindLinkGone(level, pos);
        }
        // The release runs before super.onRemove, which removes the block entity when the block
        // changes, so the seat's block entity still exists during the release.
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MindLinkBlockEntity(pos, state);
    }
}
