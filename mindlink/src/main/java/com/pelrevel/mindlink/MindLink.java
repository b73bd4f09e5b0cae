/*
 * Mod entry point, whose constructor wires everything in at load time. It registers the deferred
 * registries and the common config spec, and adds mod-bus listeners for network setup and creative
 * tab contents. It then runs the quest and link-manager setup, and starts client-only
 * initialisation when running on the physical client.
 */
package com.pelrevel.mindlink;

import com.pelrevel.mindlink.client.ClientInit;
import com.pelrevel.mindlink.link.LinkManager;
import com.pelrevel.mindlink.net.Net;
import com.pelrevel.mindlink.quests.UpgradeQuests;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(MindLink.MOD_ID)
public final class MindLink {

    public static final String MOD_ID = "mindlink";
    public static final Logger LOGGER = LoggerFactory.getLogger("Mind Link");

    public MindLink(IEventBus modBus, Dist dist, ModContainer container) {
        ModRegistry.register(modBus);
        // COMMON type, so the same spec is loaded on both client and server.
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Net::register is invoked by the mod bus when its event fires, not now.
        modBus.addListener(Net::register);
        modBus.addListener(MindLink::creativeTab);

        UpgradeQuests.register();
        LinkManager.init();

        // Keeps client-only setup off a dedicated server.
        if (dist.isClient()) ClientInit.init(modBus);
    }

    /**
     * Builds ids in this mod's namespace; used for sound event ids and the cargo tags.
     */
    public static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    private static void creativeTab(BuildCreativeModeTabContentsEvent event) {
        // Adds the blocks to Create's base tab; a rejected entry is logged instead of failing.
        ResourceKey<CreativeModeTab> base = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                ResourceLocation.fromNamespaceAndPath("create", "base"));
        // The event fires once per tab, so every other tab is left untouched.
        if (!event.getTabKey().equals(base)) return;
        try {
            event.accept(ModRegistry.MIND_LINK_ITEM.get());
            event.accept(ModRegistry.CARGO_LINK_ITEM.get());
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Couldn't add Mind Link blocks to Create's creative tab: {}", e.getMessage());
        }
    }
}
