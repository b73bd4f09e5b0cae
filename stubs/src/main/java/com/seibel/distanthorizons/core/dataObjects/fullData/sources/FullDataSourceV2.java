// Stand-in for Distant Horizons' FullDataSourceV2: the data of one LOD tile, column by column.
package com.seibel.distanthorizons.core.dataObjects.fullData.sources;

import java.util.List;

import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiWorldGenerationStep;
import com.seibel.distanthorizons.api.objects.data.DhApiTerrainDataPoint;
import com.seibel.distanthorizons.api.objects.data.IDhApiFullDataSource;

public class FullDataSourceV2 implements IDhApiFullDataSource {
    /** True while the tile holds no data; whoever writes it clears this. */
    public boolean isEmpty = true;
    private final int widthInDataColumns;
    private final List<DhApiTerrainDataPoint>[] columns;

    @SuppressWarnings("unchecked")
    public FullDataSourceV2(int widthInDataColumns) {
        this.widthInDataColumns = widthInDataColumns;
        this.columns = new List[widthInDataColumns * widthInDataColumns];
    }

    public int getWidthInDataColumns() { return widthInDataColumns; }

    /** Sets the data points of the column at x, z (0 to the width), generated up to {@code step}. */
    public void setApiDataPointColumn(int x, int z, EDhApiWorldGenerationStep step, List<DhApiTerrainDataPoint> column) {
        columns[x * widthInDataColumns + z] = column;
    }

    /** The column's data points, or null if none were set. */
    public List<DhApiTerrainDataPoint> getApiDataPointColumn(int x, int z) {
        return columns[x * widthInDataColumns + z];
    }

    /** Notes the tile as seen now; the stand-in keeps no tile's age. */
    public void recordLastSeen() {
    }
}
