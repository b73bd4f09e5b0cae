/*
 * Browses recipes on two tabs: the player's saved files and game recipes found by item search,
 * both fetched through Requests. Both buildRows (buttons) and renderOver (icons and text) draw
 * from rows() and the shared scroll value, so each button lines up with the text drawn in its row.
 * The success callbacks that change a list store the new JsonArray and call rebuildWidgets, which
 * runs build again. The file list is only fetched when the files tab is built while files is null.
 * Delete, Restore and Remove need two clicks, tracked by the key held in armed.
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
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * Two tabs over recipes:
 *
 *  - the player's own files, each with Edit and Delete (or Restore for a
 *    removal), filtered by text;
 *
 *  - the game's recipes, looked up by item (made by it, or used in it).
 *    A recipe from here can be copied into the editor or removed; a recipe
 *    that is yours offers its file instead of a copy.
 */
public final class BrowserScreen extends RmScreen {

    /**
     * Height in pixels of one list row; button rows, text rows and the inset frame all step by it.
     */
    private static final int ROW = 20;

    /**
     * True shows the game-recipe tab and false the player's files; set by the constructor and by
     * switchTab.
     */
    private boolean game;

    /**
     * Null until list_files answers, and set back to null after a removal so the next build of the
     * files tab loads it again.
     */
    private JsonArray files;
    /**
     * Rows from the last find_recipes answer; null means nothing has been searched yet, which the
     * empty-list message tells apart from an empty result.
     */
    private JsonArray found;
    private int foundTotal;
    private RStack searchItem = RStack.empty();
    private boolean uses;
    private String filter = "";
    private int scroll;
    /**
     * Key of the button waiting for its confirming click, or null; keys include the file name or
     * recipe id, so only one row shows "Sure?".
     */
    private String armed;
    /**
     * Set while list_files is pending, so Refresh cannot start a second overlapping request.
     */
    private boolean loading;

    public BrowserScreen(Screen parent, boolean game) {
        super(Component.literal("Recipes"), parent, 340, 250);
        this.game = game;
    }

    @Override
    protected void build() {
        // The button for the tab already shown is inactive, so each tab button can only switch
        // away from the current tab.
        button("My files", left + 8, top + 17, 70, () -> switchTab(false)).active = game;
        button("Game recipes", left + 80, top + 17, 80, () -> switchTab(true)).active = !game;

        if (game) {
            // Placing an item in the slot sets searchItem and starts a search at once.
            SlotW s = slot(new SlotW("find", left + 166, top + 16,
                    () -> searchItem, it -> {
                searchItem = it;
                search();
            }));
            s.itemsOnly().noCount().hint("Item to look up (click, or drag from JEI)");
            // Toggling flips between output and input mode, searches again and rebuilds so the
            // label shows the new mode.
            button(uses ? "Uses it" : "Makes it",
                    "Recipes that make this item, or that use it", left + 188, top + 17, 60, () -> {
                uses = !uses;
                search();
                rebuildWidgets();
            });
            button("Search", left + 250, top + 17, 50, this::search);
        } else {
            // Each edit of the filter sends scroll back to the top and rebuilds, because the
            // visible rows change.
            setInitialFocus(field(left + 166, top + 18, pw - 230, filter, "filter", t -> {
                filter = t;
                scroll = 0;
                rebuildWidgets();
            }));
            button("Refresh", left + pw - 60, top + 17, 52, this::loadFiles);
            // Fetches only when no list is held, so the rebuild after every click does not
            // refetch.
            if (files == null) {
                loadFiles();
            }
        }

        buildRows();
        button("Back", left + pw - 58, top + ph - 22, 50, this::onClose);
    }

    private void switchTab(boolean to) {
        game = to;
        scroll = 0;
        armed = null;
        rebuildWidgets();
    }

    private int listTop() {
        return top + 38;
    }

    /**
     * Rows that fit in the panel: with ph 250, (250 - 66) / 20 = 9 rows.
     */
    private int visible() {
        return (ph - 66) / ROW;
    }

    private List<JsonObject> rows() {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray src = game ? found : files;
        if (src == null) {
            return rows;
        }
        // Only the files tab is filtered, and it matches against the row's whole compact JSON
        // text, so any field can match; an empty filter keeps every row.
        String f = filter.trim().toLowerCase(Locale.ROOT);
        for (JsonElement e : src) {
            JsonObject row = e.getAsJsonObject();
            if (!game) {
                if (!f.isEmpty() && !Json.COMPACT.toJson(row).toLowerCase(Locale.ROOT).contains(f)) {
                    continue;
                }
            }
            rows.add(row);
        }
        return rows;
    }

    private void buildRows() {
        List<JsonObject> rows = rows();
        // Clamps scroll to the last full page: with 12 rows and 9 visible the maximum is 3, and
        // with fewer rows than visible the negative bound is raised to 0.
        scroll = Math.max(0, Math.min(scroll, rows.size() - visible()));
        for (int i = 0; i < visible() && scroll + i < rows.size(); i++) {
            JsonObject row = rows.get(scroll + i);
            int y = listTop() + i * ROW + 2;
            int right = left + pw - 10;
            if (game) {
                String id = Json.str(row, "id", "");
                String file = Json.str(row, "file", null);
                // Buttons are placed from the right edge leftwards: Remove (48 wide in a 50 slot),
                // then Edit or Copy (38 in 40).
                right -= 50;
                del(right, y, "Remove", "remove:" + id,
                        "Remove " + id + " (writes remove_id_*.js, then /reload)",
                        () -> remove(row));
                right -= 40;
                // A row with a "file" field is one of the player's own recipes, so it opens that
                // file instead of a copy.
                if (file != null) {
                    button("Edit", "This one is yours: " + file, right, y, 38,
                            () -> openFile(file));
                } else {
                    button("Copy", "Open a copy in the editor; saving can replace the original",
                            right, y, 38, () -> copy(row));
                }
            } else {
                String file = Json.str(row, "file", "");
                right -= 44;
                // Both labels make the same delete_file call; on a removal row, deleting the file
                // is what brings the recipe back.
                del(right, y, Json.b(row, "removal", false) ? "Restore" : "Delete",
                        "del:" + file,
                        Json.b(row, "removal", false)
                                ? "Delete this removal so the recipe comes back"
                                : "Delete " + file,
                        () -> deleteFile(file));
                right -= 34;
                // Edit is only active when the row is flagged editable; a missing flag counts as
                // not editable.
                button("Edit",
                        Json.b(row, "editable", false)
                                ? "Open in the editor"
                                : "Not editable here (made by the Workshop's own screens). "
                                        + "Look its output up under Game recipes to copy it.",
                        right, y, 32, () -> openFile(file))
                        .active = Json.b(row, "editable", false);
            }
        }
    }

    /**
     * The first click arms this key and rebuilds so the label reads "Sure?"; a second click on the
     * same key disarms it and runs the action. Clicking another row's button only moves the arm.
     */
    private void del(int x, int y, String label, String armKey, String tip, Runnable go) {
        button(armKey.equals(armed) ? "Sure?" : label, tip, x, y, 48, () -> {
            if (armKey.equals(armed)) {
                armed = null;
                go.run();
            } else {
                armed = armKey;
                rebuildWidgets();
            }
        });
    }

    private void loadFiles() {
        // A call while a load is pending returns at once; both callbacks clear loading, so a
        // failed load does not block a later Refresh.
        if (loading) {
            return;
        }
        loading = true;
        info("Loading...");
        Requests.send("list_files", null, r -> {
            loading = false;
            files = Json.arrOrEmpty(r, "files");
            info(files.size() + " files in " + Json.str(r, "folder", "generated/"));
            rebuildWidgets();
        }, err -> {
            loading = false;
            setStatus(err, true);
        });
    }

    private void search() {
        // With no item picked, no request is sent and the status shows an error.
        if (searchItem.isEmpty()) {
            setStatus("Pick an item first.", true);
            return;
        }
        JsonObject req = new JsonObject();
        req.addProperty("item", searchItem.id);
        req.addProperty("mode", uses ? "input" : "output");
        info("Searching...");
        Requests.send("find_recipes", req, r -> {
            found = Json.arrOrEmpty(r, "recipes");
            // Total falls back to the count received; if the server reports more, e.g. total 120
            // with 50 sent, the line reads "120 recipe(s) make ... (showing 50)".
            foundTotal = Json.i(r, "total", found.size());
            scroll = 0;
            info(foundTotal + " recipe(s) " + (uses ? "use " : "make ") + searchItem.id
                    + (foundTotal > found.size() ? " (showing " + found.size() + ")" : ""));
            rebuildWidgets();
        }, err -> setStatus(err, true));
    }

    /** Its file, straight back into the editor. */
    private void openFile(String file) {
        JsonObject req = new JsonObject();
        req.addProperty("file", file);
        Requests.send("read_file", req, r -> {
            // An answer without a recipe object keeps this screen open and reports the file as not
            // a recipe.
            JsonObject recipe = Json.objOrNull(r, "recipe");
            if (recipe == null) {
                setStatus(file + " is not a recipe JSON file.", true);
                return;
            }
            minecraft.setScreen(
                    Editors.open(this, recipe, Json.str(r, "id", null), file, null));
        }, err -> setStatus(err, true));
    }

    /** Not yours: opens a copy in the editor, remembering the original id. */
    private void copy(JsonObject row) {
        // Rows without a json string cannot be copied into the editor, so only a status message is
        // shown.
        String json = Json.str(row, "json", null);
        if (json == null) {
            setStatus("That recipe can't be turned into JSON (a special recipe).", true);
            return;
        }
        minecraft.setScreen(
                Editors.open(this, Json.obj(json), null, null, Json.str(row, "id", null)));
    }

    private void remove(JsonObject row) {
        JsonObject req = new JsonObject();
        req.addProperty("id", Json.str(row, "id", ""));
        // The current search item goes along as "out" with the recipe id.
        req.addProperty("out", searchItem.id);
        Requests.send("remove_recipe", req, r -> {
            setStatus(Json.str(r, "message", "Removed."), false);
            // The removed row is dropped locally rather than searching again.
            found.remove(row);
            files = null; // the file list is stale; reloaded when its tab is built
            rebuildWidgets();
        }, err -> setStatus(err, true));
    }

    private void deleteFile(String file) {
        JsonObject req = new JsonObject();
        req.addProperty("file", file);
        Requests.send("delete_file", req, r -> {
            setStatus(Json.str(r, "message", "Deleted."), false);
            // Reloads the whole list after a delete; if a load is already pending, loadFiles
            // returns without a new request.
            loadFiles();
        }, err -> setStatus(err, true));
    }

    @Override
    protected void renderUnder(GuiGraphics g, int mx, int my, float pt) {
        // The frame's height is sized to the visible rows: visible() * ROW + 2.
        Draw.inset(g, left + 7, listTop() - 1, pw - 14, visible() * ROW + 2);
    }

    @Override
    protected void renderOver(GuiGraphics g, int mx, int my, float pt) {
        List<JsonObject> rows = rows();
        // Leaves room for the buttons: game rows use 90 pixels of buttons, file rows 78.
        int textW = pw - (game ? 120 : 110);
        for (int i = 0; i < visible() && scroll + i < rows.size(); i++) {
            JsonObject row = rows.get(scroll + i);
            int y = listTop() + i * ROW;
            String title;
            String body;
            String item;
            if (game) {
                title = Json.str(row, "id", "");
                body = Json.str(row, "type", "")
                        + (row.has("file") ? "   (yours)" : "");
                item = firstOutput(Json.str(row, "json", null));
            } else {
                String type = Json.str(row, "type", "?");
                String out = Json.str(row, "out", "");
                // Removal rows read "Removed: " followed by the "in" field (or "out" if that is
                // missing); other rows read "type: out".
                title = (Json.b(row, "removal", false) ? "Removed: " : type + ": ")
                        + (Json.b(row, "removal", false) ? Json.str(row, "in", out) : out);
                String file = Json.str(row, "file", "");
                String maker = "workshop".equals(Json.str(row, "maker", "")) ? "  (Workshop)" : "";
                body = file + maker;
                item = out;
            }
            // A null, unparsable or unregistered id falls back to a paper icon.
            ResourceLocation rl = ResourceLocation.tryParse(item == null ? "" : item);
            ItemLike it = rl == null ? Items.PAPER
                    : BuiltInRegistries.ITEM.getOptional(rl).orElse(Items.PAPER);
            g.renderItem(new ItemStack(it), left + 10, y + 2);
            g.drawString(font, Draw.clip(font, title, textW), left + 30, y + 2, 0xFFFFFF, false);
            Draw.small(g, font, Draw.clip(font, body, textW * 2),
                    left + 30, y + 12, 0xB0B0B0, false);
        }
        // The message tells "not loaded yet" or "nothing searched" apart from an empty result.
        if (rows.isEmpty()) {
            String msg = game
                    ? (found == null ? "Pick an item above to see its recipes." : "No recipes.")
                    : (files == null ? "Loading..." : "No files.");
            g.drawString(font, msg, left + 12, listTop() + 6, 0xE0E0E0, false);
        }
        // Shows the range on screen, e.g. scroll 3 with 12 rows and 9 visible gives "4-12 of 12".
        if (rows.size() > visible()) {
            g.drawString(font, (scroll + 1) + "-" + Math.min(rows.size(), scroll + visible())
                    + " of " + rows.size(), left + 8, top + ph - 18, Draw.TEXT_DIM, false);
        }
    }

    /** The first output id in a finished recipe's JSON, for the card icon. */
    private static String firstOutput(String json) {
        // Tries result, results and output in that order, and the first key present decides. An
        // array yields its first element, a string is returned as is, and an object gives its id,
        // else its item. Any parse error returns null.
        if (json == null) {
            return null;
        }
        try {
            JsonObject o = Json.obj(json);
            for (String k : new String[] {"result", "results", "output"}) {
                JsonElement e = o.get(k);
                if (e == null) {
                    continue;
                }
                // An empty array stays an array, which is neither a primitive nor an object, so
                // the loop moves on to the next key.
                if (e.isJsonArray() && !e.getAsJsonArray().isEmpty()) {
                    e = e.getAsJsonArray().get(0);
                }
                if (e.isJsonPrimitive()) {
                    return e.getAsString();
                }
                if (e.isJsonObject()) {
                    return Json.str(e.getAsJsonObject(), "id",
                            Json.str(e.getAsJsonObject(), "item", null));
                }
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double h, double v) {
        // Scrolling over a slot is passed to the superclass instead of moving the list.
        if (slotAt(mx, my) != null) {
            return super.mouseScrolled(mx, my, h, v);
        }
        int max = Math.max(0, rows().size() - visible());
        // Wheel up (v > 0) moves toward the top; Shift moves a page at a time. E.g. scroll 5, 9
        // visible and a max of 8: Shift with wheel down gives 14, clamped to 8.
        int next = Math.max(0, Math.min(max, scroll - (int) Math.signum(v)
                * (hasShiftDown() ? visible() : 1)));
        // Rebuilds only when the position actually changes.
        if (next != scroll) {
            scroll = next;
            rebuildWidgets();
        }
        return true;
    }
}
