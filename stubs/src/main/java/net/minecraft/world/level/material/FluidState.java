// Stand-in for Minecraft's FluidState: a fluid in one block space.
package net.minecraft.world.level.material;

public class FluidState {
    private final Fluid fluid;

    public FluidState(Fluid fluid) {
        this.fluid = fluid;
    }
}
