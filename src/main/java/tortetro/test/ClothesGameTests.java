/*
 * Game tests that drive AppearanceData and SkinStorage from outside and check what survives
 * respawn, world save and load, and input cleaning. Each test builds appearance tags starting from
 * AppearanceData.defaults(), pushes them through apply, clone, sanitize or get, and checks the
 * result against a fixed message. The player helper creates a new fake player at the same spot on
 * every call, so "respawned" and "loaded" are always different entities from the original. None of
 * the tests share state, so they can run in any order.
 */
package tortetro.test;

import tortetro.appearance.AppearanceData;
import tortetro.appearance.SkinStorage;

import com.mojang.authlib.GameProfile;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Tests are registered under the "all_the_clothes" namespace, and with prefixing turned off the
 * "empty" template name is used exactly as written, not prefixed with the class name.
 */
@GameTestHolder("all_the_clothes")
@PrefixGameTestTemplate(false)
public final class ClothesGameTests {
    @GameTest(template = "empty")
    public static void editedArmLayoutPersistence(final GameTestHelper helper) {
        final FakePlayer player = player(helper);
        final CompoundTag data = AppearanceData.defaults();
        // "wide" is one accepted arm layout; the path-like value set later must be removed by
        // sanitize, not reset.
        data.m_128359_("skinEditModel", "wide");
        helper.m_246336_(AppearanceData.apply(player, data), "Canonical editor layout must be accepted");
        final FakePlayer respawned = player(helper);
        // The true flag marks the clone as a death, which is the case where the copy matters most.
        AppearanceData.clone(new PlayerEvent.Clone(respawned, player, true));
        helper.m_246336_(AppearanceData.get(respawned).m_128461_("skinEditModel")
                .equals("wide"), "Editor arm format must survive respawning");
        // Unlike hats and tattoos, which fall back to "none", an unknown skinEditModel is expected
        // to disappear from the sanitized tag entirely.
        data.m_128359_("skinEditModel", "../../outside");
        helper.m_277053_(AppearanceData.sanitize(data).m_128441_("skinEditModel"),
                "Unknown editor arm formats must be ignored");
        helper.m_177412_();
    }

    @GameTest(template = "empty")
    public static void retiredHairMigration(final GameTestHelper helper) {
        final FakePlayer player = player(helper);
        final CompoundTag old = AppearanceData.defaults();
        old.m_128359_("hair", "black_guard");
        old.m_128359_("hats", "030");
        old.m_128359_("tattoos", "custom");
        // The old tag goes straight into persistent data rather than through apply, so the
        // hairstyle replacement has to happen inside get.
        player.getPersistentData().m_128365_(AppearanceData.KEY, old);
        final CompoundTag migrated = AppearanceData.get(player);
        // Only the retired "black_guard" changes, becoming "hair_016"; the hat "030" and tattoo
        // "custom" must come back unchanged.
        helper.m_246336_(migrated.m_128461_("hair").equals("hair_016")
                && migrated.m_128461_("hats").equals("030")
                && migrated.m_128461_("tattoos").equals("custom"),
                "A removed hairstyle must use a valid replacement and retain other layers");
        helper.m_177412_();
    }

    @GameTest(template = "empty")
    public static void hatAndTattooPersistence(final GameTestHelper helper) {
        final FakePlayer player = player(helper);
        final CompoundTag data = AppearanceData.defaults();
        data.m_128359_("hats", "030");
        data.m_128359_("tattoos", "local_123");
        helper.m_246336_(AppearanceData.apply(player, data), "New layers must be accepted");
        final FakePlayer respawned = player(helper);
        AppearanceData.clone(new PlayerEvent.Clone(respawned, player, true));
        helper.m_246336_(AppearanceData.get(respawned).m_128461_("hats").equals("030")
                && AppearanceData.get(respawned).m_128461_("tattoos").equals("local_123"),
                "New layers must survive respawning");

        final CompoundTag saved = new CompoundTag();
        // The tag written from the original player is read into a fresh one, which stands in for a
        // world save and reload.
        player.m_20240_(saved);
        final FakePlayer loaded = player(helper);
        loaded.m_20258_(saved);
        helper.m_246336_(AppearanceData.get(loaded).equals(data), "New layers must survive world saves");

        data.m_128359_("hats", "../../outside");
        data.m_128359_("tattoos", "../outside");
        final CompoundTag clean = AppearanceData.sanitize(data);
        // Both path-like IDs must be replaced with "none", not dropped, and this holds whether the
        // value climbs one directory level or two.
        helper.m_246336_(clean.m_128461_("hats").equals("none")
                && clean.m_128461_("tattoos").equals("none"),
                "New layers must use safe IDs");
        helper.m_177412_();
    }

    /**
     * Each call makes an independent fake player with a random UUID under the same name, so tests
     * can create several without profile clashes.
     */
    private static FakePlayer player(final GameTestHelper helper) {
        final FakePlayer fakePlayer = new FakePlayer(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "ClothesTest"));
        final BlockPos pos = helper.m_177449_(new BlockPos(4, 12, 4));
        // Adding 0.5 to x and z centres the player on the block instead of placing it on a block
        // corner.
        fakePlayer.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        return fakePlayer;
    }

    @GameTest(template = "empty")
    public static void standaloneHeightAndClearance(final GameTestHelper helper) {
        final FakePlayer player = player(helper);
        final CompoundTag data = AppearanceData.defaults();
        data.m_128350_("height", 1.0F);
        player.getPersistentData().m_128365_(AppearanceData.KEY, data);
        AppearanceData.refresh(player);
        // With height 1.0 the eye level is expected at 0.9, which is 90% of the set height; the
        // 0.001 tolerance allows for float rounding.
        helper.m_246336_(Math.abs(player.m_20206_() - 1.0F) < 0.001
                && Math.abs(player.m_20192_() - 0.9) < 0.001,
                "Small standalone body and eyes must scale");

        // This block is the ceiling the next check depends on: the current 1.0 body fits beneath
        // it, while 2.5 is expected to collide.
        helper.m_177100_().m_46597_(BlockPos.m_274446_(player.m_20182_()).m_6630_(2),
                Blocks.f_50069_.m_49966_());
        final CompoundTag tall = data.m_6426_();
        tall.m_128350_("height", 2.5F);
        helper.m_277053_(AppearanceData.apply(player, tall),
                "Growing into a ceiling must be rejected");
        // A refused apply must leave the stored height at exactly 1.0, not partly write the new
        // tag.
        helper.m_246336_(AppearanceData.get(player).m_128457_("height") == 1.0F,
                "Rejected growth must retain the old body");
        helper.m_177412_();
    }

    @GameTest(template = "empty")
    public static void migrationAndRespawn(final GameTestHelper helper) {
        final FakePlayer player = player(helper);
        final CompoundTag data = AppearanceData.defaults();
        data.m_128359_("hair", "hair_036");
        data.m_128379_("hairShort", true);
        data.m_128359_("hairDye", "ffffff");
        data.m_128359_("coats", "hooded_coat");
        data.m_128379_("eyesLinked", false);
        data.m_128359_("eyeLeft", "pink");
        data.m_128359_("eyeRight", "green");
        // Only the legacy "BerserkAppearance" key is populated, so anything get returns under the
        // current key has to come from migration.
        player.getPersistentData().m_128365_("BerserkAppearance", data.m_6426_());

        // Besides matching data, the legacy key must be gone afterwards, so a later get cannot
        // migrate a second time and overwrite newer choices.
        helper.m_246336_(AppearanceData.get(player).equals(data)
                && !player.getPersistentData().m_128441_("BerserkAppearance"),
                "Berserk choices must migrate once");
        final FakePlayer respawned = player(helper);
        AppearanceData.clone(new PlayerEvent.Clone(respawned, player, true));
        helper.m_246336_(AppearanceData.get(respawned).equals(data), "Appearance and hair dye must survive death");

        final CompoundTag saved = new CompoundTag();
        player.m_20240_(saved);
        final FakePlayer loaded = player(helper);
        loaded.m_20258_(saved);
        helper.m_246336_(AppearanceData.get(loaded).equals(data), "Appearance and hair dye must survive world saves");
        helper.m_177412_();
    }

    @GameTest(template = "empty")
    public static void editedPngPersistenceAndValidation(final GameTestHelper helper) throws Exception {
        final BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        // One coloured pixel makes the encoded bytes depend on the image content, so the byte
        // comparison below tests something real.
        image.setRGB(8, 8, 0xFF123456);
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        ImageIO.write(image, "PNG", output);
        final byte[] png = output.toByteArray();
        // save returns the id that exists and path later use with the same server to find the
        // stored file.
        final String id = SkinStorage.save(helper.m_177100_().m_7654_(), png);
        helper.m_246336_(SkinStorage.exists(helper.m_177100_().m_7654_(), id),
                "Edited PNG must be stored with the world");
        helper.m_246336_(Arrays.equals(png, Files.readAllBytes(
                SkinStorage.path(helper.m_177100_().m_7654_(), id))), "Skin bytes must round-trip");

        final FakePlayer player = player(helper);
        final CompoundTag data = AppearanceData.defaults();
        data.m_128359_("skinEdit", id);
        helper.m_246336_(AppearanceData.apply(player, data), "Saved skins must be accepted");
        // skinEdit still holds the valid stored id, so this refusal can only come from avatarEdit,
        // an id for which this test stored no file.
        data.m_128359_("avatarEdit", "0".repeat(64));
        helper.m_277053_(AppearanceData.apply(player, data), "Missing skin files must be rejected");

        // Overwrite the IHDR width with an out-of-range value
        final byte[] oversized = png.clone();
        // Offset 16 follows the 8-byte PNG signature and the IHDR chunk's 4-byte length and 4-byte
        // type, and ByteBuffer writes big-endian by default, which is PNG's byte order.
        ByteBuffer.wrap(oversized).putInt(16, 32768);
        boolean rejected = false;
        try {
            // validate signals rejection only by throwing IOException, so the flag stays false if
            // it returns normally.
            SkinStorage.validate(oversized);
        } catch (IOException expected) {
            rejected = true;
        }
        helper.m_246336_(rejected, "Oversized PNG headers must be rejected before decoding");
        helper.m_177412_();
    }

    @GameTest(template = "empty")
    public static void unsafeChoicesAreSanitized(final GameTestHelper helper) {
        final CompoundTag data = AppearanceData.defaults();
        data.m_128359_("coats", "../../outside");
        data.m_128359_("skinEdit", "../outside");
        data.m_128350_("height", Float.NaN);
        data.m_128405_("eyeY", 999);
        data.m_128359_("untrusted", "discard");

        final CompoundTag clean = AppearanceData.sanitize(data);
        // Each field has its own fallback: the coat resets to "none", skinEdit is removed, the NaN
        // height becomes the default 1.8, eyeY 999 ends as 2, and the unknown key is dropped.
        helper.m_246336_(clean.m_128461_("coats").equals("none")
                && !clean.m_128441_("skinEdit")
                && clean.m_128457_("height") == 1.8F
                && clean.m_128451_("eyeY") == 2 && !clean.m_128441_("untrusted"),
                "Only bounded supported fields may persist");
        helper.m_177412_();
    }
}
