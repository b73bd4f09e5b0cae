// Stand-in for NeoForge's Capabilities: the capabilities this project asks for.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

public final class Capabilities {
    /** Energy (FE) storage. */
    public static final class EnergyStorage {
        public static final BlockCapability<IEnergyStorage, Direction> BLOCK =
                BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("neoforge", "energy"), IEnergyStorage.class);
    }

    /** Item slots. */
    public static final class ItemHandler {
        /**
         * Only chests offer slots here, unlike NeoForge's many vanilla containers.
         */
        public static final BlockCapability<IItemHandler, Direction> BLOCK =
                BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("neoforge", "item_handler"), IItemHandler.class);

        static {
            // NeoForge offers the slots of the game's own containers.
            BLOCK.registerBlockEntity(BlockEntityType.CHEST, (chest, side) -> chest.getItems());
        }
    }
}
