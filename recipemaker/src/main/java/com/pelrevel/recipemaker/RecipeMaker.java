package com.pelrevel.recipemaker;

import com.pelrevel.recipemaker.net.RmNet;
import com.pelrevel.recipemaker.server.RmCommands;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The common entry point, on both sides. The payloads go on the mod bus and the command on the game
 * bus; everything else the client needs is wired up in RmClient.
 */
@Mod(RecipeMaker.MOD_ID)
public final class RecipeMaker {
    public static final String MOD_ID = "recipemaker";
    public static final Logger LOGGER = LoggerFactory.getLogger("Recipe Maker");

    public RecipeMaker(IEventBus modBus) {
        modBus.addListener(RmNet::register);
        NeoForge.EVENT_BUS.addListener(RmCommands::register);
        NeoForge.EVENT_BUS.addListener(RmNet::forget);
    }

    /** An id in this mod's namespace, e.g. rl("req") gives recipemaker:req. */
    public static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
