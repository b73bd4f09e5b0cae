// Stand-in for Minecraft's Ingredient: the items one recipe input accepts, listed or by tag.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Ingredient implements Predicate<ItemStack> {
    private final List<Value> values;

    private Ingredient(List<Value> values) {
        this.values = values;
    }

    public static Ingredient fromValues(Stream<? extends Value> values) {
        return new Ingredient(List.copyOf(values.toList()));
    }

    /** True when the stack's item is one of the listed items or in one of the tags. */
    @Override
    public boolean test(ItemStack stack) {
        // A null stack matches an empty ingredient here, while Minecraft returns false for null.
        if (stack == null || stack.isEmpty()) {
            return values.isEmpty();
        }
        for (Value value : values) {
            if (value instanceof ItemValue item ? stack.is(item.item().getItem())
                    : stack.getItem().builtInRegistryHolder().is(((TagValue) value).tag())) {
                return true;
            }
        }
        return false;
    }

    public sealed interface Value permits ItemValue, TagValue {
    }

    public record ItemValue(ItemStack item) implements Value {
    }

    public record TagValue(TagKey<Item> tag) implements Value {
    }
}
