// Stand-in for Minecraft's CompoundTag (NBT compound, type id 10): named tags in key order.
package net.minecraft.nbt;

import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    /**
     * The tags are kept sorted by key, so NbtIo writes them in key order, while Minecraft's map
     * has no order.
     */
    final Map<String, Tag> tags = new TreeMap<>();

    @Override
    public byte id() {
        return 10;
    }

    public Tag m_128365_(String key, Tag tag) {
        if (tag == null)
            throw new NullPointerException("Null value for key " + key);
        return tags.put(key, tag);
    }

    private void number(String key, byte id, Number value) {
        tags.put(key, new NumericTag(id, value));
    }

    public void m_128379_(String key, boolean value) {
        number(key, NumericTag.BYTE, (byte) (value ? 1 : 0));
    }

    public void m_128405_(String key, int value) {
        number(key, NumericTag.INT, value);
    }

    public void m_128356_(String key, long value) {
        number(key, NumericTag.LONG, value);
    }

    public void m_128350_(String key, float value) {
        number(key, NumericTag.FLOAT, value);
    }

    public void m_128359_(String key, String value) {
        m_128365_(key, new StringTag(value));
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.value() : 0;
    }

    public boolean m_128471_(String key) {
        // For a float tag this truncates toward zero, so -0.5f reads false, while Minecraft floors
        // it to -1 and reads true.
        return number(key).byteValue() != 0;
    }

    public int m_128451_(String key) {
        return tags.get(key) instanceof NumericTag n ? n.asInt() : 0;
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public CompoundTag m_128391_(CompoundTag other) {
        other.tags.forEach((key, tag) -> {
            if (tag instanceof CompoundTag c && tags.get(key) instanceof CompoundTag mine)
                mine.m_128391_(c);
            else
                tags.put(key, tag.m_6426_());
        });
        return this;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.m_6426_()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.entrySet().stream()
                .map(e -> (e.getKey().matches("[A-Za-z0-9._+-]+") ? e.getKey() : StringTag.quote(e.getKey())) + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
