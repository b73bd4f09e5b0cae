/*
 * Abstract base for recipe editors: a subclass supplies the recipe JSON, the main output and an
 * inputs label, and this class adds the shared footer and the server requests. The footer has an
 * id field, a replace/keep toggle shown only for copies, and Save, Check, JSON and Back buttons.
 * Save and Check both build a request body through request(). An IllegalStateException thrown
 * while building the JSON becomes an error status, and nothing is sent. A successful save reply
 * can replace editFile and recipeId, and the widgets are then rebuilt so the footer shows the new
 * values.
 */
package com.pelrevel.recipemaker.client.ui;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrevel.recipemaker.Json;
import com.pelrevel.recipemaker.client.Requests;
import com.pelrevel.recipemaker.client.model.Schema;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Base for every type editor: owns the shared footer (id / Save / Check / JSON / Back) and the
 * build-and-send plumbing, so each layout only has to draw its slots and build its recipe JSON.
 */
public abstract class EditorScreen extends RmScreen {

    /**
     * Left inset of the id field, which leaves room for the "ID" label that render draws at left +
     * 8.
     */
    private static final int PAD = 24;

    protected final Schema schema;
    protected final JsonObject base;
    protected final String copiedFrom;
    /** KubeJS file this edit came from. */
    protected String editFile;
    protected boolean replaceOriginal = true;
    protected String recipeId;

    protected EditorScreen(Schema schema, Screen parent, JsonObject existing, String id,
                           String editFile, String copiedFrom, int width, int height) {
        super(Component.literal(schema.title
                + (editFile != null ? "  -  " + editFile : (copiedFrom != null ? "  -  copy of " + copiedFrom : ""))),
                parent, width, height);
        this.schema = schema;
        // The existing JSON is deep-copied so editing never changes the caller's object, and
        // start() copies it again on every build.
        this.base = existing == null ? new JsonObject() : existing.deepCopy();
        this.recipeId = id == null ? "" : id;
        this.editFile = editFile;
        this.copiedFrom = copiedFrom;
        this.detailY = -1;
    }

    /** The recipe JSON built from the editor's state. */
    protected abstract JsonObject buildJson();

    /** "mod:item" of the main output, for the saved header and the default id. */
    protected abstract String mainOutput();

    /** Short description of the inputs, for the group header. */
    protected abstract String inputsLabel();

    /** Transitional item JSON sent along with the recipe; null when there is none. */
    protected JsonObject transitional() {
        return null;
    }

    protected String defaultId() {
        // A "#" tag marker is dropped and everything up to the first colon is cut; with no colon,
        // indexOf gives -1 and substring(0) keeps the whole string.
        String out = mainOutput().replace("#", "");
        String path = out.isEmpty() ? "recipe" : out.substring(out.indexOf(':') + 1);
        // Every character outside lowercase letters, digits, _ / . - becomes "_" in both parts.
        // For example, output "#minecraft:oak_planks" with type path "foo" gives
        // "kubejs:rm/foo/oak_planks".
        return "kubejs:rm/" + schema.typePath().replaceAll("[^a-z0-9_/.-]", "_")
                + "/" + path.replaceAll("[^a-z0-9_/.-]", "_");
    }

    /* ---- footer ---- */

    protected void buildBottom() {
        // The field row sits 40 px above the panel bottom and the buttons 22 px above it; the "ID"
        // label at ph - 37 lines up with the field.
        int fy = top + ph - 40;
        // With the toggle present, the field is 96 px narrower to make room for the 94 px toggle
        // at pw - 102. Typed input is stored trimmed.
        field(left + PAD, fy, pw - (copiedFrom != null ? 128 : 32), recipeId,
                "id (auto: " + defaultId() + ")", v -> recipeId = v.trim());
        if (copiedFrom != null) {
            button(replaceOriginal ? "Replaces original" : "Adds alongside",
                    "On: saving also removes " + copiedFrom + " (by id).\nOff: the original recipe stays too.",
                    left + pw - 102, fy - 1, 94, () -> {
                        // The flag is flipped and the widgets are rebuilt, so the button is
                        // recreated with the matching label.
                        replaceOriginal = !replaceOriginal;
                        rebuildWidgets();
                    }).setMessage(Component.literal(replaceOriginal ? "Replaces original" : "Adds alongside"));
        }

        int by = top + ph - 22;
        button("Save", "Check, write the KubeJS file and /reload", left + 8, by, 60, this::save);
        button("Check", "Ask the server if this recipe is valid, without saving", left + 72, by, 50, this::check);
        button("JSON...", "See or hand-edit the exact recipe JSON", left + 126, by, 54, this::openJson);
        button("Back", left + pw - 58, by, 50, this::onClose);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawString(font, "ID", left + 8, top + ph - 37, Draw.TEXT, false);
    }

    /* ---- actions ---- */

    protected String finalId() {
        // An empty field falls back to the default id. An id without a namespace gets "kubejs:",
        // so "my_recipe" becomes "kubejs:my_recipe".
        String id = recipeId.isEmpty() ? defaultId() : recipeId;
        return id.contains(":") ? id : "kubejs:" + id;
    }

    /**
     * The body is {"recipe": ..., plus "transitional" when the subclass has one}. An
     * IllegalStateException from buildJson is not caught here, so each caller catches it.
     */
    private JsonObject request() {
        JsonObject recipe = buildJson();
        JsonObject body = new JsonObject();
        body.add("recipe", recipe);
        JsonObject transitional = transitional();
        if (transitional != null) {
            body.add("transitional", transitional);
        }
        return body;
    }

    protected void save() {
        JsonObject body;
        try {
            body = request();
        } catch (IllegalStateException e) {
            setStatus(e.getMessage(), true);
            return;
        }
        String id = finalId();
        // tryParse returns null for an invalid resource location, so a bad id is rejected locally
        // before any request.
        if (ResourceLocation.tryParse(id) == null) {
            setStatus("Bad id \"" + id + "\": use lowercase letters, digits and _ / . -", true);
            return;
        }
        body.addProperty("id", id);
        if (editFile != null) {
            body.addProperty("editFile", editFile);
        }
        body.addProperty("out", mainOutput());
        body.addProperty("header", "type=" + schema.title + " | out=" + mainOutput()
                + " | in=" + inputsLabel());
        // The original recipe's id is sent for removal only for a copy whose toggle is on.
        if (copiedFrom != null && replaceOriginal) {
            JsonArray remove = new JsonArray();
            remove.add(copiedFrom);
            body.add("removeIds", remove);
        }

        info("Saving...");
        Requests.send("save_recipe", body, reply -> {
            // Each field keeps its current value when the reply lacks that key, so later saves go
            // to the file and id the server reported.
            editFile = Json.str(reply, "file", editFile);
            recipeId = Json.str(reply, "id", recipeId);
            setStatus(Json.str(reply, "message", "Saved."), false);
            rebuildWidgets(); // show the saved id in the id field
        }, error -> setStatus(error, true));
    }

    protected void check() {
        JsonObject body;
        try {
            body = request();
        } catch (IllegalStateException e) {
            setStatus(e.getMessage(), true);
            return;
        }
        info("Checking...");
        Requests.send("validate", body,
                reply -> setStatus(Json.str(reply, "message", "Valid."), false),
                error -> setStatus(error, true));
    }

    private void openJson() {
        JsonObject recipe;
        try {
            recipe = buildJson();
        } catch (IllegalStateException e) {
            setStatus(e.getMessage(), true);
            return;
        }
        // The JSON screen gets the resolved id, which is the default id when the field is empty.
        minecraft.setScreen(new RawJsonScreen(parent, Json.pretty(recipe),
                finalId(), editFile, copiedFrom, transitional()));
    }

    /* ---- helpers editors share ---- */

    /** A working copy that already carries the type. */
    protected JsonObject start() {
        // Copying base keeps any fields the layout does not edit, while "type" is always
        // overwritten with the schema's type.
        JsonObject j = base.deepCopy();
        j.addProperty("type", schema.type);
        return j;
    }
}
