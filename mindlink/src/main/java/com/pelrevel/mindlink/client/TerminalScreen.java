/*
 * Client screen for a TerminalMenu. It shows the menu's stored entries in a scrollable 8-by-5 grid
 * above the player inventory, with a search box, and turns grid clicks into TerminalAction
 * packets. Each client tick compares the menu version and search text with the last seen values
 * and rebuilds the filtered, sorted view only when either changed. Rendering, tooltips and clicks
 * all map mouse positions through cellAt and entryAt with the same scrollRow, so the drawn grid
 * and the clicked entry agree. The screen never edits entries itself; it only sends actions.
 */
package com.pelrevel.mindlink.client;

import com.pelrevel.mindlink.MindLink;
import com.pelrevel.mindlink.menu.TerminalMenu;
import com.pelrevel.mindlink.net.Net;
import com.pelrevel.mindlink.storage.ShipStorage;
import com.mojang.blaze3d.platform.InputConstants;
import com.simibubi.create.foundation.gui.AllGuiTextures;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The ship terminal: an 8x5 grid of everything the ship's storages hold, sorted by count,
 * filtered by the search box ("@name" matches mod namespaces). Every click is sent to the
 * server as one terminal action:
 *
 * <ul>
 *   <li>left click on an entry: action 0</li>
 *   <li>right click on an entry: action 1</li>
 *   <li>shift click on an entry: action 2</li>
 *   <li>with an item on the cursor: left click action 3, right click action 4</li>
 * </ul>
 */
public class TerminalScreen extends AbstractContainerScreen<TerminalMenu> {
    private static final ResourceLocation PANEL =
            MindLink.rl("textures/gui/cargo_terminal.png");

    /**
     * Layout in GUI pixels relative to leftPos and topPos; each 18 px cell holds a 16 px item.
     */
    private static final int COLS = 8, ROWS = 5, GRID_X = 9, GRID_Y = 34, CELL = 18;
    private static final int SCROLL_X = 157, SCROLL_Y = 34, SCROLL_H = 88, THUMB_W = 10, THUMB_H = 15;
    private static final int TITLE = 0xFF5B3A12, TEXT = 0xFFE8E0D0, DIM = 0xFFA89A84;

    private EditBox search;
    /**
     * Filtered, sorted entries in display order; replaced whole by rebuild.
     */
    private List<ShipStorage.Entry> view = List.of();
    /**
     * Version and query that built the current view, checked every tick.
     */
    private int lastVersion = -1;
    private String lastQuery = "";
    /**
     * Index of the first visible row, kept within 0 to maxScroll().
     */
    private int scrollRow;
    private boolean draggingThumb;

    public TerminalScreen(TerminalMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 176;
        // The panel texture sits above the inventory texture, so the height is their sum.
        this.imageHeight = TerminalMenu.PANEL_H + AllGuiTextures.PLAYER_INVENTORY.getHeight();
        this.titleLabelX = 8;
        this.titleLabelY = 5;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = 136;
    }

    @Override
    protected void init() {
        super.init();
        search = new EditBox(font, leftPos + 11, topPos + 20, 154, 10, Component.translatable("mindlink.terminal.search"));
        search.setBordered(false);
        search.setMaxLength(60);
        search.setTextColor(0xFFFFFF);
        search.setHint(Component.translatable("mindlink.terminal.search").withStyle(ChatFormatting.DARK_GRAY));
        addRenderableWidget(search);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Rebuilding only on a change avoids re-sorting the whole list every tick.
        if (menu.version() != lastVersion || !search.getValue().equals(lastQuery)) rebuild();
    }

    private void rebuild() {
        lastVersion = menu.version();
        lastQuery = search.getValue();
        // Empty or whitespace-only text shows every entry.
        String q = lastQuery.trim().toLowerCase(Locale.ROOT);
        List<ShipStorage.Entry> out = new ArrayList<>();
        for (ShipStorage.Entry e : menu.entries()) {
            if (q.isEmpty() || matches(e.item(), q)) out.add(e);
        }
        // Highest count first, with ties ordered by display name. For example, 64 stone comes
        // before 12 apple, and 12 apple before 12 bread.
        out.sort(Comparator.<ShipStorage.Entry>comparingLong(e -> -e.count())
                .thenComparing(e -> e.item().getHoverName().getString()));
        view = out;
        // Re-clamp, since a narrower filter can leave fewer rows than the current scroll position.
        scrollRow = Mth.clamp(scrollRow, 0, maxScroll());
    }

    private static boolean matches(ItemStack stack, String q) {
        if (q.startsWith("@")) {
            // With an "@" prefix, the rest is matched as a substring of the registry namespace, so
            // "@" alone matches every item.
            return BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace().contains(q.substring(1));
        }
        return stack.getHoverName().getString().toLowerCase(Locale.ROOT).contains(q);
    }

    private int maxScroll() {
        // Ceiling division into rows. For example, 41 entries make 6 rows, so maxScroll is 1.
        int rows = (view.size() + COLS - 1) / COLS;
        return Math.max(0, rows - ROWS);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        ShipStorage.Entry hovered = entryAt(mouseX, mouseY);
        if (hovered != null && menu.getCarried().isEmpty()) {
            // Vanilla-style tooltip plus a stored-count line, only while nothing is carried.
            var lines = new ArrayList<>(getTooltipFromContainerItem(hovered.item()));
            // The stored count goes right under the first tooltip line, with thousands separators,
            // as in "1,234".
            lines.add(1, Component.translatable("mindlink.terminal.stored",
                    String.format(Locale.ROOT, "%,d", hovered.count())).withStyle(ChatFormatting.GOLD));
            g.renderTooltip(font, lines, hovered.item().getTooltipImage(), mouseX, mouseY);
        } else {
            renderTooltip(g, mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        g.blit(PANEL, x, y, 0, 0, imageWidth, TerminalMenu.PANEL_H);
        AllGuiTextures.PLAYER_INVENTORY.render(g, x, y + TerminalMenu.PANEL_H);

        // Scrollbar thumb.
        int max = maxScroll();
        // Thumb offset along the 73 px free track. For example, maxScroll 4 and scrollRow 2 give
        // round(146 / 4) = 37.
        int thumbY = max == 0 ? 0 : Math.round((float) ((SCROLL_H - THUMB_H) * scrollRow) / max);
        // With nothing to scroll, the texture u moves over by THUMB_W to a second thumb sprite.
        g.blit(PANEL, x + SCROLL_X, y + SCROLL_Y + thumbY, max == 0 ? THUMB_W : 0, 132, THUMB_W, THUMB_H);

        ShipStorage.Entry hovered = entryAt(mouseX, mouseY);
        for (int i = 0; i < COLS * ROWS; i++) {
            // The grid shows the slice of view starting at the first visible row.
            int idx = scrollRow * COLS + i;
            if (idx >= view.size()) break;
            ShipStorage.Entry e = view.get(idx);
            int cx = x + GRID_X + (i % COLS) * CELL;
            int cy = y + GRID_Y + (i / COLS) * CELL;
            g.renderItem(e.item(), cx, cy);
            if (e == hovered) renderSlotHighlight(g, cx, cy, 0);
            String count = shortCount(e.count());
            g.pose().pushPose();
            // Z of 200 draws the count above the item. The negative width right-aligns the
            // half-scale text to the cell's right edge.
            g.pose().translate(cx + 16, cy + 12, 200);
            g.pose().scale(0.5f, 0.5f, 1);
            g.drawString(font, count, -font.width(count), 0, 0xFFFFFF, true);
            g.pose().popPose();
        }
        if (view.isEmpty()) {
            MutableComponent empty = Component.translatable(
                    menu.storages() == 0 ? "mindlink.terminal.no_storage" : "mindlink.terminal.empty");
            g.drawCenteredString(font, empty, x + GRID_X + (CELL * COLS) / 2, y + GRID_Y + (CELL * ROWS) / 2 - 4, DIM);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, TITLE, false);
        MutableComponent storages = Component.translatable("mindlink.terminal.storages", menu.storages());
        // Storage count right-aligned 8 px from the panel edge, on the title row.
        g.drawString(font, storages, imageWidth - 8 - font.width(storages), titleLabelY, TITLE, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    /** 12345 -> "12.3k", whole numbers while small. */
    private static String shortCount(long n) {
        // Gives 999 as "999", 1500 as "1.5k" and 150000 as "150k".
        if (n < 1000) return Long.toString(n);
        if (n < 1_000_000) return trim(n / 1000.0) + "k";
        if (n < 1_000_000_000L) return trim(n / 1_000_000.0) + "M";
        return trim(n / 1_000_000_000.0) + "B";
    }

    private static String trim(double v) {
        // Values of 100 or more print without decimals. Smaller ones keep one decimal, with ".0"
        // removed, so 2.0 gives "2" and 2.5 gives "2.5".
        return v >= 100 ? String.format(Locale.ROOT, "%.0f", v)
                : String.format(Locale.ROOT, "%.1f", v).replace(".0", "");
    }

    /** Which entry (if any) lies under a screen coordinate, honoring scroll.
     *  Shared by rendering and all mouse handling. */
    private ShipStorage.Entry entryAt(double mouseX, double mouseY) {
        int cell = cellAt(mouseX, mouseY);
        if (cell < 0) return null;
        int idx = scrollRow * COLS + cell;
        return idx < view.size() ? view.get(idx) : null;
    }

    /** Grid cell index 0..39 under the mouse, or -1. */
    private int cellAt(double mouseX, double mouseY) {
        // The +1 moves the hit area one pixel up and left of the item position, so each 18 px cell
        // includes the slot border. For example, GRID_X - 1 maps to column 0.
        double gx = mouseX - leftPos - GRID_X + 1;
        double gy = mouseY - topPos - GRID_Y + 1;
        if (gx < 0 || gy < 0 || gx >= CELL * COLS || gy >= CELL * ROWS) return -1;
        int col = (int) (gx / CELL), row = (int) (gy / CELL);
        return row * COLS + col;
    }

    private boolean overThumbTrack(double mx, double my) {
        double sx = mx - leftPos - SCROLL_X, sy = my - topPos - SCROLL_Y;
        // Hit area is the full track height at thumb width, not just the thumb.
        return sx >= 0 && sx < THUMB_W && sy >= 0 && sy < SCROLL_H;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Any left or right click in the grid is consumed, even on an empty cell, so it never
        // reaches the base container handling.
        if (cellAt(mx, my) >= 0 && (button == 0 || button == 1)) {
            if (!menu.getCarried().isEmpty()) {
                // Deposit actions carry an empty stack.
                send(button == 0 ? TerminalMenu.DEPOSIT : TerminalMenu.DEPOSIT_ONE, ItemStack.EMPTY);
            } else {
                ShipStorage.Entry e = entryAt(mx, my);
                // Shift takes precedence over which button was pressed.
                if (e != null) send(hasShiftDown() ? TerminalMenu.TAKE_TO_INVENTORY
                        : (button == 0 ? TerminalMenu.TAKE : TerminalMenu.TAKE_HALF), e.item());
            }
            return true;
        }
        if (button == 0 && overThumbTrack(mx, my)) {
            draggingThumb = true;
            scrollTo(my);
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dragX, double dragY) {
        if (draggingThumb) {
            scrollTo(my);
            return true;
        }
        return super.mouseDragged(mx, my, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Any release ends a drag, whichever button it was.
        draggingThumb = false;
        return super.mouseReleased(mx, my, button);
    }

    private void scrollTo(double my) {
        // Keeps the thumb's center under the cursor, giving 0 at the track top and 1 at the
        // bottom. For example, with maxScroll 4, a cursor 44 px below the track top gives (44 -
        // 7.5) / 73 = 0.5, which is row 2.
        double frac = (my - topPos - SCROLL_Y - THUMB_H / 2.0) / (SCROLL_H - THUMB_H);
        scrollRow = Mth.clamp(Math.round((float) frac * maxScroll()), 0, maxScroll());
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Wheel area spans the grid plus the scrollbar.
        if (mx - leftPos >= GRID_X - 1 && mx - leftPos < SCROLL_X + THUMB_W
                && my - topPos >= GRID_Y - 1 && my - topPos < SCROLL_Y + SCROLL_H + 2) {
            // One row per wheel notch; a positive sy moves toward the top.
            scrollRow = Mth.clamp(scrollRow - (int) Math.signum(sy), 0, maxScroll());
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Escape still reaches the base screen and closes it.
        if (search.isFocused() && key != InputConstants.KEY_ESCAPE) {
            search.keyPressed(key, scan, mods);
            return true; // inventory key must not close the screen mid-typing
        }
        return super.keyPressed(key, scan, mods);
    }

    private void send(int action, ItemStack item) {
        // Entries are sent as a single-count copy, so the packet never carries the stored amount.
        PacketDistributor.sendToServer(new Net.TerminalAction(menu.containerId, action,
                item.isEmpty() ? ItemStack.EMPTY : item.copyWithCount(1)));
    }
}
