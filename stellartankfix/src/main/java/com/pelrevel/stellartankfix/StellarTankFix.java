/*
 * Registers this class as a NeoForge mod under the id held in MOD_ID.
 */
package com.pelrevel.stellartankfix;

import net.neoforged.fml.common.Mod;

@Mod("stellartankfix")
@SuppressWarnings("unused")
public final class StellarTankFix {
    public static final String MOD_ID = "stellartankfix";
}
