// Stand-in for Minecraft's TooltipFlag: whether item tooltips show their advanced lines.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() { };
}
