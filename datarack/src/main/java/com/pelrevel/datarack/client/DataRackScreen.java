/*
 * Draws the rack's container screen from values the menu exposes. renderBg paints the tier's panel
 * texture, one 18px slot frame per rack slot, an energy bar that fills from the bottom, and
 * Create's player inventory strip under the panel. renderLabels writes the title, research rate,
 * power draw and a status line colored by status. renderTooltip picks one hover region in order:
 * the bar, then the research line, then an empty rack slot. For the research line it shows team
 * totals from ResearchClientData, and for an empty slot it lists the accepted mechanisms from the
 * item data map.
 */
package com.pelrevel.datarack.client;

import com.pelrevel.createresearch.ResearchClientData;
import com.pelrevel.datarack.DataRack;
import com.pelrevel.datarack.block.DataRackBlockEntity;
import com.pelrevel.datarack.data.RackData;
import com.pelrevel.datarack.menu.DataRackMenu;
import com.simibubi.create.foundation.gui.AllGuiTextures;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Rack screen: mechanism grid, energy bar, and research/power/status lines. */
public class DataRackScreen extends AbstractContainerScreen<DataRackMenu> {
    /** Capacity-bar geometry, including its 1px border. */
    private static final int BAR_X = 150;
    private static final int BAR_Y = 20;
    private static final int BAR_W = 14;
    private static final int BAR_H = 66;

    /**
     * TEXT colors the label words and VALUE colors the numbers inside the same line.
     */
    private static final int TEXT = 0xD8D8D8;
    private static final int VALUE = 0x7FE8FF;

    private final ResourceLocation panel;

    public DataRackScreen(DataRackMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Panel texture is chosen per tier by its block id.
        this.panel = DataRack.rl("textures/gui/" + menu.tier.blockId() + ".png");
        this.imageWidth = 176;
        // The height covers the panel plus the inventory texture, so the strip drawn at top +
        // PANEL_H stays inside the screen bounds used for slot hit tests.
        this.imageHeight = DataRackMenu.PANEL_H + AllGuiTextures.PLAYER_INVENTORY.getHeight();
        this.titleLabelX = 8;
        this.titleLabelY = 4;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = 98;
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        super.render(gfx, mouseX, mouseY, partialTick);
        // Called after super.render so tooltips paint over slots and labels.
        renderTooltip(gfx, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics gfx, float partialTick, int mouseX, int mouseY) {
        int left = leftPos;
        int top = topPos;

        // Interface panel (top 92px) + Create's player inventory strip below it.
        gfx.blit(panel, left, top, 0, 0, imageWidth, DataRackMenu.PANEL_H);
        // Slot backgrounds for the rack grid.
        for (int i = 0; i < menu.rackSlots; i++) {
            // The frame starts 1px up and left of the slot position because the 16px item area
            // sits inside an 18px frame; the frame image is the 18x18 region at u=0, v=96 of the
            // panel texture.
            gfx.blit(panel,
                    left + DataRackMenu.slotX(i, menu.rackSlots) - 1,
                    top + DataRackMenu.slotY(i, menu.rackSlots) - 1, 0, 96, 18, 18);
        }
        int capacity = menu.capacity();
        // Scales the 64px inner height (BAR_H - 2) by stored/capacity, clamps the ratio to 1 and
        // rounds up, so any charge shows at least 1px. For example, 1000 of 3000 FE gives
        // ceil(21.33) = 22px. A capacity of zero or less gives 0, which avoids dividing by zero.
        int filled = capacity <= 0 ? 0
                : (int) Math.ceil((BAR_H - 2) * Math.min(1.0, (double) menu.stored() / capacity));
        if (filled > 0) {
            // The screen y and the texture v both shift down by 64 - filled, so the bar rises from
            // the bottom and shows the lower part of the 12px-wide fill image at u=20.
            gfx.blit(panel, left + BAR_X + 1, top + BAR_Y + 1 + (BAR_H - 2 - filled),
                    20, 96 + (BAR_H - 2 - filled), BAR_W - 2, filled);
        }
        AllGuiTextures.PLAYER_INVENTORY.render(gfx, left, top + DataRackMenu.PANEL_H);
    }

    @Override
    protected void renderLabels(GuiGraphics gfx, int mouseX, int mouseY) {
        gfx.drawString(font, title, titleLabelX, titleLabelY, menu.tier.titleColor, false);
        gfx.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);

        // The research line sits at y 58, power at 68 and status at 78; the research tooltip's hit
        // box (57 to 66) in renderTooltip must move with this value.
        int y = 58;
        gfx.drawString(font,
                Component.translatable("datarack.screen.research").withColor(TEXT)
                        .append(Component.literal(" " + DataRackBlockEntity
                                .formatRate(menu.researchPerMinute())).withColor(VALUE))
                        .append(Component.translatable("datarack.screen.per_minute").withColor(TEXT)),
                8, y, TEXT, false);
        gfx.drawString(font,
                Component.translatable("datarack.screen.power").withColor(TEXT)
                        .append(Component.literal(" " + menu.fePerTick())
                                .withColor(VALUE))
                        .append(Component.literal(" FE/t").withColor(TEXT)),
                8, y + 10, TEXT, false);
        DataRackBlockEntity.Status status = menu.status();
        // This switch covers every Status constant without a default, so adding a constant stops
        // it compiling until a color is chosen.
        int statusColor = switch (status) {
            case RUNNING -> 0x8CFF7A;
            case NO_POWER -> 0xFF6B5B;
            case NO_OWNER -> 0xFFB347;
            case EMPTY -> 0xA0A0A0;
        };
        gfx.drawString(font,
                Component.translatable(DataRackBlockEntity.statusKey(status)),
                8, y + 20, statusColor, false);
    }

    @Override
    protected void renderTooltip(GuiGraphics gfx, int mouseX, int mouseY) {
        super.renderTooltip(gfx, mouseX, mouseY);
        // Converts to panel-local coordinates so hit tests use the same constants as drawing.
        int lx = mouseX - leftPos;
        int ly = mouseY - topPos;
        // The hit box includes the bar's 1px border; the early return keeps any other tooltip from
        // also showing.
        if (lx >= BAR_X && lx < BAR_X + BAR_W && ly >= BAR_Y && ly < BAR_Y + BAR_H) {
            gfx.renderComponentTooltip(font, List.of(
                    Component.literal(String.format("%,d / %,d FE", menu.stored(), menu.capacity())),
                    Component.translatable("datarack.screen.uses", menu.fePerTick()).withStyle(ChatFormatting.GRAY)),
                    mouseX, mouseY);
            return;
        }
        // Hovering the research line shows the client-cached team balance and total deposited.
        if (lx >= 8 && lx < 146 && ly >= 57 && ly < 67) {
            gfx.renderComponentTooltip(font, List.of(
                    Component.translatable("datarack.screen.team_points",
                            String.format("%,d", ResearchClientData.balance()))
                            .withStyle(ChatFormatting.AQUA),
                    Component.translatable("datarack.screen.team_deposited",
                            String.format("%,d", ResearchClientData.deposited()))
                            .withStyle(ChatFormatting.GRAY)), mouseX, mouseY);
            return;
        }
        Slot hovered = hoveredSlot;
        // Rack slots use the lowest indices, below menu.rackSlots; other slots get only the
        // default item tooltip from super.
        if (hovered == null || hovered.index >= menu.rackSlots) {
            return;
        }
        // Empty rack slot with nothing carried: list the accepted mechanisms.
        if (!hovered.hasItem() && menu.getCarried().isEmpty()) {
            gfx.renderComponentTooltip(font, acceptedList(), mouseX, mouseY);
        }
    }

    /** Top mechanisms in the (server-synced) data map, best researchers first. */
    private static List<Component> acceptedList() {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("datarack.screen.accepts").withStyle(ChatFormatting.GOLD));
        // The map is synced to clients, so the list shows the server's datapack entries.
        Map<ResourceKey<Item>, RackData.Mechanism> map = BuiltInRegistries.ITEM.getDataMap(RackData.MECHANISMS);
        List<Map.Entry<ResourceKey<Item>, RackData.Mechanism>> entries = new ArrayList<>(map.entrySet());
        // Sorting by negated research puts the highest research rate first.
        entries.sort(Comparator.comparingDouble(
                (Map.Entry<ResourceKey<Item>, RackData.Mechanism> e) -> -e.getValue().research()));
        int shown = 0;
        for (var entry : entries) {
            // The counter is compared before it increments, so 12 entries are handled and the 13th
            // adds "..." and stops. Entries skipped below still count toward the 12.
            if (shown++ == 12) {
                lines.add(Component.literal("  ...").withStyle(ChatFormatting.DARK_GRAY));
                break;
            }
            // A key with no registered item is skipped instead of drawn.
            Holder<Item> holder = BuiltInRegistries.ITEM.getHolder(entry.getKey()).orElse(null);
            if (holder == null) {
                continue;
            }
            lines.add(Component.literal("  ").append(new ItemStack(holder).getHoverName())
                    .withStyle(ChatFormatting.WHITE)
                    .append(Component.literal("  " + DataRackBlockEntity.formatRate(entry.getValue().research())
                            + "/min, " + entry.getValue().energy() + " FE/t").withStyle(ChatFormatting.GRAY)));
        }
        // An empty map leaves only the header, so this red line explains that nothing is accepted.
        if (map.isEmpty()) {
            lines.add(Component.translatable("datarack.screen.accepts_none").withStyle(ChatFormatting.RED));
        }
        return lines;
    }
}
