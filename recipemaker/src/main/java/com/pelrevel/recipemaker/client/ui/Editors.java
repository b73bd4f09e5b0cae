/*
 * Picks and builds the editor screen for a recipe. Both public entry points reach the private
 * open, which switches on schema.layout: the three crafting layouts go to CraftingScreen,
 * SEQUENCED to SequencedScreen and RAW to RawJsonScreen. Every other layout goes to FormScreen.
 */
package com.pelrevel.recipemaker.client.ui;

import com.google.gson.JsonObject;
import com.pelrevel.recipemaker.Json;
import com.pelrevel.recipemaker.client.model.Schema;
import com.pelrevel.recipemaker.client.model.Schemas;

import net.minecraft.client.gui.screens.Screen;

/** The editor layouts wired together: pick the body by {@code schema.layout}, one switch, done. */
public final class Editors {

    /** New recipe of this type. */
    public static Screen create(Screen parent, Schema schema) {
        return open(parent, schema, null, null, null, null);
    }

    /** A recorded recipe, looked up by its JSON's "type". */
    public static Screen open(Screen parent, JsonObject original, String id, String editFile, String copiedFrom) {
        // The schema is looked up from the recipe's "type" field, and "" is passed when the field
        // is absent.
        return open(parent, Schemas.get(Json.str(original, "type", "")), original, id, editFile, copiedFrom);
    }

    private static Screen open(Screen parent, Schema schema, JsonObject original,
                               String id, String editFile, String copiedFrom) {
        return switch (schema.layout) {
            case SHAPED, SHAPELESS, MECHANICAL_CRAFTING -> new CraftingScreen(schema, parent, original, id, editFile, copiedFrom);
            case SEQUENCED -> new SequencedScreen(schema, parent, original, id, editFile, copiedFrom);
            // A new RAW recipe starts from a stub holding only "type", and an existing one is
            // shown pretty-printed. No transitional item is passed.
            case RAW -> new RawJsonScreen(parent, original == null
                    ? "{\n  \"type\": \"" + schema.type + "\"\n}" : Json.pretty(original),
                    id, editFile, copiedFrom, null);
            default -> new FormScreen(schema, parent, original, id, editFile, copiedFrom);
        };
    }

    private Editors() {}
}
