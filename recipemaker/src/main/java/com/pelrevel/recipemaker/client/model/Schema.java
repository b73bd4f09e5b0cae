/*
 * Describes one recipe serializer: how its ingredient and result slots are laid out, how many item
 * and fluid inputs and outputs it allows, and which extra fields it has, including fields for each
 * step of a sequenced recipe. The constructor fixes the type id and title. The builder methods
 * each set part of the configuration and return the same instance, so definitions can be written
 * as a single chain.
 */
package com.pelrevel.recipemaker.client.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of one recipe serializer: how its ingredients/results are laid out and which
 * extra fields it has.
 */
public final class Schema {

    public enum Layout {
        PROCESSING,
        COOKING,
        STONECUTTING,
        SMITHING,
        SPAWNER,
        SHAPED,
        SHAPELESS,
        MECHANICAL_CRAFTING,
        SEQUENCED,
        RAW
    }

    public enum FieldKind { INT, FLOAT, BOOL, STRING, STRING_LIST, INT_ENUM }

    /**
     * options is filled only through choice, which also fixes the kind to INT_ENUM; of leaves
     * options null. def is kept as a string whatever the kind.
     */
    public record Field(String key, FieldKind kind, String label, String def, String[] options) {
        public static Field of(String key, FieldKind kind, String label, String def) {
            return new Field(key, kind, label, def, null);
        }

        public static Field choice(String key, String label, String def, String... options) {
            return new Field(key, FieldKind.INT_ENUM, label, def, options);
        }
    }

    public final String type;          // namespaced id
    public final String title;
    public String group;
    public String icon;

    // Layout
    public Layout layout = Layout.PROCESSING;

    // Processing-layout slot caps
    public int itemIn = 1, fluidIn = 0, itemOut = 1, fluidOut = 0;
    public boolean chance = true;

    // Extra fields
    public boolean time = false; public int defaultTime = 0;
    public boolean heat = false;
    public final List<Field> fields = new ArrayList<>();

    // Sequenced recipes
    public boolean step = false;
    public int stepItems = 0, stepFluids = 0;
    public final List<Field> stepFields = new ArrayList<>();

    public boolean detected = false;

    public Schema(String type, String title, String group, String icon) {
        this.type = type;
        this.title = title;
        this.group = group;
        this.icon = icon;
    }

    public Schema layout(Layout l) { this.layout = l; return this; }

    /**
     * Overwrites all four caps at once; without a call they stay at one item in, one item out and
     * no fluids.
     */
    public Schema io(int itemIn, int fluidIn, int itemOut, int fluidOut) {
        this.itemIn = itemIn; this.fluidIn = fluidIn; this.itemOut = itemOut; this.fluidOut = fluidOut;
        return this;
    }

    public Schema time(int defaultTime) { this.time = true; this.defaultTime = defaultTime; return this; }

    public Schema heat() { this.heat = true; return this; }

    public Schema noChance() { this.chance = false; return this; }

    public Schema field(Field f) { fields.add(f); return this; }

    /**
     * Repeated calls overwrite the step counts but append to stepFields, so the fields from every
     * call add up.
     */
    public Schema step(int items, int fluids, Field... fs) {
        this.step = true;
        this.stepItems = items;
        this.stepFluids = fluids;
        this.stepFields.addAll(List.of(fs));
        return this;
    }

    // Parts of the namespaced type id
    public String typePath() {
        // For "create:mixing" this gives "mixing"; with no ':' indexOf is -1, so the whole id is
        // returned.
        return type.substring(type.indexOf(':') + 1);
    }

    public String namespace() {
        int i = type.indexOf(':');
        // A type without ':' makes this substring(0, -1), which throws
        // StringIndexOutOfBoundsException.
        return type.substring(0, i);
    }

}
