// Stand-in for FTB Library's ItemStackConfig: an item setting.
package dev.ftb.mods.ftblibrary.config;

import net.minecraft.world.item.ItemStack;

public class ItemStackConfig extends ConfigValue<ItemStack> {
    public final boolean singleItemOnly;
    public final boolean allowEmpty;

    public ItemStackConfig(boolean singleItemOnly, boolean allowEmpty) {
        this.singleItemOnly = singleItemOnly;
        this.allowEmpty = allowEmpty;
    }
}
