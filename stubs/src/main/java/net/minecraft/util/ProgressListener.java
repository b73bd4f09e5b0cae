// Stand-in for Minecraft's ProgressListener: told how a long task such as a save goes; only passed here.
package net.minecraft.util;

public interface ProgressListener {
}
