package com.pelrevel.sabledhships;

import com.pelrevel.sabledhships.client.ShipLodClient;
import com.pelrevel.sabledhships.net.LodNet;
import com.pelrevel.sabledhships.server.ShipLodCommands;
import com.pelrevel.sabledhships.server.ShipLodServer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renders ships using Distant Horizons.
 *
 * <ul>
 *     <li>Server: keeps ship snapshots and sends them to players.</li>
 *     <li>Client: draws those snapshots as LODs through Distant Horizons.</li>
 * </ul>
 */
@Mod(SableDhShips.MOD_ID)
public final class SableDhShips {

    public static final String MOD_ID = "sabledhships";
    public static final Logger LOGGER = LoggerFactory.getLogger("Sable DH Ships");

    // ===== Config values (read at runtime) =====

    private static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.IntValue SEND_RANGE_CHUNKS;
    public static final ModConfigSpec.IntValue MIN_BLOCKS;
    public static final ModConfigSpec.IntValue REBUILD_DELAY_TICKS;
    /** If true, set Sable’s tracking range to (view distance − handoverMarginBlocks). */
    public static final ModConfigSpec.BooleanValue GOVERN_TRACKING_RANGE;
    /** Blocks inside view distance where the real ship hands over to its LOD. */
    public static final ModConfigSpec.IntValue HANDOVER_MARGIN;

    public static final ModConfigSpec.BooleanValue RENDER;
    // Re-voxelise a ship once its rotation drifts this many degrees. DH can't rotate boxes, so a
    // turning ship re-uploads its voxel mesh baked at the new heading.
    public static final ModConfigSpec.DoubleValue REMESH_DEGREES;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Keys in this section are stored as server.<name>; the client section below uses
        // client.<name>.
        b.push("server");
        ENABLED = b.comment("Keep ship snapshots and send them to players.")
            .define("enabled", true);
        SEND_RANGE_CHUNKS = b
            .comment("Players get the LODs of ships within this many chunks.",
                     "Match it to Distant Horizons' lodChunkRenderDistanceRadius.")
            .defineInRange("sendRangeChunks", 200, 8, 1024);
        MIN_BLOCKS = b
            .comment("Sub-levels with fewer blocks than this get no LOD (loose physics blocks, debris).")
            .defineInRange("minBlocks", 16, 1, 100_000);
        // At 20 ticks per second the default 100 is five seconds, and the bounds are one second
        // and ten minutes.
        REBUILD_DELAY_TICKS = b
            .comment("After a ship's blocks change, wait at least this long before re-snapshotting it.")
            .defineInRange("rebuildDelayTicks", 100, 20, 12_000);
        GOVERN_TRACKING_RANGE = b
            .comment("Set Sable's sub_level_tracking_range to the view distance minus handoverMarginBlocks,",
                     "so a real ship leaves a player's client just before it would sit in the render-distance fog",
                     "and its LOD takes over at the same distance in both directions.")
            .define("governTrackingRange", true);
        HANDOVER_MARGIN = b
            .comment("How far inside the view distance (in blocks) the real ship hands over to its LOD.")
            .defineInRange("handoverMarginBlocks", 24, 0, 256);
        b.pop();

        b.push("client");
        RENDER = b.comment("Draw ship LODs through Distant Horizons.")
            .define("render", true);
        REMESH_DEGREES = b
            .comment("Re-voxelise a ship's LOD after it turns this many degrees (DH can't rotate boxes).")
            .defineInRange("remeshDegrees", 3.0, 0.5, 45.0);
        b.pop();

        // SPEC is built once in the static initializer, so every value handle above is set before
        // the constructor registers it.
        SPEC = b.build();
    }

    /** False until the config has been loaded. */
    public static boolean configLoaded() {
        // Config values can't be read before the file loads, so code that may run early should
        // check this first.
        return SPEC.isLoaded();
    }

    public SableDhShips(IEventBus modBus, ModContainer container, Dist dist) {
        // Registered as COMMON, so the server and client sections both exist on every side.
        container.registerConfig(ModConfig.Type.COMMON, SPEC);
        modBus.addListener(LodNet::register);

        // Runs on both dists, so an integrated single-player server also keeps and sends
        // snapshots.
        ShipLodServer.init();
        NeoForge.EVENT_BUS.addListener(ShipLodCommands::register);

        // Client setup runs only on the physical client, which keeps client rendering code off
        // dedicated servers.
        if (dist.isClient()) {
            ShipLodClient.init();
        }
    }
}
