// Stand-in for NeoForge's EventHooks: only the members this project calls.
package net.neoforged.neoforge.event;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class EventHooks {
    /**
     * Whether the player gets the block's drops, as the listeners of {@code HarvestCheck} leave it; no
     * block of the stand-in needs a tool, so the answer starts as yes.
     */
    public static boolean doPlayerHarvestCheck(Player player, BlockState state, BlockGetter level, BlockPos pos) {
        return NeoForge.EVENT_BUS.post(new PlayerEvent.HarvestCheck(player, true)).canHarvest();
    }
}
