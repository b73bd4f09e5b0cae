// Stand-in for NeoForge's NeoForgeDataMaps: NeoForge's own item data maps.
package net.neoforged.neoforge.registries.datamaps.builtin;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

/**
 * Only two of NeoForge's built-in data maps; NeoForge's class defines more.
 */
public final class NeoForgeDataMaps {
    public static final DataMapType<Item, FurnaceFuel> FURNACE_FUELS = DataMapType.builder(
            ResourceLocation.fromNamespaceAndPath("neoforge", "furnace_fuels"), Registries.ITEM, FurnaceFuel.CODEC).build();
    public static final DataMapType<Item, Compostable> COMPOSTABLES = DataMapType.builder(
            ResourceLocation.fromNamespaceAndPath("neoforge", "compostables"), Registries.ITEM, Compostable.CODEC).build();
}
