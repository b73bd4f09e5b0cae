// Stand-in for Minecraft's ItemStack: a count of one item.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** The count, then the item's id when the count is above 0. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            int count = ByteBufCodecs.VAR_INT.decode(buf);
            if (count <= 0) {
                return EMPTY;
            }
            return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(ByteBufCodecs.stringUtf8(32767).decode(buf))), count);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            ByteBufCodecs.VAR_INT.encode(buf, stack.isEmpty() ? 0 : stack.count);
            if (!stack.isEmpty()) {
                // Unlike Minecraft, this stub writes the item as its id string and writes no
                // component data after it. Minecraft's stream writes the item's registry entry and
                // then the stack's component changes.
                ByteBufCodecs.stringUtf8(32767).encode(buf, BuiltInRegistries.ITEM.getKey(stack.item).toString());
            }
        }
    };

    /** As {@link #OPTIONAL_STREAM_CODEC}, for stacks that may not be empty. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            ItemStack stack = OPTIONAL_STREAM_CODEC.decode(buf);
            if (stack.isEmpty()) {
                throw new IllegalArgumentException("Empty ItemStack not allowed");
            }
            return stack;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            if (stack.isEmpty()) {
                throw new IllegalArgumentException("Empty ItemStack not allowed");
            }
            OPTIONAL_STREAM_CODEC.encode(buf, stack);
        }
    };

    private final Item item;
    private int count;

    public ItemStack(Holder<Item> item) {
        this(item.value());
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void grow(int amount) { count += amount; }
    public void shrink(int amount) { count -= amount; }
    /**
     * This stub reads only the item's default size. Minecraft reads the max-stack-size component
     * of the stack itself, so a stack with changed components can differ there.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

    public ItemStack copy() { return copyWithCount(count); }
    public ItemStack copyWithCount(int count) { return isEmpty() ? EMPTY : new ItemStack(item, count); }

    /**
     * This stub always gives the translated description id. Minecraft first uses a custom or item
     * name set in the stack's components.
     */
    public Component getHoverName() { return Component.translatable(getItem().getDescriptionId()); }

    /** No item of the stand-in has a tooltip picture. */
    public Optional<TooltipComponent> getTooltipImage() { return Optional.empty(); }

    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    /** The item's entry in the item registry. */
    public Holder<Item> getItemHolder() {
        return BuiltInRegistries.ITEM.getHolderOrThrow(ResourceKey.create(Registries.ITEM, BuiltInRegistries.ITEM.getKey(getItem())));
    }

    /** Whether the item is in the tag, as the data packs list it. */
    public boolean is(TagKey<Item> tag) {
        for (Holder<Item> holder : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) {
            if (holder.value() == getItem()) {
                return true;
            }
        }
        return false;
    }

    /** The tooltip: the name, then what the listeners of {@code ItemTooltipEvent} add. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag, context));
        return lines;
    }

    /** The same item with the same data; the stand-in's stacks carry no data beyond their item. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static int hashItemAndComponents(ItemStack stack) {
        // This stub hashes only the item. Minecraft also mixes in the hash of the stack's
        // components.
        return stack.isEmpty() ? 0 : stack.getItem().hashCode();
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
