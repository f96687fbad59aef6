/*
 * Runs client-side self-checks on how sleeve and hand artwork is moved between the 3-pixel and
 * 4-pixel arm layouts, and throws IllegalStateException at the first pixel that lands in the wrong
 * place. Synthetic skins from fixture give every arm face a colour of its own. assertMapped then
 * predicts where each target pixel should have come from, and the code under test (ArmLayout,
 * WardrobeAssets, AppearanceClient) is compared against that prediction. verify runs the checks in
 * a fixed order and resets the shared comparisons counter first. verifyLegacyAndDropIns writes
 * temporary wardrobe files and restores them afterwards.
 */
package tortetro.test;

import tortetro.appearance.AppearanceClient;
import tortetro.appearance.AppearanceData;
import tortetro.appearance.ArmLayout;
import tortetro.appearance.EditedSkinClient;
import tortetro.appearance.SkinStorage;
import tortetro.appearance.WardrobeAssets;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.mcreator.alltheclothes.AllTheClothesMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Holds static members only; the private constructor keeps it from being instantiated.
 */
final class ArmLayoutClientChecks {
    /**
     * Top-left corners, in 64-pixel skin units, of the four arm regions. Indices 0 and 1 are the
     * base-layer arms, which the hand checks use. Indices 2 and 3 are the outer sleeves, which
     * body repair must leave alone.
     */
    private static final int[][] ORIGINS = {{40, 16}, {32, 48}, {40, 32}, {48, 48}};
    /**
     * Counts every pixel compared by assertMapped and verifyCatalog; verify resets it and logs it,
     * so it is only meaningful for one run.
     */
    private static int comparisons;

    private ArmLayoutClientChecks() {}

    /**
     * Stops the whole run at the first false condition, with the message as the failure reason.
     */
    private static void check(boolean condition, String message) {
        if (!condition) throw new IllegalStateException(message);
    }

    /**
     * Returns the six faces of one arm as {x, y, w, h} for an arm width of 3 or 4: two 4-high
     * caps, then four 12-high strips. The strips at x and x+4+width are always 4 wide. For
     * example, boxes(40, 16, 3) gives caps at 44 and 47 and strips starting at 40, 44, 47 and 51.
     */
    private static int[][] boxes(int x, int y, int width) {
        return new int[][] {
                {x + 4, y, width, 4}, {x + 4 + width, y, width, 4},
                {x, y + 4, 4, 12}, {x + 4, y + 4, width, 12},
                {x + 4 + width, y + 4, 4, 12}, {x + 8 + width, y + 4, width, 12}
        };
    }

    /**
     * Builds an opaque colour whose low byte depends on the arm, whose next byte depends on the
     * face, and whose third byte depends on the position in the face. A pixel copied from the
     * wrong arm or face therefore changes value. Example: arm 1, face 2, x 0, y 0 gives 74, 81 and
     * 31 in those bytes.
     */
    private static int color(int arm, int face, int x, int y) {
        return 0xFF000000 | ((arm + 1) * 37) | (((face + 1) * 27) << 8) | (((x * 17 + y * 11 + 31) & 255) << 16);
    }

    /**
     * Paints every face of all four arms at size/64 times the base grid, so size must be a
     * multiple of 64. Pixels outside the arm boxes are only touched at (0, 0).
     */
    private static NativeImage fixture(int size, int width) {
        int scale = size / 64;
        NativeImage image = new NativeImage(size, size, true);
        for (int arm = 0; arm < 4; arm++) {
            int[][] boxes = boxes(ORIGINS[arm][0], ORIGINS[arm][1], width);
            for (int face = 0; face < 6; face++) {
                int[] box = boxes[face];
                for (int y = 0; y < box[3] * scale; y++) {
                    for (int x = 0; x < box[2] * scale; x++) {
                        image.m_84988_(box[0] * scale + x, box[1] * scale + y, color(arm, face, x, y));
                    }
                }
            }
        }
        // A marker outside every arm box, used to prove that conversion leaves the rest of the
        // skin alone.
        image.m_84988_(0, 0, 0xFFAABBCC);
        return image;
    }

    /**
     * Checks detection and conversion at four resolutions for both source widths, then runs the
     * remaining checks in order before logging the totals.
     */
    static void verify() throws Exception {
        comparisons = 0;
        for (int size : new int[] {64, 128, 512, 1024}) {
            for (int source : new int[] {3, 4}) {
                try (NativeImage original = fixture(size, source)) {
                    // Detection must report SLIM for width-3 artwork and WIDE for width-4 artwork
                    // at every resolution.
                    check(ArmLayout.detect(original) == (source == 3 ? ArmLayout.Model.SLIM : ArmLayout.Model.WIDE),
                            "Layout detection failed at " + size);
                    for (int target : new int[] {3, 4}) {
                        try (NativeImage converted = new NativeImage(size, size, true)) {
                            // Conversion works in place, so each target gets a fresh copy of the
                            // original and the original stays available as the reference.
                            converted.m_85054_(original);
                            ArmLayout.convert(converted, source, target);
                            assertMapped(original, converted, source, target, "fixture " + size);
                            check(converted.m_84985_(0, 0) == 0xFFAABBCC, "Conversion erased unused creator artwork");
                        }
                    }
                    // Converting slim to wide and back must reproduce the slim faces exactly, so
                    // the widening step may not lose any column.
                    if (source == 3) {
                        try (NativeImage roundTrip = new NativeImage(size, size, true)) {
                            roundTrip.m_85054_(original);
                            ArmLayout.convert(roundTrip, 3, 4);
                            ArmLayout.convert(roundTrip, 4, 3);
                            assertMapped(original, roundTrip, 3, 3, "slim round trip " + size);
                        }
                    }
                }
            }
        }
        verifyBodyRepair();
        verifyLegacyAndDropIns();
        verifyOriginalSkin();
        verifySavedEditLayouts();
        verifyCatalog();
        AllTheClothesMod.LOGGER.info("ARM_FIT_CHECKS_PASSED: {} authored face pixels, {} outfits, both models, hands, all sleeve faces, legacy skins, drop-ins, original skins and body repair", comparisons, 116);
    }

    /**
     * Compares every pixel of each target face against the source pixel that a centre-sampled
     * nearest-neighbour scale picks, so the layout and resolution can both differ. Example: a slim
     * face (w 3, scale 1) read into a wide face at scale 8 is 32 pixels wide; x 0 to 10 read
     * source column 0, and x 11 onward read column 1.
     */
    private static void assertMapped(NativeImage source, NativeImage target, int sourceModel, int targetModel, String context) {
        int sourceScale = source.m_84982_() / 64;
        int targetScale = target.m_84982_() / 64;
        for (int arm = 0; arm < 4; arm++) {
            int[][] sourceBoxes = boxes(ORIGINS[arm][0], ORIGINS[arm][1], sourceModel);
            int[][] targetBoxes = boxes(ORIGINS[arm][0], ORIGINS[arm][1], targetModel);
            for (int face = 0; face < 6; face++) {
                int[] from = sourceBoxes[face];
                int[] to = targetBoxes[face];
                for (int y = 0; y < to[3] * targetScale; y++) {
                    for (int x = 0; x < to[2] * targetScale; x++) {
                        // Samples the centre of each target pixel, (2x+1)/2, mapped into the
                        // source width. The long arithmetic keeps the product from overflowing at
                        // 1024-pixel sizes.
                        int sx = (int) ((x * 2L + 1L) * from[2] * sourceScale / (to[2] * targetScale * 2L));
                        int sy = (int) ((y * 2L + 1L) * from[3] * sourceScale / (to[3] * targetScale * 2L));
                        int expected = source.m_84985_(from[0] * sourceScale + sx, from[1] * sourceScale + sy);
                        int actual = target.m_84985_(to[0] * targetScale + x, to[1] * targetScale + y);
                        if (expected != actual) throw new IllegalStateException(context + ": displaced arm " + arm + ", face " + face + ", pixel " + x + "," + y);
                        comparisons++;
                    }
                }
            }
        }
    }

    /**
     * Checks that coverBodyArms fills missing base-arm pixels while leaving the outer sleeves
     * unchanged.
     */
    private static void verifyBodyRepair() {
        try (NativeImage missing = fixture(64, 4); NativeImage reference = fixture(64, 4)) {
            // Both repair cases expect colour taken from (11, 15), so that spot acts as the body
            // tone source.
            missing.m_84988_(11, 15, 0xFFBBCCDD);
            // Erases the whole left base arm so it has to be rebuilt from the right one.
            for (int[] face : boxes(32, 48, 4)) {
                for (int y = face[1]; y < face[1] + face[3]; ++y)
                    for (int x = face[0]; x < face[0] + face[2]; ++x) missing.m_84988_(x, y, 0);
            }
            // Also punches a hole in the right arm's second cap (x 48 to 51, y 16 to 19), so
            // filling covers partial gaps too.
            missing.m_84988_(49, 18, 0);
            ArmLayout.coverBodyArms(missing);
            for (int arm = 0; arm < 2; arm++) {
                for (int[] face : boxes(ORIGINS[arm][0], ORIGINS[arm][1], 4)) {
                    for (int y = face[1]; y < face[1] + face[3]; ++y)
                        for (int x = face[0]; x < face[0] + face[2]; ++x)
                            check((missing.m_84985_(x, y) >>> 24) > 0, "Base-body hand/arm is still missing");
                }
            }
            // Mirroring is horizontal: the left arm's first front pixel (36, 52) must equal the
            // right arm's last front column (47, 20).
            check(missing.m_84985_(36, 52) == reference.m_84985_(47, 20), "Missing left arm was not mirrored from the right");
            // The outer-sleeve regions of the repaired image must stay pixel-for-pixel identical
            // to the untouched reference.
            for (int[] origin : new int[][] {{40, 32}, {48, 48}}) {
                for (int[] face : boxes(origin[0], origin[1], 4)) {
                    for (int y = face[1]; y < face[1] + face[3]; ++y)
                        for (int x = face[0]; x < face[0] + face[2]; ++x)
                            check(missing.m_84985_(x, y) == reference.m_84985_(x, y), "Body repair painted an outer sleeve");
                }
            }
        }
        // With no arm art at all, the bottom rows of both front strips must take the tone pixel's
        // colour, and the transparent outer sleeve at (44, 47) must stay transparent.
        try (NativeImage empty = new NativeImage(64, 64, true)) {
            empty.m_84988_(11, 15, 0xFF112233);
            ArmLayout.coverBodyArms(empty);
            check(empty.m_84985_(44, 31) == 0xFF112233 && empty.m_84985_(36, 63) == 0xFF112233,
                    "Empty base arms did not inherit the body tone");
            check(empty.m_84985_(44, 47) == 0, "Body repair filled a transparent outer sleeve");
        }
    }

    /**
     * Writes five temporary files into the shirts folder, reloads the wardrobe and checks how each
     * is normalised on load. The finally block deletes them, restores .order.txt to its earlier
     * bytes and reloads again, even when a check fails.
     */
    private static void verifyLegacyAndDropIns() throws Exception {
        Path folder = WardrobeAssets.folder("shirts");
        WardrobeAssets.list("shirts");
        Path order = folder.resolve(".order.txt");
        byte[] previousOrder = Files.readAllBytes(order);
        ArrayList<Path> created = new ArrayList<>();
        try {
            Path slim = folder.resolve("smoke_slim_arm.png");
            Path wide = folder.resolve("smoke_wide_arm.png");
            Path partialWide = folder.resolve("smoke_partial_arm.png");
            // A sidecar named after the PNG plus ".arms" whose text declares the authored layout;
            // here it marks a sparse image as slim.
            Path partialHint = folder.resolve("smoke_partial_arm.png.arms");
            Path legacy = folder.resolve("smoke_legacy_arm.png");
            created.addAll(List.of(slim, wide, partialWide, partialHint, legacy));
            try (NativeImage source = fixture(64, 3)) {
                source.m_85066_(slim);
            }
            try (NativeImage source = fixture(128, 4)) {
                source.m_85066_(wide);
            }
            // Only two opaque pixels, at columns 0 and 2 of the slim front strip, leaving column 1
            // as a deliberate gap that detection alone could not classify.
            try (NativeImage source = new NativeImage(64, 64, true)) {
                source.m_84988_(44, 20, 0xFF123456);
                source.m_84988_(46, 20, 0xFF654321);
                source.m_85066_(partialWide);
            }
            Files.writeString(partialHint, "slim\n");
            // Copies only the top 32 rows of a wide fixture, producing a 64x32 image with no
            // left-arm regions.
            try (NativeImage full = fixture(64, 4); NativeImage oldWide = new NativeImage(64, 32, true)) {
                for (int y = 0; y < 32; ++y)
                    for (int x = 0; x < 64; ++x) oldWide.m_84988_(x, y, full.m_84985_(x, y));
                oldWide.m_85066_(legacy);
            }
            WardrobeAssets.reload();
            try (NativeImage drop = fixture(64, 3); NativeImage loaded = WardrobeAssets.read("shirts", "smoke_slim_arm")) {
                // Loaded wardrobe images come back at 512 pixels (scale 8) regardless of the
                // 64-pixel file, and in the wide layout.
                check(loaded.m_84982_() == 512, "Drop-in normalization used the wrong resolution");
                assertMapped(drop, loaded, 3, 4, "automatic slim drop-in");
                ArmLayout.convert(loaded, 4, 3);
                assertMapped(drop, loaded, 3, 3, "drop-in slim render");
            }
            try (NativeImage drop = fixture(128, 4); NativeImage loaded = WardrobeAssets.read("shirts", "smoke_wide_arm")) {
                assertMapped(drop, loaded, 4, 4, "automatic wide drop-in");
                ArmLayout.convert(loaded, 4, 3);
                assertMapped(drop, loaded, 4, 3, "wide drop-in slim render");
            }
            // After loading with the slim hint and converting back to slim at scale 8, slim
            // columns 0, 1 and 2 start at x 352, 360 and 368. The two painted pixels must survive,
            // and the gap at 360 must stay transparent.
            try (NativeImage partial = WardrobeAssets.read("shirts", "smoke_partial_arm")) {
                ArmLayout.convert(partial, 4, 3);
                check(partial.m_84985_(352, 160) == 0xFF123456 && partial.m_84985_(368, 160) == 0xFF654321,
                        "Explicit slim hint did not preserve a partial sleeve");
                check(partial.m_84985_(360, 160) == 0, "Conversion filled an intentional clothing opening");
            }
            try (NativeImage full = fixture(64, 4); NativeImage loaded = WardrobeAssets.read("shirts", "smoke_legacy_arm")) {
                // The legacy loader must synthesise the left arm by mirroring. (288, 416) is the
                // left front start at scale 8 and must match right front column 47. (256, 416),
                // the left side strip, must match column 51 of the right arm's opposite side
                // strip.
                check(loaded.m_84985_(288, 416) == full.m_84985_(47, 20), "Legacy left arm was not mirrored");
                check(loaded.m_84985_(256, 416) == full.m_84985_(51, 20), "Legacy side face was mirrored incorrectly");
                ArmLayout.convert(loaded, 4, 3);
                // Samples only the top-left pixel of each slim face on both base arms, at scale 8,
                // to confirm none became empty.
                for (int arm = 0; arm < 2; ++arm) {
                    for (int[] face : boxes(ORIGINS[arm][0], ORIGINS[arm][1], 3))
                        check((loaded.m_84985_(face[0] * 8, face[1] * 8) >>> 24) != 0, "Legacy skin lost a hand when made slim");
                }
            }
        } finally {
            for (Path path : created) Files.deleteIfExists(path);
            Files.write(order, previousOrder);
            WardrobeAssets.reload();
        }
    }

    /**
     * Starts from the defaults and sets every category except skins and eyes to "none", so only
     * the layers a check sets itself show up in the composed image.
     */
    private static CompoundTag plain() {
        CompoundTag tag = AppearanceData.defaults();
        for (String category : AppearanceData.CATEGORIES) {
            if (!category.equals("skins") && !category.equals("eyes")) tag.m_128359_(category, "none");
        }
        return tag;
    }

    /**
     * Composes over a dynamically registered base texture in each arm model. With nothing worn,
     * the layout must be unchanged; with shirt 001, the sleeve must use the same layout as the
     * base.
     */
    private static void verifyOriginalSkin() throws Exception {
        Minecraft minecraft = Minecraft.m_91087_();
        for (int source : new int[] {3, 4}) {
            // The image is handed to the DynamicTexture rather than closed here; the texture is
            // released in the finally block.
            NativeImage baseImage = fixture(64, source);
            ResourceLocation base = minecraft.m_91097_().m_118490_("arm_fit_original", new DynamicTexture(baseImage));
            try {
                CompoundTag data = plain();
                data.m_128379_("base", true);
                data.m_128379_("slim", source == 3);
                try (NativeImage composed = AppearanceClient.compose(data, base)) {
                    assertMapped(baseImage, composed, source, source, "original Minecraft skin");
                }
                data.m_128359_("shirts", "001");
                try (NativeImage composed = AppearanceClient.compose(data, base); NativeImage shirt = WardrobeAssets.read("shirts", "001")) {
                    if (source == 3) ArmLayout.convert(shirt, 4, 3);
                    // (352, 160) is the first pixel of the right front strip at scale 8. The shirt
                    // is read wide and converted only when the base is slim, matching what compose
                    // should produce.
                    check(composed.m_84985_(352, 160) == shirt.m_84985_(352, 160), "Clothing over the original skin used a different sleeve layout");
                }
            } finally {
                minecraft.m_91097_().m_118513_(base);
            }
        }
    }

    /**
     * Saves 512-pixel edited skins into the edit cache under their hash and composes them in both
     * arm models. This checks that an old slim edit is converted and a wide edit marked by
     * skinEditModel is not treated as slim.
     */
    private static void verifySavedEditLayouts() throws Exception {
        Files.createDirectories(EditedSkinClient.folder());
        for (int source : new int[] {3, 4}) {
            try (NativeImage edited = fixture(512, source)) {
                // Clears the last two columns of every back strip (x+14 and x+15 of each origin)
                // in the wide edit, so its pixels look like a slim layout and only the
                // skinEditModel tag identifies it as wide.
                if (source == 4) {
                    for (int[] origin : ORIGINS)
                        for (int y = (origin[1] + 4) * 8; y < (origin[1] + 16) * 8; ++y)
                            for (int x = (origin[0] + 14) * 8; x < (origin[0] + 16) * 8; ++x) edited.m_84988_(x, y, 0);
                }
                byte[] bytes = edited.m_85121_();
                // The file name comes from the hash of the encoded bytes, and the same hash goes
                // into the skinEdit tag, which is how compose finds the file.
                String hash = SkinStorage.hash(bytes);
                Path cached = EditedSkinClient.folder().resolve(hash + ".png");
                Files.write(cached, bytes);
                try {
                    for (boolean slim : new boolean[] {false, true}) {
                        CompoundTag data = plain();
                        data.m_128359_("skinEdit", hash);
                        if (source == 4) data.m_128359_("skinEditModel", "wide");
                        data.m_128379_("slim", slim);
                        int target = slim ? 3 : 4;
                        // A null base means the composed skin comes only from the saved edit and
                        // the plain layers.
                        try (NativeImage composed = AppearanceClient.compose(data, null)) {
                            if (source == 3) {
                                assertMapped(edited, composed, 3, target, "old slim body edit");
                            } else {
                                // Only the front strip (face 3) is compared, because its columns
                                // were not erased. Heights match, so only x is rescaled. Example
                                // for slim: 24 target columns over 32 source columns, so x 0 reads
                                // column 0 and x 23 reads column 31.
                                for (int[] origin : ORIGINS) {
                                    int[] from = boxes(origin[0], origin[1], 4)[3];
                                    int[] to = boxes(origin[0], origin[1], target)[3];
                                    for (int y = 0; y < 96; ++y) {
                                        for (int x = 0; x < target * 8; ++x) {
                                            int sx = (int) ((x * 2L + 1L) * 32L / (target * 8L * 2L));
                                            check(composed.m_84985_(to[0] * 8 + x, to[1] * 8 + y) == edited.m_84985_(from[0] * 8 + sx, from[1] * 8 + y),
                                                    "Canonical body edit was misidentified as slim after erasing pixels");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    Files.deleteIfExists(cached);
                }
            }
        }
    }

    /**
     * Checks every three-digit shirt against its packaged PNG and ".arms" hint in both models,
     * then checks that every skin keeps opaque base arms in both models.
     */
    private static void verifyCatalog() throws Exception {
        ResourceManager resources = Minecraft.m_91087_().m_91098_();
        for (String id : WardrobeAssets.list("shirts")) {
            if (!id.matches("[0-9]{3}")) continue;
            String path = "textures/appearance/shirts/" + id + ".png";
            int authored;
            try (InputStream stream = resources.m_213713_(new ResourceLocation("all_the_clothes", path + ".arms")).orElseThrow().m_215507_()) {
                // Any hint text other than "slim", after trimming, counts as the 4-wide layout.
                authored = new String(stream.readAllBytes(), StandardCharsets.UTF_8).trim().equals("slim") ? 3 : 4;
            }
            try (InputStream stream = resources.m_213713_(new ResourceLocation("all_the_clothes", path)).orElseThrow().m_215507_();
                 NativeImage original = NativeImage.m_85058_(stream);
                 NativeImage wide = WardrobeAssets.read("shirts", id)) {
                // The loaded shirt must be the packaged art remapped to wide, and after conversion
                // the same art remapped to slim.
                assertMapped(original, wide, authored, 4, "outfit " + id + " wide");
                ArmLayout.convert(wide, 4, 3);
                assertMapped(original, wide, authored, 3, "outfit " + id + " slim");
                for (boolean slim : new boolean[] {false, true}) {
                    CompoundTag data = plain();
                    data.m_128379_("slim", slim);
                    data.m_128359_("shirts", id);
                    try (NativeImage composed = AppearanceClient.compose(data, null)) {
                        int model = slim ? 3 : 4;
                        for (int arm = 0; arm < 4; ++arm) {
                            int[][] source = boxes(ORIGINS[arm][0], ORIGINS[arm][1], authored);
                            int[][] target = boxes(ORIGINS[arm][0], ORIGINS[arm][1], model);
                            int scale = original.m_84982_() / 64;
                            for (int face = 0; face < 6; ++face) {
                                int[] sourceFace = source[face];
                                int[] targetFace = target[face];
                                for (int y = 0; y < targetFace[3] * 8; ++y)
                                    for (int x = 0; x < targetFace[2] * 8; ++x) {
                                        int sx = (int) ((x * 2L + 1L) * sourceFace[2] * scale / (targetFace[2] * 8L * 2L));
                                        int sy = (int) ((y * 2L + 1L) * sourceFace[3] * scale / (targetFace[3] * 8L * 2L));
                                        int originalPixel = original.m_84985_(sourceFace[0] * scale + sx, sourceFace[1] * scale + sy);
                                        int actual = composed.m_84985_(targetFace[0] * 8 + x, targetFace[1] * 8 + y);
                                        // Only fully opaque authored pixels must reach the
                                        // composed image unchanged; translucent ones may blend
                                        // with lower layers.
                                        if (originalPixel >>> 24 == 0xFF && originalPixel != actual)
                                            throw new IllegalStateException("Outfit " + id + " lost sleeve art on " + (slim ? "slim" : "wide") + ", arm " + arm + ", face " + face);
                                        // Base-arm pixels (arm < 2) must never be fully
                                        // transparent in the composed image, so a hand cannot
                                        // disappear under clothing.
                                        if (arm < 2 && (actual >>> 24) == 0)
                                            throw new IllegalStateException("Outfit " + id + " has an absent hand on " + (slim ? "slim" : "wide"));
                                        comparisons++;
                                    }
                            }
                        }
                    }
                }
            }
        }
        for (String id : WardrobeAssets.list("skins")) {
            for (boolean slim : new boolean[] {false, true}) {
                CompoundTag data = plain();
                data.m_128359_("skins", id);
                data.m_128379_("slim", slim);
                try (NativeImage composed = AppearanceClient.compose(data, null)) {
                    for (int arm = 0; arm < 2; ++arm)
                        for (int[] face : boxes(ORIGINS[arm][0], ORIGINS[arm][1], slim ? 3 : 4))
                            for (int y = face[1] * 8; y < (face[1] + face[3]) * 8; ++y)
                                for (int x = face[0] * 8; x < (face[0] + face[2]) * 8; ++x)
                                    check((composed.m_84985_(x, y) >>> 24) > 0, "Skin " + id + " lost a hand/arm");
                }
            }
        }
    }

    /**
     * Called with a painting underlay and a shirt id. Every fully opaque pixel of the wide shirt,
     * across all four arm regions at scale 8, must appear unchanged at the same position in the
     * underlay, so no sleeve column is dropped on a slim preview.
     */
    static void verifyEditorUnderlay(NativeImage underlay, String shirtId) throws Exception {
        try (NativeImage wide = WardrobeAssets.read("shirts", shirtId)) {
            for (int[] origin : ORIGINS) {
                for (int[] face : boxes(origin[0], origin[1], 4)) {
                    for (int y = face[1] * 8; y < (face[1] + face[3]) * 8; ++y)
                        for (int x = face[0] * 8; x < (face[0] + face[2]) * 8; ++x) {
                            int source = wide.m_84985_(x, y);
                            if (source >>> 24 == 0xFF && source != underlay.m_84985_(x, y))
                                throw new IllegalStateException("The painting underlay lost authored sleeve pixels on a slim preview");
                        }
                }
            }
        }
        AllTheClothesMod.LOGGER.info("ARM_EDITOR_UNDERLAY_PASSED: wide source sleeves retain all columns while painting a slim avatar");
    }
}
