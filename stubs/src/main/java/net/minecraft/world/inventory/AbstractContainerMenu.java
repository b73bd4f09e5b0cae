// Stand-in for Minecraft's AbstractContainerMenu: an open menu, its slots and the stack on the cursor.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack carried) { this.carried = carried; }

    /** Sends changed slots to the client; the stand-in client reads the server's slots directly. */
    public void broadcastChanges() {
    }

    public abstract boolean stillValid(Player player);

    /** Shift-click on a slot; returns what is left to move, empty to stop. */
    public abstract ItemStack quickMoveStack(Player player, int index);
}
