/*
 * Builds the client-side wardrobe skin for a player. Synced appearance data arrives through state
 * or reply, and texture turns it into a composited 512×512 image registered as a dynamic texture.
 * An access-ordered cache of up to 64 textures avoids recomposing identical outfits. compose
 * layers the body under tattoos, races, eyes, hair, clothing, an edited avatar, coats and hats,
 * all blended by overlay. The static originalTexture flag makes texture return null while the
 * player's own skin is queried.
 */
package tortetro.appearance;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import net.mcreator.alltheclothes.AllTheClothesMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import org.lwjgl.opengl.GL11;

public final class AppearanceClient {
    /**
     * Access-ordered (third argument true), so each lookup moves its entry to the end and the
     * first key is always the least recently used.
     */
    private static final LinkedHashMap<String, ResourceLocation> TEXTURES = new LinkedHashMap<>(16, .75f, true);
    public static boolean originalTexture;

    public static void open() {
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) mc.m_91152_(new WardrobeScreen(AppearanceData.get(mc.f_91074_)));
    }

    /**
     * Stores a copy of the tag, or an empty tag when data is null, on the player with this entity
     * id; non-players and a missing level are ignored. AppearanceData.get later re-sanitizes an
     * empty tag into defaults with enabled false, because a missing boolean reads as false.
     */
    public static void state(int id, CompoundTag data) {
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || !(mc.f_91073_.m_6815_(id) instanceof Player p)) return;
        p.getPersistentData().m_128365_(AppearanceData.KEY, data == null ? new CompoundTag() : data.m_6426_());
        AppearanceData.refresh(p);
        if (data != null) for (var key : List.of("skinEdit", "avatarEdit")) EditedSkinClient.want(data.m_128461_(key));
    }

    /**
     * Applies the data to the local player only on success, then hands the result to whichever of
     * the four screens is open.
     */
    public static void reply(boolean ok, String status, CompoundTag data) {
        var mc = Minecraft.m_91087_();
        if (ok && mc.f_91074_ != null) state(mc.f_91074_.m_19879_(), data);
        if (mc.f_91080_ instanceof SkinEditorScreen s) s.saved(ok, status, data);
        else if (mc.f_91080_ instanceof WardrobeScreen w) w.saved(ok, status, data);
        else if (mc.f_91080_ instanceof WardrobeBrowserScreen b) b.saved(ok, status, data);
        else if (mc.f_91080_ instanceof HairDyeScreen h) h.saved(ok, status, data);
    }

    /**
     * With the flag set, any texture call made during the skin lookup returns null; finally clears
     * the flag even if the lookup throws.
     */
    public static ResourceLocation originalSkin(AbstractClientPlayer p) {
        originalTexture = true;
        try { return p.m_108560_(); } finally { originalTexture = false; }
    }

    public static boolean originalSlim(AbstractClientPlayer p) {
        originalTexture = true;
        try { return p.m_108564_().equals("slim"); } finally { originalTexture = false; }
    }

    public static ResourceLocation texture(AbstractClientPlayer p) {
        if (originalTexture || !AppearanceData.active(p)) return null;
        if (p.getPersistentData().m_128471_("ATCEditorPreview") && SkinEditorScreen.previewTexture != null) return SkinEditorScreen.previewTexture;
        // Works on a copy, so filling in slim from the player's own model never changes the stored
        // data.
        var d = AppearanceData.get(p).m_6426_();
        ResourceLocation base = null;
        if (d.m_128471_("base")) {
            originalTexture = true;
            try {
                base = p.m_108560_();
                d.m_128379_("slim", p.m_108564_().equals("slim"));
            } finally { originalTexture = false; }
        }
        // The key is the tag text plus the base location, so players with the same outfit at
        // heights 1.8 and 2.5 share one texture.
        var key = d.m_6426_();
        key.m_128473_("height");
        // Height and visibility don't change pixels, so an identical rendered
        // skin reuses its existing GPU texture.
        key.m_128473_("enabled");
        var cacheKey = key.toString() + base;
        var cached = TEXTURES.get(cacheKey);
        if (cached != null) return cached;
        // A failed compose isn't cached, so the next call tries again.
        try {
            var image = compose(d, base);
            var texture = Minecraft.m_91087_().m_91097_().m_118490_("all_the_clothes_wardrobe", new DynamicTexture(image));
            TEXTURES.put(cacheKey, texture);
            // Past 64 entries the least recently used location is removed and released through the
            // texture manager.
            if (TEXTURES.size() > 64) {
                var oldest = TEXTURES.keySet().iterator().next();
                Minecraft.m_91087_().m_91097_().m_118513_(TEXTURES.remove(oldest));
            }
            return texture;
        } catch (IOException e) {
            AllTheClothesMod.LOGGER.warn("Cannot compose wardrobe: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Body source priority: an edited skin, then the player's own skin when base is given, then
     * the skins asset. The canvas is closed only if an exception escapes before ok is set.
     */
    public static NativeImage body(CompoundTag d, ResourceLocation base) throws IOException {
        var body = new NativeImage(512, 512, true);
        var ok = false;
        try {
            // try-with-resources accepts a null resource and skips closing it, so a missing edit
            // falls through to the other sources.
            try (var edit = EditedSkinClient.read(d.m_128461_("skinEdit"))) {
                if (edit != null) {
                    var model = switch (d.m_128461_("skinEditModel")) {
                        case "wide" -> ArmLayout.Model.WIDE;
                        case "slim" -> ArmLayout.Model.SLIM;
                        default -> ArmLayout.Model.AUTO;
                    };
                    ArmLayout.normalize(edit, model);
                    overlay(body, edit);
                    ArmLayout.coverBodyArms(body);
                    ok = true;
                    return body;
                }
            }
            if (base != null) {
                var resource = Minecraft.m_91087_().m_91098_().m_213713_(base);
                var opened = Minecraft.m_91087_().m_91097_().m_118506_(base);
                // Own-skin pixels come from an in-memory dynamic texture if present, else the
                // resource file, else a GPU read-back.
                if (opened instanceof DynamicTexture texture && texture.m_117991_() != null) overlay(body, texture.m_117991_());
                else if (resource.isPresent()) try (var in = resource.get().m_215507_(); var image = NativeImage.m_85058_(in)) { overlay(body, image); }
                else copyGpuSkin(body, opened);
                // Use the original player's arm model rather than guessing it from the pixels.
                ArmLayout.normalize(body, d.m_128471_("slim") ? ArmLayout.Model.SLIM : ArmLayout.Model.WIDE);
            } else try (var skin = WardrobeAssets.read("skins", d.m_128461_("skins"))) { overlay(body, skin); }
            ArmLayout.coverBodyArms(body);
            ok = true;
            return body;
        } finally { if (!ok) body.close(); }
    }

    public static NativeImage compose(CompoundTag d, ResourceLocation base) throws IOException {
        return compose(d, base, null, null);
    }

    /**
     * Renders without mutating the application. Passing explicit canvases lets
     * an editor compose its unsaved state with exactly the same layer order and
     * arm handling as a saved wardrobe preview.
     */
    public static NativeImage compose(CompoundTag d, ResourceLocation base, NativeImage bodyOverride,
                                      NativeImage avatarOverride) throws IOException {
        // On success the caller owns the returned image and must close it.
        var image = new NativeImage(512, 512, true);
        var ok = false;
        try {
            // An editor's body canvas gets the arm covering but not the arm normalizing that body
            // applies.
            if (bodyOverride != null) {
                overlay(image, bodyOverride);
                ArmLayout.coverBodyArms(image);
            } else try (var body = body(d, base)) { overlay(image, body); }
            overlayLayer(image, "tattoos", d.m_128461_("tattoos"));
            if (base == null) {
                // Races, eyes and hair are only drawn when the player's own skin is not the base.
                overlayLayer(image, "races", d.m_128461_("races"));
                eyes(image, d);
                hair(image, d);
            }
            for (var category : List.of("shirts", "pants", "shoes", "features")) overlayLayer(image, category, d.m_128461_(category));
            // Avatar pixels are first blended onto a blank canvas, then onto the image as one
            // layer between features and coats.
            try (var avatar = new NativeImage(512, 512, true)) {
                if (avatarOverride != null) overlay(avatar, avatarOverride);
                else try (var edit = EditedSkinClient.read(d.m_128461_("avatarEdit"))) { if (edit != null) overlay(avatar, edit); }
                overlay(image, avatar);
            }
            overlayLayer(image, "coats", d.m_128461_("coats"));
            overlayLayer(image, "hats", d.m_128461_("hats"));
            // Runs last so every layer, hats included, is converted from 4-pixel to 3-pixel arms
            // together.
            if (d.m_128471_("slim")) slimArms(image);
            ok = true;
            return image;
        } finally { if (!ok) image.close(); }
    }

    /**
     * The copy is square at the level-0 width and overlay scales it to 512, so a 64-pixel skin is
     * drawn at 8×.
     */
    private static void copyGpuSkin(NativeImage target, AbstractTexture texture) {
        texture.m_117966_();
        var level0 = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH);
        if (level0 < 1 || level0 > 1024) throw new IllegalStateException("Invalid original skin texture size");
        try (var copy = new NativeImage(level0, level0, true)) {
            copy.m_85045_(0, false);
            overlay(target, copy);
        }
    }

    /**
     * Transparent pixels in the square from (64,64) to (127,127) are filled with the colour at
     * (88,120) before the eyes are drawn. Example: eyeY 1 gives dy (12+1)·8 = 104; −2 gives 80 and
     * 2 gives 112.
     */
    private static void eyes(NativeImage target, CompoundTag d) {
        var skin = target.m_84985_(88, 120);
        for (var y = 64; y < 128; y++) for (var x = 64; x < 128; x++) if (target.m_84985_(x, y) >>> 24 == 0) target.m_84988_(x, y, skin);
        var linked = !d.m_128441_("eyesLinked") || d.m_128471_("eyesLinked");
        // The 2x2 eye size doubles the drawn height; eyeY moves the eyes in steps of 8 pixels.
        var height = d.m_128451_("eyeSize") == 2 ? 16 : 8;
        var dy = (12 + Math.max(-2, Math.min(2, d.m_128441_("eyeY") ? d.m_128451_("eyeY") : 1))) * 8;
        for (var side = 0; side < 2; side++) {
            var id = linked ? d.m_128461_("eyes") : d.m_128461_(side == 0 ? "eyeRight" : "eyeLeft");
            if (id.isEmpty()) id = d.m_128461_("eyes");
            NativeImage eye = null;
            var x2 = false;
            try {
                // If the 2x2 asset can't be read, x2 stays false and the normal asset's 8 source
                // rows are stretched over 16 drawn rows through y·8/height.
                if (d.m_128451_("eyeSize") == 2) try { eye = WardrobeAssets.read("eyes_2x2", id); x2 = true; }
                catch (IOException ignored) {}
                if (eye == null) eye = WardrobeAssets.read("eyes", id);
                // Side 0 takes the right eye id and draws at x 72; side 1 takes the left and draws
                // at x 104.
                var sx = (side == 0 ? 9 : 13) * 8;
                for (var y = 0; y < height; y++) for (var x = 0; x < 16; x++) {
                    var sxi = sx + x;
                    var sy = 96 + (x2 ? y : y * 8 / height);
                    // Source coordinates are in 512 space scaled to the asset size: for a 64-pixel
                    // asset, x 72 and y 96 read pixel (9,12).
                    var sourceX = sxi * eye.m_84982_() / 512;
                    var sourceY = sy * eye.m_85084_() / 512;
                    var color = eye.m_84985_(sourceX, sourceY);
                    if (color >>> 24 == 0) continue;
                    target.m_84988_(sx + x, dy + y, color);
                }
            } catch (IOException e) {
                AllTheClothesMod.LOGGER.warn("Eye layer unavailable: {}", id);
            } finally { if (eye != null) eye.close(); }
        }
    }

    /**
     * An unreadable asset is logged and skipped, so one missing layer doesn't stop the rest of the
     * outfit.
     */
    private static void overlayLayer(NativeImage target, String category, String id) {
        if (id.isEmpty() || id.equals("none")) return;
        try (var layer = WardrobeAssets.read(category, id)) { overlay(target, layer); }
        catch (IOException e) { AllTheClothesMod.LOGGER.warn("Wardrobe layer unavailable: {}/{}", category, id); }
    }

    private static void hair(NativeImage target, CompoundTag d) {
        var id = d.m_128461_("hair");
        if (id.isEmpty() || id.equals("none")) return;
        try (var layer = WardrobeAssets.read("hair", id)) { HairStyle.apply(layer, d); overlay(target, layer); }
        catch (IOException e) { AllTheClothesMod.LOGGER.warn("Hairstyle unavailable: {}", id); }
    }

    /**
     * Nearest-neighbour scales any layer to 512 and blends source-over with straight alpha.
     * Transparent pixels are skipped and opaque ones copied. Otherwise, for srcA 128 over dstA
     * 255, outA = 128 + 255·127/255 = 255 and each channel is (src·128 + dst·127)/255. outA can't
     * be 0 because srcA is above 0. All three colour bytes use the same formula, so their order
     * doesn't matter.
     */
    private static void overlay(NativeImage target, NativeImage layer) {
        for (var y = 0; y < 512; y++) for (var x = 0; x < 512; x++) {
            var source = layer.m_84985_(x * layer.m_84982_() / 512, y * layer.m_85084_() / 512);
            var srcA = source >>> 24;
            if (srcA == 0) continue;
            if (srcA == 0xff) { target.m_84988_(x, y, source); continue; }
            var destination = target.m_84985_(x, y);
            var dstA = destination >>> 24;
            var outA = srcA + dstA * (255 - srcA) / 255;
            var color = outA << 24;
            for (var shift = 0; shift < 24; shift += 8) {
                var src = source >>> shift & 0xff;
                var dst = destination >>> shift & 0xff;
                color |= ((src * srcA + dst * dstA * (255 - srcA) / 255) / outA) << shift;
            }
            target.m_84988_(x, y, color);
        }
    }

    private static void slimArms(NativeImage image) {
        ArmLayout.convert(image, 4, 3);
    }

    public static void wideArms(NativeImage image) {
        ArmLayout.convert(image, 3, 4);
    }
    /**
     * Releases every cached texture; texture then recomposes on demand.
     */
    public static void clearTextures() { for (var texture : TEXTURES.values()) Minecraft.m_91087_().m_91097_().m_118513_(texture); TEXTURES.clear(); }
}
