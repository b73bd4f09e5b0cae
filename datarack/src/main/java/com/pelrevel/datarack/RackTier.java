package com.pelrevel.datarack;

/**
 * Tiers of rack registered by {@link RackRegistry}, with their default values.
 */
public enum RackTier {
    /**
     * Arguments are id, default slots, default capacity and title colour; ANDESITE has 1 slot and
     * 20,000 capacity.
     */
    ANDESITE("andesite", 1, 20_000, 0x2E3130),

    BRASS("brass", 3, 50_000, 0x4A2E14),

    /**
     * RADIANT's capacity is 10 times ANDESITE's (200,000 against 20,000) and its slot count 6
     * times (6 against 1).
     */
    RADIANT("radiant", 6, 200_000, 0x2E2C3B);

    private final String id;

    /** Default slot count of the tier. */
    public final int defaultSlots;

    /** Default energy capacity of the tier. */
    public final int defaultCapacity;

    /** RGB colour of the screen title. */
    public final int titleColor;

    RackTier(String id, int defaultSlots, int defaultCapacity, int titleColor) {
        this.id = id;
        this.defaultSlots = defaultSlots;
        this.defaultCapacity = defaultCapacity;
        this.titleColor = titleColor;
    }

    /**
     * Produces the path shared by this tier's block and item.
     *
     * @return lower-case tier path such as {@code radiant_data_rack}
     */
    public String blockId() {
        // For example, BRASS gives "brass_data_rack", used as both the block and item path.
        return id + "_data_rack";
    }
}
