// Stand-in for Minecraft's ResultSlot: the output slot of a crafting menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;

/**
 * mayPlace stays true here, while Minecraft's result slot refuses every placed stack.
 */
public class ResultSlot extends Slot {
    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
    }
}
