package com.pelrevel.alcubierreaeroportals;

import com.mojang.logging.LogUtils;

import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Bridges Alcubierre Drives' warps to AeroPortals' ship-transfer API ({@link AeroPortalsWarp}).
 */
@Mod(AlcubierreAeroPortals.MOD_ID)
public final class AlcubierreAeroPortals {
    public static final String MOD_ID = "alcubierreaeroportals";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * True when AeroPortals is installed.
     */
    public static boolean aeroPortalsLoaded() {
        // This only reports whether AeroPortals is installed; it says nothing about whether the
        // transfer API matches, which warp discovers through LinkageError.
        return ModList.get().isLoaded("aeroportals");
    }
}
