package com.pelrevel.recipemaker.client.ui;

import com.pelrevel.recipemaker.client.model.RStack;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * One item/fluid box. Everything the editors draw or click is one of these: the panel is just a
 * list of slots, and the same code reads and writes them for every recipe type.
 */
public final class SlotW {

    /** Key used to find this slot. */
    public final String key;
    public final int x, y;
    public final Supplier<RStack> get;
    public final Consumer<RStack> set;

    /** What this box takes. */
    public boolean items = true, tags = true, fluids, fluidTags;
    /** Whether this box has an amount. */
    public boolean count = true;
    /**
     * chance and weight are only set by withChance and withWeight; SequencedScreen marks its
     * output boxes with weight.
     */
    public boolean chance, weight;
    public String hint = "";

    public SlotW(String key, int x, int y, Supplier<RStack> get, Consumer<RStack> set) {
        this.key = key;
        this.x = x;
        this.y = y;
        this.get = get;
        this.set = set;
    }

    /** Items only - no tag entry. */
    public SlotW itemsOnly() {
        tags = false;
        return this;
    }

    /** Fluids and fluid tags only. */
    public SlotW fluidsOnly() {
        items = false;
        tags = false;
        fluids = true;
        fluidTags = true;
        return this;
    }

    /** Items and fluids both. */
    public SlotW anyThing() {
        // Adds fluids on top of whatever item flags are already set, so the order of these builder
        // calls changes the result.
        fluids = true;
        fluidTags = true;
        return this;
    }

    /** No tags of either kind. */
    public SlotW noTags() {
        tags = false;
        fluidTags = false;
        return this;
    }

    /** No amount. */
    public SlotW noCount() {
        count = false;
        return this;
    }

    public SlotW withChance() {
        chance = true;
        return this;
    }

    public SlotW withWeight() {
        weight = true;
        return this;
    }

    public SlotW hint(String text) {
        hint = text;
        return this;
    }

    public boolean accepts(RStack stack) {
        return switch (stack.kind) {
            case ITEM -> items;
            case TAG -> tags;
            case FLUID -> fluids;
            case FLUID_TAG -> fluidTags;
            // Any other kind, presumably the empty stack, is never accepted.
            default -> false;
        };
    }

    public boolean contains(double mx, double my) {
        // The box covers 18 by 18 pixels from (x, y), including the left and top edges but not the
        // right and bottom.
        return mx >= x && mx < x + 18 && my >= y && my < y + 18;
    }

    public RStack stack() {
        RStack s = get.get();
        // A null from the supplier becomes an empty stack, so callers never need a null check.
        return s == null ? RStack.empty() : s;
    }
}
