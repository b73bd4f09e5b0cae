// Stand-in for FTB Library's ItemStackConfig: an item setting.
package dev.ftb.mods.ftblibrary.config;

import net.minecraft.world.item.ItemStack;

public class ItemStackConfig extends ConfigValue<ItemStack> {
    /**
     * Both flags are dropped here.
     */
    public ItemStackConfig(boolean singleItemOnly, boolean allowEmpty) {
    }
}
