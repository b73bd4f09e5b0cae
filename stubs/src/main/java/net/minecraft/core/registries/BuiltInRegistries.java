// Stand-in for Minecraft's BuiltInRegistries: the registries the game itself fills.
package net.minecraft.core.registries;

import java.util.Map;

import com.pelrevel.host.VanillaRecipes;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class BuiltInRegistries {
    /**
     * Each registry here holds only the entries the static block adds, and stays open to
     * registration afterwards; the game fills them with every vanilla entry and freezes them once
     * bootstrap ends.
     */
    public static final MappedRegistry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK);
    public static final MappedRegistry<Item> ITEM = new MappedRegistry<>(Registries.ITEM);
    public static final MappedRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE);
    /**
     * MENU, SOUND_EVENT and CREATIVE_MODE_TAB get no entries in this stub, so lookups of vanilla
     * ids in them give null or empty, unlike the game.
     */
    public static final MappedRegistry<MenuType<?>> MENU = new MappedRegistry<>(Registries.MENU);
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = new MappedRegistry<>(Registries.SOUND_EVENT);
    public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = new MappedRegistry<>(Registries.CREATIVE_MODE_TAB);
    public static final MappedRegistry<Fluid> FLUID = new MappedRegistry<>(Registries.FLUID);
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>(Registries.ENTITY_TYPE);
    public static final MappedRegistry<RecipeSerializer<?>> RECIPE_SERIALIZER = new MappedRegistry<>(Registries.RECIPE_SERIALIZER);

    static {
        // The game's own entries that the project and its tests name.
        BLOCK.register(ResourceKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("air")), Blocks.AIR);
        BLOCK.register(ResourceKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("stone")), Blocks.STONE);
        ITEM.register(ResourceKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("air")), Items.AIR);
        ITEM.register(ResourceKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("stone")), Items.STONE);
        BLOCK.register(ResourceKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("chest")), Blocks.CHEST);
        ITEM.register(ResourceKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("chest")), Items.CHEST);
        BLOCK.register(ResourceKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("gold_block")), Blocks.GOLD_BLOCK);
        ITEM.register(ResourceKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("copper_ingot")), Items.COPPER_INGOT);
        ITEM.register(ResourceKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("iron_ingot")), Items.IRON_INGOT);
        ITEM.register(ResourceKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("gold_ingot")), Items.GOLD_INGOT);
        ITEM.register(ResourceKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("redstone")), Items.REDSTONE);
        ITEM.register(ResourceKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("diamond")), Items.DIAMOND);
        BLOCK_ENTITY_TYPE.register(ResourceKey.create(Registries.BLOCK_ENTITY_TYPE, ResourceLocation.withDefaultNamespace("chest")), BlockEntityType.CHEST);
        for (Map.Entry<String, Item> item : Map.of("oak_planks", Items.OAK_PLANKS, "oak_log", Items.OAK_LOG, "cobblestone", Items.COBBLESTONE,
                "iron_block", Items.IRON_BLOCK, "stick", Items.STICK, "bread", Items.BREAD, "paper", Items.PAPER,
                "barrier", Items.BARRIER, "command_block", Items.COMMAND_BLOCK).entrySet()) {
            ITEM.register(ResourceKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(item.getKey())), item.getValue());
        }
        BLOCK.register(ResourceKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("oak_planks")), Blocks.OAK_PLANKS);
        BLOCK.register(ResourceKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("oak_log")), Blocks.OAK_LOG);
        BLOCK.register(ResourceKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("cobblestone")), Blocks.COBBLESTONE);
        BLOCK.register(ResourceKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("iron_block")), Blocks.IRON_BLOCK);
        FLUID.register(ResourceKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace("empty")), Fluids.EMPTY);
        FLUID.register(ResourceKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace("water")), Fluids.WATER);
        ENTITY_TYPE.register(ResourceKey.create(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace("pig")), EntityType.PIG);
        VanillaRecipes.serializers().forEach((id, serializer) ->
                RECIPE_SERIALIZER.register(ResourceKey.create(Registries.RECIPE_SERIALIZER, id), serializer));
    }

    private BuiltInRegistries() {
    }
}
