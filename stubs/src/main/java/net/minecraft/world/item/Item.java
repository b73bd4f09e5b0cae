// Stand-in for Minecraft's Item: a kind of item.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final DataComponentMap components;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        DataComponentMap.Builder components = DataComponentMap.builder()
                .set(DataComponents.MAX_STACK_SIZE, properties.maxStackSize)
                .set(DataComponents.RARITY, Rarity.COMMON);
        if (properties.food != null) {
            components.set(DataComponents.FOOD, properties.food);
        }
        this.components = components.build();
    }

    /** The item's default data: stack size, rarity, food. */
    public DataComponentMap components() { return components; }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.getHolder(BuiltInRegistries.ITEM.getKey(this)).orElseThrow();
    }

    @Override
    public Item asItem() { return this; }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    /** Used on a block; does nothing unless the item says otherwise. */
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    /** {@code item.<namespace>.<path>} of the item's id. */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        // A '/' in the path stays as it is, while Minecraft turns it into '.'.
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    /** The item's name, translated from its description id. */
    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    /**
     * Gives the full id, while Minecraft gives only the path.
     */
    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    /** What an item's tooltip is made in: the world's registries and such. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() { };
    }

    /** An item's settings. */
    public static class Properties {
        int maxStackSize = 64;
        FoodProperties food;

        public Properties food(FoodProperties food) {
            this.food = food;
            return this;
        }
    }
}
