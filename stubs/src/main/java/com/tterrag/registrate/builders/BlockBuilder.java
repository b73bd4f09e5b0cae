// Stand-in for Registrate's BlockBuilder: the settings of one block, registered by register().
package com.tterrag.registrate.builders;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.BlockEntry;
import com.tterrag.registrate.util.nullness.NonNullBiFunction;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullSupplier;
import com.tterrag.registrate.util.nullness.NonNullUnaryOperator;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class BlockBuilder<T extends Block, P> {
    private final AbstractRegistrate<?> owner;
    private final String name;
    private final NonNullFunction<BlockBehaviour.Properties, T> factory;
    private NonNullSupplier<BlockBehaviour.Properties> initialProperties = BlockBehaviour.Properties::of;
    private NonNullFunction<BlockBehaviour.Properties, BlockBehaviour.Properties> properties = p -> p;
    /** The client's render layers for the block; the stand-in renders no world. */
    private final List<Supplier<Supplier<RenderType>>> renderLayers = new ArrayList<>();
    private BlockEntry<T> entry;

    public BlockBuilder(AbstractRegistrate<?> owner, P parent, String name, NonNullFunction<BlockBehaviour.Properties, T> factory) {
        this.owner = owner;
        this.name = name;
        this.factory = factory;
    }

    public BlockBuilder<T, P> addLayer(Supplier<Supplier<RenderType>> layer) {
        renderLayers.add(layer);
        return this;
    }

    /** Starts from a copy of another block's settings. */
    public BlockBuilder<T, P> initialProperties(NonNullSupplier<? extends Block> block) {
        initialProperties = () -> BlockBehaviour.Properties.ofFullCopy(block.get());
        return this;
    }

    public BlockBuilder<T, P> properties(NonNullUnaryOperator<BlockBehaviour.Properties> func) {
        NonNullFunction<BlockBehaviour.Properties, BlockBehaviour.Properties> before = properties;
        properties = p -> func.apply(before.apply(p));
        return this;
    }

    /** An item for the block, under the block's name, made from the block once it exists. */
    public <I extends Item> ItemBuilder<I, BlockBuilder<T, P>> item(NonNullBiFunction<? super T, Item.Properties, ? extends I> itemFactory) {
        return new ItemBuilder<>(owner, this, name, p -> itemFactory.apply(getEntry().get(), p));
    }

    public BlockEntry<T> register() {
        getEntry();
        return entry;
    }

    private BlockEntry<T> getEntry() {
        if (entry == null) {
            entry = new BlockEntry<>(owner.registerBlock(name, () -> factory.apply(properties.apply(initialProperties.get()))));
        }
        return entry;
    }
}
