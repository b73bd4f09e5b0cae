// Stand-in for Create's IHaveGoggleInformation: a block entity that adds lines to the goggles' overlay.
package com.simibubi.create.api.equipment.goggles;

import java.util.List;

import net.minecraft.network.chat.Component;

public interface IHaveGoggleInformation {
    /** Adds the overlay's lines; true when there are any to show. */
    default boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        return false;
    }
}
