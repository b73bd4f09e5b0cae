package com.pelrevel.datarack.block;

import com.pelrevel.datarack.RackRegistry;
import com.pelrevel.datarack.RackTier;
import com.pelrevel.datarack.data.RackData;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Horizontal rack block that connects above, below and to either side to neighbouring racks of the
 * same block with the same facing.
 */
public class DataRackBlock extends HorizontalDirectionalBlock implements EntityBlock, IWrenchable {
    public final static BooleanProperty UP = BlockStateProperties.UP;
    public final static BooleanProperty DOWN = BlockStateProperties.DOWN;
    public final static BooleanProperty LEFT = BooleanProperty.create("left");
    public final static BooleanProperty RIGHT = BooleanProperty.create("right");

    /** Whether the rack is working; false by default. */
    public final static BooleanProperty ACTIVE = BooleanProperty.create("active");

    private static final TagKey<Item> WRENCHES =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "tools/wrench"));

    private final RackTier tier;
    private final MapCodec<DataRackBlock> codec;

    /**
     * Creates one rack instance, including its tier-specific MapCodec, and installs default
     * closed connections plus an inactive state.
     */
    public DataRackBlock(RackTier tier, BlockBehaviour.Properties properties) {
        super(properties);
        this.tier = tier;
        // The codec rebuilds a block of this same tier, so decoded properties never lose the tier.
        this.codec = simpleCodec(codecProperties -> new DataRackBlock(tier, codecProperties));
        // A block placed without getStateForPlacement, as by a command, starts facing north with
        // no connections and inactive.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(UP, false)
                .setValue(DOWN, false)
                .setValue(LEFT, false)
                .setValue(RIGHT, false)
                .setValue(ACTIVE, false));
    }

    public RackTier tier() {
        return tier;
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, UP, DOWN, LEFT, RIGHT, ACTIVE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Facing is the opposite of the player's look direction, so the rack's front points at the
        // placer.
        BlockState state = defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
        return connect(state, context.getLevel(), context.getClickedPos());
    }

    /**
     * Sets every connector bit from the neighbouring blocks.
     */
    private BlockState connect(BlockState state, BlockGetter level, BlockPos pos) {
        // Front and back sides get no connector, so only the four sides that have one are written.
        for (var side : Direction.values()) {
            var connector = property(state.getValue(FACING), side);
            if (connector != null) {
                // Reads the neighbour only after FACING is already set, because the connector
                // mapping and the join test both depend on it.
                state = state.setValue(connector, joins(state, level.getBlockState(pos.relative(side))));
            }
        }
        return state;
    }

    /**
     * Maps a real world side into the rack's local connector set.
     *
     * <p>Top and bottom are identical from every facing. The side clockwise of the facing maps to
     * {@code LEFT}, the counter-clockwise side to {@code RIGHT}; the front/back axis has no
     * connector.</p>
     *
     * @param facing facing stored by the block state
     * @param side neighbor side being evaluated
     * @return connector property, or {@code null} for front or back neighbors
     */
    @Nullable
    static BooleanProperty property(Direction facing, Direction side) {
        if (side == Direction.UP) return UP;
        if (side == Direction.DOWN) return DOWN;
        // With facing north, east maps to LEFT and west to RIGHT.
        if (side == facing.getClockWise()) return LEFT;
        if (side == facing.getCounterClockWise()) return RIGHT;
        return null;
    }

    /**
     * A rack joins only another block of the same kind with the same horizontal facing.
     */
    private static boolean joins(BlockState state, BlockState neighbor) {
        // Block identity also means a rack of a different tier never joins, since each tier is its
        // own block.
        return neighbor.getBlock() == state.getBlock() && neighbor.getValue(FACING) == state.getValue(FACING);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor,
            LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only the changed side is recomputed here; the other connectors keep their stored values.
        var connector = property(state.getValue(FACING), direction);
        return connector == null ? state : state.setValue(connector, joins(state, neighbor));
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    /**
     * Mirrors the facing and swaps the LEFT/RIGHT connectors.
     */
    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Any real mirror swaps LEFT and RIGHT, since the clockwise and counter-clockwise sides
        // trade places after mirroring.
        if (mirror == Mirror.NONE) return state;
        return state.setValue(FACING, mirror.mirror(state.getValue(FACING)))
                .setValue(LEFT, state.getValue(RIGHT))
                .setValue(RIGHT, state.getValue(LEFT));
    }

    /**
     * Wrench rotation for Create: turns the facing clockwise, whichever face was targeted.
     */
    @Override
    public BlockState getRotatedBlockState(BlockState state, Direction targetDirection) {
        // The connectors are left as they were and are refreshed by later neighbour shape updates.
        return state.setValue(FACING, state.getValue(FACING).getClockWise());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DataRackBlockEntity(pos, state);
    }

    /**
     * Ticks the rack block entity on the server only.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Clients get no ticker, so serverTick runs only on the logical server, and only for the
        // shared rack type.
        return !level.isClientSide && type == RackRegistry.RACK_BE.get()
                ? (tickerLevel, position, tickerState, rack) -> ((DataRackBlockEntity) rack)
                        .serverTick(tickerLevel, position, tickerState)
                : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
            ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only a placing player claims the rack; a rack placed by a non-player entity or without a
        // placer is not claimed.
        if (!level.isClientSide && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof DataRackBlockEntity rack) {
            rack.claim(player);
        }
    }

    /**
     * Drops the rack's inventory when the block is replaced by a different block. A state change of
     * the same block, such as a connection refresh, keeps the contents.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Comparing blocks rather than states keeps contents when only ACTIVE or a connector
        // changes.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof DataRackBlockEntity rack) {
            for (var slot = 0; slot < rack.inventory().getSlots(); slot++) {
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(),
                        rack.inventory().getStackInSlot(slot));
            }
        }
        // The supertype call comes after the drops so the block entity is still readable while the
        // slots are emptied.
        super.onRemove(state, level, pos, newState, moved);
    }

    /**
     * Wrenches are left to {@code IWrenchable}; mechanism items are inserted into the rack and the
     * remainder is put back in hand unless the player is in creative mode.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack held, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Skipping the block's own handling lets the wrench's item use reach Create's IWrenchable
        // logic.
        if (held.is(WRENCHES)) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        if (RackData.mechanism(held) == null
                || !(level.getBlockEntity(pos) instanceof DataRackBlockEntity rack)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // The client reports success at once, while the server alone changes the inventory.
        if (level.isClientSide) return ItemInteractionResult.SUCCESS;

        var remainder = rack.insertFromHand(held);
        // If nothing was accepted, the hand is left as it is and normal interaction continues.
        if (remainder.getCount() == held.getCount()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Creative players keep their full stack even though the rack received the items.
        if (!player.getAbilities().instabuild) {
            player.setItemInHand(hand, remainder);
        }
        return ItemInteractionResult.CONSUME;
    }

    /**
     * Opens the rack menu for the player on the server.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof DataRackBlockEntity rack)) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // The server-side player is always a ServerPlayer in practice; the check only narrows the
        // type for openMenu.
        if (player instanceof ServerPlayer serverPlayer) {
            rack.openMenu(serverPlayer);
        }
        return InteractionResult.CONSUME;
    }
}
