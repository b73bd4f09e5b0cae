// Stand-in for Minecraft's SoundEvents: the game's sounds this project plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent BEACON_ACTIVATE = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block.beacon.activate"));
    public static final SoundEvent BEACON_DEACTIVATE = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block.beacon.deactivate"));
    /**
     * Each lookup through this holder makes a new SoundEvent, unlike the game's single registered
     * one.
     */
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = () -> SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("ui.button.click"));

    private SoundEvents() {
    }
}
