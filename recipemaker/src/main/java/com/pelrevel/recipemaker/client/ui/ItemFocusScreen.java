/*
 * Edits one item's overrides on the client and sends them to the server. load() requests
 * "item_info", keeps the reply in info and puts a deep copy of its "edit" object into edit.
 * build() runs on every rebuildWidgets() and lays out the item picker, the tab buttons, the active
 * tab's widgets and the Save, Reset and Back buttons. Each tab reads current values through cur()
 * and writes into edit, or into an object nested in it, from widget callbacks that set dirty.
 * Labels are queued in texts during build() and drawn in renderOver(). save() and revert() send
 * "save_item" and then reload.
 */
package com.pelrevel.recipemaker.client.ui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrevel.recipemaker.Json;
import com.pelrevel.recipemaker.client.Requests;
import com.pelrevel.recipemaker.client.model.RStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

/**
 * Edits one item's properties, tags and mod data, one tab per kind of property,
 * and saves the edit through the server.
 */
public final class ItemFocusScreen extends RmScreen {

    /**
     * The ordinal indexes the tabLabels array in build(), so these constants must stay in the same
     * order as those labels.
     */
    private enum Tab { GENERAL, FOOD, WEIGHT, TAGS, TOOLTIP, MINING, RESEARCH, RACK }

    /** The vanilla rarity steps, in order. */
    private static final String[] RARITIES = {"common", "uncommon", "rare", "epic"};
    /**
     * Order is the click cycle in buildMining: the first click sets "any" (index 0). Any later
     * entry also sets requiresTool.
     */
    private static final String[] BLOCK_TIERS = {"any", "stone", "copper", "iron", "diamond", "netherite"};
    /**
     * Each pair is {tag path suffix, button label}. The suffix forms the block tag
     * "minecraft:mineable/<suffix>".
     */
    private static final String[][] TOOL_TYPES = {
            {"pickaxe", "Pickaxe"}, {"axe", "Axe"}, {"shovel", "Shovel"}, {"hoe", "Hoe"}};

    /**
     * Pixel height of one row. y() and the tag list use it to space rows.
     */
    private static final int ROW = 16;

    /**
     * Null while nothing is picked. build() and load() then skip the request, and save and revert
     * return early.
     */
    private String itemId;
    /**
     * Null until the first reply for the current item. While null, the tabs are inactive and no
     * tab content is built.
     */
    private JsonObject info;          // the server's description
    /**
     * The pending overrides that save() sends. Each successful load replaces it, which drops any
     * unsaved changes.
     */
    private JsonObject edit = new JsonObject();
    /**
     * Set by widget callbacks after they change edit. Cleared by a successful load, or by save
     * after the server reply.
     */
    private boolean dirty;

    private Tab tab = Tab.GENERAL;
    /**
     * True shows the block's tags in the Tags tab. buildTags forces it false when the item has no
     * block.
     */
    private boolean blockTags;
    /**
     * Index of the first visible tag row. buildTags clamps it and mouseScrolled moves it.
     */
    private int tagScroll;
    /**
     * Text of the add-tag field. It is kept in a field so the typed text survives rebuilds.
     */
    private String newTag = "";

    /**
     * Each entry is {label, x, y, colour} as strings. renderOver parses them back with
     * Integer.parseInt.
     */
    private final List<String[]> texts = new ArrayList<>();
    /**
     * Guards against a second item_info request while one is in flight.
     */
    private boolean loading;

    /**
     * itemId may be null. When it is set, the first build() starts the load.
     */
    public ItemFocusScreen(Screen parent, String itemId) {
        super(Component.literal("Item editor"), parent, 380, 250);
        this.itemId = itemId;
    }

    private void load() {
        // Returns early while a request is out. The staleness check in the callbacks then catches
        // any item picked in the meantime.
        if (itemId == null || loading) return;
        loading = true;
        JsonObject query = new JsonObject();
        query.addProperty("item", itemId);
        // Captures the id this request is for, so the callbacks can tell whether the user has
        // since picked another item.
        String asked = itemId;
        Requests.send("item_info", query, data -> {
            loading = false;
            // An item picked while this request was out was not asked for yet: ask for it instead.
            if (!asked.equals(itemId)) { load(); return; }
            // Stored before rebuildWidgets(), because every tab builder reads info.
            info = data;
            // Work on a copy so edits and the displayed truth cannot mix up.
            JsonObject existing = Json.objOrNull(data, "edit");
            // The edit is replaced wholesale, and dirty is reset to match it.
            edit = existing == null ? new JsonObject() : existing.deepCopy();
            dirty = false;
            // Rebuilding activates the tab and Save buttons, which build() gates on info being
            // non-null.
            rebuildWidgets();
        }, error -> {
            loading = false;
            // Applies the same staleness rule on failure, so an error for an old item does not
            // stop the new item from loading.
            if (!asked.equals(itemId)) { load(); return; }
            setStatus(error, true);
        });
    }

    /** Current state from the server, for placeholders and for deciding what a blank means. */
    private JsonObject cur() {
        // Before the first reply this returns an empty object, so lookups such as Json.i(cur,
        // "maxStackSize", 64) fall back to their defaults.
        return info == null ? new JsonObject() : Json.objOrNull(info, "current");
    }

    // ===== layout ==========================================================

    @Override
    protected void build() {
        // build() runs on every rebuildWidgets(), so without this clear the queued labels would
        // pile up and be drawn again.
        texts.clear();

        // Item picker.
        slot(new SlotW("item", left + 8, top + 18,
                () -> itemId == null ? RStack.empty() : RStack.item(itemId, 1),
                stack -> {
                    // An empty stack clears the selection. info and edit are reset so the old
                    // item's data is never shown for the new one. If a request is still out,
                    // load() returns, and the stale reply's callback loads this item instead.
                    itemId = stack.isEmpty() ? null : stack.id;
                    info = null;
                    edit = new JsonObject();
                    load();
                })).itemsOnly().noCount().hint("Item to edit (click, or drag from JEI)");

        // Does nothing when there is no player or the main hand is empty.
        button("Held", "Edit the item in your main hand", left + pw - 48, top + 18, 40, () -> {
            if (minecraft.player == null || minecraft.player.getMainHandItem().isEmpty()) return;
            // The item's registry key, e.g. "minecraft:stone", becomes the id that is sent to the
            // server.
            itemId = BuiltInRegistries.ITEM.getKey(
                    minecraft.player.getMainHandItem().getItem()).toString();
            // Clearing info shows "Loading..." and deactivates the tabs until the reply replaces
            // info and edit.
            info = null;
            load();
        });

        // Starts the first load, for example for an itemId given to the constructor. The loading
        // flag keeps repeated rebuilds from sending duplicate requests.
        if (itemId != null && info == null) load();

        // Tabs.
        int x = left + 8;
        String[] tabLabels = {"General", "Food", "Weight", "Tags", "Tooltip", "Mining", "Research", "Data Rack"};
        // The loop variable shadows the field, so the callback assigns the captured constant to
        // this.tab.
        for (Tab tab : Tab.values()) {
            // Each tab button is as wide as its label plus 10 pixels. x advances by that width
            // plus a 1-pixel gap.
            int width = font.width(tabLabels[tab.ordinal()]) + 10;
            button(tabLabels[tab.ordinal()], x, top + 40, width, () -> {
                this.tab = tab;
                rebuildWidgets();
            }).active = tab != this.tab && info != null;
            x += width + 1;
        }

        // Tab builders call info.has and Json.b(info, ...) directly, so they only run once info is
        // set.
        if (info != null) {
            switch (tab) {
                case GENERAL -> buildGeneral();
                case FOOD -> buildFood();
                case WEIGHT -> buildWeight();
                case TAGS -> buildTags();
                case TOOLTIP -> buildTooltip();
                case MINING -> buildMining();
                case RESEARCH -> buildResearch();
                case RACK -> buildRack();
            }
        }

        // Bottom buttons.
        int by = top + ph - 22;
        // The asterisk mirrors dirty at build time. Text fields set dirty without rebuilding, so
        // the label can lag until the next rebuild.
        button(dirty ? "Save *" : "Save", "Write the edit to kubejs/ and /reload", left + 8, by, 60, this::save)
                .active = info != null;
        // Enabled only when the server's reply says the item already has a saved edit.
        button("Reset item", "Remove every edit for this item (back to how the mod made it)",
                left + 72, by, 70, this::revert).active = info != null && info.has("edit");
        button("Back", left + pw - 58, by, 50, this::onClose);
    }

    /** Y of a tab row. */
    private int y(int row) {
        // Row 0 starts 62 pixels below the panel top. For example, row 3 gives top + 62 + 48 = top
        // + 110.
        return top + 62 + row * ROW;
    }

    /** Lazy labels, drawn in the render pass with the right colour. */
    private void text(String label, int x, int y, int color) {
        // Only records the label. Drawing happens later in renderOver, which clips it to the
        // panel's right edge.
        texts.add(new String[]{label, String.valueOf(x), String.valueOf(y), String.valueOf(color)});
    }

    /** A labelled row: "Label" on the left, "now: X" after the field. */
    private void rowLabel(int row, String label, String now) {
        // The "now" text sits at left + 230, just right of the 120-wide field at left + 104, which
        // ends at left + 224.
        text(label, left + 8, y(row) + 3, Draw.TEXT);
        if (now != null) text(now, left + 230, y(row) + 3, Draw.TEXT_DIM);
    }

    /**
     * Numeric override. A blank field removes the override; text that is not a
     * number is ignored.
     */
    private void numField(int row, String label, String key, String now, boolean decimal) {
        // now is shown both as the right-hand label and inside the "keep (...)" placeholder of the
        // empty field.
        rowLabel(row, label, "now: " + now);
        // Prefills the field with the pending override, or leaves it empty when edit has none.
        String current = edit.has(key) ? edit.get(key).getAsString() : "";
        // The callback runs on each change of the text. A partly typed number is stored as soon as
        // it parses.
        field(left + 104, y(row), 120, current, "keep (" + now + ")", s -> {
            String trimmed = s.trim();
            // A blank field removes the override, so the save keeps the item's current value.
            if (trimmed.isEmpty()) {
                edit.remove(key);
            } else {
                try {
                    // With decimal false, "12" stores the int 12, while "1.5" throws. The catch
                    // then returns, leaving the previous value in edit and dirty unchanged.
                    if (decimal) edit.addProperty(key, Double.parseDouble(trimmed));
                    else edit.addProperty(key, Integer.parseInt(trimmed));
                } catch (NumberFormatException ignored) {
                    return;           // do not mark dirty for garbage
                }
            }
            // Reached only for a removal or for a value that parsed.
            dirty = true;
        });
    }

    /**
     * Tri-state override: no change / forced on / forced off.
     */
    private void triButton(int row, String label, JsonObject target, String key, String now) {
        // target can be edit itself or a nested object such as the food or physics edit, so the
        // same cycle serves all of them.
        rowLabel(row, label, "now: " + now);
        // The label shows the pending state. "No change" means the key is absent.
        button(target.has(key) ? (target.get(key).getAsBoolean() ? "Yes" : "No") : "No change",
                left + 104, y(row) - 1, 120, () -> {
                    // The cycle goes absent, then true, then false, then absent again.
                    if (!target.has(key)) target.addProperty(key, true);
                    else if (target.get(key).getAsBoolean()) target.addProperty(key, false);
                    else target.remove(key);
                    dirty = true;
                    // Rebuilds so the button label shows the new state.
                    rebuildWidgets();
                });
    }

    // ===== tabs ==============================================================

    private void buildGeneral() {
        JsonObject cur = cur();

        // null suppresses the "now" label. The current name appears as the field placeholder
        // instead.
        rowLabel(0, "Display name", null);
        // Stored untrimmed. A blank or whitespace-only entry removes the override.
        field(left + 104, y(0), 220, Json.str(edit, "name", ""), "keep (" + name() + ")", s -> {
            if (s.isBlank()) edit.remove("name");
            else edit.addProperty("name", s);
            dirty = true;
        });

        numField(1, "Max stack size", "maxStackSize", String.valueOf(Json.i(cur, "maxStackSize", 64)), false);
        // A current durability of 0 is shown as "none".
        numField(2, "Durability", "maxDamage",
                Json.i(cur, "maxDamage", 0) == 0 ? "none" : String.valueOf(Json.i(cur, "maxDamage", 0)), false);

        triButton(3, "Unbreakable", edit, "unbreakable", Json.b(cur, "unbreakable", false) ? "yes" : "no");

        // Shows the item's current rarity, or "common" when the reply has none.
        rowLabel(4, "Rarity", "now: " + Json.str(cur, "rarity", "common"));
        button(edit.has("rarity") ? Json.str(edit, "rarity", "common") : "No change",
                left + 104, y(4) - 1, 120, () -> {
                    // Click cycles common > uncommon > rare > epic > no change.
                    String current = Json.str(edit, "rarity", null);
                    // The loop finds the pending rarity's position in RARITIES. If there is none
                    // or it is unknown, index stays -1 and the click sets "common". From "epic",
                    // index 3 gives 3 + 1 >= 4, so the override is removed.
                    int index = -1;
                    for (int i = 0; i < RARITIES.length; i++) {
                        if (RARITIES[i].equals(current)) index = i;
                    }
                    if (index + 1 >= RARITIES.length) edit.remove("rarity");
                    else edit.addProperty("rarity", RARITIES[index + 1]);
                    dirty = true;
                    rebuildWidgets();
                });

        triButton(5, "Fire resistant", edit, "fireResistant",
                Json.b(cur, "fireResistant", false) ? "yes" : "no");
        // Shows "default" when the server sends no glint value, rather than presenting a missing
        // value as false.
        triButton(6, "Enchant glint", edit, "glint",
                cur.has("glint") ? String.valueOf(Json.b(cur, "glint", false)) : "default");

        // A burn time of 0 is shown as "not fuel". The override is stored as an int.
        numField(7, "Burn time (ticks)", "burnTime",
                Json.i(cur, "burnTime", 0) == 0 ? "not fuel" : String.valueOf(Json.i(cur, "burnTime", 0)), false);
        // The compost chance is stored as a double. A current value of 0 is shown as "no".
        numField(8, "Compost chance", "compost",
                Json.d(cur, "compost", 0) == 0 ? "no" : String.valueOf(Json.d(cur, "compost", 0)), true);

        text("Restart: stack size, durability, rarity, fire, glint.  F3+T: name.  /reload: the rest.",
                left + 8, y(9) + 3, Draw.TEXT_DIM);
    }

    private void buildFood() {
        JsonObject cur = cur();
        // A missing food edit means no change, an object with remove=true means "not food", and
        // any other object holds the edible values.
        JsonObject editFood = Json.objOrNull(edit, "food");
        JsonObject curFood = Json.objOrNull(cur, "food");

        String mode = editFood == null ? "No change"
                : Json.b(editFood, "remove", false) ? "Not food" : "Edible (below)";
        rowLabel(0, "Food", "now: " + (curFood == null ? "not food" : "food"));
        // Reads the food edit again at click time rather than using editFood, then advances the
        // three-way cycle.
        button(mode, left + 104, y(0) - 1, 120, () -> {
            JsonObject foodEdit = Json.objOrNull(edit, "food");
            if (foodEdit == null) {
                // Seed the fields from the current values.
                JsonObject made = new JsonObject();
                // Seeds the fields from the item's current food. When the item is not food, it
                // falls back to 4 nutrition, 0.3 saturation, not always edible and 1.6 seconds.
                made.addProperty("nutrition", curFood == null ? 4 : Json.i(curFood, "nutrition", 4));
                made.addProperty("saturation", curFood == null ? 0.3 : Json.d(curFood, "saturation", 0.3));
                made.addProperty("alwaysEdible", curFood != null && Json.b(curFood, "alwaysEdible", false));
                made.addProperty("eatSeconds", curFood == null ? 1.6 : Json.d(curFood, "eatSeconds", 1.6));
                edit.add("food", made);
            } else if (!Json.b(foodEdit, "remove", false)) {
                // Replaces the whole object, which drops the seeded values.
                JsonObject removeFood = new JsonObject();
                removeFood.addProperty("remove", true);
                edit.add("food", removeFood);
            } else edit.remove("food");
            dirty = true;
            rebuildWidgets();
        });

        // The value fields appear only in the edible mode, and they write into editFood.
        if (editFood != null && !Json.b(editFood, "remove", false)) {
            foodField(1, "Nutrition", editFood, "nutrition", curFood, false);
            foodField(2, "Saturation mod.", editFood, "saturation", curFood, true);
            triButton(3, "Always edible", editFood, "alwaysEdible",
                    curFood == null ? "-" : String.valueOf(Json.b(curFood, "alwaysEdible", false)));
            foodField(4, "Eat seconds", editFood, "eatSeconds", curFood, true);
            text("Saturation modifier: 0.1 poor, 0.3 normal, 0.6 good, 0.8 great, 1.2 supernatural.",
                    left + 8, y(5) + 3, Draw.TEXT_DIM);
        }

        text("Food changes need a game restart.", left + 8, y(6) + 3, Draw.TEXT_DIM);
    }

    private void foodField(int row, String label, JsonObject editFood, String key,
                           JsonObject curFood, boolean decimal) {
        // The "now" label is omitted when the item is not food.
        rowLabel(row, label,
                curFood == null ? null : "now: " + Draw.trim((float) Json.d(curFood, key, 0)));
        // Unlike numField, this has no blank case. Blank or non-numeric text throws, keeps the
        // previous value and leaves dirty unchanged.
        field(left + 104, y(row), 120, editFood.has(key) ? editFood.get(key).getAsString() : "", "", s -> {
            try {
                if (decimal) editFood.addProperty(key, Double.parseDouble(s.trim()));
                else editFood.addProperty(key, Integer.parseInt(s.trim()));
                dirty = true;
            } catch (NumberFormatException ignored) {}
        });
    }

    private void buildWeight() {
        // Weight needs the server's "sable" flag and, further down, a "block" key in the reply.
        if (!Json.b(info, "sable", false)) {
            text("Sable isn't installed, so there is no block weight to edit.", left + 8, y(0), Draw.TEXT);
            return;
        }
        if (!info.has("block")) {
            text("This item isn't a block. In this pack weight is Sable's per-block", left + 8, y(0), Draw.TEXT);
            text("mass, which only counts for blocks placed on a ship/contraption.", left + 8, y(0) + 10, Draw.TEXT);
            return;
        }
        // Opening this tab creates an empty physics object in edit. cleaned() drops it at save
        // when nothing was set.
        JsonObject editPhysics = Json.objOrNull(edit, "physics");
        // Make sure there is an object to write each field into.
        if (editPhysics == null) {
            editPhysics = new JsonObject();
            edit.add("physics", editPhysics);
        }
        JsonObject curPhysics = Json.objOrNull(cur(), "physics");
        // A final alias so the lambdas below can capture it.
        JsonObject finalPhysics = editPhysics;

        physField(0, "Mass (weight)", finalPhysics, "sable:mass", curPhysics);
        // Mass presets; 1.0 is a normal block.
        int px = left + 104;
        // preset[0] is the value that gets parsed, and preset[1] is the short label for the
        // 16-pixel button. Buttons are spaced 17 pixels apart, so the seven take 119 pixels.
        for (String[] preset : new String[][]{
                {"0", "0"}, {"0.25", ".25"}, {"0.5", ".5"}, {"1", "1"}, {"2", "2"}, {"4", "4"}, {"8", "8"}}) {
            button(preset[1], "Mass " + preset[0] + (preset[0].equals("1") ? " (a normal block)" : ""),
                    px, y(1) - 1, 16, () -> {
                        // Sets the mass directly, replacing whatever was typed.
                        finalPhysics.addProperty("sable:mass", Double.parseDouble(preset[0]));
                        dirty = true;
                        rebuildWidgets();
                    });
            px += 17;
        }
        // Queued after the buttons, but because text is drawn in renderOver this order has no
        // effect.
        rowLabel(1, "  presets", null);

        physField(2, "Volume", finalPhysics, "sable:volume", curPhysics);
        physField(3, "Friction", finalPhysics, "sable:friction", curPhysics);
        physField(4, "Bounciness", finalPhysics, "sable:restitution", curPhysics);
        triButton(5, "Fragile", finalPhysics, "sable:fragile",
                curPhysics == null ? "?" : String.valueOf(Json.b(curPhysics, "sable:fragile", false)));

        rowLabel(6, "Floating material",
                curPhysics == null ? null : "now: " + Json.str(curPhysics, "sable:floating_material", "none"));
        field(left + 104, y(6), 120, Json.str(editPhysics, "sable:floating_material", ""),
                "e.g. aeronautics:levitite", s -> {
                    // A blank entry removes the floating-material override. Otherwise the value is
                    // stored trimmed.
                    if (s.isBlank()) finalPhysics.remove("sable:floating_material");
                    else finalPhysics.addProperty("sable:floating_material", s.trim());
                    dirty = true;
                });
        // Uses physField, so a blank entry removes the override and non-numeric text is ignored.
        physField(7, "Floating scale", finalPhysics, "sable:floating_scale", curPhysics);

        text("Block " + Json.str(info, "block", "") + ".  1.0 = normal block. Applies with /reload;",
                left + 8, y(8) + 3, Draw.TEXT_DIM);
        text("blocks already on a ship update when it is re-assembled.", left + 8, y(9) + 1, Draw.TEXT_DIM);
    }

    private void physField(int row, String label, JsonObject editPhysics, String key, JsonObject curPhysics) {
        // Shows "?" when the server sent no physics or this key is missing. Known values go
        // through Draw.trim as floats.
        String shown = curPhysics == null ? "?"
                : curPhysics.has(key) ? Draw.trim((float) Json.d(curPhysics, key, 0)) : "?";
        rowLabel(row, label, "now: " + shown);
        field(left + 104, y(row), 120, editPhysics.has(key) ? editPhysics.get(key).getAsString() : "",
                "keep (" + shown + ")", s -> {
                    String trimmed = s.trim();
                    // A blank entry removes the key. A value that does not parse returns before
                    // dirty is set.
                    if (trimmed.isEmpty()) editPhysics.remove(key);
                    else {
                        try { editPhysics.addProperty(key, Double.parseDouble(trimmed)); }
                        catch (NumberFormatException ignored) { return; }
                    }
                    dirty = true;
                });
    }

    private void buildTags() {
        boolean block = info.has("block");
        // Forces item tags for a non-block, so a blockTags value left over from a previous item
        // cannot pick the block tag keys.
        if (!block) blockTags = false;

        button(blockTags ? "Block tags" : "Item tags",
                block ? "Switch between the item's tags and its block's tags"
                      : "Not a block: item tags only",
                left + 8, y(0) - 1, 80, () -> {
                    // For a non-block the toggle always yields false. The scroll resets because
                    // the two lists differ.
                    blockTags = !blockTags && block;
                    tagScroll = 0;
                    rebuildWidgets();
                }).active = block;

        // Add and remove lists are kept separately for item tags and for block tags.
        String addKey = blockTags ? "blockTagsAdd" : "itemTagsAdd";
        String removeKey = blockTags ? "blockTagsRemove" : "itemTagsRemove";

        // Stored trimmed. The field is seeded from newTag, so the typed text survives rebuilds
        // until Add clears it.
        field(left + 92, y(0), 150, newTag, "namespace:tag  (e.g. c:ingots)", s -> newTag = s.trim());
        button("Add", left + 246, y(0) - 1, 34, () -> {
            // Accepts an optional leading '#'. For example, "#c:ingots" becomes "c:ingots".
            String id = newTag.startsWith("#") ? newTag.substring(1) : newTag;
            // Requires a namespace separator. Otherwise a status error is shown and nothing
            // changes.
            if (id.isEmpty() || !id.contains(":")) {
                setStatus("Write a tag id like c:ingots or minecraft:logs.", true);
                return;
            }
            // Adding undoes a removal of the same tag.
            remove(removeKey, id);
            // add() also skips duplicates, so this check only saves a write.
            if (!list(addKey).contains(id)) add(addKey, id);
            newTag = "";
            dirty = true;
            rebuildWidgets();
        });
        if (!blockTags) {
            // Only offered for item tags. The picker's callback copies the chosen tag id into
            // newTag, and Add must still be pressed.
            button("Pick", "Pick an existing item tag", left + 284, y(0) - 1, 40, () -> {
                // A throwaway slot that is only used to configure the picker.
                SlotW pickSlot = new SlotW("tagpick", 0, 0, RStack::empty, stack -> {});
                pickSlot.items = false;
                minecraft.setScreen(new PickerScreen(this, pickSlot, PickerScreen.Mode.TAGS,
                        stack -> newTag = stack.id));
            });
        }

        // The effective list: adds, the item's own tags, and removals marked
        // with "- #" so they can be undone.
        List<String[]> rows = tagRows(addKey, removeKey);
        // At most 8 tag rows are shown at once.
        int visible = 8;
        // Clamps the scroll to the last full page. With 12 rows the highest value is 4. With 5
        // rows, rows.size() - 8 is -3, so Math.max brings it to 0.
        tagScroll = Math.max(0, Math.min(tagScroll, rows.size() - visible));
        for (int i = 0; i < visible && tagScroll + i < rows.size(); i++) {
            String[] row = rows.get(tagScroll + i);
            // The list starts 2 pixels below row 1 and uses one ROW per entry.
            int ry = y(1) + 2 + i * ROW;
            String tag = row[0];
            // Green for added tags, red for removed ones and the normal text colour for kept ones.
            int color = row[1].equals("add") ? 0x1F7A1F : row[1].equals("remove") ? 0xB02020 : Draw.TEXT;
            text((row[1].equals("add") ? "+ #" : row[1].equals("remove") ? "- #" : "  #") + tag,
                    left + 12, ry + 3, color);
            // The states map as follows. "keep" offers Remove, which records a removal. "add"
            // offers Undo, which drops the addition. "remove" offers Undo, which drops the
            // removal.
            button(row[1].equals("keep") ? "Remove" : "Undo", left + pw - 62, ry, 54, () -> {
                switch (row[1]) {
                    case "keep" -> add(removeKey, tag);
                    case "add" -> remove(addKey, tag);
                    default -> remove(removeKey, tag);
                }
                dirty = true;
                rebuildWidgets();
            });
        }
        if (rows.size() > visible) {
            // Shown only when the list exceeds one page. mouseScrolled does the scrolling.
            text("wheel to scroll (" + rows.size() + " tags)", left + 8, y(10) - 2, Draw.TEXT_DIM);
        }
        if (rows.isEmpty()) {
            text("No tags.", left + 12, y(1) + 5, Draw.TEXT_DIM);
        }
    }

    /** Adds first, then the item's own tags, then removed tags it doesn't have. */
    private List<String[]> tagRows(String addKey, String removeKey) {
        // Each row is {tag, state}. For example, adds [a], own tags [a, b, c] and removals [c, d]
        // give a as add, b as keep, c as remove and d as remove.
        List<String[]> out = new ArrayList<>();        // {tag, "keep" | "add" | "remove"}
        List<String> removed = list(removeKey);
        for (String tag : list(addKey)) out.add(new String[]{tag, "add"});
        for (JsonElement tag : Json.arrOrEmpty(cur(), blockTags ? "blockTags" : "itemTags")) {
            String id = tag.getAsString();
            // An own tag that is also in the adds is skipped, so it appears once, as "add".
            if (list(addKey).contains(id)) continue;
            out.add(new String[]{id, removed.contains(id) ? "remove" : "keep"});
        }
        // Removals of tags the item does not currently have are still listed, so they can be
        // undone.
        for (String id : removed) {
            boolean present = false;
            for (String[] row : out) if (row[0].equals(id)) present = true;
            if (!present) out.add(new String[]{id, "remove"});
        }
        return out;
    }

    private List<String> list(String key) {
        // add() and remove() below always write the list back into edit, so they do not depend on
        // whether this list is shared with edit.
        return Json.strings(edit, key);
    }

    private void add(String key, String value) {
        List<String> values = list(key);
        // Duplicates are ignored before the array is written back.
        if (!values.contains(value)) values.add(value);
        edit.add(key, Json.toArray(values));
    }

    private void remove(String key, String value) {
        List<String> values = list(key);
        values.remove(value);
        // An empty list removes the key, so the saved edit carries no empty arrays.
        if (values.isEmpty()) edit.remove(key);
        else edit.add(key, Json.toArray(values));
    }

    private void buildTooltip() {
        // One field per line; trailing blank lines are dropped.
        List<String> lines = Json.strings(edit, "tooltip");
        while (lines.size() < 6) lines.add("");
        // Always six lines. Missing entries were padded with "" just above.
        for (int i = 0; i < 6; i++) {
            int line = i;
            rowLabel(i, "Line " + (i + 1), null);
            // Each field stretches to the panel width minus margins. Only the first line gets an
            // example placeholder.
            field(left + 60, y(i), pw - 68, lines.get(i),
                    i == 0 ? "e.g. &7Heavy: needs a strong airship" : "", s -> {
                        // Re-reads the tooltip on each change, because other lines may have
                        // changed since this field was built.
                        List<String> now = Json.strings(edit, "tooltip");
                        while (now.size() < 6) now.add("");
                        // The list was padded to six first, so set() never goes out of range.
                        now.set(line, s);
                        while (!now.isEmpty() && now.get(now.size() - 1).isBlank()) now.remove(now.size() - 1);
                        // All lines blank removes the tooltip. Otherwise, for example, "a", "",
                        // "b", "", "", "" becomes ["a", "", "b"], keeping the inner blank line.
                        if (now.isEmpty()) edit.remove("tooltip");
                        else edit.add("tooltip", Json.toArray(now));
                        dirty = true;
                    });
        }
        text("Added under the item's own tooltip. & codes: &6 gold &7 grey &c red &a green &o italic.",
                left + 8, y(6) + 3, Draw.TEXT_DIM);
        text("Applies with /reload.", left + 8, y(7) + 1, Draw.TEXT_DIM);
    }

    private void buildMining() {
        JsonObject cur = cur();

        JsonObject curTool = Json.objOrNull(cur, "tool");
        // Items without tool data skip straight to the block settings below.
        if (curTool == null) {
            text("Not a tool (it has no minecraft:tool component), so no mining tier.",
                    left + 8, y(0) + 3, Draw.TEXT_DIM);
        } else {
            // The tier list comes from the server's reply. "none" is appended as the last step of
            // the cycle.
            List<String> tiers = Json.strings(info, "tiers");
            tiers.add("none");
            rowLabel(0, "Mining tier", "now: " + tierName(Json.str(curTool, "tier", "none")));
            button(edit.has("toolTier") ? tierName(Json.str(edit, "toolTier", "none")) : "No change",
                    "Which blocks it gets drops from: the same as a tool of this tier",
                    left + 104, y(0) - 1, 120, () -> {
                        // With no pending tier, indexOf("") normally gives -1, so the click sets
                        // the first server tier. When the pending tier is the last entry ("none"),
                        // the override is removed.
                        int index = tiers.indexOf(Json.str(edit, "toolTier", ""));
                        if (edit.has("toolTier") && index + 1 >= tiers.size()) edit.remove("toolTier");
                        else edit.addProperty("toolTier", tiers.get(index + 1));
                        dirty = true;
                        rebuildWidgets();
                    });

            // The tool speed override is stored as a double. "-" is shown when the tool has no
            // speed.
            numField(1, "Mining speed", "toolSpeed",
                    curTool.has("speed") ? Draw.trim((float) Json.d(curTool, "speed", 1)) : "-", true);
            // The block tags or blocks the tool counts as mining for drops, joined for display.
            List<String> mines = Json.strings(curTool, "mines");
            text("Mines " + (mines.isEmpty() ? "nothing for drops" : String.join(", ", mines)),
                    left + 8, y(2) + 3, Draw.TEXT_DIM);
            text("Speed: wood 2, stone 4, copper 5, iron 6, diamond 8, netherite 9",
                    left + 8, y(3) + 1, Draw.TEXT_DIM);
        }

        // The rest of the tab needs a block, so an item without one stops here.
        if (!info.has("block")) {
            text("Not a block, so there is no required tier to mine it.", left + 8, y(4) + 3, Draw.TEXT_DIM);
            return;
        }
        // Block side: what tool tier gets drops from this block, and which tool shape.
        String editTier = Json.str(edit, "blockTier", null);
        rowLabel(4, "Block needs tier", "now: " + Json.str(cur, "blockTier", "any"));
        button(editTier == null ? "No change" : editTier,
                "Lowest tool tier that gets drops from this block", left + 104, y(4) - 1, 120, () -> {
                    // A missing tier gives -1, so the first click sets "any". From "netherite"
                    // (the last entry) the override is removed.
                    int index = editTier == null ? -1 : java.util.List.of(BLOCK_TIERS).indexOf(editTier);
                    if (index + 1 >= BLOCK_TIERS.length) edit.remove("blockTier");
                    else {
                        edit.addProperty("blockTier", BLOCK_TIERS[index + 1]);
                        // A required tier without the flag does nothing, so set both.
                        if (index + 1 > 0 && !edit.has("requiresTool") && !Json.b(cur, "requiresTool", false)) {
                            // Only for tiers past "any", and only when the edit sets no explicit
                            // requiresTool and the block does not already require a tool, so a
                            // "No" chosen here is kept.
                            edit.addProperty("requiresTool", true);
                        }
                    }
                    dirty = true;
                    rebuildWidgets();
                });

        // This is the same key that the tier cycle may set automatically.
        triButton(5, "Needs right tool", edit, "requiresTool", Json.b(cur, "requiresTool", false) ? "yes" : "no");

        // Tool-type multi-pick: a block can be mined with several.
        rowLabel(6, "Tool type", null);
        int tx = left + 104;
        boolean anyType = false;
        for (String[] type : TOOL_TYPES) {
            String tag = "minecraft:mineable/" + type[0];
            // Counts pending tag edits, so the button shows the state the block will have after
            // saving.
            boolean on = mineable(tag);
            anyType |= on;
            // The section-sign codes colour the label green when the block is mineable with this
            // tool and grey when it is not.
            button((on ? "\u00a7a" : "\u00a77") + type[1],
                    (on ? "Mined with " : "Not mined with ") + "a " + type[0] + " (#" + tag + "). Click to change.",
                    tx, y(6) - 1, 54, () -> {
                        // Toggle through the block tag add/remove edits.
                        if (mineable(tag)) {
                            // Turning a tool off undoes a pending add, or records a removal of a
                            // tag the block already has.
                            if (list("blockTagsAdd").contains(tag)) remove("blockTagsAdd", tag);
                            else add("blockTagsRemove", tag);
                        } else {
                            // Turning a tool on undoes a pending removal, or records a new add.
                            if (list("blockTagsRemove").contains(tag)) remove("blockTagsRemove", tag);
                            else add("blockTagsAdd", tag);
                        }
                        dirty = true;
                        rebuildWidgets();
                    });
            tx += 55;
        }
        // A pending override wins over the current value.
        boolean requires = edit.has("requiresTool") ? Json.b(edit, "requiresTool", false)
                : Json.b(cur, "requiresTool", false);
        // Warns about combinations that make a setting pointless. The block tier falls back from
        // the edit, to the current value, to "any".
        if (requires && !anyType) {
            text("No tool type: no tool will ever get drops from it.", left + 8, y(7) + 3, 0xB02020);
        } else if (!requires && !Json.str(edit, "blockTier", Json.str(cur, "blockTier", "any")).equals("any")) {
            text("It doesn't need the right tool, so anything gets drops: tier does nothing.",
                    left + 8, y(7) + 3, 0xB02020);
        }
        text("Restart: tool tier/speed, needs right tool.  /reload: block tier, tool type.",
                left + 8, y(8) + 3, Draw.TEXT_DIM);
    }

    private void buildResearch() {
        // This tab needs the server's "research" flag.
        if (!Json.b(info, "research", false)) {
            text("Create Research isn't installed, so items have no research value.", left + 8, y(0) + 3, Draw.TEXT);
            return;
        }
        int curValue = Json.i(cur(), "research", 0);
        // A current value of 0 is shown as "none". A blank field removes the override.
        numField(0, "Research points", "research", curValue == 0 ? "none" : String.valueOf(curValue), false);

        // Presets; 0 means no research value.
        int px = left + 104;
        // Presets always store an int. 0 is an explicit zero, which differs from a blank field,
        // which removes the override.
        for (int value : new int[]{0, 1, 5, 10, 25, 50, 100}) {
            button(String.valueOf(value), value == 0 ? "No research value" : value + " points per item",
                    px, y(1) - 1, value >= 100 ? 22 : 17, () -> {
                        edit.addProperty("research", value);
                        dirty = true;
                        rebuildWidgets();
                    });
            px += value >= 100 ? 23 : 18;
        }
        rowLabel(1, "  presets", null);
        text("Points per item when it goes into a Research Funnel; a stack of 64 gives 64 times as much.",
                left + 8, y(3) + 3, Draw.TEXT_DIM);
        text("0 = no research value: the funnel destroys it unless a quest item task wants it.",
                left + 8, y(4) + 1, Draw.TEXT_DIM);
        text("Applies with /reload (kubejs/data/createresearch/data_maps/item/research_points.json).",
                left + 8, y(5) - 1, Draw.TEXT_DIM);
    }

    // ---- Data Rack: what the item does as a mechanism, or as a rack tier ----

    private void buildRack() {
        // Racks need the server's "datarack" flag. Items flagged rackItem get the rack-tier editor
        // instead.
        if (!Json.b(info, "datarack", false)) {
            text("Data Racks isn't installed.", left + 8, y(0) + 3, Draw.TEXT);
            return;
        }
        if (Json.b(info, "rackItem", false)) {
            buildRackTier();
            return;
        }

        // A mechanism: research per minute and power.
        JsonObject cur = Json.objOrNull(cur(), "rackMechanism");
        JsonObject editMechanism = Json.objOrNull(edit, "rackMechanism");
        // A mechanism edit with remove=true means "not accepted".
        boolean removed = editMechanism != null && Json.b(editMechanism, "remove", false);

        rowLabel(0, "In Data Racks", "now: " + (cur == null ? "not accepted" : "accepted"));
        button(editMechanism == null ? "No change" : removed ? "Not accepted" : "Accepted (below)",
                "Whether a Data Rack slot takes this item",
                left + 104, y(0) - 1, 120, () -> {
                    // Cycle: accepted (seeded from the current values), not accepted, no change.
                    if (editMechanism == null) {
                        JsonObject made = new JsonObject();
                        // Seeds from the current values. When the item is not accepted, it uses 1
                        // research and 8 energy. When it is accepted but lacks an energy value,
                        // the default is 0.
                        made.addProperty("research", cur == null ? 1 : Json.d(cur, "research", 1));
                        made.addProperty("energy", cur == null ? 8 : Json.i(cur, "energy", 0));
                        edit.add("rackMechanism", made);
                    } else if (!removed) {
                        // Replaces the values with a removal marker.
                        JsonObject gone = new JsonObject();
                        gone.addProperty("remove", true);
                        edit.add("rackMechanism", gone);
                    } else edit.remove("rackMechanism");
                    dirty = true;
                    rebuildWidgets();
                });

        // The value fields and presets show only in the accepted mode. Otherwise the current
        // numbers are summarised when there are any.
        if (editMechanism != null && !removed) {
            rackField(1, "Research / minute", editMechanism, "research", cur, true);
            presets(2, editMechanism, "research", new double[]{0.5, 1, 2, 3, 5, 10, 20},
                    " research points per minute");
            rackField(3, "Power (FE/t)", editMechanism, "energy", cur, false);
            presets(4, editMechanism, "energy", new double[]{0, 8, 16, 32, 64, 128, 256}, " FE per tick");
        } else if (cur != null) {
            text("Research " + Draw.trim((float) Json.d(cur, "research", 0)) + " per minute, "
                            + Json.i(cur, "energy", 0) + " FE/t.",
                    left + 8, y(1) + 3, Draw.TEXT_DIM);
        }

        text("Each mechanism in a running rack adds its research and power; one per slot.",
                left + 8, y(6) + 3, Draw.TEXT_DIM);
        text("Not accepted removes it from racks, the mod's defaults too. Racks drop nothing:",
                left + 8, y(7) + 1, Draw.TEXT_DIM);
        text("they just stop counting it. /reload (kubejs/data/datarack/data_maps/item/).",
                left + 8, y(8) - 1, Draw.TEXT_DIM);
    }

    private void buildRackTier() {
        // Current rack settings for a rack item, or null when the reply has none.
        JsonObject cur = Json.objOrNull(cur(), "rackTier");
        JsonObject editTier = Json.objOrNull(edit, "rackTier");

        rowLabel(0, "Rack settings", null);
        // A two-state toggle between no change and a custom object.
        button(editTier == null ? "No change" : "Custom (below)",
                "Change this rack's slots, multipliers and FE buffer",
                left + 104, y(0) - 1, 120, () -> {
                    if (editTier == null) {
                        JsonObject made = new JsonObject();
                        // Seeds from the current settings, or uses 1 slot, multipliers of 1 and a
                        // 50000 FE buffer when there are none.
                        made.addProperty("slots", cur == null ? 1 : Json.i(cur, "slots", 1));
                        made.addProperty("research_multiplier", cur == null ? 1 : Json.d(cur, "research_multiplier", 1));
                        made.addProperty("energy_multiplier", cur == null ? 1 : Json.d(cur, "energy_multiplier", 1));
                        made.addProperty("energy_capacity", cur == null ? 50000 : Json.i(cur, "energy_capacity", 50000));
                        edit.add("rackTier", made);
                    } else edit.remove("rackTier");
                    dirty = true;
                    rebuildWidgets();
                });
        // Fields show only while a custom object exists. Otherwise the current settings are
        // summarised.
        if (editTier != null) {
            rackField(1, "Mechanism slots", editTier, "slots", cur, false);
            rackField(2, "Research multiplier", editTier, "research_multiplier", cur, true);
            rackField(3, "Power multiplier", editTier, "energy_multiplier", cur, true);
            rackField(4, "FE buffer", editTier, "energy_capacity", cur, false);
        } else if (cur != null) {
            text(Json.i(cur, "slots", 0) + " slots, research x" + Draw.trim((float) Json.d(cur, "research_multiplier", 1))
                            + ", power x" + Draw.trim((float) Json.d(cur, "energy_multiplier", 1))
                            + ", " + Json.i(cur, "energy_capacity", 0) + " FE buffer.",
                    left + 8, y(1) + 3, Draw.TEXT_DIM);
        }

        text("Slots 0-12 (one mechanism each). Research = sum of its mechanisms x the research",
                left + 8, y(6) + 3, Draw.TEXT_DIM);
        text("multiplier; power likewise. Fewer slots drops the extra mechanisms out of the front.",
                left + 8, y(7) + 1, Draw.TEXT_DIM);
        text("Mechanism numbers: open a mechanism here. /reload (kubejs/data/datarack/...).",
                left + 8, y(8) - 1, Draw.TEXT_DIM);
    }

    private void rackField(int row, String label, JsonObject target, String key, JsonObject cur, boolean decimal) {
        // Shows "-" when the value is unknown. Decimal values are formatted through Draw.trim as
        // floats.
        rowLabel(row, label, "now: " + (cur == null || !cur.has(key) ? "-"
                : decimal ? Draw.trim((float) Json.d(cur, key, 0)) : String.valueOf(Json.i(cur, key, 0))));
        // Prefills from the pending value in the same format as the "now" label.
        String value = !target.has(key) ? ""
                : decimal ? Draw.trim((float) Json.d(target, key, 0)) : String.valueOf(Json.i(target, key, 0));
        field(left + 104, y(row), 120, value, "", s -> {
            try {
                // Negative input is clamped, so "-3" stores 0. Blank or non-numeric text throws
                // and leaves the previous value and dirty unchanged.
                if (decimal) target.addProperty(key, Math.max(0, Double.parseDouble(s.trim())));
                else target.addProperty(key, Math.max(0, Integer.parseInt(s.trim())));
                dirty = true;
            } catch (NumberFormatException ignored) {}
        });
    }

    /**
     * One button per step, each sized to its label plus 8 pixels with a 1-pixel gap.
     */
    private void presets(int row, JsonObject target, String key, double[] steps, String suffix) {
        rowLabel(row, "  presets", null);
        int px = left + 104;
        for (double step : steps) {
            String label = Draw.trim((float) step);
            int width = font.width(label) + 8;
            button(label, label + suffix, px, y(row) - 1, width, () -> {
                // Whole steps are stored as ints, so 8.0 stores 8 while 0.5 stays a double.
                if (step == Math.rint(step)) target.addProperty(key, (int) step);
                else target.addProperty(key, step);
                dirty = true;
                rebuildWidgets();
            });
            px += width + 1;
        }
    }

    /** Whether a tool type mines this block, counting pending edits. */
    private boolean mineable(String tag) {
        // True if the tag is pending as an add, or if the block has it now and it is not pending
        // removal.
        return list("blockTagsAdd").contains(tag)
                || (Json.strings(cur(), "blockTags").contains(tag) && !list("blockTagsRemove").contains(tag));
    }

    // ===== derived views ===================================================

    private String name() {
        // The item's display name as the client resolves it, used for the name placeholder and the
        // header.
        return itemId == null ? "" : RStack.item(itemId, 1).name().getString();
    }

    private static String tierName(String tier) {
        // Null or "none" means the tool has no tier limit.
        if (tier == null || tier.equals("none")) return "no limit";
        int colon = tier.indexOf(':');
        // An id without a colon gives colon = -1. The namespace then defaults to minecraft and
        // substring(0) keeps the whole path.
        String id = colon < 0 ? "minecraft" : tier.substring(0, colon);
        String path = tier.substring(colon + 1);
        // incorrect_for_wooden_tool > wood.
        if (path.startsWith("incorrect_for_")) path = path.substring("incorrect_for_".length());
        // For example, "minecraft:incorrect_for_wooden_tool" loses its prefix and suffix to become
        // "wooden", and the next line turns that into "wood".
        if (path.endsWith("_tool")) path = path.substring(0, path.length() - "_tool".length());
        if (path.equals("wooden")) path = "wood";
        // Other namespaces are appended, so "foo:incorrect_for_bronze_tool" becomes "bronze
        // (foo)".
        return id.equals("minecraft") || id.equals("recipemaker") ? path : path + " (" + id + ")";
    }

    // ===== save and reset ==================================================

    /** Drop edit parts that are left empty. */
    private JsonObject cleaned() {
        // Works on a copy, so the on-screen edit keeps the physics object that buildWeight's
        // lambdas write into.
        JsonObject out = edit.deepCopy();
        JsonObject p = Json.objOrNull(out, "physics");
        // Drops the empty physics object that merely opening the Weight tab creates.
        if (p != null && p.size() == 0) out.remove("physics");
        JsonArray tooltip = out.has("tooltip") ? out.getAsJsonArray("tooltip") : null;
        // An empty tooltip array is dropped as well.
        if (tooltip != null && tooltip.isEmpty()) out.remove("tooltip");
        return out;
    }

    private void save() {
        if (itemId == null) return;
        JsonObject data = new JsonObject();
        data.addProperty("item", itemId);
        // Sends the cleaned copy, not edit itself.
        data.add("edit", cleaned());
        info("Saving...");
        Requests.send("save_item", data, response -> {
            setStatus(Json.str(response, "message", "Saved."), false);
            dirty = false;
            // dirty is cleared here and again when load()'s reply replaces edit with the server's
            // copy.
            load();          // pick up the new current values
        }, error -> setStatus(error, true));
    }

    private void revert() {
        if (itemId == null) return;
        JsonObject data = new JsonObject();
        data.addProperty("item", itemId);
        // Unlike save(), this goes straight to the request with no "Saving..." status.
        data.add("edit", new JsonObject());          // an empty edit removes every change
        Requests.send("save_item", data, response -> {
            setStatus("Removed every edit for " + itemId
                    + ". Restart if it had stack size/durability/food/rarity/tool tier edits.", false);
            // The reload clears the "(edited)" marker and disables Reset once the server reports
            // no edit.
            load();
        }, error -> setStatus(error, true));
    }

    // ===== drawing / input =================================================

    @Override
    protected void renderOver(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Item name next to the picker slot.
        if (itemId == null) {
            // Shown instead of the name while nothing is picked.
            graphics.drawString(font, "Pick an item: click the slot, drag one from JEI,",
                    left + 30, top + 19, Draw.TEXT, false);
            graphics.drawString(font, "or press N over any item in an inventory.",
                    left + 30, top + 29, Draw.TEXT, false);
        } else {
            // The name is clipped to leave room beside the slot and the Held button.
            graphics.drawString(font, Draw.clip(font, name(), pw - 90), left + 30, top + 19, Draw.TEXT, false);
            // Appends the block id and an "(edited)" marker when the reply includes them.
            String id = itemId + (info != null && info.has("block") ? "   block: " + Json.str(info, "block", "") : "")
                    + (info != null && info.has("edit") ? "   (edited)" : "");
            Draw.small(graphics, font, Draw.clip(font, id, (pw - 90) * 2), left + 30, top + 30, 0x606060, false);
        }

        // Shown while an item is picked but its info has not arrived.
        if (itemId != null && info == null) {
            graphics.drawString(font, "Loading...", left + 8, y(0), Draw.TEXT_DIM, false);
        }

        for (String[] entry : texts) {
            // Clip to the panel's right edge.
            String clipped = Draw.clip(font, entry[0], left + pw - 8 - Integer.parseInt(entry[1]));
            graphics.drawString(font, clipped, Integer.parseInt(entry[1]), Integer.parseInt(entry[2]),
                    Integer.parseInt(entry[3]), false);
        }

        // Drawn beside the Reset button. Unlike the Save label, it follows dirty every frame.
        if (dirty) graphics.drawString(font, "unsaved", left + 146, top + ph - 18, 0xB02020, false);
    }

    @Override
    protected int statusY() {
        // 12 pixels above the ph - 22 offset that build() uses for the bottom buttons.
        return ph - 34;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling the tag list.
        if (tab == Tab.TAGS && slotAt(mouseX, mouseY) == null) {
            // Each wheel notch moves one row, and scrolling up (positive) moves toward the top.
            // The upper bound is enforced by the clamp in buildTags during the rebuild.
            tagScroll = Math.max(0, tagScroll - (int) Math.signum(scrollY));
            rebuildWidgets();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
