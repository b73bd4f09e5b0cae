// Stand-in for Sable's PhysicsChunkTicket: holds a section's collision in the physics world.
package dev.ryanhcode.sable.sublevel.system.ticket;

import net.minecraft.core.SectionPos;

public record PhysicsChunkTicket(SectionPos section, int type, int radius, long expiresAt) {
}
