/*
 * Turns one server ship into a ShipSnapshot: a coarse grid of palette tokens read from the ship's
 * loaded plot chunks. build unions the chunks' usable bounding boxes into one box, picks the
 * smallest power-of-two resolution whose cell count fits MAX_CELLS, then calls buildAt, doubling
 * the resolution while the encoded cells exceed MAX_BYTES. buildAt fills the grid column by
 * column, assigns palette tokens, and attaches the name, origin, size and pose. A null result
 * means no plot, no usable chunk, too few filled cells, or a ship too big even at resolution 16.
 */
package com.pelrevel.sabledhships.server;

import com.pelrevel.sabledhships.SableDhShips;
import com.pelrevel.sabledhships.ShipPose;
import com.pelrevel.sabledhships.ShipPoses;
import com.pelrevel.sabledhships.ShipSnapshot;

import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Snapshots one ship into a downsampled block-state volume, read from the ship's own
 * plot data (plot coordinates) on the server.
 */
final class ShipLodBuilder {

    /**
     * Caps on raw grid cells, palette entries and encoded cell bytes; 32,000 stays below
     * Short.MAX_VALUE, so every token fits a positive short.
     */
    private static final long MAX_CELLS = 2_000_000L;
    private static final int MAX_PALETTE = 32_000;
    private static final int MAX_BYTES = 900_000;

    /**
     * minSolidBlocks is the fewest filled cells a snapshot needs; when buildAt returns null for
     * that reason, build returns null at once instead of trying a coarser resolution.
     */
    static ShipSnapshot build(ServerSubLevel level, int minSolidBlocks) {
        ServerLevelPlot plot = level.getPlot();
        if (plot == null) return null;
        Collection<PlotChunkHolder> chunks = plot.getLoadedChunks();

        // Bounds over the ship's loaded chunks, in plot coordinates.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (PlotChunkHolder hc : chunks) {
            BoundingBox3ic b = hc.getBoundingBox();
            if (!usable(b)) continue;
            ChunkPos cp = hc.getPos();
            minX = Math.min(minX, cp.getMinBlockX() + b.minX());
            maxX = Math.max(maxX, cp.getMinBlockX() + b.maxX());
            minZ = Math.min(minZ, cp.getMinBlockZ() + b.minZ());
            maxZ = Math.max(maxZ, cp.getMinBlockZ() + b.maxZ());
            // Only X and Z are offset by the chunk's origin; Y is taken from the box as-is,
            // matching how buildAt reads block heights.
            minY = Math.min(minY, b.minY());
            maxY = Math.max(maxY, b.maxY());
        }
        // minX still above maxX means no chunk contributed a usable box.
        if (minX > maxX) return null;

        int sx = maxX - minX + 1, sy = maxY - minY + 1, sz = maxZ - minZ + 1;
        // The long cast keeps the cell product from overflowing int. Example: a 300x100x300 box is
        // 9,000,000 cells at res 1, over 2,000,000; at res 2 it is 150x50x150 = 1,125,000, so res
        // starts at 2.
        int res = 1;
        while ((long) ceilDiv(sx, res) * ceilDiv(sy, res) * ceilDiv(sz, res) > MAX_CELLS) res *= 2;
        // A ship that still outgrows every resolution up to 16 gets no LOD.
        for (; res <= 16; res *= 2) {
            // If the cell-count loop already pushed res past 16, this loop never runs and the ship
            // goes straight to the warning; otherwise the first snapshot whose encoded cells fit
            // is returned.
            ShipSnapshot snap = buildAt(level, chunks, minX, minY, minZ, sx, sy, sz, res, minSolidBlocks);
            if (snap == null || snap.cells.length <= MAX_BYTES) return snap;
        }
        SableDhShips.LOGGER.warn("Ship {} is too big for an LOD ({}x{}x{} blocks)", level.getUniqueId(), sx, sy, sz);
        return null;
    }

    private static ShipSnapshot buildAt(ServerSubLevel level, Collection<PlotChunkHolder> chunks,
                                        int minX, int minY, int minZ, int sx, int sy, int sz,
                                        int res, int minSolidBlocks) {
        int cx = ceilDiv(sx, res), cy = ceilDiv(sy, res), cz = ceilDiv(sz, res);
        short[] cells = new short[cx * cy * cz];
        Map<BlockState, Integer> ids = new HashMap<>();
        List<BlockState> states = new ArrayList<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int solid = 0;

        for (PlotChunkHolder hc : chunks) {
            BoundingBox3ic bb = hc.getBoundingBox();
            LevelChunk chunk = hc.getChunk();
            if (!usable(bb) || chunk == null) continue;
            int cminX = hc.getPos().getMinBlockX(), cminZ = hc.getPos().getMinBlockZ();
            for (int lx = bb.minX(); lx <= bb.maxX(); lx++) {
                for (int lz = bb.minZ(); lz <= bb.maxZ(); lz++) {
                    // Walk downward so each cell takes the state of its highest visible block.
                    for (int y = bb.maxY(); y >= bb.minY(); y--) {
                        BlockState state = chunk.getBlockState(pos.set(cminX + lx, y, cminZ + lz));
                        if (state.isAir() || state.getRenderShape() == RenderShape.INVISIBLE) continue;
                        int wx = cminX + lx - minX, wy = y - minY, wz = cminZ + lz - minZ;
                        // Cells are laid out as (y * cz + z) * cx + x in downsampled coordinates,
                        // so x varies fastest, then z, then y; readers of cells must use the same
                        // order.
                        int cell = ((wy / res) * cz + (wz / res)) * cx + (wx / res);
                        // First writer wins: within one column that is its highest visible block,
                        // but when res > 1 several columns share a cell and the column the loops
                        // reach first decides it.
                        if (cells[cell] != 0) continue; // a solid cell is already set (higher)
                        Integer token = ids.get(state);
                        if (token == null) {
                            // Once the palette is full, a block with a new state leaves its cell
                            // empty for now; a later block with a known state can still fill it.
                            if (states.size() >= MAX_PALETTE) continue;
                            states.add(state);
                            // A token is the palette index plus one, so the first state added gets
                            // 1 and 0 stays free to mean an empty cell.
                            token = states.size();
                            ids.put(state, token);
                        }
                        cells[cell] = token.shortValue();
                        solid++;
                    }
                }
            }
        }

        // solid counts filled cells, not blocks: at res 2, eight solid blocks in one 2x2x2 cell
        // add 1.
        if (solid < minSolidBlocks) return null;

        ShipSnapshot snap = new ShipSnapshot(level.getUniqueId());
        snap.name = level.getName() == null ? "" : level.getName();
        snap.minX = minX;
        snap.minY = minY;
        snap.minZ = minZ;
        snap.sizeX = cx;
        snap.sizeY = cy;
        snap.sizeZ = cz;
        snap.res = res;
        snap.palette = states.toArray(new BlockState[0]);
        // build checks the length of this encoded array, not the raw cell count, against
        // MAX_BYTES.
        snap.cells = ShipSnapshot.encode(cells);
        snap.solidCells = solid;
        snap.pose = poseOf(level);
        return snap;
    }

    static ShipPose poseOf(ServerSubLevel level) {
        return ShipPoses.of(level.logicalPose());
    }

    /** Rejects missing or empty (min > max) bounding boxes. */
    private static boolean usable(BoundingBox3ic b) {
        return b != null && b.minX() <= b.maxX() && b.minY() <= b.maxY() && b.minZ() <= b.maxZ();
    }

    /**
     * Rounds up for positive inputs: ceilDiv(300, 16) = (300 + 15) / 16 = 19.
     */
    private static int ceilDiv(int a, int b) {
        return (a + b - 1) / b;
    }

    private ShipLodBuilder() {}
}
