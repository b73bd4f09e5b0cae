// Stand-in for Distant Horizons' DhApiRenderParam: what a frame is drawn with.
package com.seibel.distanthorizons.api.methods.events.sharedParameterObjects;

public class DhApiRenderParam {
}
