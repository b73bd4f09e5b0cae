// Stand-in for NeoForge's FluidType: a fluid's kind, with its name.
package net.neoforged.neoforge.fluids;

import net.minecraft.network.chat.Component;

public class FluidType {
    private final String descriptionId;

    public FluidType(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    public Component getDescription() { return Component.translatable(descriptionId); }
}
