/*
 * Keeps each player's appearance as a compound tag in the entity's persistent data under KEY, and
 * sends all input through sanitize so ids, colours, hashes and numbers keep fixed formats and
 * ranges. get migrates the old BerserkAppearance tag and re-sanitizes outdated entries. scale and
 * refresh turn the stored height into a size factor. apply is the server path: it validates a
 * request, keeps or rolls it back, and syncs it. Forge player events copy the data on clone and
 * resend it on login, respawn, dimension change and tracking.
 */
package tortetro.appearance;

import tortetro.api.AppearanceApi;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "all_the_clothes")
public final class AppearanceData {
    public static final String KEY = "TorteTroAppearance";
    public static final String[] CATEGORIES = {"hair", "hats", "shirts", "pants", "shoes", "skins", "tattoos", "eyes", "coats", "races", "features"};
    private static final Set<String> RETIRED = Set.of(
            "ivory_scout", "crimson_scholar", "frost_weaver", "woodland_traveler",
            "verdant_hunter", "ash_linen", "sanguine_noble", "dusk_ranger",
            "slate_traveler", "wild_brown", "earthbound", "midnight_tailor",
            "rose_gothic", "red_wayfarer", "black_guard");

    /**
     * Returns the stored tag itself, so edits to it change the player's data. When KEY is absent,
     * the NBT getter gives a new empty tag that isn't stored, whose enabled reads false.
     */
    public static CompoundTag get(Player p) {
        var data = p.getPersistentData();
        if (!data.m_128441_(KEY) && data.m_128441_("BerserkAppearance")) {
            data.m_128365_(KEY, sanitize(data.m_128469_("BerserkAppearance")));
            data.m_128473_("BerserkAppearance");
        }
        // Stored data without hats or with a retired hairstyle is sanitized again in place.
        if (data.m_128441_(KEY) && (!data.m_128469_(KEY).m_128441_("hats") || RETIRED.contains(data.m_128469_(KEY).m_128461_("hair"))))
            data.m_128365_(KEY, sanitize(data.m_128469_(KEY)));
        return data.m_128469_(KEY);
    }

    public static CompoundTag defaults() {
        var d = new CompoundTag();
        d.m_128379_("enabled", true); d.m_128379_("base", false); d.m_128379_("slim", false); d.m_128350_("height", 1.8f); d.m_128379_("hairShort", false);
        d.m_128379_("eyesLinked", true); d.m_128359_("eyeLeft", "grey"); d.m_128359_("eyeRight", "grey"); d.m_128405_("eyeSize", 1); d.m_128405_("eyeY", 1);
        for (var c : CATEGORIES) d.m_128359_(c, c.equals("skins") ? "fair" : c.equals("eyes") ? "grey" : c.equals("hair") ? "hair_016" :
                c.equals("shirts") ? "001" : List.of("pants", "shoes").contains(c) ? "002" : "none");
        return d;
    }

    /**
     * Starts from defaults, so a missing or badly formatted field keeps its default: no hats reads
     * as an empty string, fails the pattern and stays none. Booleans are read directly, so a tag
     * without enabled comes out disabled, while eyesLinked falls back to true.
     */
    public static CompoundTag sanitize(CompoundTag input) {
        var d = defaults();
        if (input == null) return d;
        for (var c : CATEGORIES) {
            var v = input.m_128461_(c);
            // Retired clothing and hair ids fall back to the defaults instead of
            // storing an asset the wardrobe can no longer resolve.
            if (RETIRED.contains(v)) v = List.of("shirts", "pants", "shoes").contains(c) ? (c.equals("shirts") ? "001" : "002") : c.equals("hair") ? "hair_016" : v;
            if (v.matches("[a-z0-9_]{1,64}")) d.m_128359_(c, v);
        }
        d.m_128379_("enabled", input.m_128471_("enabled"));
        d.m_128379_("base", input.m_128471_("base")); d.m_128379_("slim", input.m_128471_("slim"));
        d.m_128379_("hairShort", input.m_128471_("hairShort"));
        // An optional leading # and any case are accepted: #FFAA00 is stored as ffaa00. Anything
        // else leaves hairDye absent.
        var dye = input.m_128461_("hairDye").replaceFirst("^#", "").toLowerCase(Locale.ROOT);
        if (dye.matches("[a-f0-9]{6}")) d.m_128359_("hairDye", dye);
        d.m_128379_("eyesLinked", !input.m_128441_("eyesLinked") || input.m_128471_("eyesLinked"));
        for (var key : new String[]{"eyeLeft", "eyeRight"}) {
            // A missing side eye, or one that fails the id pattern, takes the already sanitized
            // eyes value.
            var eye = input.m_128441_(key) ? input.m_128461_(key) : d.m_128461_("eyes");
            d.m_128359_(key, eye.matches("[a-z0-9_]{1,64}") ? eye : d.m_128461_("eyes"));
        }
        for (var key : new String[]{"skinEdit", "avatarEdit"}) {
            var hash = input.m_128461_(key);
            if (hash.matches("[a-f0-9]{64}")) d.m_128359_(key, hash);
        }
        // Any other model leaves skinEditModel absent, which AppearanceClient.body treats as
        // automatic.
        var model = input.m_128461_("skinEditModel");
        if (model.equals("wide") || model.equals("slim")) d.m_128359_("skinEditModel", model);
        d.m_128405_("eyeSize", input.m_128451_("eyeSize") == 2 ? 2 : 1);
        d.m_128405_("eyeY", Math.max(-2, Math.min(2, input.m_128441_("eyeY") ? input.m_128451_("eyeY") : 1)));
        var height = input.m_128441_("height") ? input.m_128457_("height") : 1.8f;
        if (!Float.isFinite(height)) height = 1.8f;
        // Rounded to hundredths, then clamped: 1.234 becomes 1.23, 3 becomes 2.5, NaN or no height
        // becomes 1.8.
        d.m_128350_("height", Math.max(1f, Math.min(2.5f, Math.round(height * 100f) / 100f)));
        return d;
    }

    public static boolean active(Player p) { return get(p).m_128471_("enabled"); }

    /**
     * Scale is relative to 1.8: height 2.5 gives about 1.389 and 1.0 about 0.556.
     */
    public static float scale(Player p) {
        var value = get(p).m_128457_("height");
        // A disabled wardrobe keeps the normal player size.
        return active(p) && Float.isFinite(value) ? Math.max(1f, Math.min(2.5f, value)) / 1.8f : 1f;
    }

    public static boolean ordinary(Player p) { return !AppearanceApi.hasOwnDimensions(p); }

    /**
     * Unless another mod claims this player's size, 0.6 times the scale is passed on; at height
     * 2.5 that is about 0.833.
     */
    public static void refresh(Player p) {
        p.m_6210_();
        if (ordinary(p)) p.m_274367_(0.6f * scale(p));
    }

    /**
     * The request is refused when an edit hash isn't in server storage. It is also refused when a
     * player of ordinary size fails the level's check on the bounding box built from its
     * dimensions at its position; the earlier copy is then put back. Only an accepted change
     * refreshes and syncs.
     */
    public static boolean apply(ServerPlayer p, CompoundTag input) {
        var clean = sanitize(input); var old = get(p).m_6426_();
        for (var key : new String[]{"skinEdit", "avatarEdit"}) if (clean.m_128441_(key) && !SkinStorage.exists(p.m_20194_(), clean.m_128461_(key))) return false;
        p.getPersistentData().m_128365_(KEY, clean);
        if (ordinary(p) && !p.m_9236_().m_45756_(p, p.m_6972_(p.m_20089_()).m_20393_(p.m_20182_()))) { p.getPersistentData().m_128365_(KEY, old); return false; }
        refresh(p); AppearanceNetwork.sync(p); return true;
    }

    /**
     * Copies the tag so the new entity's data is independent of the old one's.
     */
    @SubscribeEvent public static void clone(PlayerEvent.Clone e) { e.getEntity().getPersistentData().m_128365_(KEY, get(e.getOriginal()).m_6426_()); }
    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent e) { if (e.getEntity() instanceof ServerPlayer p) { refresh(p); AppearanceNetwork.sync(p); } }
    @SubscribeEvent public static void respawn(PlayerEvent.PlayerRespawnEvent e) { if (e.getEntity() instanceof ServerPlayer p) { refresh(p); AppearanceNetwork.sync(p); } }
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent e) { if (e.getEntity() instanceof ServerPlayer p) { refresh(p); AppearanceNetwork.sync(p); } }
    /**
     * Sends the tracked player's appearance to the player who has just started seeing it.
     */
    @SubscribeEvent public static void tracking(PlayerEvent.StartTracking e) { if (e.getEntity() instanceof ServerPlayer viewer && e.getTarget() instanceof ServerPlayer target) AppearanceNetwork.send(viewer, target); }
}
