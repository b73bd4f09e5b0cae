package com.pelrevel.sablechunkwait;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.SectionPos;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("sablechunkwait")
public final class SableChunkWait {
    public static final String MOD_ID = "sablechunkwait";
    static final Logger LOGGER = LoggerFactory.getLogger("Sable Chunk Wait");
    private static final int REPORT_INTERVAL_TICKS = 20 * 60;
    private static final Set<SectionPos> skippedSections = new HashSet<>();
    private static int ticksSinceReport;

    public SableChunkWait() {
        NeoForge.EVENT_BUS.addListener(SableChunkWait::onServerTick);
    }

    public static void skippedLoadingSection(SectionPos section) {
        skippedSections.add(section);
    }

    private static void onServerTick(ServerTickEvent.Post post) {
        ticksSinceReport++;
        if (ticksSinceReport < REPORT_INTERVAL_TICKS) return;
        ticksSinceReport = 0;

        if (skippedSections.isEmpty()) return;

        LOGGER.info("Didn't wait for {} chunk sections that were still loading under moving ships in the last minute; Sable adds their collision once they load", skippedSections.size());
        skippedSections.clear();
    }
}
