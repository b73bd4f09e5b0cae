/*
 * Keeps a fixed table of recipe schemas, keyed by recipe type id and filled once in the static
 * initializer, and picks out the ones the running game can use. available() keeps table entries
 * whose serializer is registered and takes one sample recipe per serializer from the client
 * level's recipe manager. Processing-layout schemas whose sample descends from Create's
 * ProcessingRecipe are tuned reflectively to that recipe's own limits. Untabled serializers with
 * such recipes get generated schemas. get() calls available() first so detected types resolve, and
 * the cached list and detected map persist until reset().
 */
package com.pelrevel.recipemaker.client.model;

import com.pelrevel.recipemaker.RecipeMaker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.fml.ModList;

/** Registry of the recipe schemas RecipeMaker knows how to guide the user through. */
public final class Schemas {
    /**
     * Keyed by each schema's type id; the LinkedHashMap keeps the order of add() calls, which
     * available() preserves when it builds its list.
     */
    private static final Map<String, Schema> TABLE = new LinkedHashMap<>();

    /** Schemas of recipe types whose mod is installed, in table order. Built on first access. */
    private static List<Schema> available;
    /** Types missing from the table, discovered at runtime - third-party Create processing subclasses. */
    private static final Map<String, Schema> DETECTED = new HashMap<>();

    /**
     * A repeated type id replaces the earlier schema but keeps the first entry's position in
     * iteration order.
     */
    private static void add(Schema s) {
        TABLE.put(s.type, s);
    }

    static {
        // ---------------------------------------------------------------------- Create
        add(new Schema("create:sequenced_assembly", "Sequenced Assembly", "Create", "create:precision_mechanism")
                .layout(Schema.Layout.SEQUENCED));
        // Slot counts and timing written here are starting values: available() may replace them,
        // and the heat and duration flags, for processing-layout schemas whose sample recipe is a
        // Create ProcessingRecipe.
        add(new Schema("create:pressing", "Pressing", "Create", "create:mechanical_press")
                .io(1, 0, 2, 0).step(0, 0));
        add(new Schema("create:crushing", "Crushing", "Create", "create:crushing_wheel")
                .io(1, 0, 4, 0).time(100));
        add(new Schema("create:milling", "Milling", "Create", "create:millstone")
                .io(1, 0, 4, 0).time(100));
        add(new Schema("create:cutting", "Cutting (Saw)", "Create", "create:mechanical_saw")
                .io(1, 0, 4, 0).time(100).step(0, 0));
        add(new Schema("create:mixing", "Mixing", "Create", "create:mechanical_mixer")
                .io(9, 2, 4, 2).time(100).heat());
        add(new Schema("create:compacting", "Compacting", "Create", "create:basin")
                .io(9, 2, 4, 2).heat());
        // The keep_held_item field is declared twice, once for the full form and once for the
        // step, differing only in label.
        add(new Schema("create:deploying", "Deploying", "Create", "create:deployer")
                .io(2, 0, 2, 0)
                .field(Schema.Field.of("keep_held_item", Schema.FieldKind.BOOL, "Keep held item", "false"))
                .step(1, 0, Schema.Field.of("keep_held_item", Schema.FieldKind.BOOL, "Keep", "false")));
        add(new Schema("create:item_application", "Item Application", "Create", "create:andesite_casing")
                .io(2, 0, 4, 0)
                .field(Schema.Field.of("keep_held_item", Schema.FieldKind.BOOL, "Keep held item", "false")));
        add(new Schema("create:filling", "Filling (Spout)", "Create", "create:spout")
                .io(1, 1, 1, 0).step(0, 1));
        add(new Schema("create:emptying", "Emptying (Drain)", "Create", "create:item_drain")
                .io(1, 0, 1, 1));
        add(new Schema("create:splashing", "Washing (Fan + water)", "Create", "minecraft:water_bucket")
                .io(1, 0, 6, 0));
        add(new Schema("create:haunting", "Haunting (Fan + soul fire)", "Create", "minecraft:soul_campfire")
                .io(1, 0, 6, 0));
        add(new Schema("create:sandpaper_polishing", "Sandpaper Polishing", "Create", "create:sand_paper")
                .io(1, 0, 1, 0));
        add(new Schema("create:mechanical_crafting", "Mechanical Crafting", "Create", "create:mechanical_crafter")
                .layout(Schema.Layout.MECHANICAL_CRAFTING));

        // ---------------------------------------------------------------------- Minecraft
        add(new Schema("minecraft:crafting_shaped", "Crafting (shaped)", "Minecraft", "minecraft:crafting_table")
                .layout(Schema.Layout.SHAPED));
        add(new Schema("minecraft:crafting_shapeless", "Crafting (shapeless)", "Minecraft", "minecraft:crafting_table")
                .layout(Schema.Layout.SHAPELESS));
        add(new Schema("minecraft:smelting", "Smelting", "Minecraft", "minecraft:furnace")
                .layout(Schema.Layout.COOKING).time(200));
        add(new Schema("minecraft:blasting", "Blasting", "Minecraft", "minecraft:blast_furnace")
                .layout(Schema.Layout.COOKING).time(100));
        add(new Schema("minecraft:smoking", "Smoking", "Minecraft", "minecraft:smoker")
                .layout(Schema.Layout.COOKING).time(100));
        add(new Schema("minecraft:campfire_cooking", "Campfire", "Minecraft", "minecraft:campfire")
                .layout(Schema.Layout.COOKING).time(600));
        add(new Schema("minecraft:stonecutting", "Stonecutting", "Minecraft", "minecraft:stonecutter")
                .layout(Schema.Layout.STONECUTTING));
        add(new Schema("minecraft:smithing_transform", "Smithing", "Minecraft", "minecraft:smithing_table")
                .layout(Schema.Layout.SMITHING));

        // ------------------------------------------------------------ Create Crafts & Additions
        final String crafts = "Create Crafts & Additions";
        add(new Schema("createaddition:charging", "Charging (Tesla coil)", crafts, "createaddition:tesla_coil")
                .io(1, 0, 1, 0)
                .field(Schema.Field.of("energy", Schema.FieldKind.INT, "Energy (FE)", "10000"))
                .field(Schema.Field.of("max_charge_rate", Schema.FieldKind.INT, "Max rate", "")));
        add(new Schema("createaddition:rolling", "Rolling", crafts, "createaddition:rolling_mill")
                .io(1, 0, 2, 0));
        add(new Schema("createaddition:liquid_burning", "Liquid Burning", crafts, "minecraft:blaze_powder")
                .io(0, 1, 0, 0).noChance()
                .field(Schema.Field.of("burn_time", Schema.FieldKind.INT, "Burn time", "24000"))
                .field(Schema.Field.of("superheated", Schema.FieldKind.BOOL, "Superheated", "false")));

        // ---------------------------------------------------------------------- Create: Optical
        final String optical = "Create: Optical";
        add(new Schema("create_optical:focusing", "Focusing (Optical)", optical, "create_optical:beam_focuser")
                .io(1, 0, 1, 0).time(50)
                .field(Schema.Field.choice("mode", "Beam", "2",
                        "Radio waves", "Microwaves", "Visible light", "Gamma rays", "Any beam"))
                .step(0, 0, Schema.Field.choice("mode", "Beam", "2",
                        "Radio waves", "Microwaves", "Visible light", "Gamma rays", "Any beam")));

        // ------------------------------------------------------------------------------- TFMG
        final String tfmg = "TFMG";
        add(new Schema("tfmg:casting", "Casting", tfmg, "tfmg:casting_basin")
                .io(0, 1, 1, 0).time(50));
        add(new Schema("tfmg:coking", "Coking", tfmg, "tfmg:coke_oven")
                .io(1, 0, 2, 1).time(600));
        add(new Schema("tfmg:distillation", "Distillation", tfmg, "tfmg:cast_iron_fluid_tank")
                .io(0, 1, 0, 6).time(1200).noChance());
        add(new Schema("tfmg:hot_blast", "Hot Blast", tfmg, "tfmg:blast_stove")
                .io(0, 2, 0, 2).time(200).noChance());
        add(new Schema("tfmg:industrial_blasting", "Industrial Blasting", tfmg, "tfmg:blast_furnace_output")
                .io(1, 0, 2, 2).time(5));
        add(new Schema("tfmg:polarizing", "Polarizing", tfmg, "tfmg:magnet")
                .io(1, 0, 1, 0).step(0, 0));
        add(new Schema("tfmg:winding", "Winding", tfmg, "tfmg:copper_spool")
                .io(2, 0, 1, 0).time(100).step(1, 0));
        add(new Schema("tfmg:vat_machine_recipe", "Chemical Vat", tfmg, "tfmg:cast_iron_chemical_vat")
                .io(9, 3, 4, 3).time(100)
                .field(Schema.Field.of("allowed_vat_types", Schema.FieldKind.STRING_LIST, "Vat types", "tfmg:steel"))
                .field(Schema.Field.of("machines", Schema.FieldKind.STRING_LIST, "Machines", ""))
                .field(Schema.Field.of("heat_level", Schema.FieldKind.INT, "Heat level", "0"))
                .field(Schema.Field.of("min_size", Schema.FieldKind.INT, "Min size", "1")));

        // ---------------------------------------------------------------------- Create Big Cannons
        add(new Schema("createbigcannons:melting", "Melting (Foundry)", "Create Big Cannons",
                "createbigcannons:basin_foundry_lid")
                .io(1, 0, 0, 1).time(180).heat());

        // ----------------------------------------------------------------------- Dreams & Desires
        final String dnd = "Dreams & Desires";
        add(new Schema("dndesires:hydraulic_compacting", "Hydraulic Compacting", dnd, "dndesires:hydraulic_press")
                .io(9, 2, 4, 2).heat());
        add(new Schema("dndesires:dragon_breathing", "Dragon Breathing (Fan)", dnd, "dndesires:dragon_breathing_sail")
                .io(1, 0, 6, 0));
        add(new Schema("dndesires:freezing", "Freezing (Fan)", dnd, "dndesires:freezing_sail")
                .io(1, 0, 6, 0));
        add(new Schema("dndesires:sanding", "Sanding (Fan)", dnd, "dndesires:sanding_sail")
                .io(1, 0, 6, 0));
        add(new Schema("dndesires:seething", "Seething (Fan)", dnd, "dndesires:seething_sail")
                .io(1, 0, 6, 0));

        // -------------------------------------------------------------- Create: New Age Nuclear
        final String nuclear = "Create: New Age Nuclear";
        add(new Schema("createnuclear:enriched", "Enriching (Fan)", nuclear, "createnuclear:enriching_campfire")
                .io(1, 0, 6, 0));
        add(new Schema("createnuclear:snow_powder", "Snow Powder (Fan)", nuclear, "minecraft:powder_snow_bucket")
                .io(1, 0, 6, 0));

        // ---------------------------------------------------------------- Create Mechanical Spawner
        add(new Schema("create_mechanical_spawner:spawner", "Mechanical Spawner",
                "Create Mechanical Spawner", "create_mechanical_spawner:spawn_fluid_random_bucket")
                .layout(Schema.Layout.SPAWNER).time(2500));
    }

    /** A raw-JSON pseudo-schema for a type RecipeMaker cannot model. */
    public static Schema raw(String type) {
        // A null type still yields a schema, using the shaped crafting id, so callers always get a
        // non-null Schema with the RAW layout.
        return new Schema(type == null ? "minecraft:crafting_shaped" : type, "Raw JSON", "Any", "minecraft:command_block")
                .layout(Schema.Layout.RAW);
    }

    /** Whether a recipe serializer id is registered right now. */
    public static boolean registered(String id) {
        // tryParse returns null for a malformed id, which is reported as unregistered instead of
        // throwing.
        ResourceLocation rl = ResourceLocation.tryParse(id);
        return rl != null && BuiltInRegistries.RECIPE_SERIALIZER.containsKey(rl);
    }

    /** Schemas whose mod is installed - the table first, then any detected Create processing types. */
    public static synchronized List<Schema> available() {
        // The first result is cached, including one built while no level was loaded, when samples
        // are empty and nothing is tuned or detected; only reset() forces a rebuild.
        if (available != null) return available;
        List<Schema> out = new ArrayList<>();
        // Built once per rebuild and shared by both passes below so the recipe manager is scanned
        // a single time.
        Map<RecipeSerializer<?>, Recipe<?>> samples = samples();
        for (Schema schema : TABLE.values()) {
            if (!registered(schema.type)) continue;
            // parse cannot fail here because registered() already accepted the id; a serializer
            // with no loaded recipes yields a null sample and the schema is kept untuned.
            Recipe<?> sample = samples.get(BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(schema.type)));
            // tune mutates the shared TABLE entry in place, so its new counts stay even after
            // reset() and show through get() as well.
            if (sample != null && schema.layout == Schema.Layout.PROCESSING) tune(schema, sample);
            out.add(schema);
        }
        // Serializers missing from the table whose recipes extend Create's ProcessingRecipe get a
        // generic schema, tuned from their sample recipe.
        for (Map.Entry<RecipeSerializer<?>, Recipe<?>> entry : samples.entrySet()) {
            // Every key came from a loaded recipe, so a lookup normally succeeds; the null check
            // guards serializers absent from the registry.
            ResourceLocation id = BuiltInRegistries.RECIPE_SERIALIZER.getKey(entry.getKey());
            // Only serializers not already in the table are considered, so a tabled type is never
            // also added as a detected one.
            if (id != null && !TABLE.containsKey(id.toString()) && isCreateProcessing(entry.getValue().getClass())) {
                // Example: id "somemod:heavy_pressing" gives label "Heavy pressing" and the mod's
                // display name as the group.
                Schema detected = new Schema(id.toString(), humanize(id.getPath()),
                        modName(id.getNamespace()), "minecraft:barrier");
                detected.detected = true;
                // Starts from generic counts that tune() then replaces with whatever the sample
                // recipe reports.
                detected.io(1, 0, 4, 0);
                tune(detected, entry.getValue());
                // Recorded here as well as in the list so get() can find detected types by id
                // after available() has run.
                DETECTED.put(detected.type, detected);
                out.add(detected);
            }
        }
        available = out;
        return out;
    }

    /** The schema for a type: a known table entry, a runtime-detected one, or the raw fallback. */
    public static Schema get(String type) {
        // Called only for its side effect of filling DETECTED; without it a detected type would
        // fall through to the raw schema.
        available();
        Schema s = TABLE.get(type);
        if (s != null) return s;
        Schema d = DETECTED.get(type);
        // Unknown types, and detected types before any level was loaded, resolve to a fresh raw
        // schema on every call.
        return d != null ? d : raw(type);
    }

    /** Available schemas that are marked as steps. */
    public static List<Schema> steps() {
        List<Schema> out = new ArrayList<>();
        // Filters the cached list, so order matches available() and only installed types appear.
        for (Schema s : available()) if (s.step) out.add(s);
        return out;
    }

    public static String modName(String id) {
        // Looks up the loaded mod whose id equals the namespace; if none matches, the namespace
        // itself is returned.
        return ModList.get().getModContainerById(id)
                .map(m -> m.getModInfo().getDisplayName()).orElse(id);
    }

    private static String humanize(String path) {
        // Example: "foo_bar/baz" becomes "foo bar baz" and then "Foo bar baz"; an empty path is
        // returned unchanged.
        String s = path.replace('_', ' ').replace('/', ' ');
        return s.isEmpty() ? path : s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
    }

    /** One sample recipe per serializer, used to read each recipe type's real limits. */
    private static Map<RecipeSerializer<?>, Recipe<?>> samples() {
        Map<RecipeSerializer<?>, Recipe<?>> out = new HashMap<>();
        Minecraft mc = Minecraft.getInstance();
        // Without a client level there is no recipe manager, so an empty map is returned and
        // callers skip tuning and detection.
        if (mc.level == null) return out;
        for (RecipeHolder<?> holder : mc.level.getRecipeManager().getRecipes()) {
            // putIfAbsent keeps the first recipe seen for each serializer, so which sample is used
            // follows the recipe manager's iteration order.
            out.putIfAbsent(holder.value().getSerializer(), holder.value());
        }
        return out;
    }

    /** Create processing recipe classes - by name, so nothing links against Create here. */
    private static boolean isCreateProcessing(Class<?> klass) {
        // Walks only the superclass chain, not interfaces, and compares names as strings so the
        // class need not be loadable here.
        for (Class<?> c = klass; c != null; c = c.getSuperclass()) {
            if (c.getName().equals("com.simibubi.create.content.processing.recipe.ProcessingRecipe")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clamp a processing schema's slot counts and capabilities to what this recipe class reports for
     * itself. The values are read reflectively by method name, falling back to the schema's current ones.
     */
    private static void tune(Schema schema, Recipe<?> sample) {
        // Guards direct calls from the table pass, whose sample may be any recipe class sharing
        // the serializer.
        if (!isCreateProcessing(sample.getClass())) return;
        try {
            // Each fallback is the schema's current value, so a missing method leaves that count
            // as written before capping.
            int maxItemIn = call(sample, "getMaxInputCount", schema.itemIn);
            int maxItemOut = call(sample, "getMaxOutputCount", schema.itemOut);
            int maxFluidIn = call(sample, "getMaxFluidInputCount", schema.fluidIn);
            int maxFluidOut = call(sample, "getMaxFluidOutputCount", schema.fluidOut);
            // Cap to the most slots the form offers.
            schema.itemIn = Math.min(9, maxItemIn);
            schema.itemOut = Math.min(9, maxItemOut);
            schema.fluidIn = Math.min(3, maxFluidIn);
            schema.fluidOut = Math.min(6, maxFluidOut);

            // A recipe class that has canSpecifyDuration returning false turns timing off even if
            // the table enabled it.
            schema.heat = call(sample, "canRequireHeat", schema.heat);
            boolean timed = call(sample, "canSpecifyDuration", schema.time);
            // Turning timing on for a schema that had none gives it a default of 100.
            if (timed && !schema.time) schema.time(100);
            if (!timed) schema.time = false;
        } catch (RuntimeException e) {
            RecipeMaker.LOGGER.debug("Could not read limits of {}", schema.type, e);
        }
    }

    /** Call a zero-arg method by name on the class or any superclass; fall back when absent. */
    private static <T> T call(Object target, String method, T fallback) {
        // getDeclaredMethod sees private and protected methods too, which is why each class in the
        // chain is searched and setAccessible is called.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // Only zero-argument methods match, since no parameter types are passed.
                Method m = c.getDeclaredMethod(method);
                m.setAccessible(true);
                @SuppressWarnings("unchecked")
                T value = (T) m.invoke(target);
                return value;
            } catch (NoSuchMethodException e) {
                // keep climbing
            } catch (ReflectiveOperationException | RuntimeException e) {
                return fallback;
            }
        }
        return fallback;
    }

    /** Drop the cached list and the detected schemas. */
    public static synchronized void reset() {
        // Table schemas are not restored, so tuning from an earlier build stays until it is tuned
        // again.
        available = null;
        DETECTED.clear();
    }

    /**
     * Static-only holder; the private constructor blocks instances.
     */
    private Schemas() {}
}
