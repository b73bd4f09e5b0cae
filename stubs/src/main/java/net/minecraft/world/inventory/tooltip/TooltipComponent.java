// Stand-in for Minecraft's TooltipComponent: a picture shown in an item's tooltip.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
