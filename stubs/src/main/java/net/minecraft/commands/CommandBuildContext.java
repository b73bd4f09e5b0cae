// Stand-in for Minecraft's CommandBuildContext: the registries command arguments look entries up in.
package net.minecraft.commands;

public interface CommandBuildContext {
}
