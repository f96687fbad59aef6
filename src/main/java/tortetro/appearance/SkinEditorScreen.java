/*
 * A two-page book screen that edits a 512x512 canvas, an 8x enlargement of the 64x64 skin layout,
 * one UV face at a time. In paint mode the canvas is a transparent overlay drawn over an underlay
 * of the composed outfit; otherwise the canvas is the body image itself. Mouse input maps screen
 * points through point() into canvas pixels, and stamp() or fill() edit them. Each edit calls
 * updateImages(), which pushes the canvas into its texture and recomposes the model texture worn
 * by a RemotePlayer preview. save() uploads the canvas and sets pending; pending then blocks
 * edits, undo and closing until saved() or a tick timeout clears it.
 */
package tortetro.appearance;

import com.mojang.blaze3d.platform.NativeImage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.mcreator.alltheclothes.AllTheClothesMod;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

import org.joml.Quaternionf;
import org.lwjgl.glfw.GLFW;

public final class SkinEditorScreen extends Screen {
	/**
	 * Public and static so code outside this screen can reach the model texture; it is registered
	 * in init and released and nulled in m_7861_.
	 */
	public static ResourceLocation previewTexture;
	private static final int INK = 0xFF342216, RED = 0xFF761D2E;
	/**
	 * A face rectangle in 64x64 skin pixels; multiply each value by 8 to get canvas pixels.
	 */
	private record Part(String name, int x, int y, int w, int h) { }
	private final WardrobeScreen previous; private final CompoundTag draft; private final boolean paint;
	private NativeImage canvas, underlay; private DynamicTexture modelTexture, canvasTexture, underlayTexture; private ResourceLocation canvasId, underlayId, base; private RemotePlayer preview; private EditBox color;
	/**
	 * Each undo or redo entry is a full 512*512 int snapshot, so the deques are capped at 20
	 * entries.
	 */
	private final List<Part> parts = new ArrayList<>(); private final ArrayDeque<int[]> undo = new ArrayDeque<>(), redo = new ArrayDeque<>();
	/**
	 * tool is 0 Brush, 1 Fill, 2 Pick or 3 Erase. brush is a width in canvas pixels, where 8
	 * equals one skin pixel. lastX and lastY are -1 when no stroke is in progress.
	 */
	private int left, top, bw, bh, lx, rx, cw, cy, canvasX, canvasY, canvasW, canvasH, part, tool, brush = 8, selectedColor = 0xFF242438, lastX = -1, lastY = -1, saveTicks; private float rotation = 18f; private boolean pending, dirty; private String status = "Paint: drag / Pick color: right click";
	public SkinEditorScreen(WardrobeScreen previous, CompoundTag choices, boolean paint) { super(Component.m_237113_(paint ? "Paint avatar" : "Edit skin")); this.previous = previous; this.draft = choices.m_6426_(); this.paint = paint; }
	@Override protected void m_7856_() {
		// Fits the 1448x1088 book art inside the window with a 6px margin on each side. For an
		// 800x400 window, bw starts at 760, bh becomes min(388, 571) = 388, and bw is then
		// recomputed as 516 to keep the aspect ratio.
		bw = Math.min(this.f_96543_ - 12, 760); bh = Math.min(this.f_96544_ - 12, (int) (bw * 1088f / 1448f));
		bw = (int) (bh * 1448f / 1088f); left = (this.f_96543_ - bw) / 2; top = (this.f_96544_ - bh) / 2;
		lx = left + (int) (bw * .14f); rx = left + (int) (bw * .56f); cw = (int) (bw * .30f); cy = top + (int) (bh * .22f);
		// Init runs again on resize, so the images, textures and parts are built only the first
		// time; the widgets are rebuilt on every call.
		if (canvas == null) try {
			// With the base flag set, the player's original skin and arm model replace the
			// draft's.
			if (draft.m_128471_("base")) { base = AppearanceClient.originalSkin(this.f_96541_.f_91074_); draft.m_128379_("slim", AppearanceClient.originalSlim(this.f_96541_.f_91074_)); }
			canvas = new NativeImage(512, 512, true);
			if (paint) {
				// The saved avatar paint is read into the canvas with nearest-neighbour scaling,
				// whatever its size.
				try (NativeImage saved = EditedSkinClient.read(draft.m_128461_("avatarEdit"))) { if (saved != null) copyScaled(canvas, saved); }
				// The underlay is composed from a copy of the draft without the avatar paint, so
				// only the canvas shows the paint.
				CompoundTag noPaint = draft.m_6426_(); noPaint.m_128473_("avatarEdit"); noPaint.m_128379_("slim", false);
				try (NativeImage body = AppearanceClient.body(draft, base)) { underlay = AppearanceClient.compose(noPaint, base, body, null); }
			} else { canvas.close(); canvas = AppearanceClient.body(draft, base); }
			// The preview copies the local player's profile and carries its own copy of the draft
			// in persistent data under AppearanceData.KEY.
			preview = new RemotePlayer(this.f_96541_.f_91073_, this.f_96541_.f_91074_.m_36316_()); preview.getPersistentData().m_128379_("ATCWardrobePreview", true); preview.getPersistentData().m_128379_("ATCEditorPreview", true);
			preview.getPersistentData().m_128365_(AppearanceData.KEY, draft.m_6426_());
			canvasTexture = new DynamicTexture(512, 512, true); canvasId = this.f_96541_.m_91097_().m_118490_("atc_editor_canvas", canvasTexture);
			if (underlay != null) { underlayTexture = new DynamicTexture(512, 512, true); underlayTexture.m_117991_().m_85054_(underlay); underlayTexture.m_117985_(); underlayId = this.f_96541_.m_91097_().m_118490_("atc_editor_underlay", underlayTexture); }
			modelTexture = new DynamicTexture(512, 512, true); previewTexture = this.f_96541_.m_91097_().m_118490_("atc_editor_model", modelTexture);
			// Index 0 covers the whole skin, followed by the six head and six hat faces. addBox
			// then appends six faces per limb or layer.
			parts.add(new Part("Full skin", 0, 0, 64, 64)); parts.add(new Part("Head front", 8, 8, 8, 8)); parts.add(new Part("Head back", 24, 8, 8, 8)); parts.add(new Part("Head right", 0, 8, 8, 8)); parts.add(new Part("Head left", 16, 8, 8, 8)); parts.add(new Part("Head top", 8, 0, 8, 8)); parts.add(new Part("Head bottom", 16, 0, 8, 8)); parts.add(new Part("Hat front", 40, 8, 8, 8)); parts.add(new Part("Hat back", 56, 8, 8, 8)); parts.add(new Part("Hat right", 32, 8, 8, 8)); parts.add(new Part("Hat left", 48, 8, 8, 8)); parts.add(new Part("Hat top", 40, 0, 8, 8)); parts.add(new Part("Hat bottom", 48, 0, 8, 8));
			// part starts at 1 (Head front), and updateImages fills the new textures before the
			// first frame.
			addBox("Torso", 16, 16, 8); addBox("Jacket", 16, 32, 8); int armWidth = 4; addBox("Right arm", 40, 16, armWidth); addBox("Right sleeve", 40, 32, armWidth); addBox("Left arm", 32, 48, armWidth); addBox("Left sleeve", 48, 48, armWidth); addBox("Right leg", 0, 16, 4); addBox("Right pants", 0, 32, 4); addBox("Left leg", 16, 48, 4); addBox("Left pants", 0, 48, 4); part = 1; updateImages();
		} catch (Exception e) { status = "Cannot open this skin: " + e.getMessage(); AllTheClothesMod.LOGGER.error("Skin editor failed", e); }
		button("<", rx, cy - 3, 18, () -> changePart(-1)); button(">", rx + cw - 18, cy - 3, 18, () -> changePart(1));
		int controls = top + (int) (bh * .62f); canvasY = cy + 18; layoutCanvas(controls - 4);
		// Each tool button captures its own index t, so the lambda sets the matching tool and
		// status text.
		for (int i = 0; i < 4; i++) { int t = i; button(new String[] { "Brush", "Fill", "Pick", "Erase" }[i], rx + i * cw / 4, controls, cw / 4 - 2, () -> { tool = t; status = new String[] { "Paint pixels", "Fill matching pixels on this face", "Pick a color from the canvas", "Remove pixels" }[t]; }); }
		// Six hex digits give an opaque RRGGBB colour; eight digits are read as RRGGBBAA. For
		// example, FF000080 gives alpha 0x80 on red, stored as 0x800000FF. Any other length, or
		// bad hex, leaves the colour unchanged.
		color = new EditBox(this.f_96547_, rx, controls + 23, Math.max(42, cw / 2 - 4), 16, Component.m_237113_("Hex color")); color.m_94199_(8); color.m_94144_(hex(selectedColor)); color.m_94151_(s -> { try { if (s.length() == 6) selectedColor = rgba(Integer.parseInt(s, 16)); else if (s.length() == 8) { long n = Long.parseLong(s, 16); selectedColor = ((int) n & 0xFF) << 24 | rgba((int) (n >>> 8)) & 0xFFFFFF; } } catch (NumberFormatException ignored) { } }); this.m_142416_(color);
		// The brush doubles or halves between 1 and 64 canvas pixels: 1, 2, 4, 8, 16, 32, 64.
		button("-", rx + cw / 2, controls + 22, 18, () -> brush = Math.max(1, brush / 2)); button("+", rx + cw - 18, controls + 22, 18, () -> brush = Math.min(64, brush * 2));
		// These buttons have empty labels; the swatch colours are painted over them at the end of
		// m_88315_.
		int[] palette = { 0x17171D, 0xFFFFFF, 0x9C243E, 0xC48764, 0x4771A0, 0x568251, 0xD0AE52, 0x87559A }; for (int i = 0; i < palette.length; i++) { int rgb = palette[i]; button("", rx + i * cw / 8, controls + 43, cw / 8 - 2, () -> { selectedColor = rgba(rgb); color.m_94144_(hex(selectedColor)); }); }
		int footer = top + (int) (bh * .85f); button("Save", rx, footer, cw / 2 - 2, this::save); button("Back", rx + cw / 2 + 2, footer, cw / 2 - 2, this::m_7379_); button("Undo", lx, footer, cw / 2 - 2, () -> history(undo, redo)); button("Redo", lx + cw / 2 + 2, footer, cw / 2 - 2, () -> history(redo, undo));
		button("<", lx, footer - 24, 20, () -> rotation -= 30); button(">", lx + cw - 20, footer - 24, 20, () -> rotation += 30); int exportWidth = Math.min(90, cw - 44); button("Export PNG", lx + (cw - exportWidth) / 2, footer - 24, exportWidth, this::export);
	}
	/**
	 * Unfolds a box 4 skin pixels deep with width w at skin origin (x, y). For the torso (16, 16,
	 * 8) this gives front (20, 20, 8x12), back (32, 20), right (16, 20, 4x12), left (28, 20), top
	 * (20, 16, 8x4) and bottom (28, 16).
	 */
	private void addBox(String label, int x, int y, int w) { parts.add(new Part(label + " front", x + 4, y + 4, w, 12)); parts.add(new Part(label + " back", x + 8 + w, y + 4, w, 12)); parts.add(new Part(label + " right", x, y + 4, 4, 12)); parts.add(new Part(label + " left", x + 4 + w, y + 4, 4, 12)); parts.add(new Part(label + " top", x + 4, y, w, 4)); parts.add(new Part(label + " bottom", x + 4 + w, y, w, 4)); }
	private void button(String label, int x, int y, int w, Runnable r) { this.m_142416_(new BookButton(label, x, y, Math.max(12, w), 18, r)); }
	/**
	 * Sizes the canvas view to fit both the page width and the space above the controls, with at
	 * least 32px, keeping the face's aspect ratio. At size 120, an 8x12 face becomes 80x120; the
	 * view is then centred horizontally.
	 */
	private void layoutCanvas(int maxBottom) { if (parts.isEmpty()) return; Part p = parts.get(part); int size = Math.max(32, Math.min(cw, maxBottom - canvasY)); canvasW = p.w >= p.h ? size : Math.max(8, size * p.w / p.h); canvasH = p.h >= p.w ? size : Math.max(8, size * p.h / p.w); canvasX = rx + (cw - canvasW) / 2; }
	/**
	 * floorMod wraps the index, so stepping back from Full skin lands on the last face.
	 */
	private void changePart(int delta) { if (parts.isEmpty()) return; part = Math.floorMod(part + delta, parts.size()); layoutCanvas(top + (int) (bh * .62f) - 4); }
	// 0xRRGGBB to the image's ABGR layout, fully opaque
	private static int rgba(int rgb) { return 0xFF000000 | (rgb & 0xFF) << 16 | (rgb & 0xFF00) | (rgb >>> 16 & 0xFF); }
	/**
	 * The inverse of rgba: emits RRGGBB, and appends the alpha byte only when the pixel is not
	 * fully opaque.
	 */
	private static String hex(int abgr) { String rgb = String.format(Locale.ROOT, "%02X%02X%02X", abgr & 0xFF, abgr >>> 8 & 0xFF, abgr >>> 16 & 0xFF); return abgr >>> 24 == 255 ? rgb : rgb + String.format(Locale.ROOT, "%02X", abgr >>> 24); }
	private static void copyScaled(NativeImage into, NativeImage from) { for (int y = 0; y < 512; y++) for (int x = 0; x < 512; x++) into.m_84988_(x, y, from.m_84985_(x * from.m_84982_() / 512, y * from.m_85084_() / 512)); }
	/**
	 * In edit mode the canvas goes to compose as the body argument; in paint mode it goes as the
	 * overlay argument. If composing fails, the status line reports it instead of throwing.
	 */
	private void updateImages() { if (canvasTexture == null) return; canvasTexture.m_117991_().m_85054_(canvas); canvasTexture.m_117985_(); try (NativeImage composed = AppearanceClient.compose(draft, base, paint ? null : canvas, paint ? canvas : null)) { modelTexture.m_117991_().m_85054_(composed); modelTexture.m_117985_(); } catch (Exception e) { status = "Preview unavailable: " + e.getMessage(); } }
	private int[] snapshot() { int[] pixels = new int[512 * 512]; for (int y = 0; y < 512; y++) for (int x = 0; x < 512; x++) pixels[y * 512 + x] = canvas.m_84985_(x, y); return pixels; }
	/**
	 * A new edit drops the redo stack, since those states no longer follow from the current
	 * canvas.
	 */
	private void remember() { undo.addLast(snapshot()); if (undo.size() > 20) undo.removeFirst(); redo.clear(); }
	/**
	 * Serves both undo and redo: the current canvas is pushed onto the other stack before the
	 * popped snapshot is restored. It does nothing while a save is pending.
	 */
	private void history(ArrayDeque<int[]> from, ArrayDeque<int[]> to) { if (canvas == null || from.isEmpty() || pending) return; to.addLast(snapshot()); if (to.size() > 20) to.removeFirst(); int[] pixels = from.removeLast(); for (int y = 0; y < 512; y++) for (int x = 0; x < 512; x++) canvas.m_84988_(x, y, pixels[y * 512 + x]); dirty = true; updateImages(); }
	/**
	 * Returns null outside the canvas view. Otherwise it scales the offset into the selected face.
	 * For Head front with an 80px-wide view, an offset of 40 gives 64 + 40*64/80 = 96.
	 */
	private int[] point(double x, double y) { if (parts.isEmpty() || x < canvasX || x >= canvasX + canvasW || y < canvasY || y >= canvasY + canvasH) return null; Part p = parts.get(part); return new int[] { p.x * 8 + (int) ((x - canvasX) * p.w * 8.0 / canvasW), p.y * 8 + (int) ((y - canvasY) * p.h * 8.0 / canvasH) }; }
	/**
	 * Snaps the brush to a grid of brush-sized cells and clips it to the face. With brush 8, x =
	 * 101 covers columns 96 to 103, exactly one skin pixel. Erase writes 0, a fully transparent
	 * pixel.
	 */
	private void stamp(int x, int y) { Part p = parts.get(part); int sx = x / brush * brush, sy = y / brush * brush; for (int dy = Math.max(p.y * 8, sy); dy < Math.min((p.y + p.h) * 8, sy + brush); dy++) for (int dx = Math.max(p.x * 8, sx); dx < Math.min((p.x + p.w) * 8, sx + brush); dx++) canvas.m_84988_(dx, dy, tool == 3 ? 0 : selectedColor); }
	/**
	 * A breadth-first 4-neighbour fill confined to the face. Each pixel is recoloured before it is
	 * queued, and the early return when old equals the new colour stops recoloured pixels from
	 * matching again. So each face pixel enters the queue at most once, and the face area sizes
	 * the queue.
	 */
	private void fill(int x, int y) { Part p = parts.get(part); int old = canvas.m_84985_(x, y); if (old == selectedColor) return; int[] q = new int[p.w * p.h * 64]; int head = 0, tail = 0; canvas.m_84988_(x, y, selectedColor); q[tail++] = y * 512 + x; while (head < tail) { int pos = q[head++]; int px = pos % 512, py = pos / 512; for (int d = 0; d < 4; d++) { int nx = px + (d == 0 ? 1 : d == 1 ? -1 : 0), ny = py + (d == 2 ? 1 : d == 3 ? -1 : 0); if (nx >= p.x * 8 && nx < (p.x + p.w) * 8 && ny >= p.y * 8 && ny < (p.y + p.h) * 8 && canvas.m_84985_(nx, ny) == old) { canvas.m_84988_(nx, ny, selectedColor); q[tail++] = ny * 512 + nx; } } } }
	/**
	 * Right click, or the Pick tool, only reads a colour and takes no undo snapshot. A left-click
	 * edit snapshots first, and that one snapshot covers the whole drag stroke that follows.
	 */
	@Override public boolean m_6375_(double x, double y, int button) { int[] point = point(x, y); if (point == null || canvas == null || pending || button != 0 && button != 1) return super.m_6375_(x, y, button); if (button == 1 || tool == 2) { selectedColor = canvas.m_84985_(point[0], point[1]); color.m_94144_(hex(selectedColor)); return true; } remember(); if (tool == 1) fill(point[0], point[1]); else stamp(point[0], point[1]); lastX = point[0]; lastY = point[1]; dirty = true; status = "Unsaved changes"; updateImages(); return true; }
	/**
	 * Stamps at evenly spaced points between the last and current position, one step per canvas
	 * pixel of the larger axis, so fast drags leave no gaps. A left drag over the preview area
	 * instead turns the model by dx.
	 */
	@Override public boolean m_7979_(double x, double y, int button, double dx, double dy) { int[] point = point(x, y); if (point != null && button == 0 && lastX >= 0 && (tool == 0 || tool == 3) && !pending) { int distance = Math.max(Math.abs(point[0] - lastX), Math.abs(point[1] - lastY)); for (int i = 0; i <= distance; i++) stamp(lastX + (point[0] - lastX) * i / Math.max(1, distance), lastY + (point[1] - lastY) * i / Math.max(1, distance)); lastX = point[0]; lastY = point[1]; updateImages(); return true; } if (button == 0 && x >= lx && x < lx + cw && y >= cy && y < top + bh * .77f) { rotation += (float) dx; return true; } return super.m_7979_(x, y, button, dx, dy); }
	/**
	 * Ends the stroke, so the next drag does not join up with the old position.
	 */
	@Override public boolean m_6348_(double x, double y, int button) { lastX = lastY = -1; return super.m_6348_(x, y, button); }
	/**
	 * Ctrl+Z undoes, Ctrl+Shift+Z and Ctrl+Y redo.
	 */
	@Override public boolean m_7933_(int key, int scan, int modifiers) { if (m_96637_() && key == GLFW.GLFW_KEY_Z) { history(m_96638_() ? redo : undo, m_96638_() ? undo : redo); return true; } if (m_96637_() && key == GLFW.GLFW_KEY_Y) { history(redo, undo); return true; } return super.m_7933_(key, scan, modifiers); }
	/**
	 * Edit mode tags the upload with the wide arm model. pending stays set until saved() answers
	 * or m_86600_ times out after 600 ticks.
	 */
	public void save() { if (pending || canvas == null) return; try { CompoundTag choices = draft.m_6426_(); if (!paint) choices.m_128359_("skinEditModel", "wide"); EditedSkinClient.upload(canvas, paint ? "avatarEdit" : "skinEdit", choices); pending = true; saveTicks = 0; status = "Saving skin..."; } catch (Exception e) { status = "Could not save: " + e.getMessage(); } }
	/**
	 * Server data is merged into the draft and the preview gets a fresh copy. The wardrobe is told
	 * either way, so a Save it sent before the editor opened is answered too.
	 */
	public void saved(boolean accepted, String message, CompoundTag data) { pending = false; status = message; if (accepted) { draft.m_128391_(data); preview.getPersistentData().m_128365_(AppearanceData.KEY, draft.m_6426_()); previous.acceptSavedState(data); dirty = false; AppearanceClient.clearTextures(); } else previous.saved(false, message, data); }
	/**
	 * Ticks the hex box each frame. After 600 ticks, about 30 seconds at 20 ticks per second, a
	 * pending save is dropped so the screen can close again.
	 */
	@Override public void m_86600_() { if (color != null) color.m_94120_(); if (pending && ++saveTicks > 600) { pending = false; status = "Save timed out; try again when connected"; } }
	/**
	 * Writes into the config directory, using a millisecond timestamp in the file name. Paint mode
	 * exports the composed outfit with the paint; edit mode exports the raw canvas.
	 */
	private void export() { if (canvas == null) return; try { Path directory = FMLPaths.CONFIGDIR.get().resolve("all_the_clothes/exports"); Files.createDirectories(directory); Path output = directory.resolve((paint ? "avatar_" : "skin_") + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss_SSS")) + ".png"); if (paint) try (NativeImage composed = AppearanceClient.compose(draft, base, null, canvas)) { composed.m_85066_(output); } else canvas.m_85066_(output); status = "PNG exported to all_the_clothes/exports"; } catch (Exception e) { status = "Export failed: " + e.getMessage(); } }
	/**
	 * The preview is clipped to its page area and turned by rotation. Behind the face, 8px checker
	 * tiles show through transparent pixels, with the underlay and then the canvas sampled from
	 * the face's region of the 512x512 textures. The brush label is in skin pixels, so brush 4
	 * shows 0.5. Swatches are drawn after the widgets so they sit on top of the blank palette
	 * buttons.
	 */
	@Override public void m_88315_(GuiGraphics g, int mx, int my, float partial) { this.m_280273_(g); g.m_280411_(new ResourceLocation("all_the_clothes", "textures/gui/wardrobe_book.png"), left, top, bw, bh, 0, 0, 1448, 1088, 1448, 1088); for (int x : new int[] { lx, rx }) g.m_280509_(x - 6, top + (int) (bh * .14f) - 5, x + cw + 6, top + (int) (bh * .82f), 0xEDF4DCAC); g.m_280056_(this.f_96547_, paint ? "Paint your avatar" : "Edit your skin", lx, top + (int) (bh * .15f), RED, false); g.m_280056_(this.f_96547_, paint ? "Paint over your outfit" : "Edit the base body", lx, top + (int) (bh * .18f), INK, false); if (preview != null) { preview.f_20883_ = preview.f_20885_ = 180 + rotation; preview.m_146922_(180 + rotation); preview.m_146926_(0f); g.m_280588_(lx, cy, lx + cw, top + (int) (bh * .77f)); InventoryScreen.m_280432_(g, lx + cw / 2, top + (int) (bh * .76f), Math.max(12, (int) (bh * .54f / 2.65f)), new Quaternionf().rotateZ((float) Math.PI), null, preview); g.m_280618_(); } if (!parts.isEmpty()) { Part p = parts.get(part); String label = this.f_96547_.m_92834_(p.name, cw - 42); g.m_280056_(this.f_96547_, label, rx + (cw - this.f_96547_.m_92895_(label)) / 2, cy + 2, RED, false); for (int y = 0; y < canvasH; y += 8) for (int x = 0; x < canvasW; x += 8) g.m_280509_(canvasX + x, canvasY + y, canvasX + Math.min(x + 8, canvasW), canvasY + Math.min(y + 8, canvasH), ((x / 8 + y / 8) % 2 == 0 ? 0xFFDFCBA8 : 0xFFBCA581)); if (underlayId != null) g.m_280411_(underlayId, canvasX, canvasY, canvasW, canvasH, p.x * 8f, p.y * 8f, p.w * 8, p.h * 8, 512, 512); if (canvasId != null) g.m_280411_(canvasId, canvasX, canvasY, canvasW, canvasH, p.x * 8f, p.y * 8f, p.w * 8, p.h * 8, 512, 512); int controls = top + (int) (bh * .62f); g.m_280056_(this.f_96547_, brush == 1 ? "1/8" : String.valueOf(brush / 8f), rx + cw / 2 + 20, controls + 26, INK, false); } int sy = top + (int) (bh * .91f); g.m_280509_(left + 36, sy - 3, left + bw - 36, sy + 12, 0xF5F4DCAC); g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(status, bw - 80), left + 40, sy, INK, false); super.m_88315_(g, mx, my, partial); int[] palette = { 0x17171D, 0xFFFFFF, 0x9C243E, 0xC48764, 0x4771A0, 0x568251, 0xD0AE52, 0x87559A }; int py = top + (int) (bh * .62f) + 43; for (int i = 0; i < 8; i++) g.m_280509_(rx + i * cw / 8 + 3, py + 4, rx + (i + 1) * cw / 8 - 5, py + 14, 0xFF000000 | palette[i]); }
	/**
	 * Closing is refused during a save. Otherwise the wardrobe learns whether unsaved edits exist
	 * before it is shown again.
	 */
	@Override public void m_7379_() { if (pending) { status = "Wait for the skin save to finish"; return; } previous.editorClosed(dirty); this.f_96541_.m_91152_(previous); }
	/**
	 * Frees the native images and releases all three registered textures, then clears the parts
	 * and history, so this instance keeps no pixel buffers after removal.
	 */
	@Override public void m_7861_() { if (canvas != null) { canvas.close(); canvas = null; } if (underlay != null) { underlay.close(); underlay = null; } if (canvasId != null) this.f_96541_.m_91097_().m_118513_(canvasId); if (underlayId != null) this.f_96541_.m_91097_().m_118513_(underlayId); if (previewTexture != null) this.f_96541_.m_91097_().m_118513_(previewTexture); previewTexture = null; underlayTexture = null; modelTexture = null; canvasTexture = null; parts.clear(); undo.clear(); redo.clear(); }
	@Override public boolean m_7043_() { return false; }
}
