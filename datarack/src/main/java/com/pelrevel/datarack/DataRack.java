package com.pelrevel.datarack;

import com.pelrevel.datarack.client.RackClient;
import com.pelrevel.datarack.data.RackData;
import com.pelrevel.datarack.research.ResearchBank;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point. Client-only wiring lives in {@link RackClient} and is only initialised on the
 * client distribution.
 */
@Mod(DataRack.MOD_ID)
public final class DataRack {
    /** Mod id shared by NeoForge metadata, registries, resources, and translations. */
    public static final String MOD_ID = "datarack";

    /** Shared logger for registration and integration diagnostics. */
    public static final Logger LOGGER = LoggerFactory.getLogger("Data Racks");

    /**
     * Wires every registry and event handler during NeoForge construction.
     */
    public DataRack(IEventBus bus, Dist dist) {
        // Deferred registers must be attached before the mod bus fires registry events, so this
        // runs before any listener that reads a holder.
        RackRegistry.register(bus);
        bus.addListener(RackData::register);
        bus.addListener(DataRack::capabilities);
        bus.addListener(DataRack::creativeTab);
        // Research ticking and shutdown are game events, so they go on the global NeoForge bus
        // rather than the mod bus.
        NeoForge.EVENT_BUS.addListener(ResearchBank::onServerTick);
        NeoForge.EVENT_BUS.addListener(ResearchBank::onServerStopping);
        // RackClient is only touched on a client distribution, so a dedicated server never loads
        // its client-only classes.
        if (dist.isClient()) {
            RackClient.init(bus);
        }
    }

    /**
     * Builds a resource location in this mod's namespace.
     *
     * @param path slash-separated resource path beneath {@link #MOD_ID}
     * @return namespaced {@link ResourceLocation}
     */
    public static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Exposes the rack energy buffer and its automation item handler on every side.
     */
    private static void capabilities(RegisterCapabilitiesEvent event) {
        // Both capabilities ignore the side argument, so every face exposes the same energy buffer
        // and item handler.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, RackRegistry.RACK_BE.get(),
                (rack, side) -> rack.energy());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, RackRegistry.RACK_BE.get(),
                (rack, side) -> rack.automation());
    }

    /**
     * Places racks in Create's creative tab. Items that can't be added are logged instead of
     * crashing.
     */
    private static void creativeTab(BuildCreativeModeTabContentsEvent event) {
        var createTab = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                ResourceLocation.fromNamespaceAndPath("create", "base"));
        // The event fires once per tab; only Create's base tab gets the racks.
        if (!event.getTabKey().equals(createTab)) {
            return;
        }
        for (var tier : RackTier.values()) {
            try {
                // A failed add for one tier is logged and the remaining tiers are still offered.
                event.accept(RackRegistry.item(tier).get());
            } catch (IllegalArgumentException exception) {
                LOGGER.warn("Couldn't add {} to Create's creative tab: {}", tier.blockId(),
                        exception.getMessage());
            }
        }
    }
}
