// Stand-in for Minecraft's Font: measures and wraps text, every character 6 pixels wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;

    private record Line(String text) implements FormattedCharSequence {
        @Override
        public String toString() { return text; }
    }

    public int width(String text) { return text.length() * CHAR_WIDTH; }
    public int width(FormattedText text) { return width(text.getString()); }

    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / CHAR_WIDTH)));
    }

    /** Wraps the text into lines of at most the width, breaking after spaces where it can. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (width(rest) > maxWidth) {
                String fits = plainSubstrByWidth(rest, maxWidth);
                int cut = fits.lastIndexOf(' ') > 0 ? fits.lastIndexOf(' ') + 1 : Math.max(1, fits.length());
                lines.add(new Line(rest.substring(0, cut).stripTrailing()));
                rest = rest.substring(cut);
            }
            lines.add(new Line(rest));
        }
        return lines;
    }
}
