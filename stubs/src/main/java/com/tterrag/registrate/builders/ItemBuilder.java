// Stand-in for Registrate's ItemBuilder: the settings of one item, registered by register() or build().
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.ItemEntry;
import com.tterrag.registrate.util.nullness.NonNullFunction;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public class ItemBuilder<T extends Item, P> {
    private final AbstractRegistrate<?> owner;
    private final P parent;
    private final String name;
    private final NonNullFunction<Item.Properties, ? extends T> factory;

    public ItemBuilder(AbstractRegistrate<?> owner, P parent, String name, NonNullFunction<Item.Properties, ? extends T> factory) {
        this.owner = owner;
        this.parent = parent;
        this.name = name;
        this.factory = factory;
    }

    /** Keeps the item out of a creative tab; the stand-in's registrate puts items in no tab by itself, so none holds it. */
    public ItemBuilder<T, P> removeTab(ResourceKey<CreativeModeTab> tab) {
        return this;
    }

    public ItemEntry<T> register() {
        return new ItemEntry<>(owner.registerItem(name, () -> factory.apply(new Item.Properties())));
    }

    public P build() {
        register();
        return parent;
    }
}
