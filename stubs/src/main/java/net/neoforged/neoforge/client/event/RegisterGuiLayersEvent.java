// Stand-in for NeoForge's RegisterGuiLayersEvent: posted on the mod bus for mods to add HUD layers.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    /** The HUD's layers, bottom first. */
    private final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers = new ArrayList<>();

    public void registerBelowAll(ResourceLocation id, LayeredDraw.Layer layer) { layers.add(0, Map.entry(id, layer)); }
    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) { layers.add(Map.entry(id, layer)); }

    public List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> getLayers() { return layers; }
}
