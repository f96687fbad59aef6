// Stand-in for Minecraft's numeric NBT tags (ByteTag 1, IntTag 3, LongTag 4, FloatTag 5), told apart by type id.
package net.minecraft.nbt;

public record NumericTag(byte id, Number value) implements Tag {
    public static final byte BYTE = 1, INT = 3, LONG = 4, FLOAT = 5;

    int asInt() {
        return value instanceof Float f ? (int) Math.floor(f) : value.intValue();
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String toString() {
        return value + (id == BYTE ? "b" : id == LONG ? "L" : id == FLOAT ? "f" : "");
    }
}
