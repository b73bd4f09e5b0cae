// Stand-in for Minecraft's Component: chat text, literal or translated through the loaded lang files.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** Translated like {@link #translatable}, with {@code fallback} as the text when no lang file has the key. */
    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(fallback, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
