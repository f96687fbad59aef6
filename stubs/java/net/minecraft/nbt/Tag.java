// Stand-in for Minecraft's Tag (an NBT value): its binary type id and a copy.
package net.minecraft.nbt;

public interface Tag {
    byte id();

    Tag m_6426_();
}
