// Stand-in for Sable's SubLevelSerializer: a sub-level to its full tag and back.
package dev.ryanhcode.sable.sublevel.storage.serialization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.joml.Vector3d;
import org.joml.Vector3dc;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/** The full tag holds "uuid", "pose" (x, y, z), "name" if it has one, and "dependencies" (each a "uuid"). */
public final class SubLevelSerializer {
    public static SubLevelData toData(ServerSubLevel subLevel, Collection<UUID> dependencies) {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("uuid", subLevel.getUniqueId());
        Vector3dc position = subLevel.logicalPose().position();
        ListTag pose = new ListTag();
        pose.add(DoubleTag.valueOf(position.x()));
        pose.add(DoubleTag.valueOf(position.y()));
        pose.add(DoubleTag.valueOf(position.z()));
        tag.put("pose", pose);
        if (subLevel.getName() != null) {
            tag.putString("name", subLevel.getName());
        }
        ListTag joined = new ListTag();
        for (UUID id : dependencies) {
            CompoundTag dependency = new CompoundTag();
            dependency.putUUID("uuid", id);
            joined.add(dependency);
        }
        tag.put("dependencies", joined);
        return new SubLevelData(tag, List.copyOf(dependencies));
    }

    public static SubLevelData fromData(CompoundTag tag) {
        List<UUID> dependencies = new ArrayList<>();
        ListTag joined = tag.getList("dependencies", Tag.TAG_COMPOUND);
        for (int i = 0; i < joined.size(); i++) {
            dependencies.add(joined.getCompound(i).getUUID("uuid"));
        }
        return new SubLevelData(tag, dependencies);
    }

    /** Makes the sub-level of a full tag live in the level. */
    public static ServerSubLevel load(ServerLevel level, CompoundTag tag) {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        ListTag pose = tag.getList("pose", Tag.TAG_DOUBLE);
        ServerSubLevel subLevel = container.allocateNewSubLevel(tag.getUUID("uuid"), new Pose3d(new Vector3d(
                ((DoubleTag) pose.get(0)).getAsDouble(), ((DoubleTag) pose.get(1)).getAsDouble(), ((DoubleTag) pose.get(2)).getAsDouble())));
        if (tag.contains("name", Tag.TAG_STRING)) {
            subLevel.setName(tag.getString("name"));
        }
        subLevel.getDependencies().addAll(fromData(tag).dependencies());
        return subLevel;
    }

    /** The chunk the sub-level of a full tag stands in. */
    static ChunkPos chunkOf(CompoundTag tag) {
        ListTag pose = tag.getList("pose", Tag.TAG_DOUBLE);
        return new ChunkPos((int) Math.floor(((DoubleTag) pose.get(0)).getAsDouble()) >> 4,
                (int) Math.floor(((DoubleTag) pose.get(2)).getAsDouble()) >> 4);
    }
}
