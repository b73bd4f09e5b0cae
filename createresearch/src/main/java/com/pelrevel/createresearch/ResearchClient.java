package com.pelrevel.createresearch;

import com.pelrevel.createresearch.points.ResearchPoints;
import com.pelrevel.createresearch.points.ResearchValue;
import com.pelrevel.createresearch.quests.ResearchLocks;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.jetbrains.annotations.Nullable;

/** Client-only wiring, kept out of the main mod class so the server never loads it. */
public final class ResearchClient {

    static void init() {
        NeoForge.EVENT_BUS.addListener(ResearchClient::tooltip);
        // Gives ResearchLocks a way to ask about the local team without the shared code
        // referencing client classes.
        ResearchLocks.setClientLookup(ResearchClient::missingResearch);
    }

    /** The research quests the local team still lacks for the stack, from the client quest file. */
    public static List<Quest> missingResearch(ItemStack stack) {
        // With no client quest file yet, such as before joining a world, nothing counts as locked.
        if (!ClientQuestFile.exists()) return List.of();
        // Before the team data arrives there is no team to measure against, so nothing is locked.
        ClientQuestFile file = ClientQuestFile.INSTANCE;
        if (file.selfTeamData == null) return List.of();
        return ResearchLocks.missingResearch(file, file.selfTeamData, stack);
    }

    /**
     * The "Locked: X" line listing the missing quests' titles. Null when there's nothing locked.
     */
    @Nullable
    public static Component lockedLine(ItemStack stack) {
        List<Quest> missing = missingResearch(stack);
        if (missing.isEmpty()) return null;

        // Joins titles with ", ", e.g. two missing quests give "A, B".
        MutableComponent titles = Component.empty();
        for (int i = 0; i < missing.size(); i++) {
            if (i > 0) titles.append(", ");
            titles.append(missing.get(i).getTitle());
        }
        return Component.translatable("createresearch.tooltip.locked", titles).withStyle(ChatFormatting.RED);
    }

    private static void tooltip(ItemTooltipEvent event) {
        List<Component> tip = event.getToolTip();

        // Place it right below the item name.
        Component locked = lockedLine(event.getItemStack());
        // Index 1 sits just below the name; Math.min keeps it valid when the tooltip is empty,
        // putting the line at 0.
        if (locked != null) tip.add(Math.min(1, tip.size()), locked);

        // Items with no value entry, or a value of zero or less, show no points line.
        ResearchValue value = event.getItemStack().getItemHolder().getData(ResearchPoints.DATA_MAP);
        if (value != null && value.points() > 0) {
            tip.add(Component.translatable("createresearch.tooltip.value", value.points()).withStyle(ChatFormatting.AQUA));
        }
    }

    private ResearchClient() {}
}
