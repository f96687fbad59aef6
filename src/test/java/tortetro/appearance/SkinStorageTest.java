/*
 * Builds blank PNGs of given sizes and checks which ones validate passes and which it refuses with
 * IOException, and that path refuses an id that climbs out of its folder.
 */
package tortetro.appearance;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

class SkinStorageTest {
    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    @Test
    void validateAcceptsOnlyRealSquareSkinsOf64To512() throws IOException {
        SkinStorage.validate(png(64, 64));
        SkinStorage.validate(png(512, 512));
        byte[] lying = png(64, 64);
        // In a PNG the IHDR width and height sit at bytes 16 and 20, so this header claims 128×128
        // for 64×64 data.
        ByteBuffer.wrap(lying).putInt(16, 128).putInt(20, 128);
        byte[] notPng = png(64, 64);
        notPng[1] = 'X';
        // Refused: 23 bytes, one byte over MAX_BYTES, a broken signature, a non-square image, 96
        // and 576 squares, and the false header.
        byte[][] rejected = {new byte[23], Arrays.copyOf(png(64, 64), SkinStorage.MAX_BYTES + 1), notPng, png(64, 128),
                png(96, 96), png(576, 576), lying};
        for (byte[] bytes : rejected)
            assertThrows(IOException.class, () -> SkinStorage.validate(bytes));
    }

    @Test
    void pathRefusesAnIdThatCouldLeaveTheFolder() {
        // A 64-character id that begins with "../".
        assertThrows(IllegalArgumentException.class, () -> SkinStorage.path(null, "../" + "a".repeat(61)));
    }
}
