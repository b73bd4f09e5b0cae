// Stand-in for Sable's PhysicsChunkTicketManager: which sections have collision for the ships.
package dev.ryanhcode.sable.sublevel.system.ticket;

import java.util.HashMap;
import java.util.Map;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.joml.Vector3dc;

import net.minecraft.core.SectionPos;
import net.minecraft.world.level.Level;

public class PhysicsChunkTicketManager {
    private static final int SUB_LEVEL_TICKET = 1;
    private static final int RADIUS = 1;
    private static final long DURATION = 20;
    private final Map<SectionPos, PhysicsChunkTicket> physicsChunks = new HashMap<>();
    private long ticks;

    /**
     * One physics tick: drops expired tickets, then holds the section each ship stands in and the
     * sections around where it is heading.
     */
    public void update(Level level, PhysicsPipeline pipeline, Iterable<ServerSubLevel> subLevels) {
        ticks++;
        physicsChunks.values().removeIf(ticket -> ticket.expiresAt() < ticks);
        for (ServerSubLevel subLevel : subLevels) {
            SectionPos current = sectionOf(subLevel.lastPose().position());
            addTicket(level, pipeline, current, current.x(), SUB_LEVEL_TICKET, current.z(), RADIUS, DURATION);
            SectionPos heading = sectionOf(subLevel.logicalPose().position());
            for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                    SectionPos section = SectionPos.of(heading.x() + dx, heading.y(), heading.z() + dz);
                    addTicket(level, pipeline, section, section.x(), SUB_LEVEL_TICKET, section.z(), RADIUS, DURATION);
                }
            }
        }
    }

    /** Holds a section for {@code duration} ticks; Sable waits here for the chunk to load. */
    private PhysicsChunkTicket addTicket(Level level, PhysicsPipeline pipeline, SectionPos section, int chunkX, int type, int chunkZ, int radius, long duration) {
        PhysicsChunkTicket ticket = new PhysicsChunkTicket(section, type, radius, ticks + duration);
        physicsChunks.put(section, ticket);
        return ticket;
    }

    public PhysicsChunkTicket getTicket(SectionPos section) {
        return physicsChunks.get(section);
    }

    private static SectionPos sectionOf(Vector3dc position) {
        return SectionPos.of((int) Math.floor(position.x()) >> 4, (int) Math.floor(position.y()) >> 4, (int) Math.floor(position.z()) >> 4);
    }
}
