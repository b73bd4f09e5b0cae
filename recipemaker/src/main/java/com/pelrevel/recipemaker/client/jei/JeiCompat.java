package com.pelrevel.recipemaker.client.jei;

import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/** Optional JEI integration; every JEI touch happens on the far side of this check. */
public final class JeiCompat {
    /**
     * Checked once on class load; RmJeiPlugin is only touched when this is true, so JEI classes
     * never load without JEI.
     */
    public static final boolean LOADED = ModList.get().isLoaded("jei");

    /** The item JEI's ingredient grid or bookmark overlay shows under the cursor. */
    public static ItemStack hoveredItem() {
        // Without JEI this always returns the empty stack.
        return LOADED ? RmJeiPlugin.hoveredItem() : ItemStack.EMPTY;
    }

    /** True while JEI's ingredient list overlay holds keyboard focus. */
    public static boolean hasKeyboardFocus() {
        return LOADED && RmJeiPlugin.hasKeyboardFocus();
    }

    private JeiCompat() {}
}
