// Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode and their use and breaking of blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.event.EventHooks;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    public boolean changeGameModeForPlayer(GameType gameType) {
        if (gameType == gameModeForPlayer) {
            return false;
        }
        gameModeForPlayer = gameType;
        return true;
    }

    public boolean isCreative() { return gameModeForPlayer == GameType.CREATIVE; }

    /**
     * A right click on a block: the block's use with the item in hand, then (when the block passes it on)
     * its own use with the main hand, then the item's use on the block. A sneaking player with an item
     * skips the block's uses.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        if (gameModeForPlayer == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        BlockState state = level.getBlockState(hitResult.getBlockPos());
        // Only the used stack counts; Minecraft skips the block when either hand holds an item.
        ItemInteractionResult withItem = player.isShiftKeyDown() && !stack.isEmpty() ? ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION
                : state.useItemOn(stack, level, player, hand, hitResult);
        if (withItem.consumesAction()) {
            return withItem.result();
        }
        if (withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
            InteractionResult result = state.useWithoutItem(level, player, hitResult);
            if (result.consumesAction()) {
                return result;
            }
        }
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        return stack.useOn(new UseOnContext(player, hand, hitResult));
    }

    /** Breaks the block; outside creative its drops fall when the player may harvest it. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || gameModeForPlayer == GameType.SPECTATOR) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // No BreakEvent is posted here, unlike NeoForge, which can cancel the break.
        boolean removed = level.removeBlock(pos, false);
        if (removed && !isCreative() && EventHooks.doPlayerHarvestCheck(player, state, level, pos)) {
            Block.dropResources(state, level, pos, blockEntity);
        }
        return removed;
    }
}
