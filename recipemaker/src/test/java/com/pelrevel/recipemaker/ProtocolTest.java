/*
 * Drives the mod's command and its request/reply protocol the way an operator's client does, then
 * checks the reply or what the game shows. Requests go through Editor.send, which returns a Reply
 * with ok, message and body, and commands go through Game.command, after which the test reads the
 * screen Minecraft has open or the player's chat. Editor.clear runs once before all the tests. Two
 * tests change shared state, the player's operator rights and RmNet.clientSink, and put it back in
 * finally blocks.
 */
package com.pelrevel.recipemaker;

import static com.pelrevel.recipemaker.Editor.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelrevel.host.Game;
import com.pelrevel.recipemaker.Editor.Reply;
import com.pelrevel.recipemaker.client.ui.HubScreen;
import com.pelrevel.recipemaker.client.ui.ItemFocusScreen;
import com.pelrevel.recipemaker.net.RmNet;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The command, the request/reply protocol and /reload, as an operator's client uses them. */
final class ProtocolTest {
    @BeforeAll
    static void start() {
        // This runs once for the whole class, not before each test, so files one test leaves
        // behind are still there for the tests after it.
        Editor.clear();
    }

    @Test
    void commandOpensTheHubOrTheItemEditorOnTheClient() {
        // The screen is cleared first, so the assertion below sees the screen this command opened
        // and not one an earlier test left open.
        Minecraft.getInstance().setScreen(null);
        Game.command("recipemaker");
        assertInstanceOf(HubScreen.class, Minecraft.getInstance().screen);

        // When the command has an item argument, it opens the item editor instead of the hub, with
        // that id already in the editor's "item" slot.
        Game.command("recipemaker item minecraft:bread");
        ItemFocusScreen editor = assertInstanceOf(ItemFocusScreen.class, Minecraft.getInstance().screen);
        assertEquals("minecraft:bread", editor.slot("item").stack().id);
    }

    @Test
    void withoutOperatorRightsNothingOpensAndEveryActionIsRefused() {
        Minecraft.getInstance().setScreen(null);
        // Operator rights are given back in the finally block, so a failed assertion can't leave
        // the player without them for the other tests.
        Game.server().getPlayerList().deop(Game.player());
        try {
            Game.command("recipemaker");
            assertNull(Minecraft.getInstance().screen);
            // A request sent straight over the protocol is still answered, with ok false and the
            // operator message.
            Reply reply = send("reload", null);
            assertFalse(reply.ok());
            assertEquals("Recipe Maker needs operator rights (turn cheats on in singleplayer).", reply.message());
        } finally {
            Game.server().getPlayerList().op(Game.player());
        }
    }

    @Test
    void bodiesLongerThanOnePartTravelInPartsAndEachRequestGetsOneReplyWithItsId() {
        List<String> replies = new ArrayList<>();
        RmNet.ClientSink client = RmNet.clientSink;
        // The wrapper records each reply's id and ok flag, then hands the reply to the sink it
        // replaced, so send still receives its answer.
        RmNet.clientSink = (id, ok, body) -> {
            replies.add(id + " " + ok);
            client.accept(id, ok, body);
        };
        try {
            // A recipe of 20,000 chars goes up in three parts; the file it makes comes back in several. One cut
            // or the other falls inside an emoji, whose surrogate pair still arrives whole.
            String group = "\uD83D\uDE00".repeat(5_000) + "g" + "\uD83D\uDE00".repeat(5_000);
            Reply saved = send("save_recipe", "{'id': 'kubejs:long', 'out': 'stone', 'recipe': {'type': 'minecraft:smelting', 'group': '"
                    + group + "', 'ingredient': {'item': 'minecraft:cobblestone'}, 'result': {'id': 'minecraft:stone'}}}");
            // The file name to read back is taken from the body of the save reply.
            Reply read = send("read_file", "{'file': '" + Json.str(saved.body(), "file", "") + "'}");
            assertEquals(group, Json.str(Json.objOrNull(read.body(), "recipe"), "group", ""));
            // The content is longer than two parts of 8000 chars, so the reply had to be split
            // into parts and joined again.
            assertTrue(Json.str(read.body(), "content", "").length() > 2 * 8000);

            assertEquals("Unknown action: nope", send("nope", null).message());
        } finally {
            RmNet.clientSink = client;
        }
        // The ids are not fixed, so the first recorded id is the base. The three requests must get
        // consecutive ids and exactly one reply each, even though the long replies arrived in
        // several parts. The unknown action is the one that fails.
        int first = Integer.parseInt(replies.get(0).split(" ")[0]);
        assertEquals(List.of(first + " true", (first + 1) + " true", (first + 2) + " false"), replies);
    }

    @Test
    void aFailureAnswersWithItsMessage() throws Exception {
        // A name that points outside the generated folder is refused, and the message includes the
        // name.
        assertEquals("Bad file name: ../x.js", send("read_file", "{'file': '../x.js'}").message());
        // Not a message written for the player: the exception itself is told.
        Files.createDirectories(Editor.kubejs().resolve("server_scripts/customrecipegui/generated/dir.js"));
        Reply broken = send("read_file", "{'file': 'dir.js'}");
        assertFalse(broken.ok());
        assertTrue(broken.message().startsWith("java.io.IOException"), broken.message());
        // This deletion is not in a finally block, so it only runs when the assertions above pass.
        Files.delete(Editor.kubejs().resolve("server_scripts/customrecipegui/generated/dir.js"));
    }

    @Test
    void reloadRunsTheGamesReload() {
        // The chat size is taken before the reload, so get(before) is the first line the reload
        // adds.
        int before = Game.player().chat.size();
        Reply reply = send("reload", null);
        assertTrue(reply.ok());
        assertEquals("Reloading.", reply.message());
        // The reply says "Reloading." while the game's own reload writes "Reloading!" to chat, so
        // each assertion checks a different source.
        assertEquals("Reloading!", Game.player().chat.get(before).getString());
    }
}
