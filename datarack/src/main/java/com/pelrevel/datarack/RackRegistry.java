package com.pelrevel.datarack;

import com.pelrevel.datarack.block.DataRackBlock;
import com.pelrevel.datarack.block.DataRackBlockEntity;
import com.pelrevel.datarack.menu.DataRackMenu;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registration source for the rack blocks of every tier, their block items, the shared block-entity
 * type, and the menu type created through NeoForge's extension API.
 */
public final class RackRegistry {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(DataRack.MOD_ID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(DataRack.MOD_ID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister
            .create(Registries.BLOCK_ENTITY_TYPE, DataRack.MOD_ID);
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister
            .create(Registries.MENU, DataRack.MOD_ID);

    /**
     * EnumMap iterates in declaration order, so the block-entity type below lists the tiers from
     * ANDESITE to RADIANT.
     */
    private static final Map<RackTier, DeferredBlock<DataRackBlock>> RACKS = new EnumMap<>(RackTier.class);
    private static final Map<RackTier, DeferredItem<BlockItem>> RACK_ITEMS = new EnumMap<>(RackTier.class);

    static {
        for (var tier : RackTier.values()) {
            // The switch has no default, so a new RackTier constant fails to compile until it is
            // given a map colour.
            var color = switch (tier) {
                case ANDESITE -> MapColor.STONE;
                case BRASS -> MapColor.TERRACOTTA_YELLOW;
                case RADIANT -> MapColor.QUARTZ;
            };
            var rack = BLOCKS.register(tier.blockId(),
                    () -> new DataRackBlock(tier, BlockBehaviour.Properties.of()
                            .mapColor(color)
                            .strength(2.5F, 6.0F)
                            .sound(SoundType.NETHERITE_BLOCK)));
            // RACKS must be filled by this static block before RACK_BE's supplier runs, which
            // streams every tier's block.
            RACKS.put(tier, rack);
            // Each item is registered alongside its block and shares the block's id from
            // blockId().
            RACK_ITEMS.put(tier, ITEMS.registerSimpleBlockItem(rack));
        }
    }

    /**
     * One block-entity type shared by the rack blocks of every tier.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DataRackBlockEntity>> RACK_BE =
            BLOCK_ENTITIES.register("data_rack", () -> BlockEntityType.Builder
                    .of(DataRackBlockEntity::new, RACKS.values().stream().map(DeferredHolder::get)
                            .toArray(DataRackBlock[]::new))
                    .build(null));

    /** Extension menu type, so the opening server can send extra data to the client. */
    public static final DeferredHolder<MenuType<?>, MenuType<DataRackMenu>> RACK_MENU =
            MENUS.register("data_rack", () -> IMenuTypeExtension.create(DataRackMenu::new));

    private RackRegistry() {
    }

    /**
     * Looks up the registered block of a tier.
     *
     * @param tier requested rack tier
     * @return deferred block holder
     */
    public static DeferredBlock<DataRackBlock> block(RackTier tier) {
        // Returns null only for a null tier, since the static block fills an entry for every
        // constant.
        return RACKS.get(tier);
    }

    /**
     * Returns the item registered for the tier's block.
     *
     * @param tier requested rack tier
     * @return deferred item holder for the same-named BlockItem
     */
    public static DeferredItem<BlockItem> item(RackTier tier) {
        return RACK_ITEMS.get(tier);
    }

    /**
     * Attaches all deferred registers to the mod event bus.
     */
    static void register(IEventBus bus) {
        // All four registers attach to the same mod bus; a register left off here would never be
        // populated.
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        MENUS.register(bus);
    }
}
