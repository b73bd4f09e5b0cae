/*
 * Defines the quest reward that names what a quest unlocks: a list of items, an item tag, or both.
 * ResearchLocks collects these rewards from the quest file to decide which items stay locked until
 * a quest is completed. Claiming hands nothing out and only sends the reward notification. The
 * items and tag are edited in the quest config, saved to NBT and mirrored over the network, and
 * the config setters, readData and readNetData each call ResearchLocks.changed so the cached lock
 * indexes are rebuilt. The tag is kept as typed text for saving, while a parsed TagKey is cached
 * for lookups.
 */
package com.pelrevel.createresearch.quests;

import dev.architectury.networking.NetworkManager;
import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.ItemStackConfig;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.IconAnimation;
import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.net.NotifyRewardMessage;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardAutoClaim;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Reward whose quest gates items; see {@link ResearchLocks}.
 *
 * <p>An unlock can name <b>items</b>, an item <b>tag</b>, or both.
 */
public class ResearchUnlock extends Reward {

    /**
     * Holds no repeats and no air: the config setter and addItem both filter them out.
     */
    private final List<Item> items = new ArrayList<>();
    /**
     * Tag text with surrounding spaces and a leading # stripped; written to NBT and the network as
     * is, even when it does not parse.
     */
    private String itemTag = "";
    // null while the tag is absent or malformed; parsed once, not per lookup
    @Nullable
    private TagKey<Item> itemTagKey;

    public ResearchUnlock(long id, Quest q) {
        super(id, q);
        // claimed automatically when the quest completes
        autoclaim = RewardAutoClaim.ENABLED;
    }

    @Override
    public RewardType getType() {
        return ResearchQuests.UNLOCK;
    }

    /**
     * Returns the live list, which ResearchLocks reads while building its index.
     */
    public List<Item> items() {
        return items;
    }

    /**
     * The item tag, or {@code null} when none is set — or when what is set does not
     * parse as a tag name at all.
     */
    @Nullable
    public TagKey<Item> itemTag() {
        return itemTagKey;
    }

    private void setItemTag(String tag) {
        // For example " #c:ingots " becomes "c:ingots"; blank text or text tryParse rejects leaves
        // itemTagKey null, so the unlock then gates by its items alone.
        String trimmed = tag.trim();
        if (trimmed.startsWith("#")) {
            trimmed = trimmed.substring(1);
        }
        itemTag = trimmed;
        ResourceLocation id = trimmed.isEmpty() ? null : ResourceLocation.tryParse(trimmed);
        itemTagKey = id == null ? null : TagKey.create(Registries.ITEM, id);
    }

    @Override
    public void claim(ServerPlayer player, boolean notify) {
        // Nothing is handed out; claiming only sends the notification.
        Icon icon = items.isEmpty() ? super.getAltIcon() : ItemIcon.getItemIcon(items.get(0));
        // Only with notify set does the player get the reward popup, built from this reward's id,
        // title and the icon chosen above.
        if (notify) {
            NetworkManager.sendToPlayer(player,
                    new NotifyRewardMessage(id, getTitle(), icon, disableRewardScreenBlur));
        }
    }

    @Override
    public Component getAltTitle() {
        Component what;
        // Picks one of four title shapes: a single item by name, a lone tag as #namespace:path, a
        // count of items, or a count plus the tag; with neither items nor tag the third branch
        // gives a count of 0.
        if (items.size() == 1 && itemTagKey == null) {
            what = items.get(0).getDescription();
        } else if (items.isEmpty() && itemTagKey != null) {
            what = Component.literal("#" + itemTagKey.location());
        } else if (itemTagKey == null) {
            what = Component.translatable("createresearch.unlock.n_items", items.size());
        } else {
            what = Component.translatable("createresearch.unlock.n_items_and_tag",
                    items.size(), "#" + itemTagKey.location());
        }
        return Component.translatable("createresearch.unlock.title", what);
    }

    /**
     * Shows the unlocked item, cycling through them when there are several.
     */
    @Override
    public Icon getAltIcon() {
        if (items.isEmpty()) {
            return super.getAltIcon();
        }
        if (items.size() == 1) {
            return ItemIcon.getItemIcon(items.get(0));
        }

        List<Icon> icons = new ArrayList<>();
        for (Item item : items) {
            icons.add(ItemIcon.getItemIcon(item));
        }
        return IconAnimation.fromList(icons, false);
    }

    @Override
    public void addMouseOverText(TooltipList list) {
        super.addMouseOverText(list);
        // A hint line, then one aqua line per item and one for the tag if it parsed; tag text that
        // does not parse is not listed.
        list.add(Component.translatable("createresearch.unlock.hint").withStyle(ChatFormatting.GRAY));
        for (Item item : items) {
            list.add(Component.literal("- ").append(item.getDescription()).withStyle(ChatFormatting.AQUA));
        }
        if (itemTagKey != null) {
            list.add(Component.literal("- #" + itemTagKey.location()).withStyle(ChatFormatting.AQUA));
        }
    }

    @Override
    public void fillConfigGroup(ConfigGroup config) {
        super.fillConfigGroup(config);

        // The editor shows the item list as one-count stacks.
        List<ItemStack> stacks = new ArrayList<>();
        for (Item item : items) {
            stacks.add(new ItemStack(item));
        }

        config.addList("items", stacks, new ItemStackConfig(true, false), value -> {
            items.clear();
            for (ItemStack stack : value) {
                // Empty stacks and repeats are dropped, so picking the same item twice stores it
                // once.
                if (!stack.isEmpty() && !items.contains(stack.getItem())) {
                    items.add(stack.getItem());
                }
            }
            // Both setters call changed, so the next lock lookup rebuilds from the edited values.
            ResearchLocks.changed();
        }, ItemStack.EMPTY).setNameKey("createresearch.unlock.items");

        config.addString("tag", itemTag, value -> {
            setItemTag(value);
            ResearchLocks.changed();
        }, "").setNameKey("createresearch.unlock.tag");
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);

        // An empty item list or tag is left out
        if (!items.isEmpty()) {
            ListTag list = new ListTag();
            for (Item item : items) {
                // Each item is saved by its registry id; readData parses these back through
                // addItem.
                list.add(StringTag.valueOf(BuiltInRegistries.ITEM.getKey(item).toString()));
            }
            nbt.put("items", list);
        }

        if (!itemTag.isEmpty()) {
            nbt.putString("tag", itemTag);
        }
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);

        // an absent "auto" key keeps this reward's default: auto-claim
        if (!nbt.contains("auto")) {
            autoclaim = RewardAutoClaim.ENABLED;
        }

        items.clear();
        // Each id goes through addItem, so entries that fail to parse, do not resolve, resolve to
        // air, or repeat are dropped.
        for (Tag tag : nbt.getList("items", Tag.TAG_STRING)) {
            addItem(ResourceLocation.tryParse(tag.getAsString()));
        }

        // A missing tag key reads as an empty string, which clears itemTagKey.
        setItemTag(nbt.getString("tag"));

        // Rebuild the lock indexes with the new data.
        ResearchLocks.changed();
    }

    @Override
    public void writeNetData(RegistryFriendlyByteBuf buf) {
        super.writeNetData(buf);
        // Count first, then each item id, then the raw tag text; readNetData reads them in this
        // order.
        buf.writeVarInt(items.size());
        for (Item item : items) {
            buf.writeResourceLocation(BuiltInRegistries.ITEM.getKey(item));
        }
        buf.writeUtf(itemTag);
    }

    @Override
    public void readNetData(RegistryFriendlyByteBuf buf) {
        super.readNetData(buf);
        items.clear();
        // Counts down from the sent count; each id goes through addItem, so air or repeats are
        // still dropped.
        for (int i = buf.readVarInt(); i > 0; i--) {
            addItem(buf.readResourceLocation());
        }
        // The tag text is reparsed on the receiving side rather than sent as a key.
        setItemTag(buf.readUtf());

        // Rebuild the lock indexes with the new data.
        ResearchLocks.changed();
    }

    /**
     * A null id, from a tryParse failure in readData, is ignored.
     */
    private void addItem(@Nullable ResourceLocation id) {
        if (id == null) {
            return;
        }
        BuiltInRegistries.ITEM.getOptional(id)
                .filter(item -> item != Items.AIR && !items.contains(item))
                .ifPresent(items::add);
    }
}
