// Stand-in for Minecraft's MultiLineEditBox: a text area of several lines.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class MultiLineEditBox extends AbstractWidget {
    private final Font font;
    private final Component placeholder;
    private String value = "";
    private int characterLimit = Integer.MAX_VALUE;
    private Consumer<String> valueListener = v -> { };

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        this.placeholder = placeholder;
    }

    public void setCharacterLimit(int limit) { this.characterLimit = limit; }
    public void setValueListener(Consumer<String> listener) { this.valueListener = listener; }

    /** Sets the text, cut to the character limit, and tells the listener. */
    public void setValue(String text) {
        value = text.length() > characterLimit ? text.substring(0, characterLimit) : text;
        valueListener.accept(value);
    }

    /** Backspace takes the last character while the box has the focus. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only backspace is handled; in the game Enter also adds a line break.
        if (!isFocused() || keyCode != 259 || value.isEmpty()) {
            return false;
        }
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    /** A typed character goes at the end of the text while the box has the focus. */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!isFocused()) {
            return false;
        }
        setValue(value + codePoint);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (value.isEmpty()) {
            graphics.drawString(font, placeholder, x + 4, y + 4, 0x707070, false);
            return;
        }
        int lineY = y + 4;
        for (String line : value.split("\n", -1)) {
            if (lineY + 9 > y + height) {
                break;
            }
            graphics.drawString(font, line, x + 4, lineY, 0xE0E0E0, false);
            lineY += 9;
        }
    }
}
