/*
 * Resolves every file and folder the mod uses under the kubejs folder of the game directory. Each
 * path is rebuilt from the game directory on every call, and nothing is cached. generatedFile is
 * the checked route from a client-sent name to a file in the generated folder. read and write use
 * UTF-8, and slug turns labels into file-name pieces.
 */
package com.pelrevel.recipemaker.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import net.neoforged.fml.loading.FMLPaths;

/** Where files live under {@code kubejs/}. */
public final class RmPaths {

    /** File names fed by the client: lowercase, no separators, must end in .js. */
    private static final Pattern SAFE_FILE = Pattern.compile("[a-z0-9_.\\-]+\\.js");

    private RmPaths() {}

    public static Path kubejs() {
        return FMLPaths.GAMEDIR.get().resolve("kubejs");
    }

    /**
     * Folder that RecipeFiles lists and parses; only .js files in it count as recipes.
     */
    public static Path generated() {
        return kubejs().resolve("server_scripts/customrecipegui/generated");
    }

    public static Path transitionalItems() {
        return kubejs().resolve("startup_scripts/customrecipegui");
    }

    public static Path itemEdits() {
        return kubejs().resolve("recipemaker/item_edits.json");
    }

    public static Path itemStartupScript() {
        return kubejs().resolve("startup_scripts/recipemaker/item_properties.js");
    }

    public static Path itemServerScript() {
        return kubejs().resolve("server_scripts/recipemaker/item_tags_tooltips.js");
    }

    public static Path itemLang() {
        return kubejs().resolve("assets/recipemaker/lang/en_us.json");
    }

    public static Path physicsDir() {
        return kubejs().resolve("data/recipemaker/physics_block_properties");
    }

    public static Path fuelMap() {
        return kubejs().resolve("data/neoforge/data_maps/item/furnace_fuels.json");
    }

    public static Path compostMap() {
        return kubejs().resolve("data/neoforge/data_maps/item/compostables.json");
    }

    public static Path researchMap() {
        return kubejs().resolve("data/createresearch/data_maps/item/research_points.json");
    }

    public static Path rackMechanismsMap() {
        return kubejs().resolve("data/datarack/data_maps/item/rack_mechanisms.json");
    }

    public static Path rackTiersMap() {
        return kubejs().resolve("data/datarack/data_maps/item/rack_tiers.json");
    }

    /** Resolves a client-supplied file name safely. Throws {@link RmError} on anything iffy. */
    public static Path generatedFile(String name) {
        // The pattern allows no slash or backslash, so the resolved file cannot leave the
        // generated folder; null is refused too.
        if (name == null || !SAFE_FILE.matcher(name).matches()) {
            throw new RmError("Bad file name: " + name);
        }
        return generated().resolve(name);
    }

    public static String read(Path file) throws IOException {
        return Files.readString(file, StandardCharsets.UTF_8);
    }

    public static void write(Path file, String text) throws IOException {
        // Creates any missing parent folders, so the first write into a new folder does not fail.
        Files.createDirectories(file.getParent());
        // With no open options given, an existing file is truncated and overwritten.
        Files.writeString(file, text, StandardCharsets.UTF_8);
    }

    /** Lowercase, runs of non-alphanumerics to one underscore, trimmed; "recipe" if nothing is left. */
    public static String slug(String s) {
        // "Iron Ingot!" becomes "iron ingot!", then "iron_ingot_", then "iron_ingot"; "!!!" is
        // left empty and returns "recipe".
        String out = s.toLowerCase().replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
        return out.isEmpty() ? "recipe" : out;
    }
}
