package com.pelrevel.datarack.data;

import com.pelrevel.datarack.DataRack;
import com.pelrevel.datarack.RackTier;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Datapack-overridable rack data. Mechanism entries on items drive an inserted
 * piece's research/energy cost; tier entries on rack block items override the
 * tier defaults.
 */
public final class RackData {
    /** Upper bound on grid slots accepted from tier data. */
    public static final int MAX_SLOTS = 12;

    /**
     * Research is a per-minute rate between 0 and 1,000,000; energy is FE per tick, non-negative,
     * and 0 when the field is absent.
     */
    public record Mechanism(float research, int energy) {
        public static final Codec<Mechanism> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.floatRange(0f, 1_000_000f).fieldOf("research").forGetter(Mechanism::research),
                ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("energy", 0).forGetter(Mechanism::energy)
        ).apply(i, Mechanism::new));
    }

    /** Every field is optional: an absent field falls back to the tier's own default. */
    public record Tier(Optional<Integer> slots, float researchMultiplier,
                       float energyMultiplier, Optional<Integer> energyCapacity) {
        public static final Codec<Tier> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.intRange(0, MAX_SLOTS).optionalFieldOf("slots").forGetter(Tier::slots),
                Codec.floatRange(0f, 10_000f).optionalFieldOf("research_multiplier", 1f)
                        .forGetter(Tier::researchMultiplier),
                Codec.floatRange(0f, 10_000f).optionalFieldOf("energy_multiplier", 1f)
                        .forGetter(Tier::energyMultiplier),
                ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("energy_capacity")
                        .forGetter(Tier::energyCapacity)
        ).apply(i, Tier::new));

        /**
         * The neutral profile: no overrides and 1.0 multipliers, so every value comes from the
         * RackTier defaults.
         */
        static final Tier NONE = new Tier(Optional.empty(), 1f, 1f, Optional.empty());

        /** Grid slots for blocks of this tier: the data value, else the enum default. */
        public int slots(RackTier tier) {
            return slots.orElse(tier.defaultSlots);
        }

        /** Buffer capacity for blocks of this tier: the data value, else the enum default. */
        public int capacity(RackTier tier) {
            return energyCapacity.orElse(tier.defaultCapacity);
        }
    }

    public static final DataMapType<Item, Mechanism> MECHANISMS = DataMapType
            .builder(DataRack.rl("rack_mechanisms"), Registries.ITEM, Mechanism.CODEC)
            .synced(Mechanism.CODEC, false)
            .build();

    public static final DataMapType<Item, Tier> TIERS = DataMapType
            .builder(DataRack.rl("rack_tiers"), Registries.ITEM, Tier.CODEC)
            .synced(Tier.CODEC, false)
            .build();

    public static void register(RegisterDataMapTypesEvent event) {
        event.register(MECHANISMS);
        event.register(TIERS);
    }

    /** The stack's mechanism profile, or null when the stack is empty or its item has no entry. */
    @Nullable
    public static Mechanism mechanism(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        // Null when the item has no entry in the data map.
        return stack.getItemHolder().getData(MECHANISMS);
    }

    /** A block's tier profile, or {@link Tier#NONE} when the block item has no datamap entry. */
    public static Tier tier(Block block) {
        // Tier data is keyed on the block's item, so a block with no item form never gets an entry
        // and always uses NONE.
        Tier tier = block.asItem().builtInRegistryHolder().getData(TIERS);
        return tier == null ? Tier.NONE : tier;
    }

    private RackData() {
    }
}
