/*
 * Edits a recipe as raw JSON text and sends it with Requests.send as either a "validate" or a
 * "save_recipe" request. The text, id, target file and replace toggle live in fields, so each
 * rebuildWidgets, which reruns build and recreates every widget, refills the widgets from them.
 * Every action first runs parse; a parse failure only sets an error status and stops the action.
 * Saving normalizes the id, derives a main output for the header, can ask for the copied-from
 * recipe to be removed, and takes the file and id back from the reply. Form hands the parsed
 * object to Editors.open unless its schema layout is RAW.
 */
package com.pelrevel.recipemaker.client.ui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrevel.recipemaker.Json;
import com.pelrevel.recipemaker.client.Requests;
import com.pelrevel.recipemaker.client.model.Schema;
import com.pelrevel.recipemaker.client.model.Schemas;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** The escape hatch, usable for recipe types with no form: edit raw JSON and check / save it with the same id rules. */
public final class RawJsonScreen extends RmScreen {
    /**
     * Current editor contents, kept in step by the box's value listener so that a rebuild after
     * the toggle, Format or a save reply puts back what was typed.
     */
    private String text;
    private String recipeId;
    /**
     * Null until a file is known; once set, whether passed in or taken from a save reply, every
     * later save sends it as "editFile". The title is built from it only once, in the constructor.
     */
    private String editFile;
    private final String copiedFrom;
    /**
     * Optional object passed through unchanged under "transitional" in both the check and the save
     * request bodies.
     */
    private final JsonObject transitional;
    /**
     * Only read when copiedFrom is non-null; being a field, it survives rebuilds.
     */
    private boolean replaceOriginal = true;
    private MultiLineEditBox box;

    public RawJsonScreen(Screen parent, String text, String recipeId, String editFile,
                         String copiedFrom, JsonObject transitional) {
        super(Component.literal("Recipe JSON" + (editFile != null ? "  -  " + editFile : "")),
                parent, 340, 250);
        this.text = text;
        // A null id becomes "" so the id field and the isEmpty test in save need no null checks.
        this.recipeId = recipeId == null ? "" : recipeId;
        this.editFile = editFile;
        this.copiedFrom = copiedFrom;
        this.transitional = transitional;
    }

    @Override
    protected void build() {
        box = new MultiLineEditBox(font, left + 8, top + 18, pw - 16, ph - 82,
                Component.literal("{ \"type\": \"...\" }"), Component.literal("JSON"));
        box.setCharacterLimit(200000);
        box.setValue(text);
        box.setValueListener(v -> text = v);
        addRenderableWidget(box);

        int idY = top + ph - 40;
        // The field loses another 96 pixels of width when the replace toggle button takes the
        // right end of the row.
        field(left + 24, idY, pw - (copiedFrom != null ? 128 : 32), recipeId,
                "id, e.g. kubejs:rm/my_recipe", v -> recipeId = v.trim());
        if (copiedFrom != null) {
            button(replaceOriginal ? "Replaces original" : "Adds alongside",
                    "On: saving also removes " + copiedFrom,
                    left + pw - 102, idY - 1, 94, () -> {
                        // Flipping the flag alone would leave the old label, so the widgets are
                        // rebuilt to show the new one.
                        replaceOriginal = !replaceOriginal;
                        rebuildWidgets();
                    });
        }

        int fy = top + ph - 22;
        button("Save", "Validate, write the KubeJS file and /reload", left + 8, fy, 50, this::save);
        button("Check", left + 62, fy, 46, this::check);
        button("Format", "Re-indent the JSON", left + 112, fy, 50, () -> {
            JsonObject parsed = parse();
            if (parsed != null) {
                // The box is rebuilt from text, so the pretty-printed JSON appears; on a parse
                // error text stays as it was.
                text = Json.pretty(parsed);
                rebuildWidgets();
            }
        });
        button("Form", "Open this recipe in its form editor (if it has one)", left + 166, fy, 46, () -> {
            JsonObject parsed = parse();
            if (parsed == null) {
                return;
            }
            // A missing "type" looks up the schema for "".
            Schema schema = Schemas.get(Json.str(parsed, "type", ""));
            if (schema.layout == Schema.Layout.RAW) {
                setStatus("No form for " + Json.str(parsed, "type", "?") + " - edit it here.", true);
                return;
            }
            // The form editor gets the current id, file and copiedFrom, so a save from there
            // targets the same recipe.
            minecraft.setScreen(
                    Editors.open(parent, parsed, recipeId, editFile, copiedFrom));
        });
        button("Back", left + pw - 58, fy, 50, this::onClose);
    }

    private JsonObject parse() {
        try {
            // Any RuntimeException from Gson, or valid JSON that is not an object such as "[1]",
            // ends as an error status and a null return.
            JsonElement el = JsonParser.parseString(text);
            if (!el.isJsonObject()) {
                throw new IllegalStateException("Not a JSON object.");
            }
            return el.getAsJsonObject();
        } catch (RuntimeException e) {
            setStatus("JSON error: " + e.getMessage(), true);
            return null;
        }
    }

    private void check() {
        JsonObject parsed = parse();
        if (parsed == null) {
            return;
        }
        JsonObject body = new JsonObject();
        body.add("recipe", parsed);
        if (transitional != null) {
            body.add("transitional", transitional);
        }
        info("Checking...");
        Requests.send("validate", body,
                r -> setStatus(Json.str(r, "message", "Valid."), false),
                e -> setStatus(e, true));
    }

    private void save() {
        JsonObject parsed = parse();
        if (parsed == null) {
            return;
        }
        // Ids without a namespace go under kubejs: "rm/foo" becomes "kubejs:rm/foo",
        // "minecraft:foo" stays, and "" stays empty so the check below rejects it. tryParse
        // returns null for ids such as "kubejs:Foo" with uppercase letters.
        String id = recipeId.isEmpty() ? "" : recipeId.contains(":") ? recipeId : "kubejs:" + recipeId;
        if (id.isEmpty() || ResourceLocation.tryParse(id) == null) {
            setStatus("Give the recipe an id, e.g. kubejs:rm/my_recipe (lowercase a-z 0-9 _ / . -)",
                    true);
            return;
        }
        String out = mainOutput(parsed);
        JsonObject body = new JsonObject();
        body.add("recipe", parsed);
        body.addProperty("id", id);
        if (editFile != null) {
            body.addProperty("editFile", editFile);
        }
        body.addProperty("out", out);
        // The header ends with an empty "in=" value.
        body.addProperty("header", "type=" + Json.str(parsed, "type", "?")
                + " | out=" + out + " | in=");
        if (transitional != null) {
            body.add("transitional", transitional);
        }
        // Removal of the source recipe is requested only for a copy with the toggle on.
        if (copiedFrom != null && replaceOriginal) {
            JsonArray remove = new JsonArray();
            remove.add(copiedFrom);
            body.add("removeIds", remove);
        }
        info("Saving...");
        Requests.send("save_recipe", body, r -> {
            // Reply values win when present, otherwise the current file and id are kept; the
            // rebuild then shows them in the title-independent id field.
            editFile = Json.str(r, "file", editFile);
            recipeId = Json.str(r, "id", recipeId);
            setStatus(Json.str(r, "message", "Saved."), false);
            rebuildWidgets();
        }, e -> setStatus(e, true));
    }

    /**
     * Tries "results", "result" and "output" in that order. Within a key, an array is narrowed to
     * its first element; a string gives itself and an object gives its "id", falling back to
     * "item". A key whose value is neither, such as an empty array, falls through to the next key.
     * Example: {"results":[{"item":"x"}]} gives "x"; no usable key gives "".
     */
    private static String mainOutput(JsonObject recipe) {
        for (String key : new String[]{"results", "result", "output"}) {
            JsonElement el = recipe.get(key);
            if (el == null) {
                continue;
            }
            if (el.isJsonArray() && !el.getAsJsonArray().isEmpty()) {
                el = el.getAsJsonArray().get(0);
            }
            if (el.isJsonPrimitive()) {
                return el.getAsString();
            }
            if (el.isJsonObject()) {
                return Json.str(el.getAsJsonObject(), "id", Json.str(el.getAsJsonObject(), "item", ""));
            }
        }
        return "";
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Label sits left of the id field, which starts 24 pixels in, three pixels below the
        // field's top at ph - 40.
        g.drawString(font, "ID", left + 8, top + ph - 37, Draw.TEXT, false);
    }
}
