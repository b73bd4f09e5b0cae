/*
 * Plays a player at the keyboard and mouse through the mod's screens: the open key, the hub, the
 * type list, slot pickers, tag suggestions, JEI's view of the screen, and the client's tag and
 * schema caches. The test drives everything through Ui, which presses keys, types, clicks drawn
 * labels or slots, and reads the texts one frame draws. Jei sets the ingredient JEI reports under
 * the mouse and drops ingredients on the screen. The editor helper builds the editor screen for a
 * recipe type's schema with Editors.create.
 */
package com.pelrevel.recipemaker;

import static com.pelrevel.recipemaker.Ui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelrevel.host.Game;
import com.pelrevel.host.Jei;
import com.pelrevel.recipemaker.client.model.Schema;
import com.pelrevel.recipemaker.client.model.Schemas;
import com.pelrevel.recipemaker.client.ui.BrowserScreen;
import com.pelrevel.recipemaker.client.ui.Editors;
import com.pelrevel.recipemaker.client.ui.FormScreen;
import com.pelrevel.recipemaker.client.ui.HubScreen;
import com.pelrevel.recipemaker.client.ui.ItemFocusScreen;
import com.pelrevel.recipemaker.client.ui.PickerScreen;
import com.pelrevel.recipemaker.client.ui.RawJsonScreen;
import com.pelrevel.recipemaker.client.ui.SequencedScreen;
import com.pelrevel.recipemaker.client.ui.TypeListScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import mezz.jei.api.gui.handlers.IGuiProperties;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The open key, the hub, the type list, slots and the picker, JEI and the client's caches, as the player uses them. */
final class ScreensTest {
    @BeforeAll
    static void start() {
        Editor.clear();
    }

    private static Screen editor(String type) {
        // Editors.create picks the screen that fits the schema of the given type id; its first
        // argument is passed as null here.
        return Editors.create(null, Schemas.get(type));
    }

    @Test
    void theOpenKeyOpensTheHubTheHeldItemOrTheItemUnderTheMouseButIsTypedInTextBoxes() {
        open(null);
        key(N);
        // With no screen open, the key only takes effect on the next game tick. Over a screen, as
        // below, it acts at once.
        Game.tick(1);
        screen(HubScreen.class);
        key(ESC);
        assertNull(MC.screen);
        // With Shift held, the key opens the item editor for the held bread. The hand is emptied
        // afterwards so later tests don't carry the bread.
        MC.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD));
        hold(SHIFT, true);
        key(N);
        Game.tick(1);
        hold(SHIFT, false);
        MC.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertEquals("minecraft:bread", slot("item").stack().id);

        // Over another screen: JEI's item under the mouse; over an editor's slot: its item.
        Screen other = new Screen(Component.literal("Other")) {};
        open(other);
        Jei.hover(new ItemStack(Items.DIAMOND));
        key(N);
        assertEquals("minecraft:diamond", slot("item").stack().id);
        // Escape from that item editor goes back to the screen it was opened over.
        key(ESC);
        assertSame(other, MC.screen);
        // The hover is cleared so the next press of N doesn't pick up JEI's diamond.
        Jei.hover(null);
        open(editor("minecraft:smelting"));
        pick("in0", null, "cobble");
        // Adding 9 to x and y points at the slot's middle, the same point Ui.clickSlot uses.
        move(slot("in0").x + 9, slot("in0").y + 9);
        key(N);
        assertEquals("minecraft:cobblestone", screen(ItemFocusScreen.class).slot("item").stack().id);
        key(ESC);
        screen(FormScreen.class);

        // In the raw JSON box N is a letter, even with a JEI item under the mouse.
        open(Editors.create(null, Schemas.raw("minecraft:smelting")));
        // Clicking inside the panel focuses the raw JSON box, so the keys that follow are typed
        // into it.
        clickPanel(20, 30);
        Jei.hover(new ItemStack(Items.DIAMOND));
        type("n");
        Jei.hover(null);
        screen(RawJsonScreen.class);
        // The "n" is added after the closing brace instead of opening the item editor, and the
        // screen stays RawJsonScreen.
        assertTrue(shows("}n"));
    }

    @Test
    void theHubOpensEachWorkflowReloadsAndCloses() {
        open(new HubScreen(null));
        // Map.of has no fixed order, so each entry is opened from the hub and Escape must lead
        // back to the hub whatever came before. Both browser labels open BrowserScreen.
        Map.of("New recipe...", TypeListScreen.class, "New sequenced assembly", SequencedScreen.class,
                "My recipes & removals", BrowserScreen.class, "Find, copy or remove game recipes", BrowserScreen.class,
                "Item editor (weight, stack size, food...)", ItemFocusScreen.class).forEach((label, type) -> {
                    click(label);
                    screen(type);
                    key(ESC);
                    screen(HubScreen.class);
                });
        click("/reload");
        // The hub shows the reply's "Reloading." on its own screen.
        assertTrue(shows("Reloading."));
        click("Close");
        assertNull(MC.screen);
    }

    @Test
    void theTypeListGroupsFiltersScrollsAndOpensTheChosenType() {
        open(new HubScreen(null));
        click("New recipe...");
        // Types are grouped under their mod's heading, such as Create with Sequenced Assembly and
        // Pressing.
        assertTrue(shows("Create", "Sequenced Assembly", "Pressing"));
        // One notch down scrolls the list far enough that Crushing comes into view and Pressing
        // leaves it.
        wheel(320, 180, -1);
        assertTrue(shows("Crushing") && !shows("Pressing"));
        // The filter "smelt" keeps only Smelting under its Minecraft heading. The Create heading
        // is hidden because none of its types match, and Blasting doesn't match.
        type("smelt");
        assertTrue(shows("Minecraft", "Smelting") && !shows("Create") && !shows("Blasting"));
        click("Smelting");
        screen(FormScreen.class);
        assertTrue(shows("Smelting"));
    }

    @Test
    void slotsTakeItemsTagsFluidsAndFluidTagsFromThePicker() {
        // The create:mixing editor has item slots in0 and in1 and fluid slots fin0 and fin1.
        open(editor("create:mixing"));
        pick("in0", null, "cobble");
        // The mode button switches the picker from items to item tags before the search is typed.
        pick("in1", "Item tags", "planks");
        pick("fin0", null, "water");
        pick("fin1", "Fluid tags", "water");
        // Tags are labelled with '#', and fluids start at 1000 mB.
        assertEquals(List.of("minecraft:cobblestone", "#minecraft:planks", "1000 mB minecraft:water", "1000 mB #minecraft:water"),
                List.of(slot("in0").stack().label(), slot("in1").stack().label(), slot("fin0").stack().label(), slot("fin1").stack().label()));
        // The wheel sets the amount, by more with Shift; a right click clears.
        wheel(slot("fin0").x + 9, slot("fin0").y + 9, 1);
        hold(SHIFT, true);
        wheel(slot("fin0").x + 9, slot("fin0").y + 9, 1);
        hold(SHIFT, false);
        // Starting from 1000, the plain notch and the Shift notch together add 300.
        assertEquals(1300, slot("fin0").stack().amount);
        // Button 1, the right button, empties the slot.
        clickSlot("in0", 1);
        assertTrue(slot("in0").stack().isEmpty());
    }

    @Test
    void anyOfSuggestsTheTagThatCoversTheItemsVariants() {
        open(editor("minecraft:smelting"));
        pick("in0", null, "iron_ingot");
        click("Any of...");
        screen(PickerScreen.class);
        // Asked for "Any of" iron ingot, the picker lists tags holding it, and the marked
        // suggestion comes first. A tag without the item, such as planks, isn't offered.
        assertTrue(shows("\u2605 Any iron ingots", "Any ingots") && !shows("Any planks"), texts().toString());
        // Enter takes the first suggestion, which is the c:ingots/iron tag.
        key(ENTER);
        assertEquals("#c:ingots/iron", slot("in0").stack().label());
    }

    @Test
    void jeiGetsTheScreensAreaAndDropsIngredientsOnSlotsThatTakeThem() {
        open(new HubScreen(null));
        IGuiProperties area = Jei.guiProperties();
        // The hub panel is 300 wide on a 640-wide screen, so it is centred at (640 - 300) / 2 =
        // 170.
        assertEquals(List.of(170, 70, 300, 220, 640), List.of(area.guiLeft(), area.guiTop(), area.guiXSize(), area.guiYSize(), area.screenWidth()));
        click("Find, copy or remove game recipes");
        int x = slot("find").x + 4, y = slot("find").y + 4;
        // The find slot refuses a fluid dropped on it and takes an item. Taking the item runs the
        // search at once.
        assertFalse(Jei.drop(new FluidStack(Fluids.WATER, 1000), x, y));
        assertTrue(Jei.drop(new ItemStack(Items.STICK), x, y));
        assertTrue(shows("1 recipe(s) make minecraft:stick", "minecraft:stick"));
    }

    @Test
    void aTagReloadRefreshesThePickersTagsAndLeavingTheWorldDropsTheSchemas() throws Exception {
        // Writing rods.json into the test resources' item tag folder adds a c:rods tag to the
        // game.
        Path rods = Path.of(Ui.class.getResource("/data/c/tags/item").toURI()).resolve("rods.json");
        open(editor("minecraft:smelting"));
        try {
            assertEquals("0 found", tagsFound("rods"));
            Files.writeString(rods, "{\"values\": [\"minecraft:stick\"]}");
            // The picker keeps its old tag list until a reload, so the new file isn't found yet.
            assertEquals("0 found", tagsFound("rods"));
            Game.command("reload");
            // After the reload, the picker finds the new tag.
            assertEquals("1 found", tagsFound("rods"));
        } finally {
            // The tag file is removed in the finally block so it can't carry over into later
            // tests.
            Files.deleteIfExists(rods);
        }
        List<Schema> schemas = Schemas.available();
        Game.stop();
        Game.start();
        // After leaving and rejoining the world, Schemas.available gives back a different list, so
        // the cached schemas were dropped.
        assertNotSame(schemas, Schemas.available());
    }

    /** The item tags the picker of the empty slot in0 finds. */
    private static String tagsFound(String search) {
        // A left click on the empty slot opens its picker. Escape at the end closes the picker so
        // the editor is open again.
        clickSlot("in0", 0);
        click("Item tags");
        type(search);
        String found = texts().stream().filter(t -> t.endsWith(" found")).findFirst().orElseThrow();
        key(ESC);
        return found;
    }
}
