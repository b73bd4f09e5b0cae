/*
 * Exposes three private members of the island field: a query for island candidates over a
 * world-space rectangle, the effective cluster spacing, and the shape sampler.
 */
package com.pelrevel.skychunkskip.mixin;

import java.util.List;

import org.sathrek.sky_archipelago.config.SkyIslandSettings;
import org.sathrek.sky_archipelago.worldgen.generator.field.IslandField;
import org.sathrek.sky_archipelago.worldgen.generator.field.internal.IslandColumnResolver;
import org.sathrek.sky_archipelago.worldgen.generator.field.internal.IslandShapeSampler;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Access to the island field internals used to find the islands that reach a region.
 */
@Mixin(value = IslandField.class, remap = false)
public interface IslandFieldInvoker {

    /**
     * Invokes collectSnapshotCandidates with the rectangle's minimum and maximum X and Z, a search
     * radius and the settings. It returns whatever candidate list the field computes.
     */
    @Invoker(value = "collectSnapshotCandidates", remap = false)
    List<IslandColumnResolver.SnapshotCandidate> skychunkskip$islandsReaching(
            int minWorldX, int minWorldZ, int maxWorldX, int maxWorldZ,
            int searchRadius, SkyIslandSettings features
    );

    /**
     * The effective cluster spacing that the field derives from the given settings.
     */
    @Invoker(value = "effectiveClusterSpacing", remap = false)
    int skychunkskip$clusterSpacing(SkyIslandSettings features);

    /**
     * The field's own shape sampler instance, not a new one.
     */
    @Accessor(value = "shapeSampler", remap = false)
    IslandShapeSampler skychunkskip$shapes();
}
