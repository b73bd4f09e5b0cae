/*
 * Wires client-side behaviour. init registers screen binding on the mod bus and the tooltip
 * handler on the game event bus. screens binds the rack menu type to DataRackScreen. tooltip runs
 * for every item tooltip. It appends a mechanism line when the stack has a mechanism data-map
 * entry, and slot, multiplier, buffer and help lines when the item is a block item for a
 * DataRackBlock. One item can get both sets of lines.
 */
package com.pelrevel.datarack.client;

import com.pelrevel.datarack.RackRegistry;
import com.pelrevel.datarack.block.DataRackBlock;
import com.pelrevel.datarack.block.DataRackBlockEntity;
import com.pelrevel.datarack.data.RackData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Client-only wiring: screen binding + item tooltips. */
public final class RackClient {
    public static void init(IEventBus modBus) {
        modBus.addListener(RackClient::screens);
        NeoForge.EVENT_BUS.addListener(RackClient::tooltip);
    }

    private static void screens(RegisterMenuScreensEvent event) {
        event.register(RackRegistry.RACK_MENU.get(),
                (menu, inventory, title) -> new DataRackScreen(menu, inventory, title));
    }

    private static void tooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        List<Component> lines = event.getToolTip();

        // Data-driven mechanisms: research produced and power drawn.
        RackData.Mechanism mechanism = RackData.mechanism(stack);
        // A null result means the stack is empty or its item has no entry, so no line is added.
        if (mechanism != null) {
            lines.add(Component.translatable("datarack.tooltip.mechanism",
                    DataRackBlockEntity.formatRate(mechanism.research()),
                    mechanism.energy()).withStyle(ChatFormatting.AQUA));
        }
        // Data-driven tiers: slots, multipliers, and buffer size.
        if (stack.getItem() instanceof BlockItem blockItem
                && blockItem.getBlock() instanceof DataRackBlock block) {
            // RackData.tier never returns null and falls back to Tier.NONE; slots and capacity
            // then use the defaults of block.tier().
            RackData.Tier tier = RackData.tier(block);
            lines.add(Component.translatable("datarack.tooltip.slots",
                    tier.slots(block.tier())).withStyle(ChatFormatting.GOLD));
            // The multiplier line shows only when either value differs from the 1.0 default the
            // codec fills in, so an untouched tier adds no line.
            if (tier.researchMultiplier() != 1.0f || tier.energyMultiplier() != 1.0f) {
                lines.add(Component.translatable("datarack.tooltip.multipliers",
                        DataRackBlockEntity.formatRate(tier.researchMultiplier()),
                        DataRackBlockEntity.formatRate(tier.energyMultiplier()))
                        .withStyle(ChatFormatting.GRAY));
            }
            lines.add(Component.translatable("datarack.tooltip.buffer",
                    String.format("%,d", tier.capacity(block.tier()))).withStyle(ChatFormatting.GRAY));
            lines.add(Component.translatable("datarack.tooltip.help").withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    private RackClient() {
    }
}
