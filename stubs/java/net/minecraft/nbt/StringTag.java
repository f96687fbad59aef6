// Stand-in for Minecraft's StringTag (NBT string, type id 8).
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    @Override
    public byte id() {
        return 8;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String toString() {
        return quote(value);
    }

    static String quote(String text) {
        // Text always goes in double quotes, while Minecraft may use single quotes.
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
