package com.pelrevel.recipemaker;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.google.gson.JsonObject;
import com.pelrevel.host.Game;
import com.pelrevel.recipemaker.client.Requests;
import com.pelrevel.recipemaker.server.ServerActions;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.neoforged.fml.loading.FMLPaths;

/** The editor's end of the protocol: requests sent as the screens send them, in a started game. */
final class Editor {
    /** A reply: ok and its body, or the failure's message as {@code message}. */
    record Reply(boolean ok, JsonObject body) {
        String message() { return Json.str(body, "message", null); }
    }

    private Editor() {}

    /** Sends the action with its arguments, JSON written with ' for ". */
    static Reply send(String action, String args) {
        Game.start();
        // A one-element array lets the callbacks store the reply from inside a lambda.
        Reply[] reply = new Reply[1];
        // Every ' becomes ", so argument values cannot contain an apostrophe.
        Requests.send(action, args == null ? null : Json.obj(args.replace('\'', '"')), ok -> reply[0] = new Reply(true, ok),
                err -> reply[0] = new Reply(false, ServerActions.message(err)));
        // This holds only if Requests.send runs a callback before returning. Otherwise the reply
        // is still null and this fails.
        assertNotNull(reply[0], "no reply to " + action);
        return reply[0];
    }

    /** A file under kubejs/ as text, or null when it is not there. */
    static String file(String path) {
        try {
            Path p = kubejs().resolve(path);
            return Files.exists(p) ? Files.readString(p) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Path kubejs() {
        return FMLPaths.GAMEDIR.get().resolve("kubejs");
    }

    /** Starts each test class from no kubejs folder. */
    static void clear() {
        Game.start();
        try (Stream<Path> files = Files.exists(kubejs()) ? Files.walk(kubejs()) : Stream.empty()) {
            // Reverse path order deletes children before their parent folders. A failed delete is
            // ignored.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
