// Stand-in for Create's AllItems: the Create items this project uses.
package com.simibubi.create;

import com.simibubi.create.content.equipment.wrench.WrenchItem;
import com.tterrag.registrate.util.entry.ItemEntry;

import net.minecraft.world.item.Item;

/**
 * Only four Create items are registered in this stub; Create's AllItems registers many more.
 */
public final class AllItems {
    public static final ItemEntry<WrenchItem> WRENCH = Create.REGISTRATE.item("wrench", WrenchItem::new).register();
    public static final ItemEntry<Item> PRECISION_MECHANISM = Create.REGISTRATE.item("precision_mechanism", Item::new).register();
    public static final ItemEntry<Item> ELECTRON_TUBE = Create.REGISTRATE.item("electron_tube", Item::new).register();
    public static final ItemEntry<Item> INCOMPLETE_PRECISION_MECHANISM =
            Create.REGISTRATE.item("incomplete_precision_mechanism", Item::new).register();

    static void register() {
    }
}
