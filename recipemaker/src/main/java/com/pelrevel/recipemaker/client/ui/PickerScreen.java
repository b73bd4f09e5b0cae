/*
 * Lets the player pick an item, item tag, fluid, fluid tag or entity id from the game registries,
 * hands the choice to a callback and returns to the parent screen. entries builds each registry
 * list once into static caches. refilter then narrows the current mode's list by search text, by
 * an @namespace prefix and, in tag modes with a containing id, to the tags that hold that id, with
 * holding and suggest ranking a best tag first. Drawing, clicking, scrolling and Enter all index
 * the same shown list through the shared scroll offset and column count.
 */
package com.pelrevel.recipemaker.client.ui;

import com.pelrevel.recipemaker.client.model.RStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * The item/fluid/tag/entity picker.
 *
 * <p>This is also where you can answer "which tag can I put in this slot to cover every wooden
 * slab, not just oak". Open a tag-row picker and the list <em>filters itself</em> to the tags that
 * actually hold what you already put in, then sorts the suggested one to the top.</p>
 */
public final class PickerScreen extends RmScreen {

    /**
     * The order matters: build indexes its button labels by ordinal, and firstAllowed falls back
     * to the earliest allowed constant.
     */
    public enum Mode { ITEMS, TAGS, FLUIDS, FLUID_TAGS, ENTITIES }

    //region The cache

    private record Entry(String id, String name, ItemStack icon, Fluid fluid,
                         int members, List<ItemStack> sample, List<Fluid> fluidSample) {
    }

    /**
     * Static, so every picker shares these lists until clearTagCache runs. Only the tag modes are
     * ever evicted, and FLUIDS and ENTITIES stay cached for the life of the class.
     */
    private static final Map<Mode, List<Entry>> CACHE = new HashMap<>();
    /**
     * Kept apart from CACHE, so clearTagCache leaves it alone. Unlike the CACHE lists it keeps
     * registry order and is not sorted by id.
     */
    private static List<Entry> itemCache;

    /**
     * Drops both tag lists, so the next entries call rebuilds them from the registries' current
     * tag sets.
     */
    public static void clearTagCache() {
        CACHE.remove(Mode.TAGS);
        CACHE.remove(Mode.FLUID_TAGS);
    }

    //endregion
    //region State

    private final SlotW target;
    /**
     * Exactly one of onPick and onPickId is set, depending on the constructor. choose uses
     * onPickId whenever it is non-null.
     */
    private final Consumer<RStack> onPick;
    /**
     * Only the entity constructor sets this. It receives the raw registry id instead of an RStack.
     */
    private final Consumer<String> onPickId;

    /** When set, the tag list shows only the tags that hold this item or fluid. */
    private String containing;

    /**
     * The tag id that holding picked as the best match, or null. refilter resets it on every pass,
     * and renderOver uses it for the star, the green row tint and the footer note.
     */
    private String suggested;

    private Mode mode;
    private String query = "";
    private List<Entry> shown = List.of();
    /**
     * Counted in rows, not entries: the first visible index is scroll times cols, so in the list
     * modes it is simply the top row's index.
     */
    private int scroll;

    /**
     * The number of member icons stored per tag entry and drawn on the right of each tag row; the
     * text column reserves SAMPLE * 12 = 96 px for them.
     */
    private static final int SAMPLE = 8;

    public PickerScreen(Screen parent, SlotW target, Mode mode, Consumer<RStack> onPick) {
        this(parent, target, mode, onPick, null);
    }

    /**
     * @param containing When set, the tag list shows only the tags that hold this item or fluid.
     */
    public PickerScreen(Screen parent, SlotW target, Mode mode, Consumer<RStack> onPick,
                        String containing) {
        // The title names the containing item or fluid, so the player can see why the tag list is
        // short.
        super(Component.literal(containing == null ? "Pick" : "Any of...  tags that hold "
                        + nameOf(containing, mode)),
                parent, 340, 250);
        this.target = target;
        this.onPick = onPick;
        this.onPickId = null;
        this.containing = containing;
        // target must be assigned before this line, because allowed reads it. A requested mode the
        // slot does not accept is swapped for the first accepted one.
        this.mode = allowed(mode) ? mode : firstAllowed();
    }

    /**
     * The entity picker has no target, so allowed admits only ENTITIES and the mode tab row holds
     * a single button.
     */
    public PickerScreen(Screen parent, Consumer<String> onPickId) {
        super(Component.literal("Pick an entity"), parent, 340, 250);
        this.target = null;
        this.onPick = null;
        this.onPickId = onPickId;
        this.mode = Mode.ENTITIES;
    }

    /**
     * The id is read as a fluid only in FLUID_TAGS mode and as an item otherwise, matching the
     * registry that holding looks it up in.
     */
    private static String nameOf(String id, Mode mode) {
        return RStack.of(mode == Mode.FLUID_TAGS ? RStack.Kind.FLUID : RStack.Kind.ITEM, id)
                .name().getString();
    }

    private boolean allowed(Mode mode) {
        // Without a target this is the entity picker, so only ENTITIES passes. With a target
        // ENTITIES is always refused, so a slot picker never shows the entity tab.
        if (this.target == null) return mode == Mode.ENTITIES;

        return switch (mode) {
            case ITEMS -> this.target.items;
            case TAGS -> this.target.tags;
            case FLUIDS -> this.target.fluids;
            case FLUID_TAGS -> this.target.fluidTags;
            case ENTITIES -> false;
        };
    }

    private Mode firstAllowed() {
        for (Mode mode : Mode.values()) {
            if (allowed(mode)) return mode;
        }
        // Reached only when the slot accepts no mode at all, so the screen still has a mode to
        // draw.
        return Mode.ITEMS;
    }

    //endregion
    //region Layout

    @Override
    protected void build() {
        int x = this.left + 8;
        String[] labels = {"Items", "Item tags", "Fluids", "Fluid tags", "Entities"};

        for (Mode mode : Mode.values()) {
            if (!allowed(mode)) continue;

            // Each allowed mode gets a 60 px tab spaced 62 px apart. Switching mode resets scroll
            // and re-filters before the rebuild so the new list starts at the top.
            button(labels[mode.ordinal()], x, this.top + 18, 60, () -> {
                this.mode = mode;
                this.scroll = 0;
                refilter();
                rebuildWidgets();
            }).active = mode != this.mode;
            x += 62;
        }

        //Drop the "Any of..." filter and show the whole tag list.
        if (this.containing != null
                && (this.mode == Mode.TAGS || this.mode == Mode.FLUID_TAGS)) {
            // Clearing containing makes refilter keep the whole tag list, and the rebuild then
            // swaps this button out for the Held item button or nothing.
            button("All tags", "Show every tag, not just the ones holding "
                            + nameOf(this.containing, this.mode),
                    this.left + this.pw - 70, this.top + 18, 62, () -> {
                this.containing = null;
                this.scroll = 0;
                refilter();
                rebuildWidgets();
            });
        } else if (this.mode == Mode.ITEMS && this.target != null) {
            button("Held item", "Use the item in your main hand", this.left + this.pw - 70,
                    this.top + 18, 62, this::pickHeld);
        }

        // The field starts from the stored query, so rebuildWidgets after a tab switch keeps the
        // search text. Each keystroke re-filters and jumps back to the top.
        setInitialFocus(field(this.left + 8, this.top + 38, this.pw - 16, this.query,
                "Search name or id   @mod   (Esc: back)", text -> {
                    this.query = text;
                    this.scroll = 0;
                    refilter();
                }));

        // Needed on every build because rebuildWidgets calls it after mode or filter changes, and
        // shown must match the current mode before the next draw.
        refilter();
    }

    private void pickHeld() {
        // The Held item button appears only in ITEMS mode, so choose maps this id to an ITEM
        // stack.
        if (this.minecraft.player == null) return;
        ItemStack held = this.minecraft.player.getMainHandItem();
        if (held.isEmpty()) {
            setStatus("Your main hand is empty.", true);
            return;
        }
        choose(BuiltInRegistries.ITEM.getKey(held.getItem()).toString());
    }

    //endregion
    //region Filtering

    private void refilter() {
        // The cached list is returned as is, so shown can be that same shared list; nothing here
        // modifies it in place.
        List<Entry> base = entries(this.mode);
        this.suggested = null;

        if (this.containing != null
                && (this.mode == Mode.TAGS || this.mode == Mode.FLUID_TAGS)) {
            // Runs before the text filter, so search only narrows the tags that hold the item, and
            // the suggested tag is still chosen from that whole set.
            base = holding(base);
        }

        // Entry names are stored in lower case, so lowering the query makes name matching
        // case-insensitive. Ids are matched as written.
        String filter = this.query.trim().toLowerCase(Locale.ROOT);
        if (filter.isEmpty()) {
            this.shown = base;
            return;
        }

        String namespace = null;
        // A leading @ limits matches to ids starting with the word after it. For example
        // "@minecraft oak" gives namespace "minecraft" and filter "oak". A bare "@mine" also
        // matches, because this is a prefix test and not an exact namespace test.
        if (filter.startsWith("@")) {
            int space = filter.indexOf(' ');
            namespace = space < 0 ? filter.substring(1) : filter.substring(1, space);
            filter = space < 0 ? "" : filter.substring(space + 1).trim();
        }

        List<Entry> out = new ArrayList<>();
        for (Entry entry : base) {
            if (namespace != null && !entry.id.startsWith(namespace)) continue;
            // A hit on either the id or the lower-case display name keeps the entry. An empty
            // filter after an @ word keeps every entry in that namespace.
            if (!filter.isEmpty() && !entry.id.contains(filter) && !entry.name.contains(filter)) continue;
            out.add(entry);
        }
        this.shown = out;
    }

    /**
     * Keep only the tags whose membership contains the thing in {@link #containing}, and sort the
     * suggested one to the top.
     */
    private List<Entry> holding(List<Entry> base) {
        // An unparsable containing id leaves the tag list unfiltered, and suggested stays null.
        ResourceLocation id = ResourceLocation.tryParse(this.containing);
        if (id == null) return base;

        // Collects the ids of every tag the registry holder of the item or fluid belongs to. An id
        // with no holder leaves the set empty, so no tags are shown and renderOver prints its "No
        // tags hold this" hint.
        Set<String> holds = new HashSet<>();
        if (this.mode == Mode.TAGS) {
            BuiltInRegistries.ITEM.getHolder(id).ifPresent(holder ->
                    holder.tags().forEach(tag -> holds.add(tag.location().toString())));
        } else {
            BuiltInRegistries.FLUID.getHolder(id).ifPresent(holder ->
                    holder.tags().forEach(tag -> holds.add(tag.location().toString())));
        }

        List<Entry> out = new ArrayList<>();
        for (Entry entry : base) {
            if (holds.contains(entry.id)) out.add(entry);
        }

        // The suggestion is taken from the tags that passed the filter, while they are still in
        // cached id order. That order decides ties in suggest's fewest-members search.
        this.suggested = suggest(id.getPath(), out);
        final String best = this.suggested;

        // Example: with minecraft:wooden_slabs suggested, it comes first, followed by c: tags,
        // then other minecraft: tags, then the rest. Within each group larger tags come first and
        // ids break ties.
        out.sort(Comparator
                //The suggested tag always sorts first.
                .comparingInt((Entry tag) -> tag.id.equals(best) ? 0 : 1)
                //Then c: tags, then minecraft: ones, then the rest.
                .thenComparingInt(tag -> tag.id.startsWith("c:") ? 0 : (tag.id.startsWith("minecraft:") ? 1 : 2))
                //Then bigger tags first.
                .thenComparingInt(tag -> -tag.members)
                .thenComparing(Entry::id));

        return out;
    }

    //region Wood variants

    //Id suffix of a wood form, and the vanilla tag that holds every variant of that form.
    private static final String[][] WOOD_FORMS = {
            {"_planks",           "minecraft:planks"},
            {"_slab",             "minecraft:wooden_slabs"},
            {"_stairs",           "minecraft:wooden_stairs"},
            {"_fence_gate",       "minecraft:fence_gates"},
            {"_fence",            "minecraft:wooden_fences"},
            {"_trapdoor",         "minecraft:wooden_trapdoors"},
            {"_door",             "minecraft:wooden_doors"},
            {"_button",           "minecraft:wooden_buttons"},
            {"_pressure_plate",   "minecraft:wooden_pressure_plates"},
            {"_sapling",          "minecraft:saplings"},
            {"_leaves",           "minecraft:leaves"},
            {"_hanging_sign",     "minecraft:hanging_signs"},
            {"_sign",             "minecraft:signs"},
            {"_chest_boat",       "minecraft:chest_boats"},
            {"_chest_raft",       "minecraft:chest_boats"},
            {"_boat",             "minecraft:boats"},
            {"_raft",             "minecraft:boats"},
            {"_log",              "minecraft:logs"},
            {"_wood",             "minecraft:logs"},
            {"_stem",             "minecraft:logs"},
            {"_hyphae",           "minecraft:logs"},
            {"_block",            "minecraft:logs"},
    };

    /**
     * The wood tag that covers every variant of what was clicked, else the smallest c: tag with a
     * sub-path, or null.
     */
    private static String suggest(String path, List<Entry> shown) {
        // More than one suffix can match, for example oak_hanging_sign ends with both
        // _hanging_sign and _sign. The longer forms are listed first, and if their tag is absent
        // the loop moves on to the next matching suffix. A tag with a single member does not
        // count, since it cannot cover other variants.
        for (String[] form : WOOD_FORMS) {
            if (!path.endsWith(form[0])) continue;
            for (Entry entry : shown) {
                if (entry.id.equals(form[1]) && entry.members > 1) return entry.id;
            }
        }

        //Anything else: the c: tag with a sub-path and the fewest members.
        Entry best = null;
        // The strict less-than keeps the earliest of equally small tags, which is the
        // alphabetically first id because the incoming list is in id order.
        for (Entry entry : shown) {
            if (!entry.id.startsWith("c:")) continue;
            if (!entry.id.contains("/")) continue;
            if (best == null || entry.members < best.members) best = entry;
        }
        return best == null ? null : best.id;
    }

    //endregion

    private boolean grid() {
        // Items and fluids draw as icons; tags and entities draw as one row per entry with text.
        return this.mode == Mode.ITEMS || this.mode == Mode.FLUIDS;
    }

    private int listTop() {
        return this.top + 58;
    }

    private int cols() {
        // With the 340 px panel this gives (340 - 16) / 18 = 18 columns of 18 px cells.
        return grid() ? (this.pw - 16) / 18 : 1;
    }

    private int rows() {
        // With the 250 px panel this gives (250 - 66) / 18 = 10 rows, so the grid shows up to 180
        // cells at a time.
        return (this.ph - 66) / 18;
    }

    //endregion
    //region Drawing

    @Override
    protected void renderUnder(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // The inset frame is one pixel larger on each side than the list area, so it stays sized
        // to rows() and matches the click area in mouseClicked.
        Draw.inset(graphics, this.left + 7, listTop() - 1, this.pw - 14, rows() * 18 + 2);
    }

    @Override
    protected void renderOver(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        int cols = cols();
        int rows = rows();
        int first = this.scroll * cols;
        Entry hovered = null;

        // Stops at the end of shown, so a short last page leaves cells empty.
        for (int i = 0; i < cols * rows && first + i < this.shown.size(); i++) {
            Entry entry = this.shown.get(first + i);

            if (grid()) {
                int x = this.left + 8 + (i % cols) * 18;
                int y = listTop() + (i / cols) * 18;

                // Fluid entries have no icon stack, so they need the fluid drawer instead of
                // renderItem.
                if (entry.fluid != null) Draw.fluid(graphics, entry.fluid, x + 1, y + 1);
                else graphics.renderItem(entry.icon, x + 1, y + 1);

                if (mouseX >= x && mouseX < x + 18 && mouseY >= y && mouseY < y + 18) {
                    Draw.highlight(graphics, x, y, 0x80FFFFFF);
                    hovered = entry;
                }
                continue;
            }

            int y = listTop() + i * 18;
            // Comparing with a null suggested id is always false, so no row is tinted when there
            // is no suggestion.
            boolean best = entry.id.equals(this.suggested);
            if (best) graphics.fill(this.left + 8, y, this.left + this.pw - 8, y + 18, 0x5040A040);

            if (mouseX >= this.left + 8 && mouseX < this.left + this.pw - 8
                    && mouseY >= y && mouseY < y + 18) {
                graphics.fill(this.left + 8, y, this.left + this.pw - 8, y + 18, 0x40FFFFFF);
                hovered = entry;
            }

            if (entry.fluid != null) Draw.fluid(graphics, entry.fluid, this.left + 9, y + 1);
            else graphics.renderItem(entry.icon, this.left + 9, y + 1);

            boolean tag = this.mode == Mode.TAGS || this.mode == Mode.FLUID_TAGS;
            // Tag rows end their text 96 px earlier to leave room for the member strip.
            int textRight = tag ? this.left + this.pw - 12 - (SAMPLE * 12) : this.left + this.pw - 12;

            if (tag) {
                // The star marks the suggested tag both here and in the footer legend.
                String top = (best ? "\u2605 " : "") + friendly(entry.id);
                graphics.drawString(this.font, Draw.clip(this.font, top, textRight - this.left - 30),
                        this.left + 28, y + 1, best ? 0xA0FFA0 : 0xFFFFFF, false);

                String bottom = "#" + entry.id + "   " + entry.members
                        + (entry.members == 1 ? " entry" : " entries");
                Draw.small(graphics, this.font, Draw.clip(this.font, bottom,
                                (textRight - this.left - 30) * 2),
                        this.left + 28, y + 11, 0xB0B0B0, false);

                //A few of the tag's members, drawn small.
                int sampleLeft = this.left + this.pw - 10 - SAMPLE * 12;
                // Each 16 px item icon scaled by 0.75 takes 12 px, matching the 12 px stride
                // between sample slots.
                for (int s = 0; s < SAMPLE; s++) {
                    int sx = sampleLeft + s * 12;
                    graphics.pose().pushPose();
                    graphics.pose().translate(sx, y + 3, 0);
                    graphics.pose().scale(0.75F, 0.75F, 1);
                    // Item tag entries carry only item samples and fluid tag entries only fluid
                    // samples, so at most one branch draws anything for a given entry.
                    if (s < entry.sample.size()) graphics.renderItem(entry.sample.get(s), 0, 0);
                    else if (s < entry.fluidSample.size())
                        Draw.fluid(graphics, entry.fluidSample.get(s), 0, 0);
                    graphics.pose().popPose();
                }
            } else {
                // Entity rows show only the id here; the readable name appears in the tooltip.
                graphics.drawString(this.font, Draw.clip(this.font, entry.id, this.pw - 40),
                        this.left + 28, y + 5, 0xFFFFFF, false);
            }
        }

        // The scroll hint appears once the list outgrows one screen, for example more than 180
        // entries in the 18 by 10 grid.
        String count = this.shown.size() + " found"
                + (this.shown.size() > cols * rows ? " - scroll for more" : "");
        if (this.suggested != null) count += "   \u2605 = covers every variant";
        graphics.drawString(this.font, count, this.left + 8, this.top + this.ph - 9, Draw.TEXT_DIM, false);

        // This only happens when holding found no tags, or the search removed every one of them.
        if (this.containing != null && this.shown.isEmpty()
                && (this.mode == Mode.TAGS || this.mode == Mode.FLUID_TAGS)) {
            graphics.drawString(this.font, "No tags hold this. Press \"All tags\" to browse every tag.",
                    this.left + 12, listTop() + 6, 0xE0E0E0, false);
        }

        if (hovered != null) graphics.renderComponentTooltip(this.font, tooltip(hovered), mouseX, mouseY);
    }

    /**
     * Tag tooltips list up to 12 member names and summarise the rest from the stored count. For
     * example, a 20-member tag shows 12 names and "...and 8 more".
     */
    private List<Component> tooltip(Entry entry) {
        List<Component> lines = new ArrayList<>();

        if (this.mode == Mode.TAGS || this.mode == Mode.FLUID_TAGS) {
            lines.add(Component.literal(friendly(entry.id)));
            lines.add(Component.literal("#" + entry.id).withStyle(ChatFormatting.DARK_GRAY));
            lines.add(Component.literal("Accepts any of " + entry.members + ":")
                    .withStyle(ChatFormatting.GRAY));

            List<String> members = members(entry.id, this.mode, 12);
            for (String name : members) {
                lines.add(Component.literal("  " + name).withStyle(ChatFormatting.GRAY));
            }
            if (entry.members > members.size()) {
                lines.add(Component.literal("  ...and " + (entry.members - members.size()) + " more")
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
        } else {
            lines.add(Component.literal(displayName(entry)));
            lines.add(Component.literal(entry.id).withStyle(ChatFormatting.DARK_GRAY));
        }
        return lines;
    }

    /**
     * Item and fluid entries get their game display names. Entities and anything else fall back to
     * the id.
     */
    private String displayName(Entry entry) {
        if (entry.icon != null && this.mode == Mode.ITEMS) {
            return entry.icon.getHoverName().getString();
        }
        if (entry.fluid != null && this.mode == Mode.FLUIDS) {
            return entry.fluid.getFluidType().getDescription().getString();
        }
        return entry.id;
    }

    //endregion
    //region Names

    /**
     * {@code c:buckets/water} to {@code Any water buckets}.
     */
    public static String friendly(String tagId) {
        // Everything up to and including the first colon is dropped. With no colon, indexOf
        // returns -1 and the whole string is kept.
        String path = tagId.substring(tagId.indexOf(':') + 1);
        String[] segments = path.split("/");
        StringBuilder sb = new StringBuilder("Any");
        // Segments are read from last to first, so for example minecraft:wooden_slabs becomes "Any
        // wooden slabs".
        for (int i = segments.length - 1; i >= 0; i--) {
            sb.append(' ').append(segments[i].replace('_', ' '));
        }
        return sb.toString();
    }

    /**
     * Display names of up to {@code limit} members of the tag.
     */
    public static List<String> members(String tagId, Mode mode, int limit) {
        List<String> out = new ArrayList<>();
        ResourceLocation id = ResourceLocation.tryParse(tagId);
        // An unparsable id or a missing tag both yield an empty list, and the tooltip then reports
        // every member through the "...and N more" line.
        if (id == null) return out;

        if (mode == Mode.FLUID_TAGS) {
            BuiltInRegistries.FLUID.getTag(TagKey.create(Registries.FLUID, id)).ifPresent(tag -> {
                // Checked once for the whole tag before the loop, because the skip rule below
                // depends on whether any source fluid exists at all.
                boolean sources = tag.stream().anyMatch(h -> h.value().isSource(h.value().defaultFluidState()));
                for (Holder<Fluid> holder : tag) {
                    // Stop at limit. The tooltip adds an "...and N more" line from the full member
                    // count, which counts only source fluids unless the tag holds none, so flowing
                    // variants are skipped the same way.
                    if (out.size() >= limit) break;
                    if (sources && !holder.value().isSource(holder.value().defaultFluidState())) continue;
                    out.add(holder.value().getFluidType().getDescription().getString());
                }
            });
        } else {
            BuiltInRegistries.ITEM.getTag(TagKey.create(Registries.ITEM, id)).ifPresent(tag -> {
                for (Holder<Item> holder : tag) {
                    if (out.size() >= limit) break;
                    // Each name comes from a fresh one-item stack, so it is the item's default
                    // display name.
                    out.add(new ItemStack(holder.value())
                            .getHoverName().getString());
                }
            });
        }
        return out;
    }

    //endregion
    //region Input

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks inside the list area are handled here; anything else, including clicks
        // on the tabs and field above, goes to the superclass.
        if (button == 0 && mouseY >= listTop()) {
            int cols = cols();
            // In list modes the column is forced to 0, so a click anywhere across a row selects
            // it.
            int column = grid() ? (int) ((mouseX - this.left - 8) / 18) : 0;
            int row = (int) ((mouseY - listTop()) / 18);

            if (mouseX >= this.left + 8 && mouseX < this.left + this.pw - 8
                    && column < cols && row < rows()) {
                // Example: in the 18-column grid with scroll 2, a click on row 1, column 3 selects
                // index (2 + 1) * 18 + 3 = 57.
                int index = (this.scroll + row) * cols + column;
                if (index >= 0 && index < this.shown.size()) {
                    choose(this.shown.get(index).id);
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // This is the total row count, rounded up. For example, 400 items in 18 columns need 23
        // rows, so scroll is clamped to 0..13 when 10 rows are visible.
        int rows = (this.shown.size() + cols() - 1) / cols();
        // Scrolling down (negative scrollY) raises the offset. Holding Shift moves 5 rows per
        // notch instead of 1.
        this.scroll = Math.max(0, Math.min(Math.max(0, rows - rows()),
                this.scroll - (int) Math.signum(scrollY) * (hasShiftDown() ? 5 : 1)));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Either of these two key codes picks the first shown entry, which in a filtered tag list
        // is the suggested tag when one exists.
        if ((keyCode == 257 || keyCode == 335) && !this.shown.isEmpty()) {
            choose(this.shown.get(0).id);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * The entity picker passes the raw id. Otherwise the mode decides the stack kind, with every
     * mode not named above falling to FLUID_TAG. The parent screen is restored only after the
     * callback has run.
     */
    private void choose(String id) {
        if (this.onPickId != null) {
            this.onPickId.accept(id);
        } else {
            RStack.Kind kind = switch (this.mode) {
                case ITEMS -> RStack.Kind.ITEM;
                case TAGS -> RStack.Kind.TAG;
                case FLUIDS -> RStack.Kind.FLUID;
                default -> RStack.Kind.FLUID_TAG;
            };
            this.onPick.accept(RStack.of(kind, id));
        }

        this.minecraft.setScreen(this.parent);
    }

    //endregion
    //region Building the lists

    private static List<Entry> entries(Mode mode) {
        if (mode == Mode.ITEMS) {
            if (itemCache == null) {
                List<Entry> out = new ArrayList<>();
                for (Item item : BuiltInRegistries.ITEM) {
                    // Air is skipped so it never appears as an empty grid cell.
                    if (item == Items.AIR) continue;
                    ItemStack stack = new ItemStack(item);
                    // The name is stored in lower case only for search matching; tooltips read the
                    // display name again from the stack.
                    out.add(new Entry(BuiltInRegistries.ITEM.getKey(item).toString(),
                            stack.getHoverName().getString().toLowerCase(Locale.ROOT), stack, null, 0,
                            List.of(), List.of()));
                }
                itemCache = out;
            }
            return itemCache;
        }

        return CACHE.computeIfAbsent(mode, m -> {
            List<Entry> out = new ArrayList<>();

            switch (m) {
                case TAGS -> BuiltInRegistries.ITEM.getTags().forEach(pair -> {
                    List<Holder<Item>> all = pair.getSecond().stream().toList();
                    // Empty tags are dropped, because the entry's icon is the first sample and
                    // would not exist.
                    if (all.isEmpty()) return;

                    List<ItemStack> sample = new ArrayList<>();
                    for (int i = 0; i < Math.min(SAMPLE, all.size()); i++) {
                        sample.add(new ItemStack(all.get(i).value()));
                    }

                    String id = pair.getFirst().location().toString();
                    // Item tag entries are searched by their friendly phrase, so a query like
                    // "wooden slabs" matches minecraft:wooden_slabs.
                    out.add(new Entry(id, friendly(id).toLowerCase(Locale.ROOT), sample.get(0), null,
                            all.size(), sample, List.of()));
                });

                case FLUIDS -> {
                    for (Fluid fluid : BuiltInRegistries.FLUID) {
                        // Only source fluids are listed, so each fluid shows once and not also as
                        // its flowing form.
                        if (fluid == Fluids.EMPTY || !fluid.isSource(fluid.defaultFluidState())) continue;
                        out.add(new Entry(BuiltInRegistries.FLUID.getKey(fluid).toString(),
                                fluid.getFluidType().getDescription().getString().toLowerCase(Locale.ROOT),
                                null, fluid, 0, List.of(), List.of()));
                    }
                }

                case FLUID_TAGS -> BuiltInRegistries.FLUID.getTags().forEach(pair -> {
                    // Members and samples count source fluids first. Only a tag made entirely of
                    // non-source fluids falls back to all of its members, matching the rule
                    // members() uses for tooltips.
                    List<Holder<Fluid>> all = pair.getSecond().stream()
                            .filter(h -> h.value().isSource(h.value().defaultFluidState()))
                            .toList();
                    if (all.isEmpty()) all = pair.getSecond().stream().toList();
                    if (all.isEmpty()) return;

                    List<Fluid> sample = new ArrayList<>();
                    for (int i = 0; i < Math.min(SAMPLE, all.size()); i++) {
                        sample.add(all.get(i).value());
                    }

                    String id = pair.getFirst().location().toString();
                    out.add(new Entry(id, friendly(id).toLowerCase(Locale.ROOT), null, sample.get(0),
                            all.size(), List.of(), sample));
                });

                case ENTITIES -> {
                    for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
                        // Entities with no spawn egg get a barrier icon, so every entity still has
                        // something to draw.
                        SpawnEggItem egg = SpawnEggItem.byId(type);
                        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
                        out.add(new Entry(id.toString(),
                                type.getDescription().getString().toLowerCase(Locale.ROOT),
                                new ItemStack(egg == null ? Items.BARRIER : egg), null, 0,
                                List.of(), List.of()));
                    }
                }

                default -> { }
            }

            // Every list built here is in id order, which suggest relies on to break ties.
            out.sort(Comparator.comparing(Entry::id));
            return out;
        });
    }

    //endregion
}
