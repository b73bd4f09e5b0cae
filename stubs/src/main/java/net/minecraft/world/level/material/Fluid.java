// Stand-in for Minecraft's Fluid: a kind of fluid.
package net.minecraft.world.level.material;

import net.neoforged.neoforge.fluids.FluidType;

public abstract class Fluid {
    private final FluidType fluidType;
    private final FluidState defaultState = new FluidState();

    protected Fluid(FluidType fluidType) {
        this.fluidType = fluidType;
    }

    public FluidType getFluidType() { return fluidType; }

    public FluidState defaultFluidState() { return defaultState; }

    public abstract boolean isSource(FluidState state);
}
