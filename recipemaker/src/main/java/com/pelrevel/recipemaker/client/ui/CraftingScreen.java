/*
 * Edits a crafting recipe on a 9x9 array of stacks, of which only the top-left size-by-size square
 * is shown, saved and listed, plus a result stack. The constructor sets size and shapeless from
 * the schema layout and then calls read to fill the cells from an existing recipe. build binds one
 * slot to each cell in use and adds the option buttons, and buildJson turns the same cells into
 * shapeless, shaped or mechanical crafting JSON.
 */
package com.pelrevel.recipemaker.client.ui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrevel.recipemaker.Json;
import com.pelrevel.recipemaker.client.model.RStack;
import com.pelrevel.recipemaker.client.model.Schema;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/**
 * The shaped/shapeless crafting editor and the Mechanical Crafting variant.
 * The mechanical crafter grid can be switched between 3x3, 5x5, 7x7 and 9x9.
 */
public final class CraftingScreen extends EditorScreen {

    /**
     * The array always holds MAX by MAX cells; size only limits which are used, so cells outside
     * keep their stacks when the grid shrinks but are left out of saving.
     */
    private static final int MAX = 9;
    /**
     * Pattern letters are handed out in this order, which allows at most 26 distinct ingredients.
     */
    private static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final RStack[] grid = new RStack[MAX * MAX];
    private RStack result = RStack.empty();
    /**
     * Starts at 3, or at 5 for mechanical crafting; the mechanical grid button cycles 3, 5, 7, 9.
     */
    private int size;
    private boolean shapeless;
    /**
     * Defaults to true when a loaded recipe has no accept_mirrored; it is only written for
     * mechanical recipes.
     */
    private boolean mirrored = true;
    private String category = "misc";

    public CraftingScreen(Schema schema, Screen parent, JsonObject recipe, String oldId,
                          String oldFile, String copiedId) {
        super(schema, parent, recipe, oldId, oldFile, copiedId, 330,
                schema.layout == Schema.Layout.MECHANICAL_CRAFTING ? 262 : 236);
        for (int i = 0; i < grid.length; i++) {
            grid[i] = RStack.empty();
        }
        // Both size and shapeless must be set before read, which branches on shapeless and grows
        // size.
        size = schema.layout == Schema.Layout.MECHANICAL_CRAFTING ? 5 : 3;
        shapeless = schema.layout == Schema.Layout.SHAPELESS;
        if (recipe != null) {
            read(recipe);
        }
    }

    private boolean mechanical() {
        return schema.layout == Schema.Layout.MECHANICAL_CRAFTING;
    }

    private void read(JsonObject recipe) {
        result = RStack.fromResult(recipe.get("result"));
        category = Json.str(recipe, "category", "misc");
        mirrored = Json.b(recipe, "accept_mirrored", true);
        // Shapeless ingredients fill the cells row by row, three per row: i = 4 goes to row 1,
        // column 1. Reading stops after 9.
        if (shapeless) {
            int i = 0;
            for (JsonElement e : Json.arrOrEmpty(recipe, "ingredients")) {
                if (i >= MAX) {
                    break;
                }
                grid[cell(i / 3, i % 3)] = RStack.fromIngredient(e);
                i++;
            }
            return;
        }
        JsonObject key = Json.objOrNull(recipe, "key");
        List<String> pattern = Json.strings(recipe, "pattern");
        int w = 0;
        for (String row : pattern) {
            w = Math.max(w, row.length());
        }
        // E.g. a pattern of 6 rows at most 4 wide gives 6 | 1 = 7, so the grid grows from 5 to 7.
        if (mechanical()) {
            // Grow the grid to the odd size that fits the saved pattern, so the button keeps to 3-5-7-9.
            size = Math.max(size, Math.min(MAX, Math.max(w, pattern.size()) | 1));
        }
        for (int r = 0; r < Math.min(pattern.size(), MAX); r++) {
            String row = pattern.get(r);
            for (int c = 0; c < Math.min(row.length(), MAX); c++) {
                char ch = row.charAt(c);
                // Spaces are empty cells; with no key object, every cell stays empty.
                if (ch == ' ' || key == null) {
                    continue;
                }
                grid[cell(r, c)] = RStack.fromIngredient(key.get(String.valueOf(ch)));
            }
        }
    }

    /**
     * Row-major index with stride MAX, e.g. (2, 1) is 19; it does not depend on size, so cells
     * keep their place when the grid is resized.
     */
    private static int cell(int r, int c) {
        return r * MAX + c;
    }

    @Override
    protected JsonObject buildJson() {
        // Problems are raised as IllegalStateException whose message is text meant for the player.
        if (result.isEmpty()) {
            throw new IllegalStateException("Pick the result.");
        }
        JsonObject o = start();
        o.addProperty("type", mechanical() ? "create:mechanical_crafting"
                : shapeless ? "minecraft:crafting_shapeless" : "minecraft:crafting_shaped");
        o.addProperty("category", category);

        if (shapeless) {
            JsonArray ings = new JsonArray();
            for (int r = 0; r < size; r++) {
                for (int c = 0; c < size; c++) {
                    if (!grid[cell(r, c)].isEmpty()) {
                        ings.add(grid[cell(r, c)].ingredientJson());
                    }
                }
            }
            if (ings.isEmpty()) {
                throw new IllegalStateException("Put at least one ingredient in the grid.");
            }
            // Drops key and pattern so the object holds only the shapeless form, whatever start
            // returned.
            o.remove("key");
            o.remove("pattern");
            o.add("ingredients", ings);
        } else {
            // Trim the pattern to the bounding box of the used cells.
            int r0 = size;
            int r1 = -1;
            int c0 = size;
            int c1 = -1;
            for (int r = 0; r < size; r++) {
                for (int c = 0; c < size; c++) {
                    if (!grid[cell(r, c)].isEmpty()) {
                        r0 = Math.min(r0, r);
                        r1 = Math.max(r1, r);
                        c0 = Math.min(c0, c);
                        c1 = Math.max(c1, c);
                    }
                }
            }
            // r1 stays -1 only when every cell in use is empty. Otherwise, e.g. with only (1,1)
            // and (2,2) filled, the bounds are rows 1-2 and columns 1-2, giving a 2x2 pattern.
            if (r1 < 0) {
                throw new IllegalStateException("Put at least one ingredient in the grid.");
            }
            // Identical ingredients share one letter by comparing their compact JSON text;
            // insertion order gives A, B, C in reading order.
            Map<String, Character> keys = new LinkedHashMap<>();
            JsonObject key = new JsonObject();
            JsonArray pattern = new JsonArray();
            for (int r = r0; r <= r1; r++) {
                StringBuilder row = new StringBuilder();
                for (int c = c0; c <= c1; c++) {
                    RStack s = grid[cell(r, c)];
                    if (s.isEmpty()) {
                        row.append(' ');
                        continue;
                    }
                    String ing = Json.COMPACT.toJson(s.ingredientJson());
                    Character ch = keys.get(ing);
                    if (ch == null) {
                        // A 27th distinct ingredient throws, since there are no letters left.
                        if (keys.size() >= KEYS.length()) {
                            throw new IllegalStateException("Too many different ingredients.");
                        }
                        ch = KEYS.charAt(keys.size());
                        keys.put(ing, ch);
                        key.add(String.valueOf(ch), s.ingredientJson());
                    }
                    row.append(ch);
                }
                pattern.add(row.toString());
            }
            // Drops the shapeless field so the object holds only the shaped form.
            o.remove("ingredients");
            o.add("key", key);
            o.add("pattern", pattern);
            // Shaped and shapeless recipes never get accept_mirrored; only the mechanical type
            // writes it.
            if (mechanical()) {
                o.addProperty("accept_mirrored", mirrored);
            }
        }
        o.add("result", result.resultJson());
        return o;
    }

    @Override
    protected String mainOutput() {
        return result.mainId();
    }

    @Override
    protected String inputsLabel() {
        // The distinct ingredient ids, comma-separated.
        List<String> ids = new ArrayList<>();
        // Only cells inside the current size count, and ids keep the order in which they were
        // first seen.
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                String id = grid[cell(r, c)].mainId();
                if (!id.isEmpty() && !ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return String.join(",", ids);
    }

    private int gridX() {
        return left + 8;
    }

    private int gridY() {
        return top + 30;
    }

    @Override
    protected void build() {
        detailY = ph - 78;

        // Each slot is 18 pixels square, which renderOver uses again to place the arrow.
        int cell = 18;
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                int i = cell(r, c);
                // i is a fresh local on each pass, so each slot's getter and setter reach only
                // their own cell.
                slot(new SlotW("g" + i, gridX() + c * cell, gridY() + r * cell, () -> grid[i],
                        s -> grid[i] = s)).noCount();
            }
        }

        int rx = gridX() + size * cell + 30;
        // The result slot is centred on the grid's height: for size 3, gridY + 27 - 9.
        slot(new SlotW("result", rx, gridY() + size * cell / 2 - 9,
                () -> result, s -> result = s)).itemsOnly().hint("Result");

        int bx = rx + 30;
        int bw = left + pw - 8 - bx;
        int y = gridY();
        if (!mechanical()) {
            button(shapeless ? "Shapeless" : "Shaped",
                    "Shaped: the pattern matters. Shapeless: any arrangement.",
                    bx, y, bw, () -> {
                shapeless = !shapeless;
                rebuildWidgets();
            });
        } else {
            button("Grid " + size + "x" + size, "Grid size (the saved pattern is trimmed to what you use)", bx, y, bw, () -> {
                // Cycles 3, 5, 7, 9, then back to 3; read only ever leaves odd sizes up to 9, so
                // every value stays on this cycle.
                size = size >= MAX ? 3 : size + 2;
                rebuildWidgets();
            });
            button(mirrored ? "Mirrored OK" : "Exact only",
                    "Accept the mirrored pattern too", bx, y + 18, bw, () -> {
                mirrored = !mirrored;
                rebuildWidgets();
            });
        }
        button("Category: " + category, "Recipe book tab", bx, y + 36, bw, () -> {
            // Cycles misc, building, redstone, equipment; any other loaded value goes back to
            // misc.
            category = switch (category) {
                case "misc" -> "building";
                case "building" -> "redstone";
                case "redstone" -> "equipment";
                default -> "misc";
            };
            rebuildWidgets();
        });
        button("Clear grid", bx, y + 54, bw, () -> {
            // Clears all 81 cells, including those outside the current size.
            for (int i = 0; i < grid.length; i++) {
                grid[i] = RStack.empty();
            }
            rebuildWidgets();
        });
        buildBottom();
    }

    @Override
    protected void renderOver(GuiGraphics g, int mx, int my, float pt) {
        label(g, mechanical() ? "Mechanical crafter grid" : "Crafting grid", gridX(), top + 20);
        // The arrow sits in the 30-pixel gap between the grid and the result slot, level with the
        // slot.
        g.drawString(font, "\u2192", gridX() + size * 18 + 12, gridY() + size * 18 / 2 - 4, Draw.TEXT, false);
    }
}
