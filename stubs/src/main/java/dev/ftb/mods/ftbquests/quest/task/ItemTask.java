// Stand-in for FTB Quests' ItemTask: asks for a number of an item, which it takes.
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Submitting does nothing here; FTB Quests' item task takes the items from inventory.
 */
public class ItemTask extends Task {
    private ItemStack itemStack = ItemStack.EMPTY;
    private long count = 1L;

    public ItemTask(long id, Quest quest) {
        super(id, quest);
    }

    public ItemTask setStackAndCount(ItemStack stack, long count) {
        this.itemStack = stack.copyWithCount(1);
        this.count = count;
        return this;
    }

    @Override
    public TaskType getType() { return TaskTypes.ITEM; }

    @Override
    public long getMaxProgress() { return count; }

    @Override
    public boolean consumesResources() { return true; }

    @Override
    public Component getAltTitle() { return Component.literal(count + "x ").append(itemStack.getHoverName()); }

    /** Takes what the task still lacks of its item from {@code stack}; returns the rest. */
    public ItemStack insert(TeamData teamData, ItemStack stack, boolean simulate) {
        if (teamData.isCompleted(this) || !ItemStack.isSameItemSameComponents(itemStack, stack)) {
            return stack;
        }
        long progress = teamData.getProgress(this);
        int taken = (int) Math.min(stack.getCount(), count - progress);
        if (!simulate) {
            teamData.setProgress(this, progress + taken);
        }
        return stack.copyWithCount(stack.getCount() - taken);
    }
}
