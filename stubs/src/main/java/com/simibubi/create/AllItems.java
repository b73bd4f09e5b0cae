// Stand-in for Create's AllItems: the Create items this project uses.
package com.simibubi.create;

import com.simibubi.create.content.equipment.wrench.WrenchItem;
import com.tterrag.registrate.util.entry.ItemEntry;

public final class AllItems {
    public static final ItemEntry<WrenchItem> WRENCH = Create.REGISTRATE.item("wrench", WrenchItem::new).register();

    private AllItems() {
    }

    static void register() {
    }
}
