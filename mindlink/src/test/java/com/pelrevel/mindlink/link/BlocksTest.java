/*
 * Checks two things through the running game. First, that the Mind Link and Cargo Link are
 * registered under the mindlink ids with their items, block entity and menu, and that both items
 * appear in Create's base creative tab. Second, that every block state leads through its
 * blockstate JSON to a model file, and that a seat placed by a player faces that player, starts
 * idle, gives light and uses up one item. JSON resources are read from the test classpath.
 */
package com.pelrevel.mindlink.link;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrevel.host.Game;
import com.pelrevel.mindlink.ModRegistry;
import com.pelrevel.mindlink.block.MindLinkBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

/** The Mind Link and Cargo Link blocks as the game registers and places them. */
final class BlocksTest {
    /**
     * A resource missing from the classpath fails the assertion with its path as the message,
     * instead of making the parser throw on a null stream. The reader is closed by the try block.
     */
    private static JsonObject json(String path) throws Exception {
        try (var in = ClassLoader.getSystemResourceAsStream(path)) {
            assertNotNull(in, path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    void bothBlocksAreRegisteredWithItemsModelsAndCreatesTab() throws Exception {
        // The returned level is not used. The call is made before any registry lookup.
        World.level();
        assertEquals("mindlink:mind_link", BuiltInRegistries.BLOCK.getKey(ModRegistry.MIND_LINK.get()).toString());
        assertEquals("mindlink:cargo_link", BuiltInRegistries.ITEM.getKey(ModRegistry.CARGO_LINK_ITEM.get()).toString());
        assertEquals("mindlink:mind_link", BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(ModRegistry.MIND_LINK_BE.get()).toString());
        assertEquals("mindlink:cargo_terminal", BuiltInRegistries.MENU.getKey(ModRegistry.TERMINAL.get()).toString());
        // The display items of the tab with the id create:base must include both items.
        List<ItemStack> tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.parse("create:base")).getDisplayItems();
        assertTrue(tab.stream().anyMatch(s -> s.is(ModRegistry.MIND_LINK_ITEM.get())));
        assertTrue(tab.stream().anyMatch(s -> s.is(ModRegistry.CARGO_LINK_ITEM.get())));

        // Each possible state must have a variant. For the Mind Link that is 4 horizontal facings
        // times 2 ACTIVE values, so 8 states.
        for (String block : List.of("mind_link", "cargo_link")) {
            JsonObject variants = json("assets/mindlink/blockstates/" + block + ".json").getAsJsonObject("variants");
            for (BlockState state : BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("mindlink", block))
                    .getStateDefinition().getPossibleStates()) {
                // Variant keys list the properties alphabetically, for example
                // active=false,facing=north. The Cargo Link has no FACING, so its only state uses
                // the empty key.
                String key = state.hasProperty(MindLinkBlock.FACING)
                        ? "active=" + state.getValue(MindLinkBlock.ACTIVE) + ",facing=" + state.getValue(MindLinkBlock.FACING).getName() : "";
                String model = variants.getAsJsonObject(key).get("model").getAsString();
                // A model named mindlink:x must exist at assets/mindlink/models/x.json. A missing
                // file fails inside json().
                json("assets/mindlink/models/" + model.substring("mindlink:".length()) + ".json");
            }
            // The item model is checked separately from the block models.
            json("assets/mindlink/models/item/" + block + ".json");
        }
    }

    @Test
    void aPlacedSeatFacesItsPlacerAndIsIdle() {
        ServerLevel level = World.level();
        ServerPlayer player = Game.player();
        BlockPos floor = new BlockPos(50, 60, 50);
        level.setBlock(floor, Blocks.STONE.defaultBlockState(), 3);
        // A yaw of 180 looks north. getStateForPlacement takes the opposite of the placer's
        // direction, so the seat is expected to face SOUTH.
        player.setYRot(180);
        // Two items are given, so a count of 1 afterwards proves that exactly one was used.
        player.getInventory().setItem(0, new ItemStack(ModRegistry.MIND_LINK_ITEM.get(), 2));

        // The seat goes into the block above the clicked floor, which is where the next line reads
        // it.
        World.use(player, floor);

        BlockState seat = level.getBlockState(floor.above());
        assertEquals(Direction.SOUTH, seat.getValue(MindLinkBlock.FACING));
        assertFalse(seat.getValue(MindLinkBlock.ACTIVE));
        assertEquals(3, seat.getLightEmission());
        assertEquals(1, player.getInventory().getItem(0).getCount());
        // The shared player's slot and yaw are put back so that later tests start from the same
        // state.
        player.getInventory().setItem(0, ItemStack.EMPTY);
        player.setYRot(0);
    }
}
