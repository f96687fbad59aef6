/*
 * Fills a 4×8 image so that each column holds one sample pixel, then runs HairStyle.apply with a
 * dye and a short flag. White or black dye must give grey while keeping alpha and the order of
 * lightness. Red must land in the red byte, and short hair must clear everything below the top two
 * rows.
 */
package tortetro.appearance;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class HairStyleTest {
    // ABGR pixels: a dark and a light opaque brown, one half-transparent, one transparent.
    private static final int[] HAIR = {0xFF103050, 0xFF60A0C0, 0x80406080, 0x00FFFFFF};

    private static NativeImage dyed(String dye, boolean shortHair) {
        // NativeImage pixels are ABGR ints, so red is the lowest byte, as in the checks below.
        NativeImage image = new NativeImage(4, 8, true);
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 4; x++) image.m_84988_(x, y, HAIR[x]);
        CompoundTag data = new CompoundTag();
        data.m_128359_("hairDye", dye);
        data.m_128379_("hairShort", shortHair);
        HairStyle.apply(image, data);
        return image;
    }

    /**
     * The sum of the three colour bytes, used to compare how light two pixels are.
     */
    private static int light(int abgr) {
        return (abgr & 255) + (abgr >> 8 & 255) + (abgr >> 16 & 255);
    }

    @Test
    void whiteAndBlackDyeGiveGreyKeepingAlphaAndShading() {
        for (String dye : new String[] {"ffffff", "000000"}) {
            try (NativeImage image = dyed(dye, false)) {
                for (int x = 0; x < 3; x++) {
                    int p = image.m_84985_(x, 0);
                    // All three colour bytes equal means grey; the alpha byte must also match the
                    // source pixel.
                    assertTrue((p & 255) == (p >> 8 & 255) && (p & 255) == (p >> 16 & 255), dye + " grey at " + x);
                    assertEquals(HAIR[x] >>> 24, p >>> 24, "alpha");
                }
                // Column 1 started lighter than column 0 and must stay lighter after the dye.
                assertTrue(light(image.m_84985_(1, 0)) > light(image.m_84985_(0, 0)), dye + " shading");
                // The fully transparent pixel must come out unchanged.
                assertEquals(HAIR[3], image.m_84985_(3, 0));
            }
        }
    }

    @Test
    void redDyeLandsInTheRedByte() {
        try (NativeImage image = dyed("ff0000", false)) {
            int p = image.m_84985_(1, 0);
            assertTrue((p & 255) > (p >> 8 & 255) && (p & 255) > (p >> 16 & 255), Integer.toHexString(p));
        }
    }

    @Test
    void shortHairClearsBelowTheTopQuarterAndNoDyeKeepsColours() {
        try (NativeImage image = dyed("", true)) {
            for (int y = 0; y < 8; y++)
                for (int x = 0; x < 4; x++) assertEquals(y < 2 ? HAIR[x] : 0, image.m_84985_(x, y));
        }
    }
}
