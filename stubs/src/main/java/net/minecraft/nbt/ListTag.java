// Stand-in for Minecraft's ListTag: a list of NBT values of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListTag implements Tag, Iterable<Tag> {
    private final List<Tag> list = new ArrayList<>();

    public boolean add(Tag tag) { return list.add(tag); }
    public int size() { return list.size(); }
    public Tag get(int index) { return list.get(index); }

    @Override
    public Iterator<Tag> iterator() { return list.iterator(); }

    public CompoundTag getCompound(int index) {
        // A negative index throws here, where Minecraft's ListTag gives an empty compound.
        return index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public boolean equals(Object o) { return o instanceof ListTag other && list.equals(other.list); }

    @Override
    public int hashCode() { return list.hashCode(); }

    @Override
    public String toString() { return list.toString(); }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : list.get(0).getId());
        out.writeInt(list.size());
        for (Tag tag : list) {
            tag.write(out);
        }
    }
}
