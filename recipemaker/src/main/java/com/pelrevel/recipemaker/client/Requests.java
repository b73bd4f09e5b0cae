package com.pelrevel.recipemaker.client;

import com.google.gson.JsonObject;
import com.pelrevel.recipemaker.Json;
import com.pelrevel.recipemaker.net.RmNet;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;

/**
 * Matches editor requests sent to the server with their replies by id.
 */
public final class Requests {
    /**
     * ok runs on a successful reply with the parsed body; err runs on a failure with its message.
     */
    private record Pending(Consumer<JsonObject> ok, Consumer<String> err) {}

    private static final Map<Integer, Pending> PENDING = new HashMap<>();
    private static int nextId = 1;

    /**
     * Sends an action with an optional body; fails at once when not connected.
     */
    public static void send(String action, JsonObject body, Consumer<JsonObject> ok,
            Consumer<String> err) {
        if (Minecraft.getInstance().getConnection() == null) {
            err.accept("Not in a world.");
            return;
        }
        // Ids start at 1 because 0 marks a server push, so a reply can never be taken for one.
        int id = nextId++;
        PENDING.put(id, new Pending(ok, err));
        RmNet.sendToServer(id, action, body == null ? "" : Json.COMPACT.toJson(body));
    }

    /** Delivers a reply to its pending request; id 0 is an unsolicited push from the server. */
    static void receive(int id, boolean ok, String json) {
        JsonObject reply;
        try {
            // A reply body that is not a JSON object becomes the message of an empty object, so a
            // plain-text error still reaches err.
            reply = json.isEmpty() ? new JsonObject() : Json.obj(json);
        } catch (RuntimeException e) {
            reply = new JsonObject();
            reply.addProperty("message", json);
        }
        if (id == 0) {
            RmClient.onPush(reply);
            return;
        }
        Pending pending = PENDING.remove(id);
        // An id with no pending entry, already answered or never sent, is dropped without calling
        // anything.
        if (pending == null) return;
        if (ok) pending.ok().accept(reply);
        else pending.err().accept(Json.str(reply, "message", "Failed."));
    }

    private Requests() {}
}
