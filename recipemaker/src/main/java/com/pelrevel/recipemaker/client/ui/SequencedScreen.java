/*
 * Edits a sequenced-assembly recipe through a fixed set of fields: an input, a transitional item,
 * a loop count, six output slots and an ordered list of steps. The constructor fills these fields
 * from an existing recipe, or starts with one deploying step. build() binds slots, buttons and
 * text fields to them, and each toggle calls rebuildWidgets() so the layout follows the new state.
 * buildJson() checks the fields and writes them back out. transId() is the shared hub: the
 * transitional id that the slot, the hint, the saved JSON and the new-item descriptor all use is
 * derived from autoTrans, trans and the first output.
 */
package com.pelrevel.recipemaker.client.ui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrevel.recipemaker.Json;
import com.pelrevel.recipemaker.client.TransitionalTextures;
import com.pelrevel.recipemaker.client.model.RStack;
import com.pelrevel.recipemaker.client.model.Schema;
import com.pelrevel.recipemaker.client.model.Schemas;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Guided editor for sequenced assembly: fill the boxes, order the steps. Boxes = inputs and outputs.
 */
public final class SequencedScreen extends EditorScreen {

    /**
     * Texture given to a newly made kubejs transitional item when the drawn texture is not chosen;
     * transitional() writes it into the item descriptor.
     */
    private static final String DEFAULT_TEXTURE = "create:item/incomplete_precision_mechanism";
    /**
     * Labels for the focusing mode, indexed by the mode number. Cycling wraps modulo its length,
     * so mode 4 goes to 0.
     */
    private static final String[] BEAM_SHORT = {"Radio", "Micro", "Visible", "Gamma", "Any"};

    /**
     * One sequence entry as the editor holds it. mode and time stay as the typed text and are only
     * parsed when JSON is built. An empty time means no processing_time is written.
     */
    private static final class Step {
        String type;
        RStack extra = RStack.empty();
        boolean keep;
        String mode = "2";
        String time = "";

        Step(String type) { this.type = type; }
    }

    private RStack input = RStack.empty();
    private RStack trans = RStack.empty();
    /**
     * True means transId() derives the item: the mod's own incomplete item, an existing kubejs
     * item when editing, or autoId(). Dropping a stack on the transitional slot sets it false.
     */
    private boolean autoTrans = true;
    private String transName = "";
    /**
     * Only matters while makesNewItem() holds. It chooses between a texture drawn from the output
     * and DEFAULT_TEXTURE.
     */
    private boolean generatedTexture = false;
    /**
     * Raw text from the loops field. It is parsed in buildJson(), where values below 1 become 1.
     */
    private String loops = "1";
    /**
     * Padded to at least six in the constructor; index 0 is the main output. build(), buildJson()
     * and transitional() call get(0) and rely on it existing.
     */
    private final List<RStack> outputs = new ArrayList<>();
    private final List<Step> steps = new ArrayList<>();

    private int stepScroll; // first visible step

    public SequencedScreen(Schema schema, Screen parent, JsonObject source,
                           String id, String editFile, String copiedFrom) {
        super(schema, parent, source, id, editFile, copiedFrom, 340, 250);
        // read() appends results to the empty list, and the padding that follows tops it up to
        // six. Results beyond six stay in the list and are still written by buildJson(), but they
        // get no slot.
        if (source != null) read(source);
        else steps.add(new Step("create:deploying"));
        while (outputs.size() < 6) outputs.add(RStack.empty());
    }

    /* ---------- JSON -> boxes ---------- */

    private void read(JsonObject j) {
        input = RStack.fromIngredient(j.get("ingredient"));

        JsonObject ti = Json.objOrNull(j, "transitional_item");
        // Accepts the transitional id under either "id" or "item". A missing transitional_item
        // object gives an empty id, so trans stays empty.
        String tid = ti == null ? "" : Json.str(ti, "id", Json.str(ti, "item", ""));
        trans = tid.isEmpty() ? RStack.empty() : RStack.item(tid, 1);
        loops = String.valueOf(Json.i(j, "loops", 1));

        for (JsonElement e : Json.arrOrEmpty(j, "results")) outputs.add(RStack.fromOutput(e));

        // Must run after results are read, because mainOutputId() looks at outputs.get(0). Auto is
        // restored only if the stored id is a kubejs incomplete item or equals the output mod's
        // own incomplete item.
        autoTrans = tid.startsWith("kubejs:incomplete_")
                || tid.equals(TransitionalTextures.modItem(mainOutputId()));

        for (JsonElement e : Json.arrOrEmpty(j, "sequence")) {
            if (!e.isJsonObject()) continue;
            JsonObject so = e.getAsJsonObject();
            Step s = new Step(Json.str(so, "type", "create:pressing"));
            JsonArray ingredients = Json.arrOrEmpty(so, "ingredients");
            // Only the first non-empty ingredient after slot 0 becomes the step's extra; any later
            // ones are dropped.
            for (int k = 1; k < ingredients.size(); k++) { // slot 0 is the transitional item
                RStack extra = RStack.fromIngredient(ingredients.get(k));
                if (!extra.isEmpty()) {
                    s.extra = extra;
                    break;
                }
            }
            s.keep = Json.b(so, "keep_held_item", false);
            // getAsString keeps numbers as text, so a mode of 2 becomes "2" and is parsed again at
            // save time.
            if (so.has("mode")) s.mode = so.get("mode").getAsString();
            if (so.has("processing_time")) s.time = so.get("processing_time").getAsString();
            steps.add(s);
        }
    }

    /* ---------- Auto transitional item and validation ---------- */

    /** Where Auto puts its transitional item for a given main output. */
    private String autoId() {
        // Uses the path after the first colon and turns every character outside a-z, 0-9 and _
        // into _. For example, "mod:gear-2" gives "kubejs:incomplete_gear_2". An id without a
        // colon is used whole, since indexOf returns -1. An empty main output gives
        // "kubejs:incomplete_item".
        String out = (outputs.isEmpty() || outputs.get(0).isEmpty()) ? "" : outputs.get(0).id;
        return "kubejs:incomplete_"
                + (out.isEmpty() ? "item" : out.substring(out.indexOf(':') + 1).replaceAll("[^a-z0-9_]", "_"));
    }

    private String mainOutputId() {
        // Only an item main output counts; otherwise the empty string is passed to
        // TransitionalTextures.modItem.
        return (outputs.isEmpty() || outputs.get(0).kind != RStack.Kind.ITEM) ? "" : outputs.get(0).id;
    }

    /** The transitional item id that will actually be written: Auto unless the user picked one. */
    private String transId() {
        // In Picked mode, clearing the slot gives an empty id, which buildJson() rejects.
        if (!autoTrans) return trans.isEmpty() ? "" : trans.id;
        String gen = TransitionalTextures.modItem(mainOutputId());
        // A non-null result means the output's mod supplies its own incomplete item, and it wins
        // over any kubejs id.
        if (gen != null) return gen; // use the mod's own incomplete item
        // When editing a file, a kubejs incomplete item it already holds keeps its own id.
        if (editFile != null && trans.kind == RStack.Kind.ITEM && trans.id.startsWith("kubejs:incomplete_")) return trans.id;
        return autoId(); // a new kubejs item
    }

    /** Whether this save makes a new kubejs item (Auto, but no existing item to use). */
    private boolean makesNewItem() {
        String id = transId();
        // A new item is made only in Auto mode, for a kubejs id the registry does not know yet.
        // Once the game has restarted and the item is registered, this turns false.
        return autoTrans && id.startsWith("kubejs:incomplete_") && !exists(id);
    }

    /** Whether the item registry knows this id. */
    private static boolean exists(String id) {
        // tryParse gives null for a malformed id, so such ids count as not existing.
        ResourceLocation rl = ResourceLocation.tryParse(id);
        return rl != null && BuiltInRegistries.ITEM.containsKey(rl);
    }

    /** What the transitional slot displays: the output's own incomplete item when Auto has one. */
    private RStack transShown() {
        if (!autoTrans) return trans;
        String id = transId();
        // A derived id that is not registered yet, such as a kubejs item still to be created, is
        // displayed as Create's precision mechanism.
        return RStack.item(exists(id) ? id : "create:incomplete_precision_mechanism", 1);
    }

    private String transHint() {
        if (!autoTrans) return "Transitional item";
        String id = transId();
        // In Auto mode, only the mod-item branch of transId() can yield a non-kubejs id, so this
        // message describes that case.
        if (!id.startsWith("kubejs:")) return "Transitional: Auto - " + id + ", the mod's own incomplete item";
        if (exists(id)) return "Transitional: Auto - " + id;
        return "Transitional: Auto - new item " + id + " (restart once after saving). Texture: "
                + (generatedTexture ? "drawn from the output" : "precision mechanism");
    }

    /* ---------- saving ---------- */

    @Override
    protected void save() {
        // Draw the texture now so a drawing error stops the save.
        if (makesNewItem() && generatedTexture) {
            // The texture name is the id without "kubejs:", for example "incomplete_gear_2". A
            // non-null result is an error message: it is shown as status and the save stops before
            // super.save().
            String err = TransitionalTextures.write(mainOutputId(), transId().substring("kubejs:".length()));
            if (err != null) { setStatus(err + " Switch the texture to Precision to save anyway.", true); return; }
        }
        super.save();
    }

    /* ---------- steps ---------- */

    private Schema stepSchema(Step s) { return Schemas.get(s.type); }

    @Override
    protected JsonObject buildJson() {
        // Checks run in this order before anything is built, so the first missing piece is the one
        // reported.
        if (input.isEmpty()) throw new IllegalStateException("Pick the input item.");
        if (outputs.get(0).isEmpty()) throw new IllegalStateException("Pick the main output (first output slot).");
        String tid = transId();
        if (tid.isEmpty()) throw new IllegalStateException("Pick a transitional item, or switch it to Auto.");
        if (steps.isEmpty()) throw new IllegalStateException("Add at least one step.");
        int loopCount;
        // "0" or "-3" becomes 1, while "" or "abc" fails with a message.
        try { loopCount = Math.max(1, Integer.parseInt(loops.trim())); }
        catch (NumberFormatException e) { throw new IllegalStateException("Loops must be a whole number."); }

        JsonObject root = start();
        root.add("ingredient", input.ingredientJson());
        root.addProperty("loops", loopCount);

        JsonArray results = new JsonArray();
        // Empty output slots are skipped, so a gap between outputs closes up in the saved list.
        for (RStack o : outputs) if (!o.isEmpty()) results.add(o.outputJson(true));
        root.add("results", results);

        JsonArray seq = new JsonArray();
        // A 1-based counter, so error messages name steps the way the screen numbers them.
        int n = 0;
        for (Step s : steps) {
            n++;
            Schema sc = stepSchema(s);
            JsonObject o = new JsonObject();
            o.addProperty("type", s.type);
            JsonArray in = new JsonArray();
            JsonObject ti = new JsonObject();
            ti.addProperty("item", tid);
            in.add(ti);                                            // slot 0 is always the transitional item
            // Step types whose schema takes an item or a fluid must have one. When the type takes
            // fluids, the message asks for a fluid.
            if (sc.stepItems > 0 || sc.stepFluids > 0) {
                if (s.extra.isEmpty())
                    throw new IllegalStateException("Step " + n + " (" + sc.title + ") needs "
                            + (sc.stepFluids > 0 ? "a fluid." : "an item."));
                in.add(s.extra.ingredientJson());                  // slot 1 is the step's own item or fluid
            }
            o.add("ingredients", in);
            JsonArray res = new JsonArray();
            JsonObject self = new JsonObject();
            // Every step yields the transitional item itself; that is what chains one step to the
            // next.
            self.addProperty("id", tid);
            res.add(self);
            o.add("results", res);

            // only serialise the settings the step type has
            if (s.type.equals("create:deploying") && s.keep) o.addProperty("keep_held_item", true);
            // Written for every focusing step; unparsable text becomes mode 2.
            if (s.type.equals("create_optical:focusing")) o.addProperty("mode", parseOr(s.mode, 2));
            // Written for any step type with non-blank text; text that is not a number becomes 100
            // ticks.
            if (!s.time.isBlank()) o.addProperty("processing_time", parseOr(s.time, 100));
            seq.add(o);
        }
        root.add("sequence", seq);

        JsonObject transItem = new JsonObject();
        transItem.addProperty("id", tid);
        root.add("transitional_item", transItem);
        return root;
    }

    @Override
    protected JsonObject transitional() {
        // Null means no new item has to be created. Otherwise the result describes the kubejs item
        // that the save makes.
        if (!makesNewItem()) return null;
        String tid = transId();
        JsonObject o = new JsonObject();
        o.addProperty("id", tid);
        String out = outputs.get(0).isEmpty() ? "Item" : outputs.get(0).name().getString();
        // With no custom name, the default follows the output's display name, for example
        // "Incomplete Brass Ingot".
        o.addProperty("name", transName.isBlank() ? "Incomplete " + out : transName);
        // The texture the new item uses.
        o.addProperty("texture", generatedTexture
                ? "kubejs:item/" + tid.substring("kubejs:".length())
                : DEFAULT_TEXTURE);
        return o;
    }

    @Override
    protected String mainOutput() { return outputs.get(0).mainId(); }

    @Override
    protected String inputsLabel() {
        List<String> names = new ArrayList<>();
        // Drops the namespace, so "create:pressing" becomes "pressing"; a type without a colon
        // stays whole.
        for (Step s : steps) names.add(s.type.substring(s.type.indexOf(':') + 1));
        return input.mainId() + " | trans=" + transId() + (autoTrans ? " (auto)" : "")
                + " | steps=" + String.join(",", names) + " | loops=" + loops;
    }

    @Override
    protected String weightPercent(SlotW w) {
        // The slot's chance as a share of all non-empty outputs, rounded to one decimal. With
        // chances 3 and 1, the first gives round(750)/10 = "75.0%". The result is empty when the
        // sum is not positive or the slot is empty.
        float sum = 0;
        for (RStack o : outputs) if (!o.isEmpty()) sum += o.chance;
        RStack s = w.stack();
        if (sum <= 0 || s.isEmpty()) return "";
        return (Math.round(s.chance / sum * 1000f) / 10f) + "%";
    }

    /* ---------- layout ---------- */

    private int stepsLeft() { return left + 150; } // step column

    private int stepsTop() { return top + 34; }

    private int visibleSteps() {
        // Rows of 20 px fill the space from stepsTop() to 84 px above the panel bottom, with at
        // least one row. With ph 250 that is (250 - 84 - 34) / 20 = 6 rows.
        return Math.max(1, (top + ph - 84 - stepsTop()) / 20);
    }

    @Override
    protected void build() {
        detailY = ph - 78;
        int x0 = left + 8, y0 = top + 20;

        slot(new SlotW("input", x0, y0 + 10, () -> input, s -> input = s)).noCount().hint("Input (item or tag)");
        // The slot shows transShown(), so Auto displays the derived item. Dropping any stack here
        // switches to Picked.
        slot(new SlotW("trans", x0 + 26, y0 + 10, this::transShown, s -> { trans = s; autoTrans = false; }))
                .itemsOnly().noCount().hint(transHint());
        button(autoTrans ? "Auto" : "Picked",
                autoTrans ? "Auto: uses the output mod's own incomplete item when it has one, otherwise makes a new kubejs item.\nClick to pick any item instead."
                        : "Using the picked item. Click to switch back to Auto.",
                x0 + 48, y0 + 11, 44, () -> {
                    autoTrans = !autoTrans;
                    // Switching to Picked with nothing chosen preloads the precision mechanism, so
                    // transId() is not empty right away.
                    if (!autoTrans && trans.isEmpty()) trans = RStack.item("create:incomplete_precision_mechanism", 1);
                    rebuildWidgets();
                });
        field(x0 + 34, y0 + 36, 30, loops, "1", s -> loops = s);

        for (int i = 0; i < 6; i++) {
            int idx = i;
            // Lays the six outputs out in a 3 by 2 grid. For i = 4 that is column 1, row 1, at x0
            // + 20, y0 + 86.
            slot(new SlotW("out" + i, x0 + (i % 3) * 20, y0 + 66 + (i / 3) * 20,
                    () -> outputs.get(idx), s -> outputs.set(idx, s)))
                    .itemsOnly().withWeight().hint(i == 0 ? "Main output" : "Extra (junk) output " + i);
        }

        // The name field and the texture toggle exist only while the save would make a new kubejs
        // item.
        if (makesNewItem()) {
            field(x0, y0 + 122, 94, transName,
                    "Incomplete " + (outputs.get(0).isEmpty() ? "..." : outputs.get(0).name().getString()),
                    s -> transName = s);
            button(generatedTexture ? "Drawn" : "Precision",
                    generatedTexture
                            ? "Texture: drawn from the output's texture (shown in the slot above).\nClick to use the precision mechanism's instead."
                            : "This output's mod has no incomplete item, so the new item uses the precision\nmechanism's texture. Click to try one drawn from the output's texture instead.",
                    x0 + 98, y0 + 121, 44, () -> { generatedTexture = !generatedTexture; rebuildWidgets(); });
        }

        int c = stepsLeft();
        button("+ Step", "Add a step at the end", left + pw - 58, top + 17, 50, () -> {
            List<Schema> stepTypes = Schemas.steps();
            // A new step takes the first step schema, or pressing when none is listed. Scroll then
            // jumps so the new last step sits in the bottom visible row.
            steps.add(new Step(stepTypes.isEmpty() ? "create:pressing" : stepTypes.get(0).type));
            stepScroll = Math.max(0, steps.size() - visibleSteps());
            rebuildWidgets();
        });

        int vis = visibleSteps();
        // Clamped after removals or resizes. min comes first and max last, so with fewer steps
        // than rows the scroll is 0.
        stepScroll = Math.max(0, Math.min(stepScroll, steps.size() - vis));
        for (int row = 0; row < vis && stepScroll + row < steps.size(); row++) {
            int idx = stepScroll + row;
            Step s = steps.get(idx);
            Schema sc = stepSchema(s);
            int ry = stepsTop() + row * 20;

            button(Draw.clip(font, sc.title
                            .replace(" (Spout)", "").replace(" (Saw)", "").replace(" (Optical)", ""), 58),
                    "Step type - click to change", c + 12, ry + 1, 64, () -> {
                        List<Schema> stepTypes = Schemas.steps();
                        int ci = 0;
                        // Takes the last schema whose type matches; an unknown type stays at 0, so
                        // the cycle moves to the second entry.
                        for (int k = 0; k < stepTypes.size(); k++) if (stepTypes.get(k).type.equals(s.type)) ci = k;
                        Schema next = stepTypes.isEmpty() ? sc : stepTypes.get((ci + 1) % stepTypes.size());
                        // The extra is cleared when the new type takes a different number of items
                        // or fluids, so an item is not carried into a fluid step.
                        if (next.stepFluids != sc.stepFluids || next.stepItems != sc.stepItems) s.extra = RStack.empty();
                        s.type = next.type;
                        rebuildWidgets();
                    });

            if (sc.stepItems > 0 || sc.stepFluids > 0) {
                SlotW ex = slot(new SlotW("step" + idx, c + 78, ry, () -> s.extra, e -> s.extra = e));
                if (sc.stepFluids > 0) ex.fluidsOnly().hint("Step " + (idx + 1) + ": fluid to fill with");
                else ex.noCount().hint("Step " + (idx + 1) + ": item to "
                        + (s.type.equals("create:deploying") ? "deploy" : "use"));
            }

            // Per-type item toggle - only the toggles the step actually has.
            int tx = c + 98;
            if (s.type.equals("create:deploying")) {
                button(s.keep ? "Keep" : "Use",
                        s.keep ? "The deployed item is kept" : "The deployed item is used up",
                        tx, ry + 1, 38, () -> { s.keep = !s.keep; rebuildWidgets(); });
            } else if (s.type.equals("create_optical:focusing")) {
                int m = parseOr(s.mode, 2);
                button(m >= 0 && m < BEAM_SHORT.length ? BEAM_SHORT[m] : String.valueOf(m),
                        "Beam type the focuser needs", tx, ry + 1, 38, () -> {
                            // An unparsable mode counts as 2, so the next press sets "3".
                            s.mode = String.valueOf((parseOr(s.mode, 2) + 1) % BEAM_SHORT.length);
                            rebuildWidgets();
                        });
            } else if (sc.time) {
                field(tx, ry + 2, 38, s.time, "ticks", v -> s.time = v);
            }

            int rx = left + pw - 8 - 39;
            // The arrows are disabled at the ends of the list; move() also ignores out-of-range
            // targets.
            button("\u2191", "Move up", rx, ry + 1, 12, () -> move(idx, -1)).active = idx > 0;
            button("\u2193", "Move down", rx + 13, ry + 1, 12, () -> move(idx, 1)).active = idx + 1 < steps.size();
            // No scroll fix is needed here, because the clamp in build() pulls stepScroll back
            // after a removal.
            button("x", "Remove step", rx + 26, ry + 1, 13, () -> { steps.remove(idx); rebuildWidgets(); });
        }

        buildBottom();
    }

    private void move(int from, int d) {
        int to = from + d;
        if (to < 0 || to >= steps.size()) return;
        // remove() shifts the later entries, then add() inserts at the target. Moving index 2 down
        // therefore swaps it with index 3.
        steps.add(to, steps.remove(from));
        // Keeps the moved step inside the visible rows by scrolling up or down just enough.
        if (to < stepScroll) stepScroll = to;
        if (to >= stepScroll + visibleSteps()) stepScroll = to - visibleSteps() + 1;
        rebuildWidgets();
    }

    /** Wheel over the step list scrolls it - otherwise a long list only shows its first few steps. */
    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Only rows of the step column count, and a slot under the pointer leaves the wheel to the
        // normal handler.
        if (mx >= stepsLeft() && my >= stepsTop() && my < stepsTop() + visibleSteps() * 20
                && slotAt(mx, my) == null) {
            int max = Math.max(0, steps.size() - visibleSteps());
            // A positive sy (wheel up) moves one step toward the top, within 0 to max.
            int next = Math.max(0, Math.min(max, stepScroll - (int) Math.signum(sy)));
            if (next != stepScroll) { stepScroll = next; rebuildWidgets(); }
            // The event is consumed even at an end of the list, so it does not fall through to
            // other handlers.
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    protected void renderOver(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x0 = left + 8, y0 = top + 20, c = stepsLeft();
        label(g, "Input", x0, y0);
        label(g, "Transitional", x0 + 26, y0);
        label(g, "Loops", x0, y0 + 39);
        label(g, "Outputs  (weights)", x0, y0 + 56);
        if (!outputs.get(0).isEmpty())
            g.drawString(font, "main: " + weightPercent(slot("out0")), x0 + 64, y0 + 72, Draw.TEXT_DIM, false);

        if (makesNewItem()) {
            label(g, "New item: name, texture", x0, y0 + 112);
            // The drawn texture, over the transitional slot.
            ResourceLocation tex = generatedTexture ? TransitionalTextures.preview(mainOutputId()) : null;
            SlotW ts = slot("trans");
            if (tex != null && ts != null) {
                g.pose().pushPose();
                // The grey fill covers the slot's item icon, and the 16x16 preview is drawn over
                // it.
                g.pose().translate(0, 0, 300); // draw above the slot's item
                g.fill(ts.x + 1, ts.y + 1, ts.x + 17, ts.y + 17, 0xFF8B8B8B);
                g.blit(tex, ts.x + 1, ts.y + 1, 0, 0, 16, 16, 16, 16);
                g.pose().popPose();
            }
        } else if (autoTrans && !transId().startsWith("kubejs:")) {
            Draw.small(g, font, "using the mod's own item", x0 + 48, y0 + 29, Draw.TEXT, false);
        }

        label(g, "Steps (" + steps.size() + ")"
                + (steps.size() > visibleSteps() ? "  wheel to scroll" : ""), c, top + 21);
        int vis = visibleSteps();
        for (int row = 0; row < vis && stepScroll + row < steps.size(); row++) {
            // Numbers are 1-based and shift with stepScroll, so they match the step numbers used
            // in error messages.
            g.drawString(font, (stepScroll + row + 1) + ".", c, stepsTop() + row * 20 + 5, Draw.TEXT, false);
        }
        if (steps.isEmpty()) g.drawString(font, "No steps yet - press + Step", c, stepsTop() + 5, Draw.TEXT_DIM, false);
    }

    private static int parseOr(String s, int def) {
        // Null, blank or non-numeric text gives def; surrounding spaces are trimmed first.
        try { return Integer.parseInt(s == null ? "" : s.trim()); } catch (NumberFormatException e) { return def; }
    }
}
