// Stand-in for Minecraft's NbtIo: the binary NBT form (type byte, UTF name, payload) of a root compound.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class NbtIo {
    private NbtIo() {
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(tag.id());
        out.writeUTF("");
        payload(tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        if (in.readByte() != 10)
            throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) payload(10, in);
    }

    /** The host's save files: the tag in the file, or null when there is no file. */
    public static CompoundTag read(Path file) {
        // Failures come out as UncheckedIOException, while Minecraft's file read throws
        // IOException.
        if (!Files.exists(file)) return null;
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            return read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * This creates missing parent folders and throws unchecked, while Minecraft's file write does
     * neither.
     */
    public static void write(CompoundTag tag, Path file) {
        try {
            Files.createDirectories(file.getParent());
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
                write(tag, out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void payload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof CompoundTag compound) {
            for (var entry : compound.tags.entrySet()) {
                out.writeByte(entry.getValue().id());
                out.writeUTF(entry.getKey());
                payload(entry.getValue(), out);
            }
            out.writeByte(0);
        } else if (tag instanceof StringTag s) {
            out.writeUTF(s.value());
        } else {
            Number n = ((NumericTag) tag).value();
            switch (tag.id()) {
                case NumericTag.BYTE -> out.writeByte(n.byteValue());
                case NumericTag.INT -> out.writeInt(n.intValue());
                case NumericTag.LONG -> out.writeLong(n.longValue());
                default -> out.writeFloat(n.floatValue());
            }
        }
    }

    private static Tag payload(int id, DataInput in) throws IOException {
        return switch (id) {
            case NumericTag.BYTE -> new NumericTag(NumericTag.BYTE, in.readByte());
            case NumericTag.INT -> new NumericTag(NumericTag.INT, in.readInt());
            case NumericTag.LONG -> new NumericTag(NumericTag.LONG, in.readLong());
            case NumericTag.FLOAT -> new NumericTag(NumericTag.FLOAT, in.readFloat());
            case 8 -> new StringTag(in.readUTF());
            case 10 -> {
                CompoundTag compound = new CompoundTag();
                for (byte type; (type = in.readByte()) != 0;)
                    compound.tags.put(in.readUTF(), payload(type, in));
                yield compound;
            }
            // Only types 1, 3, 4, 5, 8 and 10 are read, while Minecraft also reads lists, arrays
            // and the other numeric types.
            default -> throw new IOException("Unsupported NBT tag type " + id);
        };
    }
}
