// Stand-in for JEI's ITypedIngredient: an ingredient with its type.
package mezz.jei.api.ingredients;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public interface ITypedIngredient<T> {
    <V> Optional<V> getIngredient(IIngredientType<V> type);

    Optional<ItemStack> getItemStack();
}
