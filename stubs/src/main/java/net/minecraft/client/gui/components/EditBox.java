// Stand-in for Minecraft's EditBox: a one-line text field.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public void setBordered(boolean bordered) { this.bordered = bordered; }
    public void setTextColor(int textColor) { this.textColor = textColor; }
    public String getValue() { return value; }

    /** Typing keys go to the text; backspace takes the last character. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only backspace at the end is handled, even unfocused; the game also checks focus and
        // moves the cursor.
        if (keyCode == 259 && !value.isEmpty()) {
            setValue(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }
    /** A typed character goes at the end of the text while the box has the focus and room. */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!isFocused() || value.length() >= maxLength) {
            return false;
        }
        setValue(value + codePoint);
        return true;
    }

    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    /** Sets the text, cut to the maximum length, and tells the responder. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (value.isEmpty() && hint != null && !isFocused()) {
            graphics.drawString(font, hint, x + 4, y + (height - 8) / 2, 0x707070, false);
        } else {
            graphics.drawString(font, value, bordered ? x + 4 : x, bordered ? y + (height - 8) / 2 : y, textColor, true);
        }
    }
}
