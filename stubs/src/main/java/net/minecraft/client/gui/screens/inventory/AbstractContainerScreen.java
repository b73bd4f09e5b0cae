// Stand-in for Minecraft's AbstractContainerScreen: a screen showing a menu's slots.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import com.pelrevel.host.Payloads;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    /** The slot under the mouse, or null. */
    protected Slot hoveredSlot;

    protected int imageWidth = 176;
    protected int imageHeight = 166;
    /** The menu's top left corner on the screen. */
    protected int leftPos;
    protected int topPos;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY = imageHeight - 94;
    protected final Component playerInventoryTitle;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = playerInventory.getDisplayName();
    }

    /** Centres the menu on the screen. */
    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void tick() {
        containerTick();
    }

    /** A client tick while the screen is open. */
    protected void containerTick() {
    }

    /** The background, under the slots and labels. */
    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** The title and the inventory's name, relative to the menu's corner. */
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    /** The background, the widgets, each slot's item (the slot under the mouse becomes the hovered one), then the labels. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBg(graphics, partialTick, mouseX, mouseY);
        super.render(graphics, mouseX, mouseY, partialTick);
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            graphics.renderItem(slot.getItem(), x, y);
            if (mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17) {
                hoveredSlot = slot;
            }
        }
        renderLabels(graphics, mouseX, mouseY);
    }

    /** The item's tooltip lines, as the local player sees them. */
    protected List<Component> getTooltipFromContainerItem(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, minecraft.player, TooltipFlag.NORMAL);
    }

    /** The tooltip of the hovered slot's item, when nothing is carried. */
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem()) {
            graphics.renderTooltip(font, getTooltipFromContainerItem(hoveredSlot.getItem()), hoveredSlot.getItem().getTooltipImage(), mouseX, mouseY);
        }
    }

    /** The light square over a hovered slot. */
    public static void renderSlotHighlight(GuiGraphics graphics, int x, int y, int blitOffset) {
        // blitOffset is ignored here; Minecraft draws the square at that depth.
        graphics.fill(x, y, x + 16, y + 16, 0x80FFFFFF);
    }

    /** A Shift-click on a slot quick-moves it in the server's menu (other slot clicks are not stood in); elsewhere the widgets get the click. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (Slot slot : menu.slots) {
            if (mouseX >= leftPos + slot.x - 1 && mouseX < leftPos + slot.x + 17
                    && mouseY >= topPos + slot.y - 1 && mouseY < topPos + slot.y + 17) {
                if (hasShiftDown()) {
                    Payloads.quickMove(menu.containerId, slot.index);
                }
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Dragging and releasing do nothing and return false in this stub; Minecraft's screen spreads
     * a dragged stack over the slots it passes.
     */
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }
    public boolean mouseReleased(double mouseX, double mouseY, int button) { return false; }

    public Slot getSlotUnderMouse() { return hoveredSlot; }
}
