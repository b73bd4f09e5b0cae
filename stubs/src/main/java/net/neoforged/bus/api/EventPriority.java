// Stand-in for NeoForge's EventPriority: listeners of a higher priority run first.
package net.neoforged.bus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
