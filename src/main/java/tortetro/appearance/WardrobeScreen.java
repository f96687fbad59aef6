/*
 * Client screen that edits one appearance tag, the draft, and shows it on a turnable player
 * preview. The layout method fits a book texture to the window and derives the page columns. It
 * then adds buttons whose lambdas change draft keys and set the status text, with `tab` and
 * `eyePage` choosing which rows are built. Each frame the drawing method copies the draft into the
 * preview player's persistent data, so edits show before saving. Save sends the draft to the
 * server and sets `pending`; `saved` or `acceptSavedState` clear it and merge the returned tag.
 * The sub-screens receive this screen and the same draft.
 */
package tortetro.appearance;

import tortetro.api.AppearanceApi;

import java.util.Locale;

import net.mcreator.alltheclothes.AllTheClothesMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

public final class WardrobeScreen extends Screen {
    private final Screen previous;
    /**
     * Every button edits this tag, and the browser, dye and skin editor screens get the same
     * instance, so their changes land here too.
     */
    private final CompoundTag draft;
    private RemotePlayer preview;
    /**
     * left/top/bw/bh are the book rectangle, lx and rx the x of the left and right page columns,
     * cw their width, start and bottom the vertical band for rows, tab indexes the five tab
     * labels, and eyePage is 0 for eye colours and 1 for eye shape.
     */
    private int left, top, bw, bh, lx, rx, cw, start, bottom, tab, eyePage;
    /**
     * Degrees added to 180 for the preview's body and head yaw; the arrow buttons step it by 30,
     * and dragging adds the mouse dx.
     */
    private float rotation = 18;
    private String status = "Choose your appearance", hoveredValue;
    private int mouseX, mouseY;
    /**
     * Set before a save request is sent and cleared only by a server reply, so repeated Save
     * clicks send nothing while one is in flight.
     */
    private boolean pending;
    private static final int INK = 0xFF342216;
    private static final int RED = 0xFF761D2E;

    public WardrobeScreen(CompoundTag data) {
        super(Component.m_237113_("The Looking Glass"));
        previous = Minecraft.m_91087_().f_91080_;
        // Incoming data is sanitized only when its "enabled" flag is true; otherwise the draft
        // starts from defaults.
        draft = data.m_128471_("enabled") ? AppearanceData.sanitize(data) : AppearanceData.defaults();
    }

    @Override
    protected void m_7856_() {
        // The width is capped first, the height is fitted to the texture's aspect ratio, then the
        // width is recomputed from the height. Example for an 854 x 480 window: bw = 720, bh =
        // min(468, 541) = 468, bw = 622.
        bw = Math.min(f_96543_ - 12, 720);
        bh = Math.min(f_96544_ - 12, (int) (bw * 1088f / 1448f));
        bw = (int) (bh * 1448f / 1088f);
        left = (f_96543_ - bw) / 2;
        top = (f_96544_ - bh) / 2;
        // Layout is proportional to the 1448 x 1088 book texture.
        lx = left + (int) (bw * 0.14f);
        rx = left + (int) (bw * 0.56f);
        cw = (int) (bw * 0.30f);
        start = top + (int) (bh * 0.25f);
        bottom = top + (int) (bh * 0.79f);
        for (var category : AppearanceData.CATEGORIES)
            WardrobeAssets.list(category);
        WardrobeAssets.list("eyes_2x2");
        // Built at most once because of the null check, and only when a level and local player
        // exist; the flag in its persistent data marks it as a preview.
        if (preview == null && f_96541_.f_91073_ != null && f_96541_.f_91074_ != null) {
            preview = new RemotePlayer(f_96541_.f_91073_, f_96541_.f_91074_.m_36316_());
            preview.getPersistentData().m_128379_("ATCWardrobePreview", true);
        }
        var tabs = new String[]{"Wear","Face","Eyes","Body","Hair"};
        for (int i = 0; i < tabs.length; i++) {
            int page = i;
            // Tab labels shrink to their first letter when the column is under 175 px wide; the
            // tooltip always shows the full title. At bw 622, cw is 186, so full titles fit.
            String title = tabs[i], label = cw < 175 ? title.substring(0, 1) : title;
            button(label, rx + i * cw / tabs.length, top + (int) (bh * 0.19f), cw / tabs.length - 2,
                    () -> { tab = page; m_232761_(); }).m_257544_(Tooltip.m_257550_(Component.m_237113_(title)));
        }
        button("Wardrobe", lx, top + (int) (bh * 0.19f), cw, () -> f_96541_.m_91152_(new WardrobeBrowserScreen(this, draft)));
        // row() and arrows() add only the arrow buttons; the text for each row index is drawn by
        // label() in the drawing method, so the two branches must keep the same row numbers per
        // tab.
        if (tab == 0) { row("Shirt","shirts",0); row("Pants","pants",1); row("Shoes","shoes",2); row("Coat","coats",3); }
        else if (tab == 1) { row("Skin tone","skins",0); row("Hair","hair",1); row("Hat","hats",2); row("Tattoos","tattoos",3); }
        else if (tab == 2) { if (eyePage == 0) { arrows(0, () -> { var old=linked(); draft.m_128379_("eyesLinked", !old); if(old){draft.m_128359_("eyeLeft",draft.m_128461_("eyes")); draft.m_128359_("eyeRight",draft.m_128461_("eyes"));} status="Unsaved changes"; m_232761_(); }); row("Left eye",linked()?"eyes":"eyeLeft",1); if(!linked()) row("Right eye","eyeRight",2); button("Eye shape >", rx, rowY(3), cw, () -> { eyePage=1; m_232761_(); }); } else { arrows(0, () -> { draft.m_128405_("eyeSize",draft.m_128451_("eyeSize")==2?1:2); status="Unsaved changes"; }); button("-", rx, rowY(1) + 10, 18, () -> eyeHeight(-1)); button("+", rx + cw - 18, rowY(1) + 10, 18, () -> eyeHeight(1)); button("< Eye colors", rx, rowY(3), cw, () -> { eyePage=0; m_232761_(); }); } }
        else if (tab == 3) {
            // Body tab: rows 0 and 2 flip "slim" and "base" with either arrow, and row 1 steps
            // height by 0.05 in either direction.
            int y = rowY(0); button("<", rx, y + 10, 18, () -> toggle("slim")); button(">", rx + cw - 18, y + 10, 18, () -> toggle("slim"));
            y = rowY(1); button("-", rx, y + 10, 18, () -> height(-0.05f)); button("+", rx + cw - 18, y + 10, 18, () -> height(0.05f));
            y = rowY(2); button("<", rx, y + 10, 18, () -> toggle("base")); button(">", rx + cw - 18, y + 10, 18, () -> toggle("base"));
            button("Clear saved edits", rx, rowY(3), cw, () -> { draft.m_128473_("skinEdit"); draft.m_128473_("skinEditModel"); draft.m_128473_("avatarEdit"); status = "Edits cleared; Save to apply"; });
        } else { row("Hair","hair",0); arrows(1, () -> toggle("hairShort")); button("Hair dye", rx, rowY(2), cw, () -> f_96541_.m_91152_(new HairDyeScreen(this, draft))); button("Remove dye", rx, rowY(3), cw, () -> { draft.m_128473_("hairDye"); status = "Dye removed; Save to apply"; }); }
        // The footer sits at 85% of the height unless that would overlap the status strip at 91%.
        // Example bh 468: min(397, 425 - 22 = 403) = 397.
        int footer = Math.min(top + (int) (bh * 0.85f), top + (int) (bh * 0.91f) - 22);
        button("Save", rx, footer, cw / 2 - 2, () -> { if (!pending) { pending = true; status = "Saving..."; AllTheClothesMod.PACKET_HANDLER.sendToServer(new AppearanceNetwork.Request(draft.m_6426_())); } });
        button("Back", rx + cw / 2 + 2, footer, cw / 2 - 2, this::m_7379_);
        button("Edit skin", lx, footer, cw / 2 - 2, () -> f_96541_.m_91152_(new SkinEditorScreen(this, draft, false)));
        button("Paint avatar", lx + cw / 2 + 2, footer, cw / 2 - 2, () -> f_96541_.m_91152_(new SkinEditorScreen(this, draft, true)));
        button("<", lx, bottom - 18, 22, () -> rotation -= 30); button(">", lx + cw - 22, bottom - 18, 22, () -> rotation += 30);
        // The reload button's width leaves room for the two 22 px rotate buttons at the column
        // edges; with cw 186 it is min(90, 134) = 90.
        int reloadWidth = Math.min(90, cw - 52);
        button("Reload assets", lx + (cw - reloadWidth) / 2, bottom - 18, reloadWidth, () -> { WardrobeAssets.reload(); status="Assets reloaded"; m_232761_(); });
    }

    private boolean extended() { return AppearanceApi.extendedFeatures() || WardrobeAssets.list("races").size()>1 || WardrobeAssets.list("features").size()>1; }
    /**
     * Row spacing is a quarter of the band minus 4, capped at 42. Example bh 468: band 252, (252 -
     * 4) / 4 = 62, so rows are 42 apart.
     */
    private int rowY(int i) { return start + i * Math.min(42, (bottom - start - 4) / 4); }
    private Button button(String text, int x, int y, int w, Runnable action) { return m_142416_(new ParchmentButton(x, y, w, 18, text, action)); }
    /**
     * A draft without an "eyesLinked" key counts as linked.
     */
    private boolean linked() { return !draft.m_128441_("eyesLinked") || draft.m_128471_("eyesLinked"); }
    /**
     * eyeHeight keeps eyeY within -2..2; both arrows of a row run the same action.
     */
    private void arrows(int row,Runnable action){button("<",rx,rowY(row)+10,18,action);button(">",rx+cw-18,rowY(row)+10,18,action);} private void eyeHeight(int delta){draft.m_128405_("eyeY",Math.max(-2,Math.min(2,draft.m_128451_("eyeY")+delta)));status="Unsaved changes";}
    private void row(String title, String category, int i) {
        int y = rowY(i); button("<", rx, y + 10, 18, () -> cycle(category, -1)); button(">", rx + cw - 18, y + 10, 18, () -> cycle(category, 1));
    }

    /**
     * eyeLeft and eyeRight cycle through the shared "eyes" list. An empty list leaves the draft
     * unchanged.
     */
    private void cycle(String category, int delta) {
        var list = WardrobeAssets.list(category.startsWith("eye") ? "eyes" : category);
        if (list.isEmpty()) return;
        // When the current id is not in the list, indexOf gives -1, so ">" picks index 0 and "<"
        // picks size - 2; with 5 entries that is index 3.
        int index = list.indexOf(draft.m_128461_(category));
        choose(category, list.get(Math.floorMod(index + delta, list.size())));
    }

    /**
     * Besides storing the id, choosing a skin drops saved skin edits, choosing a skin, hair or eye
     * turns "base" off, and choosing "eyes" also sets both single eyes and relinks them.
     */
    public void choose(String category, String id) { draft.m_128359_(category, id); status = "Unsaved changes";
        if (category.equals("skins")) { draft.m_128473_("skinEdit"); draft.m_128473_("skinEditModel"); draft.m_128379_("base", false); }
        if (category.equals("hair") || category.startsWith("eye")) draft.m_128379_("base", false);
        if (category.equals("eyes")) { draft.m_128359_("eyeLeft", id); draft.m_128359_("eyeRight", id); draft.m_128379_("eyesLinked", true); } }
    /**
     * Flipping "base" also drops any saved skin edit, so the edited skin and the base toggle are
     * never kept together.
     */
    private void toggle(String key) { draft.m_128379_(key, !draft.m_128471_(key)); if (key.equals("base")) { draft.m_128473_("skinEdit"); draft.m_128473_("skinEditModel"); } status = "Unsaved changes"; }
    /**
     * The new height is rounded to two decimals, then clamped to 1.0..2.5. Example: 2.48 + 0.05 =
     * 2.53, stored as 2.5.
     */
    private void height(float delta) { draft.m_128350_("height", Math.max(1.0f, Math.min(2.5f, Math.round((draft.m_128457_("height") + delta) * 100) / 100f))); status = "Unsaved changes"; }

    /**
     * pending is cleared whatever the outcome; returned data is merged into the draft only when
     * the server accepted it.
     */
    public void saved(boolean accepted, String message, CompoundTag data) { pending = false; status = message; if (accepted) draft.m_128391_(data); }
    public void acceptSavedState(CompoundTag data) { pending = false; draft.m_128391_(data); status = "Skin saved"; }
    public void editorClosed(boolean discarded) { if (discarded) status = "Unsaved paint discarded"; }
    public void dyeChanged() { status = "Unsaved hair dye"; }
    private String number(String category) { return WardrobeAssets.number(category, draft.m_128461_(category)); }
    private void label(GuiGraphics g, String title, String value, int row) {
        int y=rowY(row); g.m_280056_(f_96547_,title,rx+2,y,RED,false);
        // The value is trimmed to cw - 44 px so it fits between the two 18 px arrows, then centred
        // in the column.
        String fit=f_96547_.m_92834_(value,cw-44); g.m_280056_(f_96547_,fit,rx+(cw-f_96547_.m_92895_(fit))/2,y+15,INK,false);
        // A trimmed value sets hoveredValue when the mouse is between the arrows on that row, and
        // the full text is shown as a tooltip after the widgets are drawn.
        if(!fit.equals(value)&&mouseX>=rx+19&&mouseX<rx+cw-19&&mouseY>=y+10&&mouseY<y+29) hoveredValue=value;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        // hoveredValue is reset each frame before the labels run, so a tooltip shows only for the
        // value under the mouse now.
        mouseX=mx; mouseY=my; hoveredValue=null; m_280273_(g);
        g.m_280411_(new ResourceLocation("all_the_clothes", "textures/gui/wardrobe_book.png"), left, top, bw, bh, 0, 0, 1448, 1088, 1448, 1088);
        for (int x : new int[]{lx, rx}) g.m_280509_(x - 6, top + (int) (bh * 0.14f) - 5, x + cw + 6, bottom + 5, 0xEDF4DCAC);
        g.m_280056_(f_96547_, f_96547_.m_92834_("The Looking Glass", cw), lx, top + (int) (bh * 0.15f), RED, false);
        g.m_280056_(f_96547_, tab == 0 ? "Your wardrobe" : "Your likeness", rx, top + (int) (bh * 0.15f), RED, false);
        if (preview != null) {
            // Copying the draft into the preview every frame makes unsaved changes visible in the
            // model straight away.
            preview.getPersistentData().m_128365_(AppearanceData.KEY, draft.m_6426_());
            preview.f_20883_ = 180 + rotation;
            preview.m_146922_(180 + rotation);
            preview.f_20885_ = 180 + rotation;
            preview.m_146926_(0);
            // The model's size follows the band height with a floor of 12; for a 252 px band it is
            // (252 - 30) / 2.65 = 83.
            g.m_280588_(lx, start - 3, lx + cw, bottom - 23); InventoryScreen.m_280432_(g, lx + cw / 2, bottom - 26, Math.max(12, (int) ((bottom - start - 30) / 2.65f)), new Quaternionf().rotateZ((float) Math.PI), null, preview); g.m_280618_();
        }
        if (tab == 0) { label(g, "Shirt", number("shirts"), 0); label(g, "Pants", number("pants"), 1); label(g, "Shoes", number("shoes"), 2); label(g, "Coat", number("coats"), 3); }
        else if (tab == 1) { boolean base=draft.m_128471_("base"); label(g,"Skin tone",base?"Original skin":number("skins"),0); label(g,"Hair",base?"Original hair":number("hair"),1); label(g,"Hat",number("hats"),2); label(g,"Tattoos",number("tattoos"),3); }
        else if (tab == 2) { if(eyePage==0){label(g,"Eye colors",linked()?"Both together":"Separate eyes",0);label(g,linked()?"Both eyes":"Left eye",WardrobeAssets.number("eyes",draft.m_128461_(linked()?"eyes":"eyeLeft")),1);if(!linked())label(g,"Right eye",WardrobeAssets.number("eyes",draft.m_128461_("eyeRight")),2);}else{label(g,"Eye size",draft.m_128451_("eyeSize")==2?"2 x 2":"2 x 1",0);label(g,"Eye position",draft.m_128451_("eyeY")==0?"Original height":Math.abs(draft.m_128451_("eyeY"))+" px "+(draft.m_128451_("eyeY")>0?"down":"up"),1);} }
        else if (tab == 3) { boolean base=draft.m_128471_("base"); label(g,"Body",base?"Original model":(draft.m_128471_("slim")?"Slim":"Wide"),0); label(g,"Height",String.format(Locale.ROOT,"%.2f blocks",draft.m_128457_("height")),1); label(g,"Base appearance",base?"My original skin":"Custom body",2); }
        else { label(g,"Hair",WardrobeAssets.hairNumber(draft.m_128461_("hair")),0); label(g,"Length",draft.m_128471_("hairShort")?"Short":"Original",1); }
        // The status strip spans the book's width less 36 px per side, and the message is trimmed
        // to bw - 80.
        int sy = top + (int) (bh * 0.91f); g.m_280509_(left + 36, sy - 3, left + bw - 36, sy + 12, 0xF5F4DCAC); g.m_280056_(f_96547_, f_96547_.m_92834_(status, bw - 80), left + 40, sy, INK, false);
        // The tooltip comes after the superclass call so it draws over the buttons.
        super.m_88315_(g, mx, my, partial); if(hoveredValue!=null) g.m_280557_(f_96547_,Component.m_237113_(hoveredValue),mx,my);
    }

    @Override public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        // A left-button drag within the left column's x range turns the preview by dx and consumes
        // the event; all other drags go to the superclass.
        if (button == 0 && x >= lx && x < lx + cw) { rotation += (float) dx; return true; }
        return super.m_7979_(x, y, button, dx, dy);
    }
    /**
     * Closing returns to whatever screen was open when this one was constructed, not to a
     * sub-screen.
     */
    @Override public void m_7379_() { f_96541_.m_91152_(previous); }
    @Override public boolean m_7043_() { return false; }

    /**
     * Button drawn as a dark border with a lighter fill that brightens while m_198029_ is true,
     * with its label trimmed to the width minus 4 and centred.
     */
    private static final class ParchmentButton extends Button {
        ParchmentButton(int x, int y, int w, int h, String text, Runnable action) {
            super(x, y, w, h, Component.m_237113_(text), b -> action.run(), f_252438_);
        }
        @Override public void m_87963_(GuiGraphics g, int mx, int my, float partial) {
            int fill = m_198029_() ? 0xFFF0D6A1 : 0xFFE0BD82;
            g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF765338);
            g.m_280509_(m_252754_() + 1, m_252907_() + 1, m_252754_() + f_93618_ - 1, m_252907_() + f_93619_ - 1, fill);
            var font = Minecraft.m_91087_().f_91062_; String text = font.m_92834_(m_6035_().getString(), f_93618_ - 4);
            g.m_280056_(font, text, m_252754_() + (f_93618_ - font.m_92895_(text)) / 2, m_252907_() + (f_93619_ - 8) / 2, INK, false);
        }
    }
}
