/*
 * Lets the user edit one recipe of a given schema and turns the form back into recipe JSON. The
 * constructor seeds field values from schema defaults, reads an existing source object into four
 * slot lists and several text fields, then pads the lists to the slot counts of the shape. build
 * lays out slot widgets whose getters and setters write straight into those lists, plus buttons
 * and text fields that write the text state. buildJson reads the same state back, checks it, and
 * throws IllegalStateException with a user-facing message when something is missing or not a
 * number. Buttons change state and then call rebuildWidgets, so the UI is rebuilt from that state.
 */
package com.pelrevel.recipemaker.client.ui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrevel.recipemaker.Json;
import com.pelrevel.recipemaker.client.model.RStack;
import com.pelrevel.recipemaker.client.model.Schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Editor for every recipe shape. Item slots sit in visual columns and the extra fields are
 * built from the schema.
 */
public final class FormScreen extends EditorScreen {
    /**
     * Cycle order for the heat button; "none" means heat_requirement is left out of the JSON.
     */
    private static final String[] HEATS = {"none", "heated", "superheated"};
    private static final String[] CATEGORIES = {"misc", "food", "blocks"};

    /**
     * Slot widgets bind to list indices, and fill only ever grows these lists, so indices captured
     * in build stay valid.
     */
    private final List<RStack> inItems = new ArrayList<>();
    private final List<RStack> inFluids = new ArrayList<>();
    private final List<RStack> outItems = new ArrayList<>();
    private final List<RStack> outFluids = new ArrayList<>();

    /**
     * Kept as raw text and parsed only in buildJson, where blank means the default.
     */
    private String time = "";
    private String heat = "none";
    private String experience = "";
    private String category = "misc";
    private String entity = "";
    /**
     * Raw text for each schema field, keyed by field key; BOOL holds "true"/"false" and INT_ENUM
     * holds an option index.
     */
    private final Map<String, String> vals = new HashMap<>();

    public FormScreen(Schema schema, Screen parent, JsonObject source, String id,
                      String editFile, String copiedFrom) {
        super(schema, parent, source, id, editFile, copiedFrom, 330, 236);
        // Defaults go in before read, so read only overrides keys the source actually has.
        for (Schema.Field f : schema.fields) vals.put(f.key(), f.def());
        if (source != null) read(source);
        // Padding runs after read, so read entries take the first slots; fill never trims, so
        // extra entries from the source are kept and shown.
        int[] s = sizes();
        fill(inItems, s[0]); fill(inFluids, s[1]); fill(outItems, s[2]); fill(outFluids, s[3]);
    }

    /** How many slots of each kind this recipe shape gets. */
    private int[] sizes() {
        return switch (schema.layout) {
            // Fixed shapes ignore the schema counts; for example, smithing always gets three
            // inputs (template, base, addition) and one output.
            case COOKING, STONECUTTING -> new int[] {1, 0, 1, 0};
            case SMITHING -> new int[] {3, 0, 1, 0};
            case SPAWNER -> new int[] {0, 1, 0, 0};
            default -> new int[] {schema.itemIn, schema.fluidIn, schema.itemOut, schema.fluidOut};
        };
    }

    private static void fill(List<RStack> list, int size) {
        while (list.size() < size) list.add(RStack.empty());
    }

    /**
     * Fixed-shape branches add exactly the entries buildJson later fetches by index, so after
     * padding the positions line up.
     */
    private void read(JsonObject o) {
        switch (schema.layout) {
            case COOKING -> {
                inItems.add(RStack.fromIngredient(o.get("ingredient")));
                outItems.add(RStack.fromResult(o.get("result")));
                if (o.has("experience")) experience = o.get("experience").getAsString();
                if (o.has("cookingtime")) time = o.get("cookingtime").getAsString();
                category = Json.str(o, "category", "misc");
            }
            case STONECUTTING -> {
                inItems.add(RStack.fromIngredient(o.get("ingredient")));
                outItems.add(RStack.fromResult(o.get("result")));
            }
            case SMITHING -> {
                inItems.add(RStack.fromIngredient(o.get("template")));
                inItems.add(RStack.fromIngredient(o.get("base")));
                inItems.add(RStack.fromIngredient(o.get("addition")));
                outItems.add(RStack.fromResult(o.get("result")));
            }
            case SPAWNER -> {
                inFluids.add(RStack.fromIngredient(o.get("input")));
                entity = Json.str(o, "output", "");
                if (o.has("processingTime")) time = o.get("processingTime").getAsString();
            }
            default -> {
                // Splits the ingredients array between the item and fluid input lists.
                RStack.collapseInto(Json.arrOrEmpty(o, "ingredients"), inItems, inFluids);
                for (var e : Json.arrOrEmpty(o, "results")) {
                    RStack r = RStack.fromOutput(e);
                    (r.isFluid() ? outFluids : outItems).add(r);
                }
                if (o.has("processing_time")) time = o.get("processing_time").getAsString();
                heat = Json.str(o, "heat_requirement", "none");
                for (Schema.Field f : schema.fields) {
                    JsonElement e = o.get(f.key());
                    if (e == null) continue;
                    // An array is stored as comma-joined text that writeField splits again:
                    // ["a","b"] becomes "a, b" and later ["a","b"].
                    if (e.isJsonArray()) vals.put(f.key(), String.join(", ", Json.strings(o, f.key())));
                    else if (e.isJsonPrimitive()) vals.put(f.key(), e.getAsString());
                }
            }
        }
    }

    @Override
    protected JsonObject buildJson() {
        JsonObject o = start();
        switch (schema.layout) {
            case COOKING -> {
                // sizes guarantees slot 0 exists here; need turns an empty slot into a message
                // such as "Add an input.".
                o.add("ingredient", need(inItems.get(0), "an input").ingredientJson());
                o.add("result", need(outItems.get(0), "a result").resultJson());
                // A blank experience becomes 0.1 and a blank time becomes schema.defaultTime; the
                // int cast truncates, so "200.7" writes 200.
                o.addProperty("experience", num(experience, 0.1f, "Experience"));
                o.addProperty("cookingtime", (int) num(time, schema.defaultTime, "Cook time"));
                o.addProperty("category", category);
            }
            case STONECUTTING -> {
                o.add("ingredient", need(inItems.get(0), "an input").ingredientJson());
                o.add("result", need(outItems.get(0), "a result").resultJson());
            }
            case SMITHING -> {
                o.add("template", need(inItems.get(0), "a template").ingredientJson());
                o.add("base", need(inItems.get(1), "a base item").ingredientJson());
                o.add("addition", need(inItems.get(2), "an addition").ingredientJson());
                o.add("result", need(outItems.get(0), "a result").resultJson());
            }
            case SPAWNER -> {
                RStack fluid = need(inFluids.get(0), "a spawn fluid");
                JsonObject in = new JsonObject();
                // A fluid tag is written in the tag form fluid ingredients use, so it stays a tag.
                if (fluid.isTag()) in.addProperty("type", "neoforge:tag");
                // The amount is always written, and the id goes under "tag" or "fluid" to match
                // the type chosen above.
                in.addProperty("amount", fluid.amount);
                in.addProperty(fluid.isTag() ? "tag" : "fluid", fluid.id);
                o.add("input", in);
                // The fluid slot is checked first, so when both the fluid and the entity are
                // missing the fluid message wins.
                if (entity.isBlank()) throw new IllegalStateException("Pick the entity to spawn.");
                o.addProperty("output", entity.trim());
                o.addProperty("processingTime", (int) num(time, schema.defaultTime, "Time"));
            }
            default -> {
                JsonArray ins = RStack.expandIngredients(inItems, inFluids);
                // Only schemas that expect inputs reject an empty list; a schema with no input
                // slots writes an empty array.
                if (ins.isEmpty() && schema.itemIn + schema.fluidIn > 0) throw new IllegalStateException("Add at least one input.");
                o.add("ingredients", ins);
                JsonArray outs = new JsonArray();
                // Item outputs take the schema chance flag; fluid outputs always get false.
                for (RStack r : outItems) if (!r.isEmpty()) outs.add(r.outputJson(schema.chance));
                for (RStack r : outFluids) if (!r.isEmpty()) outs.add(r.outputJson(false));
                if (outs.isEmpty() && schema.itemOut + schema.fluidOut > 0) throw new IllegalStateException("Add at least one output.");
                o.add("results", outs);
                // A blank time removes the key instead of writing the default, so num's fallback
                // is not reached here.
                if (schema.time && !time.isBlank()) o.addProperty("processing_time", (int) num(time, schema.defaultTime, "Time"));
                else o.remove("processing_time");
                if (schema.heat && !heat.equals("none")) o.addProperty("heat_requirement", heat);
                else o.remove("heat_requirement");
                for (Schema.Field f : schema.fields) writeField(o, f, vals.getOrDefault(f.key(), ""));
            }
        }
        return o;
    }

    /**
     * A blank value removes the key, and BOOL false also removes it instead of writing false. A
     * number that does not parse (for example "1,5" for FLOAT) becomes "<label> must be a
     * number.".
     */
    static void writeField(JsonObject o, Schema.Field f, String raw) {
        String v = raw == null ? "" : raw.trim();
        if (v.isEmpty()) { o.remove(f.key()); return; }
        try {
            switch (f.kind()) {
                case INT, INT_ENUM -> o.addProperty(f.key(), Integer.parseInt(v));
                case FLOAT -> o.addProperty(f.key(), Float.parseFloat(v));
                case BOOL -> {
                    if (Boolean.parseBoolean(v)) o.addProperty(f.key(), true); else o.remove(f.key());
                }
                case STRING_LIST -> {
                    JsonArray a = new JsonArray();
                    // Empty pieces are dropped, so "a, ,b" gives ["a","b"].
                    for (String s : v.split(",")) if (!s.isBlank()) a.add(s.trim());
                    o.add(f.key(), a);
                }
                default -> o.addProperty(f.key(), v);
            }
        } catch (NumberFormatException e) {
            throw new IllegalStateException(f.label() + " must be a number.");
        }
    }

    private static RStack need(RStack s, String what) {
        if (s == null || s.isEmpty()) throw new IllegalStateException("Add " + what + ".");
        return s;
    }

    /**
     * Blank input returns def; other text must parse as a float or it throws with the given field
     * name.
     */
    private static float num(String s, float def, String what) {
        if (s == null || s.isBlank()) return def;
        try { return Float.parseFloat(s.trim()); } catch (NumberFormatException e) { throw new IllegalStateException(what + " must be a number."); }
    }

    @Override
    protected String mainOutput() {
        // A spawner's main output is the entity id; otherwise it is the first filled item output,
        // then the first fluid, and "" when none are filled.
        if (schema.layout == Schema.Layout.SPAWNER) return entity;
        for (RStack r : outItems) if (!r.isEmpty()) return r.mainId();
        for (RStack r : outFluids) if (!r.isEmpty()) return r.mainId();
        return "";
    }

    @Override
    protected String inputsLabel() {
        List<String> out = new ArrayList<>();
        for (RStack i : inItems) if (!i.isEmpty()) out.add(i.mainId());
        // Fluids appear as Fluid(id,amount), and all parts are joined with commas and no spaces.
        for (RStack i : inFluids) if (!i.isEmpty()) out.add("Fluid(" + i.id + "," + i.amount + ")");
        return String.join(",", out);
    }

    // ---- UI --------------------------------------------------------------------------------

    private int contentTop() { return top + 20; }

    // Three columns: inputs (3 wide) | arrow | outputs (3 wide), then fields.
    private int outX() { return left + 8 + 54 + 46; }

    @Override
    protected void build() {
        // build runs again on every rebuildWidgets, so labels are cleared to stop duplicates
        // piling up.
        detailY = ph - 78;
        labels.clear();
        int ty = contentTop() + 10;
        int inX = left + 8;

        for (int i = 0; i < inItems.size(); i++) {
            int idx = i;
            // Rows of three, 18 px apart: slot 4 lands in column 1, row 1, at (inX+18, ty+18).
            SlotW w = slot(new SlotW("in" + i, inX + (i % 3) * 18, ty + (i / 3) * 18,
                    () -> inItems.get(idx), s -> inItems.set(idx, s)));
            w.hint(inHint(i));
            // These shapes take single items, so the count control is hidden.
            if (schema.layout == Schema.Layout.SMITHING || schema.layout == Schema.Layout.COOKING
                    || schema.layout == Schema.Layout.STONECUTTING) w.noCount();
        }
        // Fluid rows start below the item rows: ceil(size/3) rows, with at least one row of height
        // even when there are no items, so 4 items give ty+36+4.
        int fy = ty + Math.max(1, (inItems.size() + 2) / 3) * 18 + 4;
        for (int i = 0; i < inFluids.size(); i++) {
            int idx = i;
            slot(new SlotW("fin" + i, inX + (i % 3) * 18, fy + (i / 3) * 18,
                    () -> inFluids.get(idx), s -> inFluids.set(idx, s)))
                    .fluidsOnly().hint(schema.layout == Schema.Layout.SPAWNER ? "Spawn fluid" : "Fluid input");
        }

        int outX = outX();
        for (int i = 0; i < outItems.size(); i++) {
            int idx = i;
            SlotW w = slot(new SlotW("out" + i, outX + (i % 3) * 18, ty + (i / 3) * 18,
                    () -> outItems.get(idx), s -> outItems.set(idx, s)))
                    .itemsOnly().hint(i == 0 ? "Output" : "Output " + (i + 1));
            // The chance control appears only for the PROCESSING layout, even if other layouts set
            // schema.chance.
            if (schema.chance && schema.layout == Schema.Layout.PROCESSING) w.withChance();
        }
        int ofy = ty + Math.max(1, (outItems.size() + 2) / 3) * 18 + 4;
        for (int i = 0; i < outFluids.size(); i++) {
            int idx = i;
            slot(new SlotW("fout" + i, outX + (i % 3) * 18, ofy + (i / 3) * 18,
                    () -> outFluids.get(idx), s -> outFluids.set(idx, s)))
                    .fluidsOnly().noTags().hint("Fluid output");
        }

        // The field column starts 10 px past the three 18 px output columns (54 px).
        buildFields(outX + 54 + 10);
        buildBottom();
    }

    private String inHint(int i) {
        // Index 0 to 2 always fits because smithing always has exactly three input slots.
        if (schema.layout == Schema.Layout.SMITHING) return new String[] {"Template", "Base", "Addition"}[i];
        if (schema.type.equals("create:deploying") || schema.type.equals("create:item_application"))
            return i == 0 ? "Target item" : "Held / applied item";
        if (schema.type.equals("tfmg:winding")) return i == 0 ? "Item to wind" : "Spool";
        return "Input";
    }

    /**
     * Rows stack 18 px apart (20 after the entity button); fw stretches each control to 8 px short
     * of the panel's right edge.
     */
    private void buildFields(int fx) {
        int y = contentTop() + 8;
        int labW = 58;
        int fw = left + pw - 8 - (fx + labW);

        if (schema.layout == Schema.Layout.SPAWNER) {
            button(entity.isBlank() ? "Pick entity..." : Draw.clip(font, entity, fw + 50), fx, y, fw + labW,
                    () -> minecraft.setScreen(new PickerScreen(this, id -> entity = id)));
            y += 20;
        }
        if (schema.layout == Schema.Layout.COOKING) {
            labels.add(new Label("Experience", fx, y + 3));
            field(fx + labW, y, fw, experience, "0.1", v -> experience = v);
            y += 18;
        }
        if (schema.time || schema.layout == Schema.Layout.COOKING || schema.layout == Schema.Layout.SPAWNER) {
            labels.add(new Label(schema.layout == Schema.Layout.COOKING ? "Cook ticks" : "Time (ticks)", fx, y + 3));
            field(fx + labW, y, fw, time, schema.defaultTime > 0 ? String.valueOf(schema.defaultTime) : "default", v -> time = v);
            y += 18;
        }
        if (schema.layout == Schema.Layout.COOKING) {
            labels.add(new Label("Category", fx, y + 4));
            // Cycles misc, food, blocks, then misc again, and rebuilds so the button shows the new
            // value.
            button(category, fx + labW, y, fw, () -> { category = next(CATEGORIES, category); rebuildWidgets(); });
            y += 18;
        }
        if (schema.heat) {
            labels.add(new Label("Heat", fx, y + 4));
            button(heat.equals("none") ? "None" : heat.equals("heated") ? "Heated" : "Superheated",
                    "Blaze burner heat the basin needs", fx + labW, y, fw, () -> { heat = next(HEATS, heat); rebuildWidgets(); });
            y += 18;
        }
        for (Schema.Field f : schema.fields) {
            labels.add(new Label(Draw.clip(font, f.label(), labW - 2), fx, y + 4));
            String v = vals.getOrDefault(f.key(), "");
            switch (f.kind()) {
                case BOOL -> button(Boolean.parseBoolean(v) ? "Yes" : "No", fx + labW, y, fw, () -> {
                    // Reads the stored value at click time rather than the captured v, so each
                    // click flips what is currently saved.
                    vals.put(f.key(), String.valueOf(!Boolean.parseBoolean(vals.getOrDefault(f.key(), "false"))));
                    rebuildWidgets();
                });
                case INT_ENUM -> {
                    // Shows the option name when the index is in range, otherwise the raw number.
                    int cur = parseOr(v, 0);
                    String[] opts = f.options();
                    button(cur >= 0 && cur < opts.length ? opts[cur] : String.valueOf(cur), fx + labW, y, fw, () -> {
                        int c = parseOr(vals.get(f.key()), 0);
                        // Wraps around: with three options, 2 goes to 0; an unparsable value
                        // counts as 0 and becomes 1.
                        vals.put(f.key(), String.valueOf((c + 1) % opts.length));
                        rebuildWidgets();
                    });
                }
                default -> field(fx + labW, y, fw, v, f.def(), s -> vals.put(f.key(), s));
            }
            y += 18;
        }
    }

    /**
     * Label positions are set in build and drawn later in renderOver.
     */
    private record Label(String text, int x, int y) {}
    private final List<Label> labels = new ArrayList<>();

    @Override
    protected void renderOver(GuiGraphics g, int mx, int my, float pt) {
        int ty = contentTop();
        label(g, schema.layout == Schema.Layout.SMITHING ? "Template / Base / Addition" : "Inputs", left + 8, ty);
        label(g, schema.layout == Schema.Layout.SPAWNER ? "" : "Outputs", outX(), ty);

        // The recipe shape: inputs on the left, arrow, outputs on the right.
        ItemStack icon = iconStack();
        // Sits just right of the three input columns (left+8+54); the output columns start 32 px
        // further right.
        int arrowX = left + 8 + 54 + 14;
        g.renderItem(icon, arrowX, ty + 16);
        g.drawString(font, "\u2192", arrowX + 4, ty + 36, Draw.TEXT, false);

        for (Label l : labels) g.drawString(font, l.text(), l.x(), l.y(), Draw.TEXT, false);
        if (schema.detected) g.drawString(font, "Found at runtime: " + schema.type, left + 8, top + ph - 90, Draw.TEXT_DIM, false);
    }

    private ItemStack iconStack() {
        ResourceLocation id = ResourceLocation.tryParse(schema.icon);
        // An unparsable or unregistered icon id falls back to a barrier item.
        return new ItemStack(id == null ? Items.BARRIER : BuiltInRegistries.ITEM.getOptional(id).orElse(Items.BARRIER));
    }

    private static String next(String[] opts, String cur) {
        // A value not in the list, such as one read from JSON, resets to the first option.
        for (int i = 0; i < opts.length; i++) if (opts[i].equals(cur)) return opts[(i + 1) % opts.length];
        return opts[0];
    }

    private static int parseOr(String s, int def) {
        // null is treated as "", which fails to parse and so returns def.
        try { return Integer.parseInt(s == null ? "" : s.trim()); } catch (NumberFormatException e) { return def; }
    }
}
