// Stand-in for NeoForge's ItemTooltipEvent: posted on the game bus when an item's tooltip is made.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class ItemTooltipEvent extends PlayerEvent {
    private final ItemStack itemStack;
    private final List<Component> toolTip;

    /** {@code player} is null while no world is open. */
    public ItemTooltipEvent(ItemStack itemStack, Player player, List<Component> toolTip, TooltipFlag flags, Item.TooltipContext context) {
        // Flags and context are dropped here; NeoForge keeps them for getFlags and getContext.
        super(player);
        this.itemStack = itemStack;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() { return itemStack; }

    /** The lines, the name first; listeners may change them. */
    public List<Component> getToolTip() { return toolTip; }
}
