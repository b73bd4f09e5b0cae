package com.pelrevel.recipemaker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrevel.recipemaker.RecipeMaker;

import java.lang.reflect.Method;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

/**
 * Reads Sable's physics block properties ({@code sable:*}) from a block state, via
 * reflection - Sable is an optional dependency, so this returns null instead of
 * crashing when the mod is not installed or its API does not match.
 */
public final class SableCompat {

    /** {@code [json name, field name in PhysicsBlockPropertyTypes]}. */
    public static final String[][] PROPERTIES = {
            {"sable:mass",              "MASS"},
            {"sable:volume",            "VOLUME"},
            {"sable:friction",          "FRICTION"},
            {"sable:restitution",       "RESTITUTION"},
            {"sable:fragile",           "FRAGILE"},
            {"sable:floating_material", "FLOATING_MATERIAL"},
            {"sable:floating_scale",    "FLOATING_SCALE"},
            {"sable:inertia",           "INERTIA"},
    };

    /**
     * Set on the first failure. After that, every call returns null at once, so the error is
     * logged only once.
     */
    private static boolean failed;

    private SableCompat() {}

    public static boolean present() {
        return ModList.get().isLoaded("sable");
    }

    /**
     * The block's current physics properties as a JSON object keyed by
     * {@link #PROPERTIES}, or null when Sable is absent or its API changed shape (logs
     * once).
     */
    public static JsonObject read(BlockState state) {
        if (!present() || failed) return null;
        try {
            // Looked up by name on each call, so there is no compile-time link to Sable.
            Class<?> types = Class.forName("dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyTypes");
            Class<?> ext = Class.forName("dev.ryanhcode.sable.mixinterface.block_properties.BlockStateExtension");
            Method getProperty = null;
            // Matched by name only. If several methods share the name, the last one listed wins.
            // It is invoked with the block state as receiver.
            for (Method m : ext.getMethods()) {
                if (m.getName().equals("sable$getProperty")) getProperty = m;
            }
            if (getProperty == null) throw new NoSuchMethodException("sable$getProperty");

            JsonObject out = new JsonObject();
            // If any property fails, the partly filled object is dropped and the catch returns
            // null.
            for (String[] p : PROPERTIES) {
                // The property types are static fields, hence the null receiver.
                Object holder = types.getField(p[1]).get(null);
                // A Supplier, or any other object with a get() method.
                Object key = holder instanceof Supplier<?> s ? s.get() : holder.getClass().getMethod("get").invoke(holder);
                Object value = getProperty.invoke(state, key);
                if (value instanceof Number n) {
                    // Every number is widened to double, so an int 5 is written as 5.0.
                    out.addProperty(p[0], n.doubleValue());
                } else if (value instanceof Boolean b) {
                    out.addProperty(p[0], b);
                } else if (value instanceof ResourceLocation rl) {
                    out.addProperty(p[0], rl.toString());
                } else if (value instanceof Vec3 v) {
                    JsonArray a = new JsonArray();
                    a.add(v.x);
                    a.add(v.y);
                    a.add(v.z);
                    out.add(p[0], a);
                } else if (value != null) {
                    out.addProperty(p[0], value.toString());
                }
            }
            return out;
        } catch (ReflectiveOperationException | RuntimeException e) {
            failed = true;
            RecipeMaker.LOGGER.error("Could not read Sable physics properties; the Weight tab will not show current values", e);
            return null;
        }
    }
}
