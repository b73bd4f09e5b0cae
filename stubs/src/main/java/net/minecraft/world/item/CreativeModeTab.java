// Stand-in for Minecraft's CreativeModeTab: a tab of the creative inventory and the items shown in it.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final List<ItemStack> displayItems = new ArrayList<>();
    private final List<ItemStack> searchTabDisplayItems = new ArrayList<>();
    private final DisplayItemsGenerator displayItemsGenerator;

    public CreativeModeTab() {
        this((parameters, output) -> { });
    }

    private CreativeModeTab(DisplayItemsGenerator displayItemsGenerator) {
        this.displayItemsGenerator = displayItemsGenerator;
    }

    public static Builder builder() { return new Builder(); }

    /** Filled by the tab's contents event. */
    public List<ItemStack> getDisplayItems() { return displayItems; }

    /** What the tab adds to the search tab; filled with the display items. */
    public List<ItemStack> getSearchTabDisplayItems() { return searchTabDisplayItems; }

    /** Fills the tab with its own items, as the client does before the contents event is posted. */
    public void buildContents(ItemDisplayParameters parameters) {
        displayItems.clear();
        searchTabDisplayItems.clear();
        // Stacks are kept as given, duplicates and any count included, while Minecraft's tab
        // throws on a repeated stack or a count other than 1.
        displayItemsGenerator.accept(parameters, (stack, visibility) -> {
            if (visibility != TabVisibility.SEARCH_TAB_ONLY) {
                displayItems.add(stack);
            }
            if (visibility != TabVisibility.PARENT_TAB_ONLY) {
                searchTabDisplayItems.add(stack);
            }
        });
    }

    /** Where an item of the tab is shown: the tab itself, the search tab, or both. */
    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY
    }

    /** Takes the items a tab shows. */
    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemStack stack) { accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }
    }

    /** What the player may see: operator-only items need {@code hasPermissions}. */
    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    /** A tab's own items. */
    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };

        /** No one reads a tab's title back, so the stand-in keeps none. */
        public Builder title(Component displayName) {
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator displayItemsGenerator) {
            this.displayItemsGenerator = displayItemsGenerator;
            return this;
        }

        public CreativeModeTab build() { return new CreativeModeTab(displayItemsGenerator); }
    }
}
