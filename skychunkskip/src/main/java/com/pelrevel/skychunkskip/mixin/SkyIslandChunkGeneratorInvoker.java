/*
 * Exposes two private methods of the sky island chunk generator: one gets its island field for a
 * RandomState, the other gets the settings in effect for a given maximum build height.
 */
package com.pelrevel.skychunkskip.mixin;

import net.minecraft.world.level.levelgen.RandomState;

import org.sathrek.sky_archipelago.config.SkyIslandSettings;
import org.sathrek.sky_archipelago.worldgen.generator.core.SkyIslandChunkGenerator;
import org.sathrek.sky_archipelago.worldgen.generator.field.IslandField;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Access to the chunk generator's island field and its effective settings.
 */
@Mixin(value = SkyIslandChunkGenerator.class, remap = false)
public interface SkyIslandChunkGeneratorInvoker {

    /**
     * Returns the island field the generator uses with the given random state.
     */
    @Invoker(value = "getIslandField", remap = false)
    IslandField skychunkskip$getIslandField(RandomState randomState);

    /**
     * Settings adjusted for the given maximum build height, as the generator computes them.
     */
    @Invoker(value = "effectiveSettingsForMaxBuildHeight", remap = false)
    SkyIslandSettings skychunkskip$settingsFor(int maxBuildHeight);
}
