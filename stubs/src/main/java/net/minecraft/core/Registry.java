// Stand-in for Minecraft's Registry: only the members this project calls.
package net.minecraft.core;

public interface Registry<T> {
}
