// Stand-in for Minecraft's ItemInput: the item a command argument named.
package net.minecraft.commands.arguments.item;

import net.minecraft.world.item.Item;

public class ItemInput {
    /**
     * Holds only the item; Minecraft's also carries components.
     */
    private final Item item;

    public ItemInput(Item item) {
        this.item = item;
    }

    public Item getItem() { return item; }
}
