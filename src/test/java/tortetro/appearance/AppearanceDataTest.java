/*
 * Calls AppearanceData.sanitize on hand-built tags and checks what it keeps, replaces or drops:
 * clothing ids, the hair-dye form, the eye link and colours, the eye size, the edit hashes and the
 * height.
 */
package tortetro.appearance;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class AppearanceDataTest {
    /**
     * Takes key/value string pairs in turn; an odd count makes pairs[i + 1] go out of bounds.
     */
    private static CompoundTag sanitize(String... pairs) {
        CompoundTag input = new CompoundTag();
        for (int i = 0; i < pairs.length; i += 2) input.m_128359_(pairs[i], pairs[i + 1]);
        return AppearanceData.sanitize(input);
    }

    @Test
    void retiredClothingFallsBackWhileOtherLayersKeepTheirId() {
        // Shirts, pants and shoes come back as numbered ids, while the hats value is kept as
        // given.
        CompoundTag d = sanitize("shirts", "ivory_scout", "pants", "ash_linen", "shoes", "dusk_ranger", "hats", "black_guard");
        assertEquals("001", d.m_128461_("shirts"));
        assertEquals("002", d.m_128461_("pants"));
        assertEquals("002", d.m_128461_("shoes"));
        assertEquals("black_guard", d.m_128461_("hats"));
    }

    @Test
    void hairDyeIsNormalisedOrDropped() {
        assertEquals("ffaa00", sanitize("hairDye", "#FFAA00").m_128461_("hairDye"));
        assertFalse(sanitize("hairDye", "#gg0000").m_128441_("hairDye"));
    }

    @Test
    void eyesFollowTheLinkDefaultAndTheEyeColour() {
        // With no eyesLinked entry, the link comes back on, the single eyes colour fills both
        // eyes, and the "../pink" right eye is not kept.
        CompoundTag d = sanitize("eyes", "blue", "eyeRight", "../pink");
        assertTrue(d.m_128471_("eyesLinked"));
        assertEquals("blue", d.m_128461_("eyeLeft"));
        assertEquals("blue", d.m_128461_("eyeRight"));
        // Unlinked eyes keep their own left colour, the missing right one becomes grey, and
        // eyeSize 3 becomes 1 while 2 stays.
        CompoundTag input = new CompoundTag();
        input.m_128379_("eyesLinked", false);
        input.m_128359_("eyeLeft", "pink");
        input.m_128405_("eyeSize", 3);
        CompoundTag unlinked = AppearanceData.sanitize(input);
        assertFalse(unlinked.m_128471_("eyesLinked"));
        assertEquals("pink", unlinked.m_128461_("eyeLeft"));
        assertEquals("grey", unlinked.m_128461_("eyeRight"));
        assertEquals(1, unlinked.m_128451_("eyeSize"));
        input.m_128405_("eyeSize", 2);
        assertEquals(2, AppearanceData.sanitize(input).m_128451_("eyeSize"));
    }

    @Test
    void editHashesMustBeLowercaseHex() {
        // A 64-character lowercase hex hash is kept, but its uppercase form is removed.
        String hash = "0123456789abcdef".repeat(4);
        CompoundTag d = sanitize("skinEdit", hash, "avatarEdit", hash.toUpperCase());
        assertEquals(hash, d.m_128461_("skinEdit"));
        assertFalse(d.m_128441_("avatarEdit"));
    }

    @Test
    void heightIsRoundedThenClamped() {
        // Pairs of input and expected height: 1.234 rounds to 1.23, 3 is capped at 2.5, and 0.2 is
        // raised to 1.
        float[][] cases = {{1.234f, 1.23f}, {3f, 2.5f}, {0.2f, 1f}};
        for (float[] c : cases) {
            CompoundTag input = new CompoundTag();
            input.m_128350_("height", c[0]);
            assertEquals(c[1], AppearanceData.sanitize(input).m_128457_("height"), "height " + c[0]);
        }
        // A tag with no height at all gets 1.8.
        assertEquals(1.8f, sanitize().m_128457_("height"), "a tag without height");
    }
}
