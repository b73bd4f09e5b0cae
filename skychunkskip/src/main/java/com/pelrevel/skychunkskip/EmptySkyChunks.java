package com.pelrevel.skychunkskip;

import com.pelrevel.skychunkskip.mixin.ChunkWrapperAccessor;
import com.pelrevel.skychunkskip.mixin.IslandFieldInvoker;
import com.pelrevel.skychunkskip.mixin.SkyIslandChunkGeneratorInvoker;
import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiWorldGenerationStep;
import com.seibel.distanthorizons.api.interfaces.block.IDhApiBiomeWrapper;
import com.seibel.distanthorizons.api.objects.data.DhApiTerrainDataPoint;
import com.seibel.distanthorizons.api.objects.data.IDhApiFullDataSource;
import com.seibel.distanthorizons.common.wrappers.chunk.ChunkWrapper_neoforge;
import com.seibel.distanthorizons.core.dataObjects.fullData.sources.FullDataSourceV2;
import com.seibel.distanthorizons.core.wrapperInterfaces.world.ILevelWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.ChunkGenerator;

import org.sathrek.sky_archipelago.config.SkyIslandSettings;
import org.sathrek.sky_archipelago.worldgen.generator.core.SkyIslandChunkGenerator;
import org.sathrek.sky_archipelago.worldgen.generator.field.IslandField;
import org.sathrek.sky_archipelago.worldgen.generator.field.internal.IslandColumnResolver;
import org.sathrek.sky_archipelago.worldgen.generator.field.internal.IslandShapeSampler;
import org.sathrek.sky_archipelago.worldgen.generator.terrain.SkyIslandChunkTerrainSnapshot;

/**
 * Skips Distant Horizons' generation for tiles and chunks that no Sky Archipelago island
 * reaches, filling skipped tiles with open-sky air.
 *
 * <p>Any error disables the skip entirely and Distant Horizons works as usual.
 */
public final class EmptySkyChunks {
    /** At most one line of stats per this interval. */
    private static final long STATS_INTERVAL_NANOS = 60_000_000_000L;

    /** Tiles wider than this are left to Distant Horizons. */
    private static final int MAX_TILE_WIDTH_IN_CHUNKS = 32;

    /** Per-world cache size at which the cached verdicts are cleared. */
    private static final int MAX_CACHED_CHUNKS = 250_000;

    /** Full sky light for the air that fills skipped tiles. */
    private static final int OPEN_SKY = 15;

    private static final AtomicBoolean DISABLED = new AtomicBoolean();
    private static final AtomicBoolean ANNOUNCED = new AtomicBoolean();

    /** Set on the current thread while {@link #generateNormally} runs. */
    private static final ThreadLocal<Boolean> GENERATING_NORMALLY = ThreadLocal.withInitial(() -> false);

    private static final AtomicLong TILES_CHECKED = new AtomicLong();
    private static final AtomicLong TILES_SKIPPED = new AtomicLong();
    private static final AtomicLong TILE_CHUNKS_SKIPPED = new AtomicLong();
    private static final AtomicLong CHUNKS_CHECKED = new AtomicLong();
    private static final AtomicLong CHUNKS_SKIPPED = new AtomicLong();
    private static final AtomicLong LAST_STATS = new AtomicLong(System.nanoTime());

    private record SkyWorld(
            SkyIslandSettings settings,
            IslandField field,
            IslandFieldInvoker islands,
            IslandShapeSampler shapes,
            int clusterSpacing,
            int minY,
            int maxY,
            // Cached island-free verdicts, keyed by the packed chunk position.
            Map<Long, Boolean> islandFreeChunks) {
    }

    /** Per-level state, weakly keyed; NOT_SKY also memoizes levels where nothing is skipped. */
    private static final Map<ServerLevel, EmptySkyChunks.SkyWorld> WORLDS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final SkyWorld NOT_SKY = new SkyWorld(null, null, null, null, 0, 0, 0, null);

    private EmptySkyChunks() {}

    /**
     * Whether {@link #fillIfIslandFree} can act on this level. False both for non-sky worlds and
     * once disabled.
     */
    public static boolean skipsTilesIn(ILevelWrapper levelWrapper) {
        if (DISABLED.get()) return false;

        try {
            return skyWorld(levelWrapper) != null;
        } catch (Throwable t) {
            disable(t);
            return false;
        }
    }

    /**
     * Fills the tile with open sky and tells the caller generation is unnecessary when - and only when -
     * no island reaches the tile or the chunks around it.
     */
    public static boolean fillIfIslandFree(
            ILevelWrapper levelWrapper, int chunkX, int chunkZ, int widthInChunks, IDhApiFullDataSource fullDataSource) {
        if (DISABLED.get()) return false;

        try {
            SkyWorld skyWorld = skyWorld(levelWrapper);
            if (skyWorld == null || widthInChunks > MAX_TILE_WIDTH_IN_CHUNKS) return false;

            TILES_CHECKED.incrementAndGet();

            // The tile is widened by one chunk on every side, so a tile starting at chunk 0 with
            // width 4 checks chunks -1 through 4, a 6 by 6 square; an island in a neighbor chunk
            // can still show in the tile's edge.
            int minChunkX = chunkX - 1;
            int minChunkZ = chunkZ - 1;
            int maxChunkX = chunkX + widthInChunks;
            int maxChunkZ = chunkZ + widthInChunks;

            // Block bounds of the widened square: the last chunk ends at its min block plus 15, so
            // chunk 4 ends at block 79.
            List<IslandColumnResolver.SnapshotCandidate> reaching = skyWorld.islands.skychunkskip$islandsReaching(
                    minChunkX * 16,
                    minChunkZ * 16,
                    maxChunkX * 16 + 15,
                    maxChunkZ * 16 + 15,
                    skyWorld.clusterSpacing,
                    skyWorld.settings);

            // With no island reaching the widened square there is nothing to prove per chunk, and
            // the tile is filled at once.
            if (!reaching.isEmpty()) {
                // First pass only proves safety. Mutating the DataSource in the same loop would
                // leave a partially-air tile behind when an island-bearing neighbor appears late.
                for (int x = minChunkX; x <= maxChunkX; ++x) {
                    for (int z = minChunkZ; z <= maxChunkZ; ++z) {
                        ChunkPos chunkPos = new ChunkPos(x, z);

                        Boolean cachedVerdict = skyWorld.islandFreeChunks().get(chunkPos.toLong());
                        // A cached verdict wins. Without one, only a proven island-free chunk is
                        // remembered here; a chunk that fails the coarse check is not cached as
                        // occupied, since the finer terrain check in isIslandFree could still
                        // clear it.
                        boolean islandFree =
                            cachedVerdict == null
                            && outsideEveryIsland(skyWorld, reaching, chunkPos)
                                ? remember(skyWorld, chunkPos, true)
                                : cachedVerdict != null && cachedVerdict;

                        // One chunk that might hold an island is enough to leave the whole tile to
                        // Distant Horizons.
                        if (!islandFree) {
                            logStats();
                            return false;
                        }
                    }
                }
            }

            // Filling happens only after every chunk of the widened square has passed, so a tile
            // is either all air or untouched.
            fillWithAir(skyWorld, levelWrapper, (FullDataSourceV2) fullDataSource);
            TILES_SKIPPED.incrementAndGet();
            // Counts the chunks of the tile itself, not the one-chunk border; a width of 4 adds
            // 16.
            TILE_CHUNKS_SKIPPED.addAndGet((long) widthInChunks * widthInChunks);
            announce(levelWrapper);
            logStats();
            return true;
        } catch (Throwable t) {
            disable(t);
            return false;
        }
    }

    /** True only while {@link #generateNormally} runs on the calling thread. */
    public static boolean isGeneratingNormally() {
        return GENERATING_NORMALLY.get();
    }

    /** Runs the supplier with {@link #isGeneratingNormally} set on the current thread. */
    public static <T> T generateNormally(Supplier<T> generation) {
        GENERATING_NORMALLY.set(true);
        try {
            return generation.get();
        } finally {
            GENERATING_NORMALLY.set(false);
        }
    }

    /** Fills every column of the data source with a single air data point. */
    private static void fillWithAir(
            SkyWorld skyWorld,
            ILevelWrapper levelWrapper,
            FullDataSourceV2 dataSource) {
        // One fully sky-lit air point spanning the whole build height.
        DhApiTerrainDataPoint air = DhApiTerrainDataPoint.create(
                (byte) 0,
                0,
                OPEN_SKY,
                0,
                skyWorld.maxY - skyWorld.minY,
                DhApi.Delayed.wrapperFactory.getAirBlockStateWrapper(),
                plainsBiome(levelWrapper));

        // Columns are walked over a square, so the data source is taken to be as wide as it is
        // long.
        int width = dataSource.getWidthInDataColumns();
        for (int x = 0; x < width; ++x) {
            for (int z = 0; z < width; ++z) {
                // A fresh list for each column, all sharing the same air point.
                ArrayList<DhApiTerrainDataPoint> column = new ArrayList<>(1);
                column.add(air);
                dataSource.setApiDataPointColumn(x, z, EDhApiWorldGenerationStep.LIGHT, column);
            }
        }

        // Marked non-empty after filling, so the filled tile is kept as data rather than treated
        // as having no data.
        dataSource.isEmpty = false;
        dataSource.recordLastSeen();
    }

    /**
     * Removes the chunks no island reaches from the batch. When {@code countStats} is set, the
     * checked and removed chunks are counted in the stats.
     */
    public static void removeEmpty(List<ChunkWrapper_neoforge> chunks, boolean countStats) {
        // Chunks are only ever removed, never added; once disabled the batch passes through
        // unchanged.
        if (chunks.isEmpty() || DISABLED.get()) return;

        try {
            for (Iterator<ChunkWrapper_neoforge> iterator = chunks.iterator(); iterator.hasNext(); ) {
                ChunkWrapper_neoforge chunkWrapper = iterator.next();
                ILevelWrapper levelWrapper = ((ChunkWrapperAccessor) chunkWrapper).skychunkskip$getWrappedLevel();
                SkyWorld skyWorld = skyWorld(levelWrapper);
                // Chunks from levels that are not sky worlds stay in the batch.
                if (skyWorld == null) continue;

                boolean islandFree = isIslandFree(skyWorld, chunkWrapper.getChunk().getPos());

                if (countStats) {
                    CHUNKS_CHECKED.incrementAndGet();
                    if (islandFree) {
                        CHUNKS_SKIPPED.incrementAndGet();
                        announce(levelWrapper);
                    }

                    logStats();
                }

                // Removed after counting, so stats reflect every checked chunk even when it is
                // kept.
                if (islandFree) iterator.remove();
            }
        } catch (Throwable t) {
            disable(t);
        }
    }

    /**
     * Two stages: the shape check can only prove a chunk free, and when it cannot, the sampled
     * terrain decides. Both outcomes are cached.
     */
    private static boolean isIslandFree(SkyWorld skyWorld, ChunkPos chunkPos) {
        Boolean cachedVerdict = skyWorld.islandFreeChunks().get(chunkPos.toLong());
        if (cachedVerdict != null) return cachedVerdict;

        int blockX = chunkPos.getMinBlockX();
        int blockZ = chunkPos.getMinBlockZ();
        List<IslandColumnResolver.SnapshotCandidate> candidates =
            skyWorld.islands.skychunkskip$islandsReaching(
                blockX, blockZ, blockX + 15, blockZ + 15, skyWorld.clusterSpacing, skyWorld.settings);

        boolean islandFree = outsideEveryIsland(skyWorld, candidates, chunkPos);

        if (!islandFree) {
            // An island may reach the chunk; look at the actual terrain of every column.
            SkyIslandChunkTerrainSnapshot terrain = skyWorld.field.sampleChunkTerrainSnapshot(chunkPos, skyWorld.settings);
            // Free unless some column holds at least one terrain segment.
            islandFree = true;

            // The outer condition ends the column scan after the inner break finds a segment.
            for (int x = 0; x < 16 && islandFree; ++x) {
                for (int z = 0; z < 16; ++z) {
                    if (!terrain.segmentsAt(blockX + x, blockZ + z).isEmpty()) {
                        islandFree = false;
                        break;
                    }
                }
            }
        }

        return remember(skyWorld, chunkPos, islandFree);
    }

    /**
     * Whether none of the candidate islands influences any column of the chunk, with a
     * mightReachArea prefilter. Stops at the first hit column.
     */
    private static boolean outsideEveryIsland(
            SkyWorld skyWorld,
            List<IslandColumnResolver.SnapshotCandidate> candidates,
            ChunkPos chunkPos) {
        int blockX = chunkPos.getMinBlockX();
        int blockZ = chunkPos.getMinBlockZ();
        List<IslandField.IslandDescriptor> nearby = new ArrayList<>();
        for (IslandColumnResolver.SnapshotCandidate candidate : candidates) {
            if (IslandColumnResolver.mightReachArea(
                    candidate.descriptor(), blockX, blockZ, blockX + 15, blockZ + 15)) {
                nearby.add(candidate.descriptor());
            }
        }

        // Any single column inside the influence of any nearby island makes the chunk not free.
        for (IslandField.IslandDescriptor descriptor : nearby) {
            for (int x = blockX; x < blockX + 16; ++x) {
                for (int z = blockZ; z < blockZ + 16; ++z) {
                    // The cheap column test runs first, so horizontal shape sampling happens only
                    // where it can matter.
                    if (IslandColumnResolver.mightReachColumn(descriptor, x, z)
                            && skyWorld.shapes.sampleHorizontal(descriptor, x, z, skyWorld.settings)
                                    .inInfluence()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /** Remembers a verdict and passes it through, so call sites stay one-liners. */
    private static boolean remember(SkyWorld skyWorld, ChunkPos chunkPos, boolean islandFree) {
        Map<Long, Boolean> islandFreeChunks = skyWorld.islandFreeChunks;
        // Clearing instead of evicting keeps the map bounded at 250,000 entries at the cost of
        // recomputing verdicts; a cleared verdict is simply derived again.
        if (islandFreeChunks.size() >= MAX_CACHED_CHUNKS) islandFreeChunks.clear(); // drop everything once the cache is full
        islandFreeChunks.put(chunkPos.toLong(), islandFree);
        return islandFree;
    }

    private static EmptySkyChunks.SkyWorld skyWorld(ILevelWrapper levelWrapper) {
        if (levelWrapper == null || !(levelWrapper.getWrappedMcObject() instanceof ServerLevel level))
            return null;

        SkyWorld skyWorld = WORLDS.get(level);
        // Not atomic: two threads may both create a SkyWorld for the same level and the later put
        // wins, which only repeats the setup work.
        if (skyWorld == null) WORLDS.put(level, skyWorld = createSkyWorld(level));
        // NOT_SKY is stored so a non-sky level is examined once, yet callers still see null.
        return skyWorld == NOT_SKY ? null : skyWorld;
    }

    /** Once per level: reads the generator's settings and island field, or NOT_SKY when nothing can be skipped. */
    private static SkyWorld createSkyWorld(ServerLevel level) {
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        if (!(generator instanceof SkyIslandChunkGenerator)) return NOT_SKY;

        SkyIslandChunkGeneratorInvoker generatorInvoker = (SkyIslandChunkGeneratorInvoker) generator;
        // Settings depend on the build height, so the level's own max height is passed in.
        SkyIslandSettings settings = generatorInvoker.skychunkskip$settingsFor(level.getMaxBuildHeight());

        // With the ocean on every chunk has water, so nothing is skipped.
        if (settings.terrain().ocean().oceanEnabled()) {
            SkyChunkSkip.LOGGER.info("Sky Archipelago's ocean is on in {} - every chunk has water, so nothing is skipped", level.dimension().location());
            return NOT_SKY;
        }

        IslandField field = generatorInvoker.skychunkskip$getIslandField(level.getChunkSource().randomState());
        IslandFieldInvoker islands = (IslandFieldInvoker) field;
        return new SkyWorld(
                settings,
                field,
                islands,
                islands.skychunkskip$shapes(),
                islands.skychunkskip$clusterSpacing(settings),
                level.getMinBuildHeight(),
                level.getMaxBuildHeight(),
                new ConcurrentHashMap<>());
    }

    private static IDhApiBiomeWrapper plainsBiome(ILevelWrapper levelWrapper) {
        // The cast holds because only levels wrapping a ServerLevel get a SkyWorld, and this is
        // called only from fillWithAir.
        Holder.Reference<Biome> plains = ((ServerLevel) levelWrapper.getWrappedMcObject())
                .registryAccess()
                .registryOrThrow(Registries.BIOME)
                .getHolderOrThrow(Biomes.PLAINS);
        return DhApi.Delayed.wrapperFactory.getBiomeWrapper(new Object[] {plains}, levelWrapper);
    }

    private static void disable(Throwable throwable) {
        // Only the first failure is logged; every later check returns early on the flag.
        if (DISABLED.compareAndSet(false, true)) {
            SkyChunkSkip.LOGGER.error(
                    "Stopped skipping empty sky chunks - Distant Horizons will generate every chunk as usual",
                    throwable);
        }
    }

    private static void announce(ILevelWrapper levelWrapper) {
        // Announced once per run, for whichever level skips first, not once per level.
        if (ANNOUNCED.compareAndSet(false, true)) {
            SkyChunkSkip.LOGGER.info(
                    "Skipping island-free tiles and chunks in {} for Distant Horizons",
                    levelWrapper.getDimensionName());
        }
    }

    private static void logStats() {
        long now = System.nanoTime();
        long last = LAST_STATS.get();
        // The compare-and-set makes a single thread log when several pass the interval check
        // together; the losers skip.
        if (now - last < STATS_INTERVAL_NANOS || !LAST_STATS.compareAndSet(last, now)) return;

        // Counters are read one by one without a lock, so figures in one line may be slightly out
        // of step.
        long tiles = TILES_CHECKED.get();
        long tilesEmpty = TILES_SKIPPED.get();
        long chunks = CHUNKS_CHECKED.get();
        long chunksEmpty = CHUNKS_SKIPPED.get();

        SkyChunkSkip.LOGGER.info(
                "Distant Horizons skipped {} whole island-free tiles of {} ({}%, {} chunks never built),"
                        + " plus {} of {} chunks inside tiles with islands ({}%)",
                tilesEmpty,
                tiles,
                tiles == 0 ? 0 : tilesEmpty * 100 / tiles,
                TILE_CHUNKS_SKIPPED.get(),
                chunksEmpty,
                chunks,
                chunks == 0 ? 0 : chunksEmpty * 100 / chunks);
    }
}
