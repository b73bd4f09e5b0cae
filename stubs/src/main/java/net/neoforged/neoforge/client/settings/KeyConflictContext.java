// Stand-in for NeoForge's KeyConflictContext: the usual contexts of key mappings.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    /** In the world, with no screen open. */
    IN_GAME
}
