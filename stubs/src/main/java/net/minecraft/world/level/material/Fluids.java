// Stand-in for Minecraft's Fluids: the game's fluids this project names.
package net.minecraft.world.level.material;

import net.neoforged.neoforge.fluids.FluidType;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid(new FluidType("block.minecraft.air")) {
        @Override
        public boolean isSource(FluidState state) { return false; }
    };
    public static final Fluid WATER = new Fluid(new FluidType("block.minecraft.water")) {
        @Override
        public boolean isSource(FluidState state) { return true; }
    };

    private Fluids() {
    }
}
