/*
 * Base for the mod's screens: fits a panel to the window, rebuilds all widgets through the
 * abstract build() on every init, and draws panel, slot backgrounds, stacks, a wrapped status
 * message and slot tooltips. Slots registered during build are the state shared by input handling:
 * right-click clears, left-click selects or opens PickerScreen, the wheel changes count or amount,
 * and the open key switches to ItemFocusScreen. Every slot edit goes through the slot's set
 * consumer, then the changed() hook, then usually rebuildWidgets so widgets show current values.
 * When detailY is non-negative, an editor row for the selected slot is added after build.
 */
package com.pelrevel.recipemaker.client.ui;

import com.pelrevel.recipemaker.client.RmClient;
import com.pelrevel.recipemaker.client.jei.JeiCompat;
import com.pelrevel.recipemaker.client.model.RStack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/** Shared frame for every RecipeMaker screen: inventory-style panel, status line, tooltips and slots. */
public abstract class RmScreen extends Screen {
    /**
     * Screen reopened by onClose.
     */
    protected final Screen parent;

    /** Preferred panel size; the actual panel shrinks to fit the screen. */
    private final int prefW;
    private final int prefH;

    /**
     * Panel origin and size, recomputed on each init; subclasses lay everything out relative to
     * them.
     */
    protected int left;
    protected int top;
    protected int pw;
    protected int ph;

    /**
     * Cleared on each init and refilled by build through slot(SlotW); lookups scan in list order,
     * so the first match wins for overlapping positions or repeated keys.
     */
    protected final List<SlotW> slots = new ArrayList<>();
    /**
     * Selection is held by key rather than by slot object, so it survives rebuilds that create new
     * slots.
     */
    protected String selectedKey;
    /** Y (relative to the panel top) where the detail row is drawn; negative = no detail row. */
    protected int detailY = -1;

    private String status = "";
    private int statusColor = Draw.TEXT;
    /**
     * Right limit for the detail label, set by buildDetail to four pixels left of the leftmost
     * detail widget.
     */
    private int detailLabelRight;

    protected RmScreen(Component title, Screen parent, int prefW, int prefH) {
        super(title);
        this.parent = parent;
        this.prefW = prefW;
        this.prefH = prefH;
    }

    @Override
    protected final void init() {
        // The panel never exceeds the window minus an 8 pixel margin.
        pw = Math.min(prefW, width - 8);
        ph = Math.min(prefH, height - 8);
        // With JEI loaded, move the panel left so at least 164px stay free on the right for its
        // overlay, but never further left than x = 4.
        int free = width - pw;
        // Example: window 480 wide, pw 340, free 140: min(70, -24) is -24, so left becomes 4.
        // Window 800 wide: free 460, min(230, 296) is 230, the same as centering.
        left = JeiCompat.LOADED ? Math.max(4, Math.min(free / 2, free - 164)) : free / 2;
        top = (height - ph) / 2;
        // Without the clear, each rebuild would append a second copy of every slot.
        slots.clear();
        build();
        // Runs after build so the subclass has already set detailY and registered its slots.
        if (detailY >= 0) {
            buildDetail();
        }
    }

    /** Lay out the screen's widgets and slots. Runs on every (re)build, coordinates follow the panel. */
    protected abstract void build();

    /** The screen's slots. */
    public List<SlotW> slots() {
        return slots;
    }

    public int guiLeft() {
        return left;
    }

    public int guiTop() {
        return top;
    }

    public int guiWidth() {
        return pw;
    }

    public int guiHeight() {
        return ph;
    }

    protected Button button(String label, int x, int y, int width, Runnable action) {
        // Every button is 16 pixels tall.
        return addRenderableWidget(Button.builder(Component.literal(label), b -> action.run())
                .bounds(x, y, width, 16).build());
    }

    protected Button button(String label, String tip, int x, int y, int width, Runnable action) {
        Button button = button(label, x, y, width, action);
        if (tip != null && !tip.isEmpty()) {
            button.setTooltip(Tooltip.create(Component.literal(tip)));
        }
        return button;
    }

    /** Real inventory-style text field with a dark hint. */
    protected EditBox field(int x, int y, int width, String value, String hint,
                            Consumer<String> onChange) {
        EditBox box = new EditBox(font, x, y, width, 14, Component.literal(hint == null ? "" : hint));
        box.setMaxLength(32000);
        box.setValue(value == null ? "" : value);
        if (hint != null && !hint.isEmpty()) {
            box.setHint(Component.literal(hint).withStyle(ChatFormatting.DARK_GRAY));
        }
        // Set after setValue so filling in the initial value does not call onChange.
        box.setResponder(onChange);
        return addRenderableWidget(box);
    }

    protected SlotW slot(SlotW slot) {
        slots.add(slot);
        return slot;
    }

    protected void label(GuiGraphics g, String text, int x, int y) {
        g.drawString(font, text, x, y, Draw.TEXT, false);
    }

    /**
     * Errors use the error colour, other results the OK colour; info below uses the plain text
     * colour for progress messages.
     */
    public void setStatus(String message, boolean error) {
        status = message == null ? "" : message;
        statusColor = error ? Draw.ERR : Draw.OK;
    }

    protected void info(String message) {
        status = message == null ? "" : message;
        statusColor = Draw.TEXT;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        // Panel and slot backgrounds are drawn in the background pass so widgets and stacks render
        // on top.
        Draw.panel(g, left, top, pw, ph);
        for (SlotW s : slots) {
            Draw.slot(g, s.x, s.y);
        }
        renderUnder(g, mouseX, mouseY, partialTick);
    }

    /** Hook drawn over the slot backgrounds but under the stacks. */
    protected void renderUnder(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    /** Hook drawn over the screen, before the slot tooltip. */
    protected void renderOver(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawString(font, title, left + 8, top + 6, Draw.TEXT, false);

        for (SlotW s : slots) {
            Draw.stack(g, font, s.stack(), s.x, s.y, s.weight);
            if (s.key.equals(selectedKey)) {
                // The outline runs one pixel outside the slot on each side.
                g.renderOutline(s.x - 1, s.y - 1, 20, 20, 0xFFFFAA00);
            }
            if (s.contains(mouseX, mouseY)) {
                Draw.highlight(g, s.x, s.y, 0x80FFFFFF);
            }
        }

        if (!status.isEmpty()) {
            List<FormattedCharSequence> lines = font.split(Component.literal(status), pw - 16);
            // Wrapped lines grow upward so the last one stays at statusY: with three lines the
            // first starts 18 pixels higher.
            int y = top + statusY() - (lines.size() - 1) * 9;
            for (FormattedCharSequence line : lines) {
                g.drawString(font, line, left + 8, y, statusColor, false);
                y += 9;
            }
        }

        if (detailY >= 0) {
            renderDetailLabel(g);
        }
        renderOver(g, mouseX, mouseY, partialTick);

        // Drawn last so the slot tooltip covers everything else.
        SlotW hovered = slotAt(mouseX, mouseY);
        if (hovered != null) {
            g.renderComponentTooltip(font, slotTooltip(hovered), mouseX, mouseY);
        }
    }

    /** Tooltip shared by every screen, with the left-click and right-click behaviour spelled out. */
    protected List<Component> slotTooltip(SlotW s) {
        List<Component> lines = new ArrayList<>();
        RStack stack = s.stack();
        if (!s.hint.isEmpty()) {
            lines.add(Component.literal(s.hint).withStyle(ChatFormatting.GOLD));
        }
        if (stack.isEmpty()) {
            lines.add(Component.literal("Empty").withStyle(ChatFormatting.GRAY));
        } else {
            if (stack.isTag()) {
                // Not "#minecraft:planks" - friendly name first, raw id second.
                lines.add(Component.literal(PickerScreen.friendly(stack.id)));
                lines.add(Component.literal(stack.label()).withStyle(ChatFormatting.DARK_GRAY));
                List<String> sample = PickerScreen.members(stack.id,
                        stack.isFluid() ? PickerScreen.Mode.FLUID_TAGS : PickerScreen.Mode.TAGS, 6);
                if (!sample.isEmpty()) {
                    lines.add(Component.literal("e.g. " + String.join(", ", sample)
                            + (sample.size() >= 6 ? ", ..." : "")).withStyle(ChatFormatting.GRAY));
                }
            } else {
                lines.add(stack.name());
                lines.add(Component.literal(stack.label()).withStyle(ChatFormatting.DARK_GRAY));
            }
            if (s.weight) {
                lines.add(Component.literal("Weight " + Draw.trim(stack.chance) + " "
                        + "(" + weightPercent(s) + ")").withStyle(ChatFormatting.AQUA));
            } else if (s.chance && stack.chance < 1f) {
                lines.add(Component.literal(Math.round(stack.chance * 100f) + "% chance")
                        .withStyle(ChatFormatting.YELLOW));
            }
        }
        // What this slot accepts, not what it already holds.
        lines.add(Component.literal("Takes: " + ((s.items ? "item " : "") + (s.tags ? "tag " : "")
                + (s.fluids ? "fluid " : "") + (s.fluidTags ? "fluid-tag" : ""))
                .trim().replace(' ', '/')).withStyle(ChatFormatting.DARK_GRAY));
        lines.add(Component.literal("Click: pick / select   Right-click: clear")
                .withStyle(ChatFormatting.DARK_GRAY));
        if (s.count) {
            lines.add(Component.literal("Wheel: " + (stack.isFluid() ? "amount (Shift x250)"
                    : "count (Shift x8)") + "   Drag from JEI").withStyle(ChatFormatting.DARK_GRAY));
        }
        return lines;
    }

    /** Y (relative to the panel top) of the status line's last row; longer messages grow upward. */
    protected int statusY() {
        // Subclasses may override to move the status line.
        return ph - 56;
    }

    /** Share of a weight slot shown in its tooltip; empty unless a subclass overrides it. */
    protected String weightPercent(SlotW s) {
        return "";
    }

    public SlotW slotAt(double mouseX, double mouseY) {
        for (SlotW s : slots) {
            if (s.contains(mouseX, mouseY)) {
                return s;
            }
        }
        return null;
    }

    public SlotW slot(String key) {
        for (SlotW s : slots) {
            if (s.key.equals(key)) {
                return s;
            }
        }
        return null;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        SlotW hit = slotAt(mouseX, mouseY);
        if (hit != null) {
            // Right button clears the slot and drops the selection if it pointed there.
            if (button == 1) {
                hit.set.accept(RStack.empty());
                if (hit.key.equals(selectedKey)) {
                    selectedKey = null;
                }
                changed();
                rebuildWidgets();
            } else if (button == 0) {
                // A filled slot that is not yet selected is only selected, and only when a detail
                // row exists; any other left click opens the picker, starting in fluid mode for
                // slots that take fluids but not items.
                if (!hit.stack().isEmpty() && !hit.key.equals(selectedKey) && detailY >= 0) {
                    selectedKey = hit.key;
                    rebuildWidgets();
                } else {
                    pick(hit, !hit.items && hit.fluids ? PickerScreen.Mode.FLUIDS : PickerScreen.Mode.ITEMS);
                }
            }
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        SlotW hit = slotAt(mouseX, mouseY);
        // Edits a copy and hands it to set. Example: count 5 with Shift, wheel up, gives 13; count
        // 3 with Shift, wheel down, clamps to 1. A fluid of 1000 mB goes to 1050, or 1250 with
        // Shift, within 1 to 1000000.
        if (hit != null && hit.count && !hit.stack().isEmpty() && deltaY != 0) {
            RStack copy = hit.stack().copy();
            int step = deltaY > 0 ? 1 : -1;
            if (copy.isFluid()) {
                copy.amount = Mth.clamp(copy.amount + step * (hasShiftDown() ? 250 : 50), 1, 1000000);
            } else {
                copy.count = Mth.clamp(copy.count + step * (hasShiftDown() ? 8 : 1), 1, 99);
            }
            hit.set.accept(copy);
            changed();
            rebuildWidgets();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The open key over a slot (or a JEI-hovered item) opens the item-focused view. Not while
        // typing into a field, not while JEI has keyboard focus, and not from the focus screen itself.
        if (RmClient.OPEN.matches(keyCode, scanCode) && !(getFocused() instanceof EditBox)
                && !(getFocused() instanceof MultiLineEditBox) && !JeiCompat.hasKeyboardFocus()) {
            // keyPressed gets no mouse position, so the window pixel position is scaled to GUI
            // coordinates: window width 1920 and GUI width 480 turn x 960 into 240.
            SlotW slot = slotAt(minecraft.mouseHandler.xpos() * width / minecraft.getWindow().getScreenWidth(),
                    minecraft.mouseHandler.ypos() * height / minecraft.getWindow().getScreenHeight());
            // Only single items count; a tag or fluid slot, or no slot, falls back to the item
            // hovered in JEI.
            String item = slot != null && slot.stack().kind == RStack.Kind.ITEM
                    ? slot.stack().id : null;
            if (item == null) {
                ItemStack held = JeiCompat.hoveredItem();
                if (!held.isEmpty()) {
                    item = BuiltInRegistries.ITEM.getKey(held.getItem()).toString();
                }
            }
            if (item != null && !(this instanceof ItemFocusScreen)) {
                minecraft.setScreen(new ItemFocusScreen(this, item));
                return true;
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    // ---- Selection / picking ---------------------------------------------

    /** Open the picker for a slot; the chosen stack is merged into it. */
    protected void pick(SlotW s, PickerScreen.Mode initial) {
        // The key is captured and the slot looked up again when the picker reports, since the slot
        // list may have been rebuilt meanwhile; if no slot has the key any more the pick is
        // dropped.
        String key = s.key;
        minecraft.setScreen(new PickerScreen(this, s, initial, picked -> {
            SlotW target = slot(key);
            if (target == null) {
                return;
            }
            target.set.accept(merge(target.stack(), picked));
            selectedKey = key;
            changed();
        }));
    }

    /** Open the tag picker for a slot, starting from the given stack's id. */
    protected void pickTagHolding(SlotW s, RStack stack) {
        String key = s.key;
        // Fluid stacks open the fluid tag list, all others the item tag list; the stack id is
        // passed as the starting point.
        PickerScreen.Mode mode = stack.isFluid() ? PickerScreen.Mode.FLUID_TAGS : PickerScreen.Mode.TAGS;
        minecraft.setScreen(new PickerScreen(this, s, mode, picked -> {
            SlotW target = slot(key);
            if (target == null) {
                return;
            }
            target.set.accept(merge(target.stack(), picked));
            selectedKey = key;
            changed();
        }, stack.id));
    }

    /** Puts a dropped stack into a slot and selects that slot. */
    public void drop(SlotW s, RStack incoming) {
        s.set.accept(merge(s.stack(), incoming));
        selectedKey = s.key;
        changed();
        rebuildWidgets();
    }

    /** Keep the old count / amount when both are fluids or both are not, and always keep the old chance. */
    protected static RStack merge(RStack old, RStack incoming) {
        // Example: old 4x oak planks with chance 0.5, incoming stone x1, gives stone x4 at 0.5. An
        // old fluid replaced by an item keeps the item's own count and amount but still takes
        // chance 0.5. A null or empty old returns an unchanged copy of incoming.
        RStack m = incoming.copy();
        if (old != null && !old.isEmpty()) {
            if (old.isFluid() == m.isFluid()) {
                m.count = old.count;
                m.amount = old.amount;
            }
            m.chance = old.chance;
        }
        return m;
    }

    /** Called after any direct slot-stack edit. */
    protected void changed() {
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    // ---- Detail row (shared selected-ingredient editor) ------------------

    private void buildDetail() {
        SlotW s = selectedKey == null ? null : slot(selectedKey);
        // With nothing selected no widgets are built; renderDetailLabel then shows the hint text.
        if (s == null || s.stack().isEmpty()) {
            return;
        }
        RStack stack = s.stack();
        int y = top + detailY;
        // Widgets are placed right to left from eight pixels inside the right edge, each step
        // moving x left by its width plus a gap.
        int x = left + pw - 8;

        x -= 34;
        button("Clear", x, y, 34, () -> {
            s.set.accept(RStack.empty());
            selectedKey = null;
            changed();
            rebuildWidgets();
        });
        // Tag / single conversion: a tag can become a single item or fluid, and a single one can
        // become a tag.
        if ((stack.kind == RStack.Kind.ITEM || stack.kind == RStack.Kind.TAG
                || stack.kind == RStack.Kind.FLUID || stack.kind == RStack.Kind.FLUID_TAG)
                && ((stack.isFluid() ? s.fluidTags : s.tags) || stack.isTag())) {
            x -= 46;
            if (stack.isTag()) {
                button("Single", "Use one specific item/fluid instead of a tag", x, y, 44,
                        () -> pick(s, stack.isFluid() ? PickerScreen.Mode.FLUIDS
                                : PickerScreen.Mode.ITEMS));
            } else {
                button("Any of...", "Accept every variant, e.g. any planks instead of only oak:\n"
                        + "pick a tag that holds " + stack.name().getString(), x, y, 44,
                        () -> pickTagHolding(s, stack));
            }
        }
        x -= 36;
        button("Pick", x, y, 34, () -> pick(s, stack.isFluid() ? PickerScreen.Mode.FLUIDS
                : PickerScreen.Mode.ITEMS));

        if (s.chance || s.weight) {
            x -= 40;
            field(x, y + 1, 36, s.weight ? Draw.trim(stack.chance) : Draw.trim(stack.chance * 100f),
                    s.weight ? "weight" : "%", v -> {
                        try {
                            float n = Float.parseFloat(v.trim());
                            RStack ref = s.stack().copy();
                            // Weights have a floor of 0.01; percentages are divided by 100 and
                            // clamped, so "50" gives 0.5, "0" gives 0.0001 and "150" gives 1. Text
                            // that is not a number is ignored and the old value stays. No rebuild
                            // here, so the field being typed in is kept.
                            ref.chance = s.weight ? Math.max(0.01f, n) : Mth.clamp(n / 100f, 0.0001f, 1f);
                            s.set.accept(ref);
                            changed();
                        } catch (NumberFormatException ignored) {
                        }
                    });
        }
        if (s.count) {
            x -= 46;
            field(x, y + 1, 42, String.valueOf(stack.isFluid() ? stack.amount : stack.count),
                    stack.isFluid() ? "mB" : "count", v -> {
                        try {
                            int n = Integer.parseInt(v.trim());
                            RStack ref = s.stack().copy();
                            if (ref.isFluid()) {
                                ref.amount = Math.max(1, n);
                            } else {
                                // Item counts are clamped to 1 to 99; fluid amounts above only
                                // need to be at least 1.
                                ref.count = Mth.clamp(n, 1, 99);
                            }
                            s.set.accept(ref);
                            changed();
                        } catch (NumberFormatException ignored) {
                        }
                    });
        }
        detailLabelRight = x - 4;
    }

    private void renderDetailLabel(GuiGraphics g) {
        SlotW s = selectedKey == null ? null : slot(selectedKey);
        if (s == null || s.stack().isEmpty()) {
            g.drawString(font, "Click a slot to pick; click it again to edit it here.",
                    left + 8, top + detailY + 4, Draw.TEXT_DIM, false);
            return;
        }
        RStack stack = s.stack();
        // The label width leaves room for the suffix width and never drops below 20 pixels.
        String suffix = s.count ? (stack.isFluid() ? "mB" : "x") : "";
        String name = Draw.clip(font, stack.name().getString(),
                Math.max(20, detailLabelRight - left - 8 - font.width(suffix)));
        g.drawString(font, name, left + 8, top + detailY + 4, Draw.TEXT, false);
    }
}
