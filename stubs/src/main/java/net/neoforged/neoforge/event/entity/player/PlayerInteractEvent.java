// Stand-in for NeoForge's PlayerInteractEvent and the nested interaction events this project listens to.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player) {
        super(player);
    }

    public Level getLevel() { return getEntity().level(); }

    /** What the interaction gives when it is cancelled. */
    public void setCancellationResult(InteractionResult result) { this.cancellationResult = result; }
    public InteractionResult getCancellationResult() { return cancellationResult; }

    /** A player right-clicks a block. */
    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        /**
         * Hand, position and hit are not kept here, unlike NeoForge's RightClickBlock.
         */
        public RightClickBlock(Player player) {
            super(player);
        }
    }
}
