// Stand-in for Flywheel's VisualizationContext: where visuals are drawn; the stand-in renders no world.
package dev.engine_room.flywheel.api.visualization;

public interface VisualizationContext {
}
