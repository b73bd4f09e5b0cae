package com.pelrevel.skychunkskip;

import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point for skipping island-free chunks for Distant Horizons in Sky Archipelago worlds.
 */
@Mod(SkyChunkSkip.MOD_ID)
public final class SkyChunkSkip {

    /**
     * Must match the mod id that NeoForge loads this entry point under.
     */
    public static final String MOD_ID = "skychunkskip";
    /**
     * Package-private so only this mod's classes log under this name.
     */
    static final Logger LOGGER = LoggerFactory.getLogger("Sky Chunk Skip");

}
