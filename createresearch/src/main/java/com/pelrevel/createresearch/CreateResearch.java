package com.pelrevel.createresearch;

import com.pelrevel.createresearch.points.PointsSync;
import com.pelrevel.createresearch.points.ResearchPoints;
import com.pelrevel.createresearch.quests.ResearchQuests;
import com.simibubi.create.foundation.data.CreateRegistrate;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The entry point. Wires up registrate, the data map, the points sync, the quest integration and
 * the commands; the actual logic sits in the feature classes.
 */
@Mod(CreateResearch.MOD_ID)
public final class CreateResearch {
    public static final String MOD_ID = "createresearch";
    public static final Logger LOGGER = LoggerFactory.getLogger("Create Research");

    /** Shared with ResearchBlocks, which registers this mod's blocks through it. */
    public static final CreateRegistrate REGISTRATE = CreateRegistrate.create(MOD_ID);

    /**
     * NeoForge injects the mod bus and the running side; the side decides below whether
     * client-only wiring is loaded.
     */
    public CreateResearch(IEventBus modBus, Dist dist) {
        // Touching ResearchBlocks runs its static initializers, which queue the funnel entries on
        // REGISTRATE before its listeners are attached to the mod bus.
        ResearchBlocks.register();
        REGISTRATE.registerEventListeners(modBus);

        // The value table: item -> ResearchValue.
        modBus.addListener(ResearchPoints::registerDataMap);

        // PointsSync sets up its sync on the mod bus; the login and tick handlers below go on the
        // game bus.
        modBus.addListener(PointsSync::register);

        // Put the funnel in Create's creative tab.
        modBus.addListener(ResearchBlocks::addToCreativeTab);

        ResearchQuests.register();
        NeoForge.EVENT_BUS.addListener(ResearchCommands::register);

        // Team balances are synced to clients on login and during server ticks.
        NeoForge.EVENT_BUS.addListener(PointsSync::onLogin);
        NeoForge.EVENT_BUS.addListener(PointsSync::onServerTick);

        // Client-only wiring lives behind the dist guard so the server never loads client classes.
        if (dist.isClient()) ResearchClient.init();
    }

    /**
     * Builds an id in this mod's namespace, e.g. rl("research_funnel") gives
     * createresearch:research_funnel.
     */
    public static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
