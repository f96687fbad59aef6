// Stand-in for Minecraft's FriendlyByteBuf (packet buffer): a growable byte array with the game's encodings.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public class FriendlyByteBuf {
    private byte[] bytes;
    private int written, read;

    public FriendlyByteBuf() {
        this(new byte[64]);
        written = 0;
    }

    public FriendlyByteBuf(byte[] data) {
        bytes = data;
        written = data.length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(bytes, written);
    }

    private void put(byte[] data) {
        if (written + data.length > bytes.length)
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, written + data.length));
        System.arraycopy(data, 0, bytes, written, data.length);
        written += data.length;
    }

    private void put(int b) {
        put(new byte[] { (byte) b });
    }

    private byte[] take(int count) {
        if (count < 0 || count > written - read)
            throw new IndexOutOfBoundsException("Reading " + count + " bytes with " + (written - read) + " left");
        read += count;
        return Arrays.copyOfRange(bytes, read - count, read);
    }

    public void writeBoolean(boolean value) {
        put(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return take(1)[0] != 0;
    }

    public void writeInt(int value) {
        writeLongBytes(value, 4);
    }

    public int readInt() {
        return (int) readLongBytes(4);
    }

    private void writeLongBytes(long value, int count) {
        byte[] data = new byte[count];
        for (int i = 0; i < count; i++)
            data[i] = (byte) (value >>> 8 * (count - 1 - i));
        put(data);
    }

    private long readLongBytes(int count) {
        long value = 0;
        for (byte b : take(count))
            value = value << 8 | b & 0xff;
        return value;
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7f) != 0) {
            put(value & 0x7f | 0x80);
            value >>>= 7;
        }
        put(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0;; shift += 7) {
            if (shift >= 35)
                throw new IllegalStateException("VarInt too big");
            byte b = take(1)[0];
            value |= (b & 0x7f) << shift;
            if (b >= 0)
                return value;
        }
    }

    public FriendlyByteBuf m_130077_(UUID id) {
        writeLongBytes(id.getMostSignificantBits(), 8);
        writeLongBytes(id.getLeastSignificantBits(), 8);
        return this;
    }

    public UUID m_130259_() {
        return new UUID(readLongBytes(8), readLongBytes(8));
    }

    public FriendlyByteBuf m_130087_(byte[] data) {
        m_130130_(data.length);
        put(data);
        return this;
    }

    public byte[] m_130101_(int maxLength) {
        int length = m_130242_();
        // This throws IllegalStateException, while Minecraft throws Netty's DecoderException.
        if (length > maxLength)
            throw new IllegalStateException("ByteArray with size " + length + " is bigger than allowed " + maxLength);
        return take(length);
    }

    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        // This throws IllegalStateException, while Minecraft throws EncoderException.
        if (text.length() > maxLength)
            throw new IllegalStateException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        return m_130087_(text.getBytes(StandardCharsets.UTF_8));
    }

    public String m_130136_(int maxLength) {
        // Too many bytes fail with the byte-array message, while Minecraft throws a
        // string-specific DecoderException.
        String text = new String(m_130101_(maxLength * 3), StandardCharsets.UTF_8);
        if (text.length() > maxLength)
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        return text;
    }

    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) {
            put(0);
            return this;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            NbtIo.write(tag, new DataOutputStream(out));
        } catch (IOException impossible) {
            throw new UncheckedIOException(impossible);
        }
        put(out.toByteArray());
        return this;
    }

    /**
     * Nothing limits the tag's size here, while Minecraft's readNbt caps it at 2 MiB.
     */
    public CompoundTag m_130260_() {
        if (take(1)[0] == 0)
            return null;
        read--;
        ByteArrayInputStream in = new ByteArrayInputStream(bytes, read, written - read);
        try {
            CompoundTag tag = NbtIo.read(new DataInputStream(in));
            read = written - in.available();
            return tag;
        } catch (IOException failure) {
            // Minecraft throws EncoderException in this case.
            throw new IllegalStateException("Malformed NBT", failure);
        }
    }
}
