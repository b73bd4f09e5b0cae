package com.pelrevel.createresearch;

import com.pelrevel.createresearch.funnel.ResearchBeltFunnelBlock;
import com.pelrevel.createresearch.funnel.ResearchFunnelBlock;
import com.pelrevel.createresearch.funnel.ResearchFunnelBlockEntity;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllCreativeModeTabs;
import com.simibubi.create.content.logistics.funnel.FunnelItem;
import com.simibubi.create.content.logistics.funnel.FunnelRenderer;
import com.simibubi.create.content.logistics.funnel.FunnelVisual;
import com.simibubi.create.foundation.data.CreateRegistrate;
import com.simibubi.create.foundation.data.SharedProperties;
import com.tterrag.registrate.util.entry.BlockEntityEntry;
import com.tterrag.registrate.util.entry.BlockEntry;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

/** The Research Funnel blocks, with and without a belt, and their shared block entity. */
public final class ResearchBlocks {
    private static final CreateRegistrate R = CreateResearch.REGISTRATE;

    /** The vanilla search tab's key. */
    private static final ResourceKey<CreativeModeTab> SEARCH_TAB =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace("search"));

    public static final BlockEntry<ResearchFunnelBlock> RESEARCH_FUNNEL =
            R.block("research_funnel", ResearchFunnelBlock::new)
                    .addLayer(() -> RenderType::cutoutMipped)
                    .initialProperties(SharedProperties::softMetal)
                    .properties(p -> p.mapColor(MapColor.COLOR_BLUE))
                    .item(FunnelItem::new)
                    // kept out of the search tab here; addToCreativeTab places it instead
                    .removeTab(SEARCH_TAB)
                    .build()
                    .register();

    /**
     * The belt variant gets no item of its own; it is handed the plain funnel entry, so
     * RESEARCH_FUNNEL must be declared first.
     */
    public static final BlockEntry<ResearchBeltFunnelBlock> RESEARCH_BELT_FUNNEL =
            R.block("research_belt_funnel", p -> new ResearchBeltFunnelBlock(RESEARCH_FUNNEL, p))
                    .addLayer(() -> RenderType::cutoutMipped)
                    .initialProperties(SharedProperties::softMetal)
                    .properties(p -> p.mapColor(MapColor.COLOR_BLUE))
                    .register();

    /**
     * One block entity type serves both funnels, so both blocks must be listed as valid or their
     * block entities won't be created.
     */
    public static final BlockEntityEntry<ResearchFunnelBlockEntity> RESEARCH_FUNNEL_BE =
            R.blockEntity("research_funnel", ResearchFunnelBlockEntity::new)
                    .visual(() -> FunnelVisual::new)
                    .validBlocks(RESEARCH_FUNNEL, RESEARCH_BELT_FUNNEL)
                    .renderer(() -> FunnelRenderer::new)
                    .register();

    /**
     * Empty on purpose: calling it forces class loading so the static entries above register in
     * time.
     */
    static void register() {}

    /**
     * Adds the funnel to Create's base creative tab right after the brass funnel, unless the item
     * is already there.
     */
    static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // The event fires once per tab; only Create's base tab is handled.
        if (!event.getTabKey().equals(AllCreativeModeTabs.BASE_CREATIVE_TAB.getKey())) return;

        ItemStack funnel = RESEARCH_FUNNEL.asStack();
        // Yield to anything else that already added the item.
        if (event.getParentEntries().contains(funnel) || event.getSearchEntries().contains(funnel)) return;

        // Anchor on the brass funnel; if it is missing, fall back to the end of the tab.
        ItemStack anchor = AllBlocks.BRASS_FUNNEL.asStack();
        // insertAfter and accept reject bad or duplicate stacks with IllegalArgumentException,
        // which is caught below.
        try {
            // insertAfter needs the anchor in both the parent and search lists for the given
            // visibility; if either lacks it, the funnel is appended instead.
            if (event.getParentEntries().contains(anchor) && event.getSearchEntries().contains(anchor)) {
                event.insertAfter(anchor, funnel, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
            } else {
                event.accept(funnel);
            }
        } catch (IllegalArgumentException e) {
            // Not worth crashing over; log it so a missing entry can be traced back here.
            CreateResearch.LOGGER.warn("Couldn't add the Research Funnel to Create's creative tab", e);
        }
    }

    private ResearchBlocks() {}
}
