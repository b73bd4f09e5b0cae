package com.pelrevel.recipemaker.client.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrevel.recipemaker.Json;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * One component of a recipe — an item/fluid slot. Unknown ingredients are kept as raw JSON so they
 * round-trip unchanged.
 */
public final class RStack {

    public enum Kind { EMPTY, ITEM, TAG, FLUID, FLUID_TAG, RAW }

    public Kind kind = Kind.EMPTY;
    public String id = "";            // item, #tag, fluid, #fluid-tag (without the leading '#')
    public int count = 1;             // item count
    public int amount = 1000;         // fluid mB
    public float chance = 1f;         // output chance
    public JsonObject components;     // item output components
    public JsonElement raw;           // unknown / unsupported ingredient or result, preserved verbatim

    public static RStack empty() { return new RStack(); }

    public static RStack of(Kind k, String id) {
        RStack s = new RStack();
        s.kind = k;
        s.id = id;
        return s;
    }

    public static RStack item(String id, int count) {
        RStack s = of(Kind.ITEM, id);
        s.count = count;
        return s;
    }

    public boolean isEmpty() { return kind == Kind.EMPTY; }
    public boolean isFluid() { return kind == Kind.FLUID || kind == Kind.FLUID_TAG; }
    public boolean isTag() { return kind == Kind.TAG || kind == Kind.FLUID_TAG; }

    public RStack copy() {
        RStack s = new RStack();
        s.kind = kind;
        s.id = id;
        s.count = count;
        s.amount = amount;
        s.chance = chance;
        s.components = components == null ? null : components.deepCopy();
        s.raw = raw == null ? null : raw.deepCopy();
        return s;
    }

    /** Same ingredient, ignoring count — used when grouping repeated ingredients. */
    public boolean sameThing(RStack o) {
        // Count, amount and chance are deliberately not compared; raw and components must match
        // exactly, with null equal only to null.
        return o != null && kind == o.kind && id.equals(o.id)
                && (raw == null ? o.raw == null : raw.equals(o.raw))
                && (components == null ? o.components == null : components.equals(o.components));
    }

    /* -------------------------------------------------------------------------------------- ingredients */

    /** Ingredient JSON for this stack (vanilla item/tag; NeoForge fluid ingredient). */
    public JsonElement ingredientJson() {
        JsonObject o = new JsonObject();
        switch (kind) {
            case ITEM -> o.addProperty("item", id);
            case TAG -> o.addProperty("tag", id);
            case FLUID -> {
                o.addProperty("type", "neoforge:single");
                o.addProperty("amount", amount);
                o.addProperty("fluid", id);
            }
            case FLUID_TAG -> {
                o.addProperty("type", "neoforge:tag");
                o.addProperty("amount", amount);
                o.addProperty("tag", id);
            }
            // RAW assumes raw was set, as rawOf always does; a RAW built through of() has no raw
            // and this throws on a null.
            case RAW -> { return raw.deepCopy(); }
            default -> {}
        }
        return o;
    }

    /** Parse an ingredient JSON back into a single stack (a RAW fallback on anything odd). */
    public static RStack fromIngredient(JsonElement e) {
        if (e == null || e.isJsonNull()) return empty();
        if (e.isJsonPrimitive()) {
            String s = e.getAsString();
            return s.startsWith("#") ? of(Kind.TAG, s.substring(1)) : of(Kind.ITEM, s);
        }
        if (!e.isJsonObject()) return rawOf(e);
        JsonObject o = e.getAsJsonObject();
        String type = Json.str(o, "type", "");
        // Any object with a "fluid" key is taken as a fluid first, before tag or vanilla checks,
        // so an object holding both "fluid" and "tag" becomes FLUID.
        boolean fluid = o.has("fluid") || type.equals("neoforge:single") || type.equals("fluid_stack");
        boolean fluidTag = type.equals("neoforge:tag") || (type.equals("fluid_tag") && o.has("tag"));
        if (fluid) {
            RStack s = of(Kind.FLUID, Json.str(o, "fluid", ""));
            s.amount = Json.i(o, "amount", 1000);
            // A fluid ingredient without a fluid id cannot be rebuilt, so the whole object is kept
            // as RAW rather than losing data.
            return s.id.isEmpty() ? rawOf(e) : s;
        }
        if (fluidTag) {
            RStack s = of(Kind.FLUID_TAG, Json.str(o, "tag", ""));
            s.amount = Json.i(o, "amount", 1000);
            return s;
        }
        if (type.isEmpty()) {
            // vanilla ingredient without a type
            if (o.has("item") && (o.size() == 1 || o.size() == 2 && o.has("count"))) return item(Json.str(o, "item", ""), Math.max(1, Json.i(o, "count", 1)));
            // Only a lone "tag" key is treated as an item tag; anything more is kept verbatim.
            if (o.has("tag") && o.size() == 1) return of(Kind.TAG, Json.str(o, "tag", ""));
        }
        return rawOf(e);
    }

    private static RStack rawOf(JsonElement e) {
        RStack s = of(Kind.RAW, "custom");
        s.raw = e.deepCopy();
        return s;
    }

    /* ------------------------------------------------------------- item outputs with chance/components */

    /** Output entry JSON ({chance, count, id, components}) or a flat fluid stack ({amount, id}). */
    public JsonElement outputJson(boolean chanceSupported) {
        JsonObject o = new JsonObject();
        // RAW keeps the original output entry verbatim, object or not, so unknown output fields survive the round-trip.
        if (kind == Kind.RAW && raw != null) {
            return raw.deepCopy();
        }
        // Chance is written only when the serializer supports it and the value differs from 1, so
        // the default stays implicit.
        if (chanceSupported && chance != 1f) o.addProperty("chance", chance);
        if (isFluid()) {
            o.addProperty("amount", amount);
            o.addProperty("id", id);  // flat fluid stack result
        } else {
            if (count != 1) o.addProperty("count", count);
            o.addProperty("id", id);
            if (components != null && components.size() > 0) o.add("components", components.deepCopy());
        }
        return o;
    }

    /** Parse an output entry back: flat fluid stacks → FLUID, everything else → ITEM (or RAW). */
    public static RStack fromOutput(JsonElement e) {
        // A null element gives EMPTY, while any non-object (string, array, number) is preserved as
        // RAW.
        if (e == null || !e.isJsonObject()) return e == null ? empty() : rawOf(e);
        JsonObject o = e.getAsJsonObject();
        // Falls back from "id" to "item" to "fluid", so older or flat forms still yield an id.
        String id = Json.str(o, "id", Json.str(o, "item", Json.str(o, "fluid", "")));
        if (id.isEmpty()) return rawOf(e);
        RStack s;
        // "amount" without "count" marks a flat fluid stack; an object with both is read as an
        // item, and its amount is ignored.
        if (o.has("amount") && !o.has("count")) {
            s = of(Kind.FLUID, id);
            s.amount = Json.i(o, "amount", 1000);
        } else {
            s = of(Kind.ITEM, id);
            // Counts below 1 are clamped to 1, so a read-back output never has count 0 or a
            // negative count.
            s.count = Math.max(1, Json.i(o, "count", 1));
            s.components = Json.objOrNull(o, "components");
        }
        s.chance = (float) Json.d(o, "chance", 1.0);
        return s;
    }

    /* ----------------------------------------------------------------------------------- result slots */

    /** {count, id, components}; count omitted when 1. A RAW result is written back as it was read. */
    public JsonElement resultJson() {
        if (kind == Kind.RAW) return raw.deepCopy();
        JsonObject o = new JsonObject();
        // Count 1 is left out, matching fromOutput's default of 1 on read.
        if (count != 1) o.addProperty("count", count);
        o.addProperty("id", id);
        if (components != null && components.size() > 0) o.add("components", components.deepCopy());
        return o;
    }

    /** Parse a {count?, id, components?} result (a bare id string or {item:"x"} tolerated). */
    public static RStack fromResult(JsonElement e) {
        if (e == null) return empty();
        if (e.isJsonPrimitive()) return item(e.getAsString(), 1);
        return fromOutput(e);
    }

    /* ------------------------------------------------------------------------------ registry queries */

    public Item item() {
        ResourceLocation r = ResourceLocation.tryParse(id);
        return r == null ? Items.BARRIER
                : BuiltInRegistries.ITEM.getOptional(r).orElse(Items.BARRIER);
    }

    public Fluid fluid(long tick) {
        if (kind == Kind.FLUID) {
            ResourceLocation r = ResourceLocation.tryParse(id);
            return r == null ? Fluids.EMPTY
                    : BuiltInRegistries.FLUID.getOptional(r).orElse(Fluids.EMPTY);
        }
        if (kind == Kind.FLUID_TAG) {
            List<Holder<Fluid>> ms = tagMembers(
                    BuiltInRegistries.FLUID.getTag(TagKey.create(Registries.FLUID, rlOr(id))));
            if (ms.isEmpty()) return Fluids.EMPTY;
            // Cycles tag members once every 20 ticks; for example, tick 65 with 3 members picks
            // index (65/20)%3 = 0.
            return ms.get((int) ((tick / 20) % ms.size())).value();
        }
        return Fluids.EMPTY;
    }

    /** A renderable ItemStack for this slot, cycling tag members over time. */
    public ItemStack display(long tick) {
        return switch (kind) {
            // Stack size is clamped to 1..99 so a zero, negative or huge count still renders.
            case ITEM -> new ItemStack(item(), Math.max(1, Math.min(99, count)));
            case TAG -> {
                List<Holder<Item>> ms = tagMembers(
                        BuiltInRegistries.ITEM.getTag(TagKey.create(Registries.ITEM, rlOr(id))));
                if (ms.isEmpty()) yield new ItemStack(Items.BARRIER);
                yield new ItemStack(ms.get((int) ((tick / 20) % ms.size())).value(), Math.max(1, Math.min(99, count)));
            }
            case RAW -> new ItemStack(Items.COMMAND_BLOCK);
            default -> ItemStack.EMPTY;
        };
    }

    private static <T> List<Holder<T>> tagMembers(Optional<HolderSet.Named<T>> tag) {
        return tag.map(s -> s.stream().toList()).orElse(List.of());
    }

    private static ResourceLocation rlOr(String s) {
        ResourceLocation r = ResourceLocation.tryParse(s);
        // An unparsable id maps to a default-namespace "empty" tag so lookup yields no members
        // instead of failing.
        return r == null ? ResourceLocation.withDefaultNamespace("empty") : r;
    }

    /* ------------------------------------------------------------------------------------ labels */

    public Component name() {
        return switch (kind) {
            case ITEM -> new ItemStack(item()).getHoverName();
            case TAG -> Component.literal("#" + id);
            // Uses tick 0; for a FLUID the tick is unused anyway.
            case FLUID -> fluid(0).getFluidType().getDescription();
            case FLUID_TAG -> Component.literal("#" + id + " (fluid)");
            case RAW -> Component.literal("Custom ingredient");
            case EMPTY -> Component.literal("Empty");
        };
    }

    /** Short text form: count or amount, tag marker and id. */
    public String label() {
        return switch (kind) {
            case ITEM -> (count > 1 ? count + "x " : "") + id;
            case TAG -> (count > 1 ? count + "x " : "") + "#" + id;
            case FLUID -> amount + " mB " + id;
            case FLUID_TAG -> amount + " mB #" + id;
            case RAW -> "custom " + Json.COMPACT.toJson(raw);
            case EMPTY -> "empty";
        };
    }

    /** Id with tag marker but no count; empty for EMPTY and RAW. */
    public String mainId() {
        if (kind == Kind.EMPTY || kind == Kind.RAW) return "";
        return (isTag() ? "#" : "") + id;
    }

    /* ------------------------------------------------------------ collapse/expand helpers for models */

    /** Expand a list of item stacks (counts > 1 repeat) plus fluids into flat ingredient JSON entries. */
    public static JsonArray expandIngredients(List<RStack> items, List<RStack> fluids) {
        JsonArray a = new JsonArray();
        for (RStack s : items) {
            if (s.isEmpty()) continue;
            // RAW entries are written once whatever their count, since they are one opaque
            // ingredient.
            int n = s.kind == Kind.RAW ? 1 : Math.max(1, s.count);
            for (int i = 0; i < n; i++) a.add(s.ingredientJson());
        }
        // Fluids always follow the items, and collapseInto relies on fluids being recognisable by
        // kind, not position.
        for (RStack s : fluids) if (!s.isEmpty()) a.add(s.ingredientJson());
        return a;
    }

    /** Collapse a flat ingredient array into grouped item stacks (count) and fluids. */
    public static void collapseInto(JsonArray a, List<RStack> items, List<RStack> fluids) {
        for (JsonElement el : a) {
            RStack s = RStack.fromIngredient(el);
            if (s.isFluid()) { fluids.add(s); continue; }
            // Only neighbouring equal entries merge; for example, A,A,B,A collapses to 2xA, B, A,
            // so the order round-trips through expandIngredients.
            RStack last = items.isEmpty() ? null : items.get(items.size() - 1);
            // RAW entries never merge, and only a count-1 entry is added onto the previous one, so
            // an entry that had its own count is kept apart.
            if (last != null && last.kind != Kind.RAW && last.sameThing(s) && s.count == 1) {
                last.count++;
            } else items.add(s);
        }
    }
}
