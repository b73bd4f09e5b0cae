// Stand-in for NeoForge's PlayerEvent and the nested player events this project listens to.
package net.neoforged.neoforge.event.entity.player;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

public abstract class PlayerEvent extends LivingEvent {
    protected PlayerEvent(Player player) {
        super(player);
    }

    @Override
    public Player getEntity() { return (Player) super.getEntity(); }

    /** Posted when a player joins the server. */
    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    /** Posted when a player leaves the server. */
    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }

    /** Posted after a player moved to another dimension. */
    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        /**
         * Unlike NeoForge's event, this stub keeps neither the old nor the new dimension.
         */
        public PlayerChangedDimensionEvent(Player player) {
            super(player);
        }
    }

    /** Posted to learn how fast a player breaks a block; listeners may change the speed. */
    public static class BreakSpeed extends PlayerEvent {
        private final BlockState state;
        private final Optional<BlockPos> position;
        private float newSpeed;

        /**
         * Not cancellable in this stub, though NeoForge's BreakSpeed is.
         */
        public BreakSpeed(Player player, BlockState state, float originalSpeed, BlockPos position) {
            super(player);
            this.state = state;
            this.newSpeed = originalSpeed;
            this.position = Optional.ofNullable(position);
        }

        public BlockState getState() { return state; }
        public float getNewSpeed() { return newSpeed; }
        public void setNewSpeed(float newSpeed) { this.newSpeed = newSpeed; }
        public Optional<BlockPos> getPosition() { return position; }
    }

    /** Posted to learn whether a player gets a block's drops; listeners may change the answer. */
    public static class HarvestCheck extends PlayerEvent {
        private boolean success;

        /**
         * There is no target block here; NeoForge's HarvestCheck carries one.
         */
        public HarvestCheck(Player player, boolean success) {
            super(player);
            this.success = success;
        }

        public boolean canHarvest() { return success; }
        public void setCanHarvest(boolean success) { this.success = success; }
    }

    /** Posted when a player starts tracking an entity. */
    public static class StartTracking extends PlayerEvent {
        private final Entity target;

        public StartTracking(Player player, Entity target) {
            super(player);
            this.target = target;
        }

        public Entity getTarget() { return target; }
    }
}
