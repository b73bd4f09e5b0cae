/*
 * Tests the recipe actions of the protocol from end to end: validate, save_recipe, read_file,
 * list_files, delete_file, find_recipes and remove_recipe. Each test checks both the reply and the
 * KubeJS scripts left on disk. Recipes are written as JSON with single quotes, and the sticks and
 * save helpers build the request bodies. Scripts land under GENERATED and are read back with
 * Editor.file, which gives null for a file that isn't there. Editor.clear runs only once, so a
 * file saved by one test can still exist while another test runs.
 */
package com.pelrevel.recipemaker;

import static com.pelrevel.recipemaker.Editor.file;
import static com.pelrevel.recipemaker.Editor.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrevel.host.Game;
import com.pelrevel.recipemaker.Editor.Reply;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Checking and saving recipes, the files this mod wrote, and the game's own recipes. */
final class RecipeFilesTest {
    /**
     * This path is relative to the kubejs folder, the same path ProtocolTest resolves against
     * Editor.kubejs().
     */
    private static final String GENERATED = "server_scripts/customrecipegui/generated/";

    @BeforeAll
    static void start() {
        Editor.clear();
    }

    /** Sticks from planks, as the shaped editor builds them. */
    private static String sticks(int count) {
        // Two rows of one '#' each put one planks tag above another, and count goes into the
        // result. With count 4 this is the same JSON as the game's own stick recipe, as the find
        // test shows.
        return "{'type': 'minecraft:crafting_shaped', 'pattern': ['#', '#'], 'key': {'#': {'tag': 'minecraft:planks'}},"
                + " 'result': {'id': 'minecraft:stick', 'count': " + count + "}}";
    }

    private static Reply save(String recipe, String more) {
        // The more argument must be a list of fields that can follow "recipe" after a comma, such
        // as 'id' and 'out'.
        return send("save_recipe", "{'recipe': " + recipe + ", " + more + "}");
    }

    @Test
    void validateAnswersValidOrTheCodecsError() {
        assertEquals("Recipe is valid.", send("validate", "{'recipe': " + sticks(4) + "}").message());

        // A failure comes back with ok false and the codec's own error text as the message.
        Reply unknownItem = send("validate", "{'recipe': {'type': 'minecraft:smelting', 'ingredient': {'item': 'minecraft:nope'},"
                + " 'result': {'id': 'minecraft:stone'}}}");
        assertFalse(unknownItem.ok());
        assertEquals("Unknown item: minecraft:nope", unknownItem.message());
        // After the pattern becomes ['X'], the key still defines only '#', so the symbol has no
        // entry.
        assertEquals("Pattern symbol 'X' is not in the key", send("validate", "{'recipe': " + sticks(4).replace("['#', '#']", "['X']") + "}").message());
        assertEquals("Unknown recipe serializer: tfmg:casting", send("validate", "{'recipe': {'type': 'tfmg:casting'}}").message());
        // A body without a "recipe" field is refused before any checking starts.
        assertEquals("No recipe JSON.", send("validate", "{}").message());
    }

    @Test
    void saveWritesTheKubeJsScriptAndReloads() {
        int chat = Game.player().chat.size();
        // The header passed in the request becomes the first comment line of the script.
        Reply saved = save(sticks(4), "'id': 'kubejs:sticks', 'out': 'minecraft:stick', 'header': 'type=Crafting (shaped) | out=minecraft:stick | in=#minecraft:planks'");

        // The file name is "rm_" plus the type's path and the out value with ':' turned into '_'.
        // For example, crafting_shaped and minecraft:stick give
        // rm_crafting_shaped_minecraft_stick.js.
        assertEquals("Saved rm_crafting_shaped_minecraft_stick.js and reloaded.", saved.message());
        assertEquals("rm_crafting_shaped_minecraft_stick.js", Json.str(saved.body(), "file", null));
        // restart stays false because no transitional item is involved.
        assertFalse(Json.b(saved.body(), "restart", true));
        String script = file(GENERATED + "rm_crafting_shaped_minecraft_stick.js");
        assertTrue(script.startsWith("// [customrecipe] type=Crafting (shaped) | out=minecraft:stick | in=#minecraft:planks\n"
                + "// [recipemaker] Made in game with Recipe Maker."), script);
        // The recipe is pretty-printed inside event.custom, with its fields indented four spaces.
        assertTrue(script.contains("ServerEvents.recipes(event => {\n  event.custom({\n    \"type\": \"minecraft:crafting_shaped\",\n"), script);
        // The script ends by attaching the recipe id from the request.
        assertTrue(script.endsWith("\n  }).id('kubejs:sticks')\n})\n"), script);
        // The save's reload is what adds "Reloading!" at the chat index taken before it.
        assertEquals("Reloading!", Game.player().chat.get(chat).getString());
    }

    @Test
    void anEditSavesInPlaceWhileACopyGetsAFreshIdAndMayReplaceTheOriginal() {
        Reply first = save(sticks(4), "'id': 'kubejs:edited', 'out': 'edit_me'");
        String name = Json.str(first.body(), "file", null);
        assertEquals("rm_crafting_shaped_edit_me.js", name);

        // editFile names the existing file, so the save overwrites that file and keeps the same
        // recipe id.
        Reply edit = save(sticks(2), "'id': 'kubejs:edited', 'out': 'edit_me', 'editFile': '" + name + "'");
        assertEquals(name, Json.str(edit.body(), "file", null));
        assertEquals("kubejs:edited", Json.str(edit.body(), "id", null));
        // The file on disk now holds the edited count of 2.
        assertTrue(file(GENERATED + name).contains("\"count\": 2"));

        // Without editFile, the same id and out clash with the first save, so both the file name
        // and the id get the suffix _2.
        Reply copy = save(sticks(8), "'id': 'kubejs:edited', 'out': 'edit_me'");
        assertEquals("rm_crafting_shaped_edit_me_2.js", Json.str(copy.body(), "file", null));
        assertEquals("kubejs:edited_2", Json.str(copy.body(), "id", null));

        // Each id in removeIds also gets a removal script named remove_id_ plus the id with ':'
        // turned into '_'. Its header records type Remove, the save's out, the removed id as in,
        // and heat=id.
        save(sticks(3), "'id': 'kubejs:more_sticks', 'out': 'edit_me', 'removeIds': ['minecraft:stick']");
        assertEquals("// [customrecipe] type=Remove | out=edit_me | in=minecraft:stick | heat=id\n",
                file(GENERATED + "remove_id_minecraft_stick.js").lines().findFirst().orElseThrow() + "\n");
        assertTrue(file(GENERATED + "remove_id_minecraft_stick.js").contains("  event.remove({ id: 'minecraft:stick' })\n"));
    }

    @Test
    void anInvalidRecipeOrABadIdIsNotSaved() {
        Reply invalid = save("{'type': 'minecraft:smelting', 'ingredient': {'item': 'minecraft:nope'}, 'result': {'id': 'minecraft:stone'}}",
                "'id': 'kubejs:never', 'out': 'never'");
        // A recipe the codec rejects is reported with the codec's error after a fixed prefix, and
        // no file is written.
        assertEquals("Not saved - the recipe is not valid: Unknown item: minecraft:nope", invalid.message());
        assertNull(file(GENERATED + "rm_smelting_never.js"));

        // Recipe ids may only use lowercase a-z, 0-9, _, /, . and -. The message repeats the id
        // that broke the rule.
        assertEquals("Bad recipe id: Sticks! (use lowercase a-z 0-9 _ / . -)", save(sticks(4), "'id': 'Sticks!', 'out': 'never'").message());
        assertEquals("The recipe has no \"type\".", save("{'pattern': []}", "'id': 'kubejs:never'").message());
        // The transitional item's id is checked against the same character rule as the recipe id.
        assertEquals("Bad transitional item id: kubejs:Incomplete (use lowercase a-z 0-9 _ / . -)",
                save(sticks(4), "'id': 'kubejs:never', 'out': 'never', 'transitional': {'id': 'kubejs:Incomplete'}").message());
        // None of the rejected saves left a script under the out value "never".
        assertNull(file(GENERATED + "rm_crafting_shaped_never.js"));
    }

    @Test
    void aNewTransitionalItemGetsItsStartupScriptAndAsksForARestart() {
        Reply saved = save("{'type': 'minecraft:smelting', 'ingredient': {'item': 'minecraft:cobblestone'}, 'result': {'id': 'minecraft:stone'}}",
                "'id': 'kubejs:widget_step', 'out': 'widget', 'transitional': {'id': 'kubejs:incomplete_widget',"
                        + " 'name': 'Incomplete Widget', 'texture': 'kubejs:item/incomplete_widget'}");

        // A new transitional item sets restart, because the item is only registered at startup.
        assertTrue(Json.b(saved.body(), "restart", false));
        assertEquals("Saved rm_smelting_widget.js. Restart the game once: the new transitional item kubejs:incomplete_widget"
                + " is registered at startup.", saved.message());
        // The startup script is named after the id's path. It registers the item as a
        // create:sequenced_assembly item with the requested name and texture.
        assertTrue(file("startup_scripts/customrecipegui/incomplete_widget.js").contains("StartupEvents.registry('item', event => {\n"
                + "  event.create('incomplete_widget', 'create:sequenced_assembly')\n    .displayName('Incomplete Widget')\n"
                + "    .texture('kubejs:item/incomplete_widget')\n})\n"));
    }

    @Test
    void myFilesAreListedReadDeletedAndRestored() {
        save(sticks(4), "'id': 'kubejs:listed', 'out': 'listed'");
        // This creates a removal script so the list holds a removal row next to the saved recipe.
        send("remove_recipe", "{'id': 'minecraft:stone', 'out': 'minecraft:stone'}");

        JsonObject listed = null;
        JsonObject removal = null;
        // The list may hold files from earlier tests, so the two rows are found by file name
        // rather than by position.
        for (JsonElement row : Json.arrOrEmpty(send("list_files", null).body(), "files")) {
            String name = Json.str(row.getAsJsonObject(), "file", "");
            if (name.equals("rm_crafting_shaped_listed.js")) listed = row.getAsJsonObject();
            if (name.equals("remove_id_minecraft_stone.js")) removal = row.getAsJsonObject();
        }
        assertEquals("minecraft:crafting_shaped", Json.str(listed, "type", null));
        assertEquals("kubejs:listed", Json.str(listed, "id", null));
        // A saved recipe is marked editable and made by recipemaker, while a removal row is marked
        // removal, is not editable, and names the removed id as in.
        assertTrue(Json.b(listed, "editable", false));
        assertEquals("recipemaker", Json.str(listed, "maker", null));
        assertTrue(Json.b(removal, "removal", false));
        assertFalse(Json.b(removal, "editable", true));
        assertEquals("minecraft:stone", Json.str(removal, "in", null));

        Reply read = send("read_file", "{'file': 'rm_crafting_shaped_listed.js'}");
        assertEquals("kubejs:listed", Json.str(read.body(), "id", null));
        // read_file gives back the recipe as parsed JSON, equal to what was saved once its quotes
        // are turned into double quotes.
        assertEquals(Json.obj(sticks(4).replace('\'', '"')), Json.objOrNull(read.body(), "recipe"));

        assertEquals("Deleted rm_crafting_shaped_listed.js and reloaded.", send("delete_file", "{'file': 'rm_crafting_shaped_listed.js'}").message());
        assertNull(file(GENERATED + "rm_crafting_shaped_listed.js"));
        // A second delete of the same file does not fail; it answers "Already gone:" with the
        // name.
        assertEquals("Already gone: rm_crafting_shaped_listed.js", send("delete_file", "{'file': 'rm_crafting_shaped_listed.js'}").message());
        // Restoring a removed recipe is deleting its removal script.
        assertTrue(send("delete_file", "{'file': 'remove_id_minecraft_stone.js'}").ok());
        assertNull(file(GENERATED + "remove_id_minecraft_stone.js"));
    }

    private static List<String> found(String item, String mode) {
        List<String> ids = new ArrayList<>();
        for (JsonElement row : Json.arrOrEmpty(send("find_recipes", "{'item': '" + item + "', 'mode': '" + mode + "'}").body(), "recipes")) {
            JsonObject r = row.getAsJsonObject();
            // Each row becomes "id type", followed by " file" only when a saved file is linked to
            // that recipe.
            ids.add(Json.str(r, "id", "") + " " + Json.str(r, "type", "") + (r.has("file") ? " " + Json.str(r, "file", "") : ""));
        }
        return ids;
    }

    @Test
    void gameRecipesAreFoundByWhatTheyMakeOrUseAndCanBeRemoved() {
        Reply sticks = send("find_recipes", "{'item': 'minecraft:stick', 'mode': 'output'}");
        assertEquals(1, Json.i(sticks.body(), "total", 0));
        JsonObject row = Json.arrOrEmpty(sticks.body(), "recipes").get(0).getAsJsonObject();
        assertEquals("minecraft:stick", Json.str(row, "id", null));
        // The game's stick recipe JSON matches sticks(4) field for field.
        assertEquals(Json.obj(sticks(4).replace('\'', '"')), Json.obj(Json.str(row, "json", "")));

        // Sticks take the planks tag, which holds oak planks.
        assertEquals(List.of("minecraft:stick minecraft:crafting_shaped"), found("minecraft:oak_planks", "input"));
        // A saved file that makes a recipe of the same id is linked to it.
        save("{'type': 'minecraft:crafting_shapeless', 'ingredients': [{'item': 'minecraft:iron_ingot'}], 'result': {'id': 'minecraft:iron_block'}}",
                "'id': 'minecraft:iron_block', 'out': 'cheap_iron'");
        // Only one row comes back. It keeps the game recipe's own type, crafting_shaped, and gains
        // the name of the saved file that shares its id.
        assertEquals(List.of("minecraft:iron_block minecraft:crafting_shaped rm_crafting_shapeless_cheap_iron.js"),
                found("minecraft:iron_ingot", "input"));

        Reply removed = send("remove_recipe", "{'id': 'minecraft:stick', 'out': 'minecraft:stick'}");
        // remove_recipe writes remove_id_minecraft_stick.js, and its message says deleting that
        // file brings the recipe back.
        assertEquals("Removed minecraft:stick (remove_id_minecraft_stick.js). Delete that file in My files to bring it back.", removed.message());
        assertTrue(file(GENERATED + "remove_id_minecraft_stick.js").contains("event.remove({ id: 'minecraft:stick' })"));
    }
}
