/*
 * A block with a block entity that, when used with an empty hand, has the server open the cargo
 * terminal for the using player, anchored at this block's position. The client only reports
 * success.
 */
package com.pelrevel.mindlink.block;

import com.pelrevel.mindlink.menu.TerminalMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Cargo Link: marks the ship (or the storages around it) as cargo, and opens the cargo
 * terminal when used.
 */
public class CargoLinkBlock extends Block implements EntityBlock {
    public CargoLinkBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // The client answers SUCCESS at once so the hand swings without a round trip; only the
        // server opens menus.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer serverPlayer) {
            // The third argument is false here. A terminal opened this way closes once its player
            // walks out of reach, as CargoTest shows.
            TerminalMenu.open(serverPlayer, pos, false);
        }
        // CONSUME tells the server the click is handled, so no further use of it follows.
        return InteractionResult.CONSUME;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each Cargo Link holds its own CargoLinkBlockEntity at its position.
        return new CargoLinkBlockEntity(pos, state);
    }
}
