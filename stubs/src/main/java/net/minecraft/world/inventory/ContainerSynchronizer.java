// Stand-in for Minecraft's ContainerSynchronizer: where a server menu sends its changed slots, data and cursor stack.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);

    void sendDataChange(AbstractContainerMenu menu, int id, int value);

    void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack);
}
