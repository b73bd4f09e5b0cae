// Stand-in for Distant Horizons' IDhApiFullDataSource: the data of one LOD tile, as the API names it.
package com.seibel.distanthorizons.api.objects.data;

public interface IDhApiFullDataSource {
}
