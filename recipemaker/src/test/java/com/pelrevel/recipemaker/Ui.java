package com.pelrevel.recipemaker;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.google.gson.JsonObject;
import com.pelrevel.host.Game;
import com.pelrevel.recipemaker.client.ui.RmScreen;
import com.pelrevel.recipemaker.client.ui.SlotW;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/** The local player at the keyboard and mouse, and what the open screen draws. */
final class Ui {
    static final Minecraft MC = Minecraft.getInstance();
    /**
     * GLFW key codes; 340 is left Shift.
     */
    static final int N = 78, ENTER = 257, ESC = 256, SHIFT = 340;
    /** Window pixels per GUI unit. */
    private static final int SCALE = MC.getWindow().getScreenWidth() / MC.getWindow().getGuiScaledWidth();
    private static final long WINDOW = MC.getWindow().getWindow();

    private Ui() {}

    static void open(Screen screen) {
        // Every test opens its screen through here, so Game.start always runs before the screen is
        // set.
        Game.start();
        MC.setScreen(screen);
    }

    static <T> T screen(Class<T> type) {
        return assertInstanceOf(type, MC.screen);
    }

    static void key(int key) {
        hold(key, true);
        hold(key, false);
    }

    static void hold(int key, boolean down) {
        // Action 1 is press and 0 release; modifiers are always 0, so Shift counts only as a held
        // key.
        MC.keyboardHandler.keyPress(WINDOW, key, 0, down ? 1 : 0, 0);
    }

    /** Each character's key goes down, types it and comes up; '\b' is Backspace. */
    static void type(String text) {
        for (char c : text.toCharArray()) {
            // GLFW codes for letters equal the upper-case character; 259 is Backspace, which types
            // no character.
            int key = c == '\b' ? 259 : Character.toUpperCase(c);
            hold(key, true);
            if (c != '\b') {
                MC.keyboardHandler.charTyped(WINDOW, c, 0);
            }
            hold(key, false);
        }
    }

    static void move(double x, double y) {
        // GUI units are multiplied into window pixels.
        MC.mouseHandler.onMove(WINDOW, x * SCALE, y * SCALE);
    }

    static void click(double x, double y, int button) {
        move(x, y);
        MC.mouseHandler.onPress(WINDOW, button, 1, 0);
        MC.mouseHandler.onPress(WINDOW, button, 0, 0);
    }

    /** Clicks a point of the open screen's panel. */
    static void clickPanel(int x, int y) {
        click(((RmScreen) MC.screen).guiLeft() + x, ((RmScreen) MC.screen).guiTop() + y, 0);
    }

    /** Clicks the middle of the first thing drawn with exactly this text, e.g. a button's label. */
    static void click(String label) {
        GuiGraphics.Text text = draw().texts.stream().filter(t -> t.text().equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("No \"" + label + "\" on " + texts()));
        // Four units down lands inside the line of text.
        click(text.x() + MC.font.width(label) / 2, text.y() + 4, 0);
    }

    static SlotW slot(String key) {
        return ((RmScreen) MC.screen).slot(key);
    }

    /** Left (0) or right (1) click in the middle of a slot. */
    static void clickSlot(String key, int button) {
        click(slot(key).x + 9, slot(key).y + 9, button);
    }

    /** Picks into an empty slot: the picker opens, a mode button (or null), a search, Enter takes the first found. */
    static void pick(String slot, String mode, String search) {
        clickSlot(slot, 0);
        if (mode != null) {
            click(mode);
        }
        type(search);
        key(ENTER);
    }

    static void wheel(double x, double y, double delta) {
        move(x, y);
        MC.mouseHandler.onScroll(WINDOW, 0, delta);
    }

    /** One frame of the open screen, with the mouse where it is. */
    static GuiGraphics draw() {
        GuiGraphics g = new GuiGraphics();
        // The mouse position is divided back into GUI units and truncated.
        MC.screen.render(g, (int) (MC.mouseHandler.xpos() / SCALE), (int) (MC.mouseHandler.ypos() / SCALE), 0);
        return g;
    }

    static List<String> texts() {
        return draw().texts.stream().map(GuiGraphics.Text::text).toList();
    }

    static boolean shows(String... texts) {
        return texts().containsAll(List.of(texts));
    }

    /** The texts drawn in the status line's red. */
    static List<String> errors() {
        return draw().texts.stream().filter(t -> t.color() == 0xB02020).map(GuiGraphics.Text::text).toList();
    }

    /** The recipe JSON the raw editor's box shows. */
    static JsonObject shownJson() {
        // Lines of the box are drawn at the panel's left plus 12; they are joined in drawing
        // order.
        int x = ((RmScreen) MC.screen).guiLeft() + 12;
        return Json.obj(String.join("\n", draw().texts.stream().filter(t -> t.x() == x).map(GuiGraphics.Text::text).toList()));
    }
}
