/*
 * Stores uploaded skin PNGs in a skins folder under the server's storage, each named by the
 * SHA-256 of its bytes so identical uploads share one file. save runs validate, then hash, then
 * path, and writes only when no file of that name exists yet; path and exists accept only a
 * 64-character lowercase hex id.
 */
package tortetro.appearance;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import javax.imageio.ImageIO;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public final class SkinStorage {
    public static final int MAX_BYTES = 1_100_000;
    public static final int CHUNK = 16_000;

    /**
     * The first 24 bytes hold the signature, the IHDR length and type, then width and height, so
     * bad input is refused before any decoding; 128x128 passes, while 96x96 fails the
     * multiple-of-64 rule.
     */
    public static void validate(byte[] png) throws IOException {
        if (png.length < 24 || png.length > MAX_BYTES)
            throw new IOException("Skin PNG is too large or incomplete");
        ByteBuffer b = ByteBuffer.wrap(png);
        // PNG signature, then the IHDR chunk length and type
        if (b.getLong() != 0x89504E470D0A1A0AL || b.getInt() != 13 || b.getInt() != 0x49484452)
            throw new IOException("Expected a PNG skin");
        int width = b.getInt();
        int height = b.getInt();
        if (width != height || width < 64 || width > 512 || width % 64 != 0)
            throw new IOException("Edited skins must be square, 64 to 512 pixels");
        // Full decoding confirms the header matches real image data; flush then releases the
        // pixels, which are not kept.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        if (image == null || image.getWidth() != width || image.getHeight() != height)
            throw new IOException("Invalid skin image");
        image.flush();
    }

    public static String hash(byte[] png) {
        try {
            // HexFormat.of() writes lowercase digits, so the result always matches the id pattern
            // that path checks.
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(png));
        } catch (NoSuchAlgorithmException impossible) {
            throw new IllegalStateException(impossible);
        }
    }

    public static Path path(MinecraftServer server, String hash) {
        if (!hash.matches("[a-f0-9]{64}"))
            throw new IllegalArgumentException("Invalid skin id");
        return server.m_129843_(LevelResource.f_78182_).resolve("all_the_clothes/skins").resolve(hash + ".png");
    }

    public static boolean exists(MinecraftServer server, String hash) {
        return hash.matches("[a-f0-9]{64}") && Files.isRegularFile(path(server, hash));
    }

    public static String save(MinecraftServer server, byte[] png) throws IOException {
        validate(png);
        String hash = hash(png);
        Path target = path(server, hash);
        Files.createDirectories(target.getParent());
        // A file with this name already holds these exact bytes, so it is left alone.
        if (!Files.exists(target)) {
            Path temporary = Files.createTempFile(target.getParent(), "skin-", ".tmp");
            try {
                Files.write(temporary, png);
                // Writing to a temp file in the same folder and then moving it means a partial
                // write never appears under the final name; after a successful move the delete in
                // finally finds nothing.
                Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING);
            } finally {
                Files.deleteIfExists(temporary);
            }
        }
        return hash;
    }

    private SkinStorage() {}
}
