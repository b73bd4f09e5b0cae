// Stand-in for NeoForge's ItemEntityPickupEvent: posted when a player touches an item entity.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.util.TriState;

public abstract class ItemEntityPickupEvent extends Event {
    private final Player player;

    /**
     * The item entity is dropped here; NeoForge's event returns it.
     */
    protected ItemEntityPickupEvent(Player player, ItemEntity item) {
        this.player = player;
    }

    public Player getPlayer() { return player; }

    /** Before the pickup; {@link TriState#FALSE} stops it. */
    public static class Pre extends ItemEntityPickupEvent {
        private TriState canPickup = TriState.DEFAULT;

        public Pre(Player player, ItemEntity item) {
            super(player, item);
        }

        public void setCanPickup(TriState canPickup) { this.canPickup = canPickup; }
        public TriState canPickup() { return canPickup; }
    }
}
