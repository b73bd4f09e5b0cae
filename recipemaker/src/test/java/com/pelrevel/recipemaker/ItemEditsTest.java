package com.pelrevel.recipemaker;

import static com.pelrevel.recipemaker.Editor.file;
import static com.pelrevel.recipemaker.Editor.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.pelrevel.recipemaker.Editor.Reply;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The item editor's server side: an item's values, and the files an edit turns into. */
final class ItemEditsTest {
    /**
     * Cleared before each test, so every test starts with no stored edits. The reset test relies
     * on this, since it expects an exactly empty items map.
     */
    @BeforeEach
    void start() {
        Editor.clear();
    }

    private static JsonObject current(String item) {
        // "current" holds the item's live values. A stored edit comes back separately under
        // "edit".
        return Json.objOrNull(send("item_info", "{'item': '" + item + "'}").body(), "current");
    }

    @Test
    void itemInfoAnswersTheItemsValuesAndItsStoredEdit() {
        JsonObject bread = current("minecraft:bread");
        assertEquals(64, Json.i(bread, "maxStackSize", 0));
        assertEquals("common", Json.str(bread, "rarity", null));
        assertEquals(Json.obj("{\"nutrition\": 5, \"saturation\": 0.6, \"alwaysEdible\": false, \"eatSeconds\": 1.6}"), Json.objOrNull(bread, "food"));
        assertEquals(0.85, Json.d(bread, "compost", 0), 1e-6);
        assertEquals(100, Json.i(current("minecraft:stick"), "burnTime", 0));

        JsonObject info = send("item_info", "{'item': 'minecraft:iron_block'}").body();
        assertEquals("minecraft:iron_block", Json.str(info, "block", null));
        assertTrue(Json.b(info, "sable", false));
        assertFalse(Json.b(info, "research", true));
        assertEquals("minecraft:incorrect_for_wooden_tool", Json.strings(info, "tiers").get(0));
        JsonObject block = Json.objOrNull(info, "current");
        // Wooden tools can't mine what needs a stone tool.
        assertEquals(List.of("minecraft:incorrect_for_wooden_tool", "minecraft:mineable/pickaxe", "minecraft:needs_stone_tool"),
                Json.strings(block, "blockTags"));
        // The tier is read off the tags: needs_stone_tool gives "stone".
        assertEquals("stone", Json.str(block, "blockTier", null));
        assertTrue(Json.b(block, "requiresTool", false));
        assertEquals(1.0, Json.d(Json.objOrNull(block, "physics"), "sable:mass", 0), 1e-6);

        send("save_item", "{'item': 'minecraft:bread', 'edit': {'name': 'Loaf'}}");
        assertEquals("Loaf", Json.str(Json.objOrNull(send("item_info", "{'item': 'minecraft:bread'}").body(), "edit"), "name", null));
        assertEquals("Unknown item: minecraft:nope", send("item_info", "{'item': 'minecraft:nope'}").message());
    }

    @Test
    void saveItemStoresTheEditAndRebuildsEveryGeneratedFile() {
        // One save with many fields is split across all the files checked below.
        Reply saved = send("save_item", "{'item': 'minecraft:stick', 'edit': {'name': 'Magic Stick', 'maxStackSize': 16, 'burnTime': 200,"
                + " 'research': 5, 'itemTagsAdd': ['minecraft:planks'], 'tooltip': ['&cHot'], 'rackMechanism': {'research': 1.5, 'energy': 10}}}");
        assertEquals("Saved minecraft:stick and reloaded. Stack size/durability/food/rarity/tool tier changes need a game restart."
                + " Name changes show after F3+T.", saved.message());

        assertEquals("Magic Stick", Json.str(Json.objOrNull(Json.objOrNull(Json.obj(file("recipemaker/item_edits.json")), "items"),
                "minecraft:stick"), "name", null));
        // Stack size goes to the startup script, which is why the message asks for a restart.
        assertTrue(file("startup_scripts/recipemaker/item_properties.js").contains(
                "  event.modify('minecraft:stick', item => {\n    item.setMaxStackSize(16)\n  })\n"));
        String server = file("server_scripts/recipemaker/item_tags_tooltips.js");
        assertTrue(server.contains("ServerEvents.tags('item', event => {\n  event.add('minecraft:planks', 'minecraft:stick')\n})"), server);
        // "&c" becomes the section sign, so '&cHot' is written as '§cHot'.
        assertTrue(server.contains("  event.add('minecraft:stick', ['\u00a7cHot'])\n"), server);
        assertEquals(Json.obj("{\"item.minecraft.stick\": \"Magic Stick\"}"), Json.obj(file("assets/recipemaker/lang/en_us.json")));
        // Data map keys differ from the edit's: burnTime is written as burn_time and research as
        // points.
        assertEquals(Json.obj("{\"values\": {\"minecraft:stick\": {\"burn_time\": 200}}}"), Json.obj(file("data/neoforge/data_maps/item/furnace_fuels.json")));
        assertEquals(Json.obj("{\"values\": {\"minecraft:stick\": {\"points\": 5}}}"), Json.obj(file("data/createresearch/data_maps/item/research_points.json")));
        assertEquals(Json.obj("{\"values\": {\"minecraft:stick\": {\"research\": 1.5, \"energy\": 10}}}"), Json.obj(file("data/datarack/data_maps/item/rack_mechanisms.json")));
        // This tier tag is written even though no edit here sets a tier, and it pulls in the iron
        // tier's tag.
        assertTrue(file("data/recipemaker/tags/block/incorrect_for_copper_tool.json").contains("#minecraft:incorrect_for_iron_tool"));
    }

    @Test
    void blockEditsGiveTheBlocksPhysicsTierAndTags() {
        // Setting copper swaps the block's tier tag: needs_stone_tool is removed and
        // recipemaker:needs_copper_tool is added. The physics file is named with ':' turned to
        // '_'.
        send("save_item", "{'item': 'minecraft:iron_block', 'edit': {'physics': {'sable:mass': 4.0}, 'blockTier': 'copper', 'requiresTool': false}}");

        assertEquals(Json.obj("{\"selector\": \"minecraft:iron_block\", \"priority\": 5000, \"properties\": {\"sable:mass\": 4.0}}"),
                Json.obj(file("data/recipemaker/physics_block_properties/minecraft_iron_block.json")));
        String server = file("server_scripts/recipemaker/item_tags_tooltips.js");
        assertTrue(server.contains("  event.remove('minecraft:needs_stone_tool', 'minecraft:iron_block')\n"
                + "  event.add('recipemaker:needs_copper_tool', 'minecraft:iron_block')\n"), server);
        assertTrue(file("startup_scripts/recipemaker/item_properties.js").contains(
                "BlockEvents.modification(event => {\n  event.modify('minecraft:iron_block', block => {\n    block.setRequiresTool(false)\n"));
    }

    @Test
    void anEmptyEditResetsTheItem() {
        send("save_item", "{'item': 'minecraft:bread', 'edit': {'name': 'Loaf', 'rarity': 'rare'}}");
        // An empty edit drops the item's stored edit.
        Reply reset = send("save_item", "{'item': 'minecraft:bread', 'edit': {}}");

        assertTrue(Json.b(reset.body(), "restart", false), "the rarity goes back at the next start");
        // The edits file stays, with version 1 and no items, while files left with nothing in them
        // are deleted.
        assertEquals(Json.obj("{\"version\": 1, \"items\": {}}"), Json.obj(file("recipemaker/item_edits.json")));
        assertNull(file("assets/recipemaker/lang/en_us.json"));
        assertNull(file("startup_scripts/recipemaker/item_properties.js"));
    }

    @Test
    void aNamedEditOfAnItemNoLongerRegisteredDoesNotStopLaterSaves() throws Exception {
        Files.createDirectories(Editor.kubejs().resolve("recipemaker"));
        // The stored edit names an item the game no longer has.
        Files.writeString(Editor.kubejs().resolve("recipemaker/item_edits.json"),
                "{\"version\": 1, \"items\": {\"oldmod:gone\": {\"name\": \"Gone\", \"burnTime\": 50}}}");

        Reply saved = send("save_item", "{'item': 'minecraft:stick', 'edit': {'name': 'Magic Stick'}}");

        assertTrue(saved.ok(), saved.message());
        // The lang file takes only the registered item's name, yet the gone item's burn time stays
        // in the fuel map.
        assertEquals(Json.obj("{\"item.minecraft.stick\": \"Magic Stick\"}"), Json.obj(file("assets/recipemaker/lang/en_us.json")));
        assertTrue(file("data/neoforge/data_maps/item/furnace_fuels.json").contains("oldmod:gone"));
    }
}
