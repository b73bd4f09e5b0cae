// Stand-in for NeoForge's IClientFluidTypeExtensions: how a fluid looks on the client.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public interface IClientFluidTypeExtensions {
    /** What a fluid type has when no mod gave it client extensions. */
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {
    };

    static IClientFluidTypeExtensions of(Fluid fluid) {
        // Always DEFAULT, unlike NeoForge's per-type lookup.
        return DEFAULT;
    }

    default ResourceLocation getStillTexture() {
        return null;
    }

    default int getTintColor() {
        return 0xFFFFFFFF;
    }
}
