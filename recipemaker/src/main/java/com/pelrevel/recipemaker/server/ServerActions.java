/*
 * Handles Recipe Maker requests from a client on the server side. handle checks the player's
 * permission, parses the argument JSON, and picks a private action method by the action string.
 * Each action returns a JSON reply. A failure becomes a reply whose message is shown to the
 * player. Exactly one reply goes back through RmNet with the caller's request id. The actions that
 * change recipes or items write script files into the generated folder and then run the game's
 * reload command as that player, so the changes take effect without leaving the game.
 */
package com.pelrevel.recipemaker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrevel.recipemaker.Json;
import com.pelrevel.recipemaker.RecipeMaker;
import com.pelrevel.recipemaker.net.RmNet;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/** Server half of the actions the Recipe Maker screen asks for. */
public final class ServerActions {

    private ServerActions() {}

    /**
     * The permission check runs before the arguments are parsed, so no action runs for a player
     * below permission level 2. The ok flag tells the client whether the reply is a result or an
     * error message.
     */
    public static void handle(ServerPlayer player, int requestId, String action, String argsJson) {
        JsonObject reply;
        boolean ok = true;
        try {
            if (!player.hasPermissions(2)) {
                throw new RmError("Recipe Maker needs operator rights (turn cheats on in singleplayer).");
            }
            // An empty argument string counts as an empty object. A parse error in a non-empty
            // string falls through to the generic catch below.
            JsonObject a = argsJson.isEmpty() ? new JsonObject() : Json.obj(argsJson);
            reply = switch (action) {
                case "validate" -> validate(player.server, a);
                case "save_recipe" -> saveRecipe(player, a);
                case "list_files" -> listFiles();
                case "read_file" -> readFile(a);
                case "delete_file" -> deleteFile(player, a);
                case "find_recipes" -> findRecipes(player.server, a);
                case "remove_recipe" -> removeRecipe(player, a);
                case "item_info" -> ItemEdits.info(Json.str(a, "item", ""));
                case "save_item" -> saveItem(player, a);
                // The reload is only issued here, so the reply cannot say whether the reload
                // succeeded.
                case "reload" -> {
                    reload(player);
                    yield message("Reloading.");
                }
                default -> throw new RmError("Unknown action: " + action);
            };
        } catch (RmError e) {
            // RmError text is written for the player, so it is passed on as it is and not logged.
            reply = message(e.getMessage());
            ok = false;
        } catch (Exception e) {
            // Any other exception is logged with its stack trace. The client gets only its
            // toString, meaning the class name plus the message.
            RecipeMaker.LOGGER.error("Recipe Maker action {} failed", action, e);
            reply = message(e.toString());
            ok = false;
        }
        // This runs after both the success path and the failure paths, so every request gets a
        // reply that carries its requestId.
        RmNet.sendToPlayer(player, requestId, ok, Json.COMPACT.toJson(reply));
    }

    /**
     * Builds the smallest reply shape: an object with a single "message" property. Several actions
     * add further properties to it.
     */
    public static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    public static void reload(ServerPlayer player) {
        // The command runs with the player's own command source, so its feedback goes to that
        // player and it runs with the player's permissions.
        player.server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), "reload");
    }

    /** Validates a recipe JSON, standing in a registered item for an unregistered transitional one. */
    private static JsonObject validate(MinecraftServer server, JsonObject a) {
        JsonObject recipe = Json.objOrNull(a, "recipe");
        if (recipe == null) throw new RmError("No recipe JSON.");
        String error = RecipeFiles.validate(server, standIn(recipe, Json.objOrNull(a, "transitional")));
        if (error != null) throw new RmError(error);
        return message("Recipe is valid.");
    }

    /**
     * Returns the recipe unchanged when there is no transitional id or the id is already a
     * registered item. Otherwise every string equal to that id is swapped for a registered item,
     * so validation can parse a recipe whose item only exists after a restart. A transitional id
     * that is no valid id is refused here, before any file is written.
     */
    private static JsonObject standIn(JsonObject recipe, JsonObject transitional) {
        String transId = Json.str(transitional, "id", null);
        if (transId == null) return recipe;
        ResourceLocation loc = ResourceLocation.tryParse(transId);
        if (loc == null) throw new RmError("Bad transitional item id: " + transId + " (use lowercase a-z 0-9 _ / . -)");
        if (BuiltInRegistries.ITEM.containsKey(loc)) return recipe;
        // For example, if the transitional id is an unregistered "mymod:half_gear", every string
        // equal to "mymod:half_gear" anywhere in the recipe becomes this registered item id before
        // parsing.
        return RecipeFiles.replaceStrings(recipe, transId, "create:incomplete_precision_mechanism").getAsJsonObject();
    }

    private static JsonObject saveRecipe(ServerPlayer player, JsonObject a) throws IOException {
        JsonObject recipe = Json.objOrNull(a, "recipe");
        if (recipe == null) throw new RmError("No recipe JSON.");
        // The type is required because it feeds both the default file name and the default header
        // below.
        String type = Json.str(recipe, "type", "");
        if (type.isEmpty()) throw new RmError("The recipe has no \"type\".");
        JsonObject transitional = Json.objOrNull(a, "transitional");

        // Never persist a recipe we cannot parse.
        String error = RecipeFiles.validate(player.server, standIn(recipe, transitional));
        if (error != null) {
            throw new RmError("Not saved - the recipe is not valid: " + error);
        }

        String recipeId = Json.str(a, "id", "");
        String editFile = Json.str(a, "editFile", null);
        // The id is checked only after validation, so an invalid recipe is reported before a bad
        // id.
        if (ResourceLocation.tryParse(recipeId) == null) {
            throw new RmError("Bad recipe id: " + recipeId + " (use lowercase a-z 0-9 _ / . -)");
        }

        // An id already used by another file gets a numbered suffix.
        Map<String, String> ids = RecipeFiles.idsInFiles();
        // ids maps each recipe id to the generated file that defines it. Example: "mymod:gear" is
        // already in a.js and the player is editing b.js. The id then becomes "mymod:gear_2", or
        // "_3" if that is taken too. Saving a.js itself keeps the id unchanged.
        String inOtherFile = ids.get(recipeId);
        if (inOtherFile != null && !inOtherFile.equals(editFile)) {
            int n = 2;
            while (ids.containsKey(recipeId + "_" + n)) n++;
            recipeId = recipeId + "_" + n;
        }

        // File naming: editing a file saves in place. Only a new recipe gets a fresh name.
        String fileName = editFile;
        if (fileName == null) {
            // The file name uses the type path after the colon, or the whole type if there is no
            // colon. Example: "minecraft:smelting" with out "Iron" gives rm_<slug of
            // smelting>_<slug of Iron>.js. If that file exists, base_2.js, base_3.js and so on are
            // tried until one is free.
            String base = "rm_" + RmPaths.slug(type.substring(type.indexOf(':') + 1))
                    + "_" + RmPaths.slug(Json.str(a, "out", "recipe"));
            fileName = base + ".js";
            int n = 2;
            while (Files.exists(RmPaths.generatedFile(fileName))) fileName = base + "_" + n++ + ".js";
        }
        // The header defaults to "type=<type>" when the client sends none.
        RmPaths.write(RmPaths.generatedFile(fileName),
                RecipeFiles.script(recipe, recipeId, Json.str(a, "header", "type=" + type)));

        // Each old id listed by the client gets its own removal script. The recipe file is already
        // written at this point, so a failure in this loop leaves it saved.
        for (JsonElement oldId : Json.arrOrEmpty(a, "removeIds")) {
            String id = oldId.getAsString();
            if (id.equals(recipeId)) continue; // re-created with the same id - nothing to remove
            RmPaths.write(RmPaths.generatedFile(RecipeFiles.removeIdFile(id)),
                    RecipeFiles.removeScript(id, Json.str(a, "out", "")));
        }

        boolean needsRestart = false;
        String transId = Json.str(transitional, "id", null);
        // parse cannot fail here: standIn already ran on this id during validation and threw for
        // any id that tryParse rejects.
        if (transId != null && !BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(transId))) {
            // The transitional item does not exist yet. It is registered at startup, so save a
            // startup script and ask for one restart.
            String path = transId.substring(transId.indexOf(':') + 1);
            Path startup = RmPaths.transitionalItems().resolve(RmPaths.slug(path) + ".js");
            // An existing startup script for this item is kept as it is, so a new name or texture
            // sent later does not replace it. A restart is still asked for while the item is
            // unregistered.
            if (!Files.exists(startup)) {
                RmPaths.write(startup, RecipeFiles.transitionalScript(transId,
                        Json.str(transitional, "name", "Incomplete Item"),
                        Json.str(transitional, "texture", "create:item/incomplete_precision_mechanism"),
                        Json.str(a, "out", "")));
            }
            needsRestart = true;
        }

        // noReload lets the client save several files and reload once at the end.
        if (!Json.b(a, "noReload", false)) reload(player);
        JsonObject reply = message(needsRestart
                ? "Saved " + fileName + ". Restart the game once: the new transitional item "
                        + transId + " is registered at startup."
                : "Saved " + fileName + " and reloaded.");
        // The reply reports the final file name and the possibly suffixed id, so the client can
        // track what was actually written.
        reply.addProperty("file", fileName);
        reply.addProperty("id", recipeId);
        reply.addProperty("restart", needsRestart);
        return reply;
    }

    /** Lists the generated files with their header fields. */
    private static JsonObject listFiles() throws IOException {
        JsonArray files = new JsonArray();
        // Each row merges the file's header fields with the derived fields below. A header key
        // named like a derived field, such as "id", is overwritten by the later value.
        for (Path file : RecipeFiles.list()) {
            String code = RmPaths.read(file);
            String name = file.getFileName().toString();
            JsonObject row = new JsonObject();
            row.addProperty("file", name);
            for (Map.Entry<String, String> h : RecipeFiles.header(code).entrySet()) {
                row.addProperty(h.getKey(), h.getValue());
            }
            RecipeFiles.Parsed parsed = RecipeFiles.parse(code);
            // Only files that RecipeFiles.parse can read back into a recipe are marked editable,
            // and only those rows get recipeType and id.
            row.addProperty("editable", parsed != null);
            if (parsed != null) {
                row.addProperty("recipeType", Json.str(parsed.recipe(), "type", ""));
                if (parsed.id() != null) row.addProperty("id", parsed.id());
            }
            // Files with the marker comment are attributed to recipemaker. Any other file,
            // including a hand-written one, is labelled workshop.
            row.addProperty("maker", code.contains("// [recipemaker]") ? "recipemaker" : "workshop");
            row.addProperty("removal", name.startsWith("remove_"));
            // The last-modified time is sent as epoch milliseconds.
            row.addProperty("modified", Files.getLastModifiedTime(file).toMillis());
            files.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("files", files);
        reply.addProperty("folder", RmPaths.generated().toString());
        return reply;
    }

    private static JsonObject readFile(JsonObject a) throws IOException {
        Path file = RmPaths.generatedFile(Json.str(a, "file", null));
        // Only the file name is echoed back in the error, not the full path.
        if (!Files.exists(file)) throw new RmError("File not found: " + file.getFileName());
        String code = RmPaths.read(file);
        JsonObject reply = new JsonObject();
        reply.addProperty("file", file.getFileName().toString());
        reply.addProperty("content", code);
        RecipeFiles.Parsed parsed = RecipeFiles.parse(code);
        // The raw content is always returned. The parsed recipe and id are added only when the
        // script can be read back.
        if (parsed != null) {
            reply.add("recipe", parsed.recipe());
            if (parsed.id() != null) reply.addProperty("id", parsed.id());
        }
        return reply;
    }

    private static JsonObject deleteFile(ServerPlayer player, JsonObject a) throws IOException {
        Path file = RmPaths.generatedFile(Json.str(a, "file", null));
        // A file that is already missing is reported as an error rather than treated as a
        // successful delete.
        if (!Files.deleteIfExists(file)) throw new RmError("Already gone: " + file.getFileName());
        if (!Json.b(a, "noReload", false)) reload(player);
        return message("Deleted " + file.getFileName() + " and reloaded.");
    }

    /**
     * Caps the rows sent to the client. The search still counts every match, so the total can be
     * larger.
     */
    private static final int MAX_FOUND = 150;

    /**
     * These are the top-level keys of a recipe's serialized JSON that mentions searches in output
     * and input mode.
     */
    private static final Set<String> OUTPUT_KEYS = Set.of("result", "results", "output");
    private static final Set<String> INPUT_KEYS =
            Set.of("ingredient", "ingredients", "key", "input", "template", "base", "addition");

    /**
     * Recipes that touch an item, read from the game's own recipe index. A match is tried on the
     * parsed recipe first, then on its serialized JSON under the input or output keys.
     */
    private static JsonObject findRecipes(MinecraftServer server, JsonObject a) throws IOException {
        String itemId = Json.str(a, "item", "");
        Item item = ItemEdits.item(itemId);
        ItemStack probe = new ItemStack(item);
        // Any mode other than "input", including a missing one, searches outputs.
        boolean asInput = "input".equals(Json.str(a, "mode", "output"));

        // Registry-aware ops are needed so the recipe codecs can encode item and tag references
        // into JSON.
        RegistryOps<JsonElement> ops = server.registryAccess().createSerializationContext(JsonOps.INSTANCE);

        Map<String, String> ids = RecipeFiles.idsInFiles();
        JsonArray found = new JsonArray();
        int total = 0;
        for (RecipeHolder<?> holder : server.getRecipeManager().getRecipes()) {
            Recipe<?> recipe = holder.value();

            // The parsed recipe can match even when its serialized form hides the item inside a
            // tag reference.
            boolean hit = false;
            try {
                if (asInput) {
                    for (Ingredient ingredient : recipe.getIngredients()) {
                        if (ingredient.test(probe)) { hit = true; break; }
                    }
                } else {
                    // In output mode the parsed check looks only at the recipe's single result
                    // item. Extra outputs are found only through the JSON fallback.
                    hit = recipe.getResultItem(server.registryAccess()).is(item);
                }
            } catch (RuntimeException ignored) {
                // A broken recipe must not break the search.
            }

            // The JSON is encoded lazily: for the fallback match when the parsed check misses, or
            // later for a row that gets listed.
            JsonElement json = null;
            if (!hit) {
                json = encode(ops, recipe);
                hit = json != null && json.isJsonObject()
                        && mentions(json.getAsJsonObject(), itemId, asInput ? INPUT_KEYS : OUTPUT_KEYS);
            }
            if (!hit) continue;

            // Every match is counted; only the first MAX_FOUND are listed.
            total++;
            // Once the cap is reached, matches are still counted but no longer encoded, which
            // keeps the rest of the scan cheap.
            if (found.size() >= MAX_FOUND) continue;
            if (json == null) json = encode(ops, recipe);

            JsonObject row = new JsonObject();
            String recipeId = holder.id().toString();
            row.addProperty("id", recipeId);
            // String concatenation turns a serializer with no registry key into the text "null"
            // rather than throwing.
            row.addProperty("type", "" + BuiltInRegistries.RECIPE_SERIALIZER.getKey(recipe.getSerializer()));
            // A recipe whose codec cannot encode it is still listed, just without a "json" field.
            if (json != null) row.addProperty("json", Json.COMPACT.toJson(json));
            // Links the recipe to the generated file that defines it, if there is one.
            if (ids.containsKey(recipeId)) row.addProperty("file", ids.get(recipeId));
            found.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("recipes", found);
        reply.addProperty("total", total);
        return reply;
    }

    private static JsonElement encode(RegistryOps<JsonElement> ops, Recipe<?> recipe) {
        try {
            // A codec error gives an empty result, and so null, just as a thrown exception does.
            return Recipe.CODEC.encodeStart(ops, recipe).result().orElse(null);
        } catch (RuntimeException e) {
            return null; // a recipe whose own codec cannot encode it
        }
    }

    /**
     * Only the chosen top-level keys are searched, not the whole recipe. This stops the search
     * from matching an item id that appears somewhere unrelated in the recipe.
     */
    private static boolean mentions(JsonObject json, String itemId, Set<String> keys) {
        for (String key : keys) {
            JsonElement value = json.get(key);
            if (value != null && contains(value, itemId)) return true;
        }
        // Each sequence member has its own ingredient list, searched when looking for inputs.
        if (keys == INPUT_KEYS && json.has("sequence")) {
            for (JsonElement member : Json.arrOrEmpty(json, "sequence")) {
                if (member.isJsonObject()
                        && contains(Json.arrOrEmpty(member.getAsJsonObject(), "ingredients"), itemId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean contains(JsonElement value, String itemId) {
        // Each primitive is compared as a string. In {"item":"minecraft:stick","count":2},
        // "minecraft:stick" matches, and 2 is compared as "2".
        if (value.isJsonPrimitive()) return value.getAsString().equals(itemId);
        if (value.isJsonArray()) {
            for (JsonElement e : value.getAsJsonArray()) if (contains(e, itemId)) return true;
        }
        if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                // Item components are not searched.
                if (!e.getKey().equals("components") && contains(e.getValue(), itemId)) return true;
            }
        }
        return false;
    }

    /**
     * Removes a recipe by id: a removal script is written to the generated folder and the
     * server reloads.
     */
    private static JsonObject removeRecipe(ServerPlayer player, JsonObject a) throws IOException {
        String recipeId = Json.str(a, "id", "");
        if (ResourceLocation.tryParse(recipeId) == null) {
            throw new RmError("Bad recipe id: " + recipeId);
        }
        // The file name comes from removeIdFile, the same helper that saveRecipe uses for
        // removeIds. Removing the same id again therefore overwrites one file rather than adding
        // another.
        Path file = RmPaths.generatedFile(RecipeFiles.removeIdFile(recipeId));
        RmPaths.write(file, RecipeFiles.removeScript(recipeId, Json.str(a, "out", "")));
        // Unlike a save, a removal always reloads. There is no noReload option here.
        reload(player);
        JsonObject reply = message("Removed " + recipeId + " (" + file.getFileName()
                + "). Delete that file in My files to bring it back.");
        reply.addProperty("file", file.getFileName().toString());
        return reply;
    }

    private static JsonObject saveItem(ServerPlayer player, JsonObject a) throws IOException {
        String itemId = Json.str(a, "item", "");
        // ItemEdits.save returns the reply object itself. Its restart and names flags choose the
        // hints added to the message below.
        JsonObject written = ItemEdits.save(itemId, Json.objOrNull(a, "edit"));
        reload(player); // the scripts apply on reload; the startup part takes a restart
        boolean startup = Json.b(written, "restart", false);
        boolean names = Json.b(written, "names", false);
        StringBuilder msg = new StringBuilder("Saved ").append(itemId).append(" and reloaded.");
        if (startup) msg.append(" Stack size/durability/food/rarity/tool tier changes need a game restart.");
        if (names) msg.append(" Name changes show after F3+T.");
        written.addProperty("message", msg.toString());
        return written;
    }

}
