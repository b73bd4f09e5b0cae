// Stand-in for JEI's IRecipeSlotView: one slot of a shown recipe.
package mezz.jei.api.gui.ingredient;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotView {
    /** The item the slot shows now, if it shows one. */
    Optional<ItemStack> getDisplayedItemStack();
}
