package com.pelrevel.recipemaker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.pelrevel.recipemaker.Json;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.Recipe;

/**
 * The {@code .js} scripts we write, and the only place that knows their exact shape.
 * Keep the {@code // [customrecipe] } header, {@code // [recipemaker]} line, and
 * {@code event.custom(...).id(...)} statement stable - {@link #parse} can
 * only read back what this class writes.
 */
public final class RecipeFiles {

    public static final String HEADER = "// [customrecipe] ";
    public static final String MARK = "// [recipemaker]";

    /**
     * Accepts a single or double quote on either side and captures the text between them, so an id
     * that contains a quote character cannot be read back.
     */
    private static final Pattern ID = Pattern.compile("\\.id\\(\\s*['\"]([^'\"]+)['\"]\\s*\\)");

    public record Parsed(JsonObject recipe, String id) {}

    private RecipeFiles() {}

    /** Null when the codec accepts the recipe, else the codec error message. */
    public static String validate(MinecraftServer server, JsonObject json) {
        // Registry-aware ops let the codec resolve item and tag ids against the running server's
        // registries.
        RegistryOps<JsonElement> ops = server.registryAccess().createSerializationContext(JsonOps.INSTANCE);
        DataResult<Recipe<?>> r;
        try {
            r = Recipe.CODEC.parse(ops, json);
        } catch (Exception e) {
            // A codec that throws is reported the same way as one that returns an error: as
            // non-null text.
            return String.valueOf(e);
        }
        return r.error().map(DataResult.Error::message).orElse(null);
    }

    /** The .js file body for one recipe. */
    public static String script(JsonObject recipe, String id, String outLabel) {
        return HEADER + oneLine(outLabel) + "\n"
                + MARK + " Made in game with Recipe Maker. Plain KubeJS: works without the editor mod.\n"
                + "ServerEvents.recipes(event => {\n"
                + "  event.custom(" + Json.indentRest(Json.pretty(recipe), "  ") + ").id(" + Json.js(id) + ")\n"
                + "})\n";
    }

    /** Pulls the recipe JSON and id back out of a file WE wrote. Null = not our shape. */
    public static Parsed parse(String source) {
        // Only the first event.custom( call is read, so a file with several recipes gives back
        // only the first one.
        int at = source.indexOf("event.custom(");
        if (at < 0) return null;
        try {
            JsonReader reader = new JsonReader(new StringReader(source.substring(at + "event.custom(".length())));
            reader.setLenient(true); // tolerate non-strict JSON and the text after the object
            JsonElement e = JsonParser.parseReader(reader);
            if (!e.isJsonObject()) return null;
            Matcher m = ID.matcher(source);
            // The id search starts at the event.custom call, so an .id(...) in the comment lines
            // above it is ignored. A missing .id gives a Parsed with a null id.
            String id = m.find(at) ? m.group(1) : null;
            return new Parsed(e.getAsJsonObject(), id);
        } catch (Exception e) {
            return null;
        }
    }

    /** {@code type=Crafting | out=... | in=...} into a key/value map. */
    public static Map<String, String> header(String source) {
        Map<String, String> out = new LinkedHashMap<>();
        int nl = source.indexOf('\n');
        String first = nl < 0 ? source : source.substring(0, nl);
        if (!first.startsWith(HEADER)) return out;
        for (String seg : first.substring(HEADER.length()).split("\\|")) {
            int eq = seg.indexOf('=');
            // A key needs at least one character before '=', and only the first '=' splits. For
            // example "type=Remove | in=a=b" gives {type=Remove, in=a=b}. A repeated key keeps its
            // first position but takes the later value.
            if (eq > 0) out.put(seg.substring(0, eq).trim(), seg.substring(eq + 1).trim());
        }
        return out;
    }

    // ---- removal scripts ----

    /** Filename for the removal of a given recipe id. */
    public static String removeIdFile(String recipeId) {
        // For example "minecraft:oak_planks" gives "remove_id_minecraft_oak_planks.js".
        return "remove_id_" + recipeId.replace(':', '_').replace('/', '_') + ".js";
    }

    public static String removeScript(String recipeId, String outLabel) {
        // No event.custom call is written here, so parse returns null for removal scripts and they
        // never appear in idsInFiles.
        return HEADER + "type=Remove | out=" + oneLine(outLabel) + " | in=" + oneLine(recipeId) + " | heat=id\n"
                + MARK + " Removed in game with Recipe Maker. Delete this file (or press Restore) to bring the recipe back.\n"
                + "ServerEvents.recipes(event => {\n"
                + "  event.remove({ id: " + Json.js(recipeId) + " })\n"
                + "})\n";
    }

    /** Sequenced assembly boilerplate: one transitional item registered as Create needs. */
    public static String transitionalScript(String itemId, String name, String texture, String outLabel) {
        return "// Auto-generated transitional item for sequenced assembly: " + oneLine(outLabel) + "\n"
                + "// Made by Recipe Maker. REQUIRES A GAME RESTART after first creation (registry events do not /reload).\n"
                + "StartupEvents.registry('item', event => {\n"
                + "  event.create(" + Json.js(itemId.substring(itemId.indexOf(':') + 1)) + ", 'create:sequenced_assembly')\n"
                + "    .displayName(" + Json.js(name) + ")\n"
                + "    .texture(" + Json.js(texture) + ")\n"
                + "})\n";
    }

    /** {@code recipe id -> file name} for everything under generated/. */
    public static Map<String, String> idsInFiles() throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        for (Path p : list()) {
            Parsed parsed = parse(RmPaths.read(p));
            // When two files hold the same id, the later one in sorted order wins.
            if (parsed != null && parsed.id() != null) out.put(parsed.id(), p.getFileName().toString());
        }
        return out;
    }

    public static List<Path> list() throws IOException {
        Path dir = RmPaths.generated();
        // A missing folder lists as empty instead of failing.
        if (!Files.isDirectory(dir)) return List.of();
        try (var stream = Files.list(dir)) {
            // Files.list is not recursive, so only .js files directly in the folder are returned,
            // sorted by path.
            return stream.filter(p -> p.getFileName().toString().endsWith(".js"))
                    .sorted().toList();
        }
    }

    /**
     * Replaces every string equal to {@code from} with {@code to}, anywhere in the tree.
     * Exact matches only; arrays and objects are copied.
     */
    public static JsonElement replaceStrings(JsonElement in, String from, String to) {
        // Only string values are compared. Numbers, booleans and object keys stay as they are even
        // when their text equals from.
        if (in.isJsonPrimitive() && in.getAsJsonPrimitive().isString()) {
            return in.getAsString().equals(from) ? new JsonPrimitive(to) : in;
        }
        if (in.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement el : in.getAsJsonArray()) out.add(replaceStrings(el, from, to));
            return out;
        }
        if (in.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : in.getAsJsonObject().entrySet()) {
                out.add(en.getKey(), replaceStrings(en.getValue(), from, to));
            }
            return out;
        }
        // JsonNull and non-string primitives are returned as the same instance.
        return in;
    }

    /** Flattens line breaks so the text stays inside a one-line comment. */
    private static String oneLine(String s) {
        // A null label becomes an empty string.
        return s == null ? "" : s.replace('\n', ' ').replace('\r', ' ');
    }
}
