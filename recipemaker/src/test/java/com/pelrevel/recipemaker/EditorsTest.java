package com.pelrevel.recipemaker;

import static com.pelrevel.recipemaker.Ui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.pelrevel.recipemaker.client.model.Schemas;
import com.pelrevel.recipemaker.client.ui.BrowserScreen;
import com.pelrevel.recipemaker.client.ui.Editors;
import com.pelrevel.recipemaker.client.ui.FormScreen;
import com.pelrevel.recipemaker.client.ui.HubScreen;
import com.pelrevel.recipemaker.client.ui.ItemFocusScreen;
import com.pelrevel.recipemaker.net.RmNet;
import com.pelrevel.recipemaker.server.RecipeFiles;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The editors, the browser and the item editor, clicked and typed into as the player does. */
final class EditorsTest {
    /**
     * Folder under the KubeJS root where saved recipe scripts go. Editor.file gives null for a
     * missing file, which the checks use to prove nothing was saved.
     */
    private static final String GENERATED = "server_scripts/customrecipegui/generated/";

    /**
     * Cleared once per class, not per test. Files one test saves stay for the next, so each check
     * must hold in any test order.
     */
    @BeforeAll
    static void start() {
        Editor.clear();
    }

    /** The recipe a saved file holds. */
    private static JsonObject saved(String file) {
        // Parses with the server's RecipeFiles, so changes in script layout don't break these
        // checks.
        return RecipeFiles.parse(Editor.file(GENERATED + file)).recipe();
    }

    @Test
    void theFormBuildsTheRecipeAndRefusesBadInputInRedSendingNothing() {
        open(Editors.create(null, Schemas.get("minecraft:smelting")));
        click("Save");
        assertEquals(List.of("Add an input."), errors());
        // "cobble" lands on minecraft:cobblestone, as the last check shows.
        pick("in0", null, "cobble");
        pick("out0", null, "minecraft:stone");
        // Fields are found by the text they show: the cook time reads 200 before typing and "abc"
        // after.
        click("200");
        type("abc");
        click("Save");
        assertEquals(List.of("Cook time must be a number."), errors());
        // A refused save writes no file.
        assertNull(Editor.file(GENERATED + "rm_smelting_minecraft_stone.js"));
        click("abc");
        type("\b\b\b150");
        click("Save");
        assertTrue(shows("Saved rm_smelting_minecraft_stone.js and reloaded."));
        JsonObject recipe = saved("rm_smelting_minecraft_stone.js");
        assertEquals(150, recipe.get("cookingtime").getAsInt());
        assertEquals("minecraft:cobblestone", recipe.getAsJsonObject("ingredient").get("item").getAsString());
    }

    @Test
    void theTypeListOffersTheSpawnerWhichSavesAFluidOrAFluidTagAndItsEntity() {
        open(new HubScreen(null));
        click("New recipe...");
        type("spawn");
        click("Mechanical Spawner");
        click("Save");
        assertEquals(List.of("Add a spawn fluid."), errors());
        // A fluid picked with no tab is saved with amount 1000.
        pick("fin0", null, "water");
        click("Pick entity...");
        type("pig");
        key(ENTER);
        click("Save");
        assertEquals(Json.obj("{\"amount\": 1000, \"fluid\": \"minecraft:water\"}"), saved("rm_spawner_minecraft_pig.js").get("input"));
        // Button 1 empties the slot, so the pick from Fluid tags replaces the fluid.
        clickSlot("fin0", 1);
        pick("fin0", "Fluid tags", "water");
        // Saving again from the same screen rewrites the same file.
        click("Save");
        JsonObject recipe = saved("rm_spawner_minecraft_pig.js");
        assertEquals("minecraft:pig", recipe.get("output").getAsString());
        assertEquals(Json.obj("{\"type\": \"neoforge:tag\", \"amount\": 1000, \"tag\": \"minecraft:water\"}"), recipe.get("input"));
    }

    @Test
    void theCraftingEditorGivesEachIngredientAKeyLetterAndTogglesItsShapes() {
        open(Editors.create(null, Schemas.get("minecraft:crafting_shaped")));
        // g1 sits beside g0 and g9 under it, so the pattern trims to "AB", "A ". Letters follow
        // first use: planks are A, cobblestone B.
        pick("g0", null, "oak_planks");
        pick("g1", null, "cobble");
        pick("g9", null, "oak_planks");
        pick("result", null, "minecraft:stone");
        click("Save");
        JsonObject shaped = saved("rm_crafting_shaped_minecraft_stone.js");
        assertEquals(Json.obj("{\"A\": {\"item\": \"minecraft:oak_planks\"}, \"B\": {\"item\": \"minecraft:cobblestone\"}}"), shaped.get("key"));
        assertEquals(List.of("AB", "A "), Json.strings(shaped, "pattern"));
        // Shapeless keeps one ingredient per filled slot, so the twice-used planks count twice,
        // giving 3.
        click("Shaped");
        click("JSON...");
        assertEquals(3, shownJson().getAsJsonArray("ingredients").size());

        open(Editors.create(null, Schemas.get("create:mechanical_crafting")));
        click("Grid 5x5");
        // The one filled slot trims to the single-cell pattern "A".
        pick("g60", null, "cobble");
        pick("result", null, "minecraft:stone");
        click("Mirrored OK");
        click("JSON...");
        JsonObject mechanical = shownJson();
        assertEquals(List.of("A"), Json.strings(mechanical, "pattern"));
        assertFalse(mechanical.get("accept_mirrored").getAsBoolean());
    }

    @Test
    void aLoadedRecipeKeepsCustomResultsAndOutputsAndAnEvenMechanicalGridStepsToOddSizes() {
        open(Editors.open(null, Json.obj("{\"type\": \"create:mechanical_crafting\", \"pattern\": [\"AAAAAA\"],"
                + " \"key\": {\"A\": {\"item\": \"minecraft:cobblestone\"}}, \"result\": {\"base\": \"minecraft:stone\"}}"), null, null, null));
        // A 6-wide pattern opens on 7x7, the next odd size. Clicks then go to 9 and wrap to 3.
        click("Grid 7x7");
        click("Grid 9x9");
        click("Grid 3x3");
        click("JSON...");
        // A result keyed "base" instead of "id" survives every grid change unchanged.
        assertEquals(Json.obj("{\"base\": \"minecraft:stone\"}"), shownJson().get("result"));
        open(Editors.open(null, Json.obj("{\"type\": \"create:pressing\", \"ingredients\": [{\"item\": \"minecraft:cobblestone\"}],"
                + " \"results\": [\"minecraft:stone\"]}"), null, null, null));
        click("JSON...");
        assertEquals("[\"minecraft:stone\"]", shownJson().get("results").toString());
    }

    @Test
    void theSequencedEditorBuildsStepsAndLoopsAndWritesTheDrawnTextureOnSave() throws Exception {
        open(new HubScreen(null));
        click("New sequenced assembly");
        click("Save");
        assertEquals(List.of("Pick the input item."), errors());
        pick("input", null, "cobble");
        pick("out0", null, "iron_ingot");
        click("Precision");
        assertTrue(draw().blits.stream().anyMatch(b -> b.texture().toString().equals("recipemaker:preview/transitional")));
        click("+ Step");
        // The added step is Step 1, a Deploying step, and it can't be saved without an item.
        click("Save");
        assertEquals(List.of("Step 1 (Deploying) needs an item."), errors());
        pick("step0", null, "iron_ingot");
        click("1");
        type("\b2");
        click("Save");
        // No "and reloaded" here: a new transitional item asks for a restart instead.
        assertTrue(shows("Saved rm_sequenced_assembly_minecraft_iron_ingot.js."));
        JsonObject recipe = saved("rm_sequenced_assembly_minecraft_iron_ingot.js");
        assertEquals(2, recipe.get("loops").getAsInt());
        assertEquals(List.of("create:deploying", "create:pressing"), recipe.getAsJsonArray("sequence").asList().stream()
                .map(step -> step.getAsJsonObject().get("type").getAsString()).toList());
        // The transitional id is built from the output: minecraft:iron_ingot gives
        // kubejs:incomplete_iron_ingot.
        assertEquals("kubejs:incomplete_iron_ingot", recipe.getAsJsonObject("transitional_item").get("id").getAsString());
        // Drawn from the ingot's texture: its outline kept, its inside greyed and darkened.
        BufferedImage png = ImageIO.read(Editor.kubejs().resolve("assets/kubejs/textures/item/incomplete_iron_ingot.png").toFile());
        assertEquals(List.of(0xFFC8C8D2, 0xFF797979), List.of(png.getRGB(3, 3), png.getRGB(5, 5)));
        assertTrue(Editor.file("startup_scripts/customrecipegui/incomplete_iron_ingot.js").contains("kubejs:item/incomplete_iron_ingot"));
        // A mod's block item is drawn from the block texture its item model leads to.
        clickSlot("out0", 1);
        pick("out0", null, "mind_link");
        click("Save");
        assertEquals(1, ImageIO.read(Editor.kubejs().resolve("assets/kubejs/textures/item/incomplete_mind_link.png").toFile()).getWidth());
    }

    @Test
    void theTransitionalItemIsTheOutputModsOwnUnlessOneIsPicked() {
        open(Editors.create(null, Schemas.get("create:sequenced_assembly")));
        pick("input", null, "cobble");
        pick("out0", null, "create:precision");
        // With Auto on, the slot takes the mod's own create:incomplete_precision_mechanism instead
        // of a new kubejs item.
        assertEquals("create:incomplete_precision_mechanism", slot("trans").stack().id);
        assertTrue(shows("using the mod's own item"));
        // Clicking turns Auto off, and an empty slot then can't be saved.
        click("Auto");
        clickSlot("trans", 1);
        click("Save");
        assertEquals(List.of("Pick a transitional item, or switch it to Auto."), errors());
    }

    @Test
    void theBrowserFiltersEditsAndDeletesMyFilesAndFindsCopiesAndRemovesGameRecipes() {
        for (String type : List.of("crafting_shapeless", "smoking")) {
            // One body fits both types: shapeless reads "ingredients" and smoking reads
            // "ingredient". Both make sticks, so only the type filter splits them.
            Editor.send("save_recipe", "{'id': 'kubejs:" + type + "', 'out': 'minecraft:stick', 'header': 'type=" + type + " | out=minecraft:stick',"
                    + " 'recipe': {'type': 'minecraft:" + type + "', 'ingredient': {'item': 'minecraft:oak_planks'},"
                    + " 'ingredients': [{'item': 'minecraft:oak_planks'}], 'result': {'id': 'minecraft:stick'}}}");
        }
        open(new BrowserScreen(null, false));
        clickPanel(170, 22);
        type("smok");
        assertTrue(shows("smoking: minecraft:stick") && !shows("crafting_shapeless: minecraft:stick"));
        click("Edit");
        screen(FormScreen.class);
        key(ESC);
        click("Delete");
        // Delete needs a second click on "Sure?".
        click("Sure?");
        assertNull(Editor.file(GENERATED + "rm_smoking_minecraft_stick.js"));

        click("Game recipes");
        pick("find", null, "minecraft:stick");
        assertTrue(shows("minecraft:stick"));
        click("Copy");
        assertTrue(shows("Replaces original"));
        key(ESC);
        click("Remove");
        click("Sure?");
        // Remove writes a removal script named from the recipe id. The stick then has no game
        // recipe left to list.
        assertNotNull(Editor.file(GENERATED + "remove_id_minecraft_stick.js"));
        assertTrue(shows("No recipes."));
    }

    @Test
    void theRawEditorChecksFormatsSavesAndGoesBackToTheForm() {
        open(Editors.open(null, Json.obj("{\"type\": \"minecraft:blasting\", \"ingredient\": {\"item\": \"minecraft:cobblestone\"},"
                + " \"result\": {\"id\": \"minecraft:stone\"}}"), null, null, null));
        click("JSON...");
        clickPanel(20, 30);
        type("x");
        click("Check");
        assertEquals("JSON error:", errors().get(0));
        clickPanel(20, 30);
        // The backspace takes out the "x". The stray space left behind is what Format must strip.
        type("\b ");
        click("Format");
        assertFalse(shows("} "));
        click("Check");
        assertTrue(shows("Recipe is valid."));
        click("Save");
        assertTrue(shows("Saved rm_blasting_minecraft_stone.js and reloaded."));
        click("Form");
        screen(FormScreen.class);
        assertTrue(shows("Blasting  -  rm_blasting_minecraft_stone.js"));
    }

    @Test
    void theItemEditorShowsEachTabAndSavesAndResetsTheHeldItem() {
        open(new HubScreen(null));
        click("Item editor (weight, stack size, food...)");
        // The held item is read at the click. Emptying the hand afterwards shows bread was kept.
        MC.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD));
        click("Held");
        MC.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        List<String> tabs = List.of("Food", "Weight", "Tags", "Tooltip", "Mining", "Research", "Data Rack", "General");
        // Bread's first line on each tab: not a block, no tags, not a tool, and neither mod
        // installed in this game.
        List<String> shown = List.of("Food changes need a game restart.", "This item isn't a block.", "No tags.", "Applies with /reload.",
                "Not a tool", "Create Research isn't installed", "Data Racks isn't installed.", "Max stack size");
        for (int i = 0; i < tabs.size(); i++) {
            click(tabs.get(i));
            String text = shown.get(i);
            assertTrue(texts().stream().anyMatch(t -> t.startsWith(text)), tabs.get(i) + ": " + texts());
        }
        click("keep (64)");
        type("16");
        assertTrue(shows("unsaved"));
        click("Save");
        assertTrue(shows("Saved minecraft:bread and reloaded. Stack", "minecraft:bread   (edited)"));
        click("Reset item");
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("Removed every edit for minecraft:bread.")), texts().toString());
    }

    @Test
    void theItemEditorLoadsTheItemPickedWhileTheLastOneWasStillLoading() {
        // Replies are held back, so bread is picked while cobblestone still waits for its answer.
        // The sink goes back in finally so later tests get their replies.
        RmNet.ClientSink client = RmNet.clientSink;
        List<Runnable> late = new ArrayList<>();
        RmNet.clientSink = (id, ok, body) -> late.add(() -> client.accept(id, ok, body));
        try {
            open(new ItemFocusScreen(null, "minecraft:cobblestone"));
            MC.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD));
            click("Held");
            MC.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        } finally {
            RmNet.clientSink = client;
        }
        // The held replies run in order, cobblestone first, and the editor must still end on
        // bread.
        late.forEach(Runnable::run);
        assertTrue(shows("minecraft:bread", "Max stack size"), texts().toString());
    }
}
