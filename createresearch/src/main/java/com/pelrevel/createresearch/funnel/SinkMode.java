package com.pelrevel.createresearch.funnel;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * Where a research funnel sends received items; cycled on the block with the wrench
 * and stored with the funnel.
 */
public enum SinkMode {
	/** Quests take what fits; the rest becomes points. */
	QUESTS_THEN_POINTS(true, true),
	/** Everything becomes points. */
	POINTS_ONLY(false, true),
	/** Items only go to quest tasks; whatever is left is consumed without points. */
	QUESTS_ONLY(true, false);

	public final boolean quests;
	public final boolean points;

	SinkMode(boolean quests, boolean points) {
		this.quests = quests;
		this.points = points;
	}

	/** The next mode in declaration order, wrapping around. */
	public SinkMode next() {
		// Wraps using the number of modes, e.g. QUESTS_ONLY (ordinal 2) + 1 = 3, 3 % 3 = 0, giving
		// QUESTS_THEN_POINTS.
		return values()[(ordinal() + 1) % values().length];
	}

	/** Display label (lang: createresearch.mode.*). */
	public Component label() {
		// The key is derived from the constant name, so renaming a constant needs a matching lang
		// entry.
		return Component.translatable("createresearch.mode." + name().toLowerCase(Locale.ROOT));
	}

	/** Lenient: an unknown name falls back to the default mode. */
	public static SinkMode byName(String name) {
		for (SinkMode mode : values())
			if (mode.name().equalsIgnoreCase(name))
				return mode;
		return QUESTS_THEN_POINTS;
	}
}
