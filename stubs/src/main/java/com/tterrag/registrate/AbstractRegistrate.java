// Stand-in for Registrate's AbstractRegistrate: a mod's blocks, items and block entities, built by builders.
package com.tterrag.registrate;

import java.util.function.Supplier;

import com.tterrag.registrate.builders.BlockBuilder;
import com.tterrag.registrate.builders.ItemBuilder;
import com.tterrag.registrate.util.nullness.NonNullFunction;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Each entry goes into a deferred register of its registry; the registers join the mod bus together. */
public abstract class AbstractRegistrate<S extends AbstractRegistrate<S>> {
    private final DeferredRegister<Block> blocks;
    private final DeferredRegister<Item> items;
    private final DeferredRegister<BlockEntityType<?>> blockEntities;

    protected AbstractRegistrate(String modid) {
        this.blocks = DeferredRegister.create(Registries.BLOCK, modid);
        this.items = DeferredRegister.create(Registries.ITEM, modid);
        this.blockEntities = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, modid);
    }

    @SuppressWarnings("unchecked")
    protected S self() { return (S) this; }

    /** The entries are made when the mod bus posts their registries' RegisterEvents. */
    public S registerEventListeners(IEventBus bus) {
        blocks.register(bus);
        items.register(bus);
        blockEntities.register(bus);
        return self();
    }

    public <T extends Block> BlockBuilder<T, S> block(String name, NonNullFunction<BlockBehaviour.Properties, T> factory) {
        return new BlockBuilder<>(this, self(), name, factory);
    }

    public <T extends Item> ItemBuilder<T, S> item(String name, NonNullFunction<Item.Properties, T> factory) {
        return new ItemBuilder<>(this, self(), name, factory);
    }

    public <T extends Block> DeferredHolder<Block, T> registerBlock(String name, Supplier<T> creator) {
        return blocks.register(name, creator);
    }

    public <T extends Item> DeferredHolder<Item, T> registerItem(String name, Supplier<T> creator) {
        return items.register(name, creator);
    }

    public <T extends BlockEntity> DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> registerBlockEntity(String name,
            Supplier<BlockEntityType<T>> creator) {
        return blockEntities.register(name, creator);
    }
}
