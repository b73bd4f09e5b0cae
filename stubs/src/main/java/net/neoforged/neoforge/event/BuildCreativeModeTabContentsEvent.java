// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: posted on the mod bus to fill each creative tab.
package net.neoforged.neoforge.event;

import java.util.List;
import java.util.Set;

import it.unimi.dsi.fastutil.Hash;
import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenCustomHashSet;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;

/** Stacks count as the same when they hold the same item, as the game's creative tabs compare them. */
public class BuildCreativeModeTabContentsEvent extends Event implements CreativeModeTab.Output {
    private static final Hash.Strategy<ItemStack> SAME_ITEM = new Hash.Strategy<>() {
        @Override
        public int hashCode(ItemStack stack) { return stack == null ? 0 : ItemStack.hashItemAndComponents(stack); }

        @Override
        public boolean equals(ItemStack a, ItemStack b) {
            return a == b || a != null && b != null && ItemStack.isSameItemSameComponents(a, b);
        }
    };

    private final CreativeModeTab tab;
    private final ResourceKey<CreativeModeTab> tabKey;

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey) {
        this.tab = tab;
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }

    /** The items the tab shows, so far. */
    public Set<ItemStack> getParentEntries() { return entries(tab.getDisplayItems()); }

    /** The items the tab adds to the search tab, so far. */
    public Set<ItemStack> getSearchEntries() { return entries(tab.getSearchTabDisplayItems()); }

    /** Adds the item to the tab; an item the tab already shows is refused. */
    public void accept(ItemLike item) {
        accept(new ItemStack(item));
    }

    /** Adds the stack at the end of the lists {@code visibility} names; one they already hold is refused. */
    @Override
    public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        // Stack count is not checked here; the game's tabs accept only stacks of exactly one.
        for (List<ItemStack> list : lists(visibility)) {
            if (entries(list).contains(stack)) {
                throw new IllegalArgumentException("Tab already contains " + stack.getItem());
            }
        }
        for (List<ItemStack> list : lists(visibility)) {
            list.add(stack);
        }
    }

    /** Adds {@code newEntry} right after {@code existing}, which those lists must hold. */
    public void insertAfter(ItemStack existing, ItemStack newEntry, CreativeModeTab.TabVisibility visibility) {
        for (List<ItemStack> list : lists(visibility)) {
            if (!entries(list).contains(existing)) {
                throw new IllegalArgumentException("Tab does not contain " + existing.getItem());
            }
            if (entries(list).contains(newEntry)) {
                throw new IllegalArgumentException("Tab already contains " + newEntry.getItem());
            }
        }
        for (List<ItemStack> list : lists(visibility)) {
            for (int i = 0; i < list.size(); i++) {
                if (SAME_ITEM.equals(list.get(i), existing)) {
                    list.add(i + 1, newEntry);
                    break;
                }
            }
        }
    }

    private List<List<ItemStack>> lists(CreativeModeTab.TabVisibility visibility) {
        return switch (visibility) {
            case PARENT_AND_SEARCH_TABS -> List.of(tab.getDisplayItems(), tab.getSearchTabDisplayItems());
            case PARENT_TAB_ONLY -> List.of(tab.getDisplayItems());
            case SEARCH_TAB_ONLY -> List.of(tab.getSearchTabDisplayItems());
        };
    }

    private static Set<ItemStack> entries(List<ItemStack> list) {
        Set<ItemStack> set = new ObjectLinkedOpenCustomHashSet<>(SAME_ITEM);
        set.addAll(list);
        return set;
    }
}
