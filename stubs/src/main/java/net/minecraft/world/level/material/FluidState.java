// Stand-in for Minecraft's FluidState: a fluid in one block space.
package net.minecraft.world.level.material;

public class FluidState {
}
