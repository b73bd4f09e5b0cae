// Stand-in for Minecraft's CompoundTag: named NBT values; a missing or other-typed one reads as empty.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public Set<String> getAllKeys() { return tags.keySet(); }

    /** True when {@code key} holds a value of the type {@code type}. */
    public boolean contains(String key, int type) { Tag t = tags.get(key); return t != null && t.getId() == type; }
    public boolean hasUUID(String key) { return tags.get(key) instanceof IntArrayTag t && t.getAsIntArray().length == 4; }
    public void putFloat(String key, float value) { put(key, FloatTag.valueOf(value)); }
    public void putBoolean(String key, boolean value) { put(key, ByteTag.valueOf(value)); }
    public void remove(String key) { tags.remove(key); }

    public void putInt(String key, int value) { put(key, IntTag.valueOf(value)); }
    public void putByte(String key, byte value) { put(key, ByteTag.valueOf(value)); }
    public void putLong(String key, long value) { put(key, LongTag.valueOf(value)); }
    public void putDouble(String key, double value) { put(key, DoubleTag.valueOf(value)); }
    public void putString(String key, String value) { put(key, StringTag.valueOf(value)); }
    public void putByteArray(String key, byte[] value) { put(key, new ByteArrayTag(value)); }
    public void putIntArray(String key, int[] value) { put(key, new IntArrayTag(value)); }

    /** Four ints: the most significant half first. */
    public void putUUID(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        putIntArray(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    /**
     * Each of these getters gives 0, false, "" or an empty value unless the tag has exactly that
     * type, so an int stored as a ByteTag reads as 0 from getInt; the game's numeric getters read
     * any numeric tag and convert it.
     */
    public boolean getBoolean(String key) { return tags.get(key) instanceof ByteTag t && t.getAsByte() != 0; }
    public float getFloat(String key) { return tags.get(key) instanceof FloatTag t ? t.getAsFloat() : 0; }
    public byte getByte(String key) { return tags.get(key) instanceof ByteTag t ? t.getAsByte() : 0; }
    public int getInt(String key) { return tags.get(key) instanceof IntTag t ? t.getAsInt() : 0; }
    public long getLong(String key) { return tags.get(key) instanceof LongTag t ? t.getAsLong() : 0L; }
    public double getDouble(String key) { return tags.get(key) instanceof DoubleTag t ? t.getAsDouble() : 0; }
    public String getString(String key) { return tags.get(key) instanceof StringTag t ? t.getAsString() : ""; }
    public byte[] getByteArray(String key) { return tags.get(key) instanceof ByteArrayTag t ? t.getAsByteArray() : new byte[0]; }
    public int[] getIntArray(String key) { return tags.get(key) instanceof IntArrayTag t ? t.getAsIntArray() : new int[0]; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }

    /** The list under {@code key} if its elements have the type {@code elementType} (an empty list has any). */
    public ListTag getList(String key, int elementType) {
        return tags.get(key) instanceof ListTag t && (t.size() == 0 || t.get(0).getId() == elementType) ? t : new ListTag();
    }

    public UUID getUUID(String key) {
        int[] v = getIntArray(key);
        if (v.length != 4) {
            throw new IllegalArgumentException("Expected a UUID of 4 ints under " + key + ", got " + v.length);
        }
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    @Override
    public byte getId() { return TAG_COMPOUND; }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag other && tags.equals(other.tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    /** {@code {key:value,...}}, each value as its own toString gives it. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        // This output is not SNBT as the game prints it, with quoted keys where needed and type
        // suffixes, so it will not parse back as NBT.
        tags.forEach((key, tag) -> out.append(out.length() > 1 ? "," : "").append(key).append(':').append(tag));
        return out.append('}').toString();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }
}
