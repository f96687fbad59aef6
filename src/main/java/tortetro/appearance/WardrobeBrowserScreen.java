package tortetro.appearance;

import tortetro.api.AppearanceApi;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

public final class WardrobeBrowserScreen extends Screen {
    private final WardrobeScreen parent;
    private final CompoundTag draft;
    /**
     * Nine base categories; the constructor may append two more, so categoryIndex ranges over 9 or
     * 11 entries.
     */
    private final List<String> categories = new ArrayList<>(List.of("shirts","pants","shoes","hair","hats","skins","eyes","tattoos","coats"));
    private final List<RemotePlayer> mannequins = new ArrayList<>();
    private RemotePlayer preview;
    private int left, top, bw, bh, lx, rx, cw, start, bottom, categoryIndex, page;
    private float rotation = 18F;
    private boolean choosingCategory;
    private static final int INK = 0xFF342216;
    private static final int RED = 0xFF761D2E;

    public WardrobeBrowserScreen(WardrobeScreen parent, CompoundTag draft) {
        super(Component.m_237113_("Wardrobe"));
        this.parent = parent;
        this.draft = draft;
        // Races and features are offered only when extended features are on or either asset list
        // has more than one entry.
        if (AppearanceApi.extendedFeatures() || WardrobeAssets.list("races").size() > 1 || WardrobeAssets.list("features").size() > 1) {
            categories.addAll(List.of("races","features"));
        }
    }

    private String category() {
        return categories.get(categoryIndex);
    }

    /**
     * Unknown names fall through to "Features", which also covers "features" itself.
     */
    private String title(String c) {
        return switch (c) {
            case "hair" -> "Hair";
            case "hats" -> "Hats";
            case "skins" -> "Skins";
            case "eyes" -> "Eyes";
            case "tattoos" -> "Tattoos";
            case "shirts" -> "Shirts";
            case "pants" -> "Pants";
            case "shoes" -> "Shoes";
            case "coats" -> "Coats";
            case "races" -> "Race";
            default -> "Features";
        };
    }

    @Override
    protected void m_7856_() {
        // Fit the book while keeping the texture's 1448x1088 aspect ratio.
        bw = Math.min(f_96543_ - 12, 720);
        // Example on an 800x600 window: bw = min(788, 720) = 720, bh = min(588, 541) = 541, then
        // bw is recomputed from bh as 719, keeping the ratio after the height cap.
        bh = Math.min(f_96544_ - 12, (int) (bw * 1088.0F / 1448.0F));
        bw = (int) (bh * 1448.0F / 1088.0F);
        left = (f_96543_ - bw) / 2;
        top = (f_96544_ - bh) / 2;
        lx = left + (int) (bw * 0.140F);
        rx = left + (int) (bw * 0.560F);
        cw = (int) (bw * 0.300F);
        start = top + (int) (bh * 0.25F);
        bottom = top + (int) (bh * 0.79F);
        // The preview mannequin is made once and survives relayouts, while the tile mannequins are
        // rebuilt on every layout pass.
        if (preview == null) {
            preview = mannequin();
        }
        int categoryY = top + (int) (bh * 0.190F);
        // The category row is 18 pixels tall, so the grid starts at least 4 pixels below it even
        // on short windows.
        start = Math.max(start, categoryY + 22);
        button("<", rx, categoryY, 18, 18, () -> changeCategory(-1));
        button(title(category()) + " v", rx + 20, categoryY, cw - 40, 18, () -> { choosingCategory = !choosingCategory; m_232761_(); }).m_257544_(Tooltip.m_257550_(Component.m_237113_("Choose a wardrobe category")));
        button(">", rx + cw - 18, categoryY, 18, 18, () -> changeCategory(1));
        mannequins.clear();
        List<String> choices = WardrobeAssets.list(category());
        // Clamps page to the last full or partial page: 13 choices give (13 - 1) / 6 = 2, and an
        // empty list gives 0 because Java division truncates toward zero.
        page = Math.max(0, Math.min(page, (choices.size() - 1) / 6));
        int cellW = cw / 3;
        // Two rows of tiles share the height above the last 23 pixels, which hold the page buttons
        // at bottom - 18.
        int cellH = (bottom - start - 23) / 2;
        if (choosingCategory) {
            // Two columns of category buttons, rounding up: 11 categories need 6 rows, 9 need 5,
            // and each row is at most 25 pixels.
            int rows = (categories.size() + 1) / 2;
            int h = Math.min(25, (bottom - start - 23) / rows);
            for (int i = 0; i < categories.size(); i++) {
                int index = i;
                button(title(categories.get(i)), rx + (i % 2) * (cw / 2), start + (i / 2) * h, cw / 2 - 2, h - 2,
                        () -> { categoryIndex = index; page = 0; choosingCategory = false; m_232761_(); });
            }
        }
        // No tiles are added while the picker is open; otherwise slot fills a 3x2 grid, so slot 4
        // lands in column 1, row 1.
        for (int slot = 0; !choosingCategory && slot < 6 && page * 6 + slot < choices.size(); slot++) {
            String id = choices.get(page * 6 + slot);
            RemotePlayer model = mannequin();
            CompoundTag data = AppearanceData.defaults();
            for (String c : AppearanceData.CATEGORIES) {
                // Clearing every other category except skins and eyes makes the tile show only the
                // chosen item on a base body.
                if (!c.equals("skins") && !c.equals("eyes")) data.m_128359_(c, "none");
            }
            // Body shape and eye placement are taken from the draft so the tiles match the
            // player's current proportions.
            data.m_128379_("slim", draft.m_128471_("slim"));
            data.m_128405_("eyeSize", draft.m_128451_("eyeSize"));
            data.m_128405_("eyeY", draft.m_128451_("eyeY"));
            data.m_128359_(category(), id);
            // An eye choice is written to both eyes as well as to the category key.
            if (category().equals("eyes")) {
                data.m_128359_("eyeLeft", id);
                data.m_128359_("eyeRight", id);
            }
            model.getPersistentData().m_128365_(AppearanceData.KEY, data);
            mannequins.add(model);
            m_142416_(new ChoiceButton(rx + (slot % 3) * cellW, start + (slot / 3) * cellH, cellW - 2, cellH - 3, id, model));
        }
        button("<", rx, bottom - 18, 20, 18, () -> changePage(-1));
        button(">", rx + cw - 20, bottom - 18, 20, 18, () -> changePage(1));
        button("<", lx, bottom - 18, 22, 18, () -> rotation -= 30F);
        button(">", lx + cw - 22, bottom - 18, 22, 18, () -> rotation += 30F);
        // Keeps the reload button at most 90 wide and leaves 52 pixels for the two 22-pixel rotate
        // buttons beside it.
        int reloadWidth = Math.min(90, cw - 52);
        button("Reload assets", lx + (cw - reloadWidth) / 2, bottom - 18, reloadWidth, 18, () -> { WardrobeAssets.reload(); m_232761_(); });
        // Places the footer at 85% of the height unless that would come within 22 pixels of the
        // hint strip at 91%.
        int footer = Math.min(top + (int) (bh * 0.85F), top + (int) (bh * 0.91F) - 22);
        button("Back", rx, footer, cw, 18, this::m_7379_);
        // Both footer buttons call m_7379_, which switches back to the parent screen.
        button("Numbers", lx, footer, cw, 18, this::m_7379_);
    }

    private RemotePlayer mannequin() {
        RemotePlayer p = new RemotePlayer(f_96541_.f_91073_, f_96541_.f_91074_.m_36316_());
        // The flag in the persistent data marks this player as a wardrobe preview.
        p.getPersistentData().m_128379_("ATCWardrobePreview", true);
        return p;
    }

    private void changeCategory(int delta) {
        // floorMod wraps both ways: index 0 with delta -1 over 11 categories gives 10.
        categoryIndex = Math.floorMod(categoryIndex + delta, categories.size());
        page = 0;
        choosingCategory = false;
        m_232761_();
    }

    private void changePage(int delta) {
        int pages = (WardrobeAssets.list(category()).size() + 5) / 6;
        // With no assets pages is 0, so the divisor is held at 1 and page stays 0.
        page = Math.floorMod(page + delta, Math.max(1, pages));
        m_232761_();
    }

    private Button button(String label, int x, int y, int w, int h, Runnable action) {
        return m_142416_(new ParchmentButton(x, y, w, h, label, action));
    }

    @SuppressWarnings("deprecation")
    private void model(GuiGraphics g, RemotePlayer p, int x, int y, int scale, float angle) {
        // Body, head and yaw all get 180 + angle with pitch 0, so the figure is drawn at a single
        // angle; the tiles' angle of 18 gives 198.
        p.f_20883_ = 180F + angle;
        p.m_146922_(180F + angle);
        p.f_20885_ = 180F + angle;
        p.m_146926_(0F);
        // The Z rotation by pi is passed as the pose, and the scale is never below 8.
        InventoryScreen.m_280432_(g, x, y, Math.max(8, scale), new Quaternionf().rotateZ((float) Math.PI), null, p);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        m_280273_(g);
        g.m_280411_(new ResourceLocation("all_the_clothes", "textures/gui/wardrobe_book.png"), left, top, bw, bh, 0.0F, 0.0F, 1448, 1088, 1448, 1088);
        for (int x : new int[]{lx, rx}) g.m_280509_(x - 6, top + (int) (bh * 0.14F) - 5, x + cw + 6, bottom + 5, 0xEDF4DCAC);
        g.m_280056_(f_96547_, "Wardrobe", lx, top + (int) (bh * 0.15F), RED, false);
        g.m_280056_(f_96547_, title(category()), rx, top + (int) (bh * 0.15F), RED, false);
        // The preview's tag is refreshed from the draft on every frame, so it follows whatever the
        // draft holds at draw time.
        preview.getPersistentData().m_128365_(AppearanceData.KEY, draft.m_6426_());
        // The rectangle stops at bottom - 23, five pixels above the rotate buttons at bottom - 18.
        g.m_280588_(lx, start - 3, lx + cw, bottom - 23);
        model(g, preview, lx + cw / 2, bottom - 26, (int) ((bottom - start - 30) / 2.65F), rotation);
        g.m_280618_();
        int pages = (WardrobeAssets.list(category()).size() + 5) / 6;
        String counter = (page + 1) + " / " + pages;
        // Centres the page counter under the grid by offsetting half of the spare width.
        g.m_280056_(f_96547_, counter, rx + (cw - f_96547_.m_92895_(counter)) / 2, bottom - 13, INK, false);
        int sy = top + (int) (bh * 0.91F);
        g.m_280509_(left + 36, sy - 3, left + bw - 36, sy + 12, 0xF5F4DCAC);
        g.m_280056_(f_96547_, f_96547_.m_92834_("Click to try. Back, then Save. 0 = none.", bw - 80), left + 40, sy, INK, false);
        super.m_88315_(g, mx, my, partial);
        // For a ChoiceButton whose m_274382_ is true, draws the category title and the asset's
        // number at the mouse position.
        for (GuiEventListener child : m_6702_()) {
            if (child instanceof ChoiceButton tile && tile.m_274382_()) {
                g.m_280557_(f_96547_, Component.m_237113_(title(category()) + " " + WardrobeAssets.number(category(), tile.id)), mx, my);
            }
        }
    }

    @Override
    public boolean m_6050_(double x, double y, double delta) {
        // Scrolling up moves back a page and scrolling down moves forward, wrapping through
        // changePage.
        changePage(delta > 0 ? -1 : 1);
        return true;
    }

    @Override
    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        // A left-button drag within the left column's x-range turns the preview by the horizontal
        // drag distance; other drags go to the superclass.
        if (button == 0 && x >= lx && x < lx + cw) {
            rotation += (float) dx;
            return true;
        }
        return super.m_7979_(x, y, button, dx, dy);
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    /**
     * Forwards the save result unchanged to the parent screen.
     */
    public void saved(boolean accepted, String message, CompoundTag data) {
        parent.saved(accepted, message, data);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @SuppressWarnings("deprecation")
    private class ParchmentButton extends Button {
        ParchmentButton(int x, int y, int w, int h, String label, Runnable action) {
            super(x, y, w, h, Component.m_237113_(label), b -> action.run(), f_252438_);
        }

        @Override
        public void m_87963_(GuiGraphics g, int mx, int my, float partial) {
            // An outer fill followed by an inner fill inset by one pixel leaves a one-pixel
            // border, and the inner colour depends on m_198029_.
            g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF765338);
            g.m_280509_(m_252754_() + 1, m_252907_() + 1, m_252754_() + f_93618_ - 1, m_252907_() + f_93619_ - 1, m_198029_() ? 0xFFF0D6A1 : 0xFFE0BD82);
            // The label is cut to the button width minus 4 and then centred horizontally.
            String text = f_96547_.m_92834_(m_6035_().getString(), f_93618_ - 4);
            g.m_280056_(f_96547_, text, m_252754_() + (f_93618_ - f_96547_.m_92895_(text)) / 2, m_252907_() + (f_93619_ - 8) / 2, INK, false);
        }
    }

    private final class ChoiceButton extends ParchmentButton {
        final String id;
        final RemotePlayer mannequin;

        ChoiceButton(int x, int y, int w, int h, String id, RemotePlayer model) {
            // The label is the asset's number, and the click passes the category current at click
            // time with this tile's id to parent.choose.
            super(x, y, w, h, WardrobeAssets.number(category(), id), () -> parent.choose(category(), id));
            this.id = id;
            mannequin = model;
        }

        @Override
        @SuppressWarnings("deprecation")
        public void m_87963_(GuiGraphics g, int mx, int my, float partial) {
            // A tile is selected when the draft's value for the category equals its id; the
            // selected tile gets a red border two pixels wide.
            boolean selected = draft.m_128461_(category()).equals(id);
            g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, selected ? RED : 0xFF765338);
            g.m_280509_(m_252754_() + 2, m_252907_() + 2, m_252754_() + f_93618_ - 2, m_252907_() + f_93619_ - 2, m_198029_() ? 0xFFF0D6A1 : 0xFFE0BD82);
            // The drawing rectangle ends 12 pixels above the bottom, leaving room for the number
            // drawn at height minus 10.
            g.m_280588_(m_252754_() + 2, m_252907_() + 2, m_252754_() + f_93618_ - 2, m_252907_() + f_93619_ - 12);
            if (category().equals("eyes")) {
                // Eye tiles show a 64x64 region at (64, 64) of the mannequin's 512x512 texture,
                // scaled to a square, and show nothing when the texture is null.
                ResourceLocation texture = AppearanceClient.texture(mannequin);
                int size = Math.min(f_93618_ - 8, f_93619_ - 16);
                if (texture != null) g.m_280411_(texture, m_252754_() + (f_93618_ - size) / 2, m_252907_() + 3, size, size, 64.0F, 64.0F, 64, 64, 512, 512);
            } else if (!id.equals("none")) {
                model(g, mannequin, m_252754_() + f_93618_ / 2, m_252907_() + f_93619_ - 13, (int) ((f_93619_ - 18) / 2.1F), 18F);
            }
            g.m_280618_();
            String text = WardrobeAssets.number(category(), id);
            g.m_280056_(f_96547_, text, m_252754_() + (f_93618_ - f_96547_.m_92895_(text)) / 2, m_252907_() + f_93619_ - 10, INK, false);
        }
    }
}
