/*
 * A dialog for choosing a hair dye colour, by hex text or from ten preset swatches, with a
 * draggable player preview. Edits go into draft, a copy of the destination tag. Only "Use dye"
 * writes hairDye back to destination and calls previous.dyeChanged(), while Cancel and close
 * return to the wardrobe screen without writing. error holds the last invalid input and blocks
 * "Use dye" until cleared.
 */
package tortetro.appearance;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import org.joml.Quaternionf;

public final class HairDyeScreen extends Screen {
	private static final String[] PRESETS = {
			"ffffff", "d6d6dc", "15151b", "69412b", "e7c275",
			"a32d37", "dc90b8", "8d72ba", "468aca", "459472"
	};

	private final WardrobeScreen previous;
	private final CompoundTag destination;
	private final CompoundTag draft;
	private EditBox colour;
	private RemotePlayer preview;
	private int x, y, w, h;
	private float rotation = 18;
	private String error = "";

	public HairDyeScreen(WardrobeScreen previous, CompoundTag destination) {
		super(Component.m_237113_("Hair dye"));
		this.previous = previous;
		this.destination = destination;
		this.draft = destination.m_6426_();
	}

	@Override
	protected void m_7856_() {
		// Panel is at most 380x250 and keeps an 8-pixel margin on each side of smaller windows,
		// centred on screen.
		w = Math.min(380, f_96543_ - 16);
		h = Math.min(250, f_96544_ - 16);
		x = (f_96543_ - w) / 2;
		y = (f_96544_ - h) / 2;
		colour = new EditBox(f_96547_, x + w / 2 + 10, y + 53, w / 2 - 26, 20,
				Component.m_237113_("Hair dye hex colour"));
		// Seven characters fit "#" plus six hex digits.
		colour.m_94199_(7);
		colour.m_257771_(Component.m_237113_("#RRGGBB"));
		// hairDye is stored without the '#'. The box shows the draft's colour again (after a resize
		// too), so no earlier error stands.
		colour.m_94144_(draft.m_128441_("hairDye") ? "#" + draft.m_128461_("hairDye") : "");
		error = "";
		colour.m_94151_(this::updateColour);
		m_142416_(colour);
		// Swatches form a 5x2 grid in the right half; with w=380, column 3 sits 3*174/5=104 pixels
		// right of the first and each is (190-26)/5=32 wide. The render loop repeats these
		// formulas to draw the colour squares, so both must change together.
		for (int i = 0; i < PRESETS.length; i++) {
			String hex = PRESETS[i];
			int column = i % 5, row = i / 5;
			var swatch = button("", x + w / 2 + 10 + column * (w / 2 - 16) / 5, y + 85 + row * 24,
					(w / 2 - 26) / 5, () -> {
						colour.m_94144_("#" + hex);
						updateColour(colour.m_94155_());
					});
			swatch.m_257544_(Tooltip.m_257550_(Component.m_237113_("#" + hex)));
		}
		// Clears the draft's hairDye but leaves the typed text in the box.
		button("Original", x + w / 2 + 10, y + 140, w / 2 - 26, () -> {
			draft.m_128473_("hairDye");
			error = "";
		});
		button("Use dye", x + 12, y + h - 30, w / 2 - 18, () -> {
			if (!error.isEmpty()) {
				return;
			}
			if (draft.m_128441_("hairDye")) {
				destination.m_128359_("hairDye", draft.m_128461_("hairDye"));
			} else {
				destination.m_128473_("hairDye");
			}
			previous.dyeChanged();
			f_96541_.m_91152_(previous);
		});
		button("Cancel", x + w / 2 + 6, y + h - 30, w / 2 - 18, this::m_7379_);
		// The preview is a separate player with the local player's profile, tagged with
		// ATCWardrobePreview in its persistent data; it is only created when a world and player
		// exist.
		if (f_96541_.f_91073_ != null && f_96541_.f_91074_ != null) {
			preview = new RemotePlayer(f_96541_.f_91073_, f_96541_.f_91074_.m_36316_());
			preview.getPersistentData().m_128379_("ATCWardrobePreview", true);
		}
		m_264313_(colour);
	}

	private Button button(String title, int bx, int by, int bw, Runnable action) {
		return m_142416_(Button.m_253074_(Component.m_237113_(title), b -> action.run())
				.m_252987_(bx, by, bw, 20).m_253136_());
	}

	private void updateColour(String value) {
		// Strips one leading '#' and lowercases, so "#A32D37" is stored as "a32d37"; invalid text
		// keeps the previous draft colour and only sets error.
		String hex = value.replaceFirst("^#", "").toLowerCase(Locale.ROOT);
		if (hex.matches("[a-f0-9]{6}")) {
			draft.m_128359_("hairDye", hex);
			error = "";
		} else {
			error = "Enter 6 hex digits, e.g. #FFFFFF";
		}
	}

	@Override
	public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
		m_280273_(g);
		g.m_280509_(x, y, x + w, y + h, 0xff765338);
		g.m_280509_(x + 2, y + 2, x + w - 2, y + h - 2, 0xfff4dcac);
		g.m_280056_(f_96547_, "Hair dye", x + 12, y + 12, 0xff761d2e, false);
		g.m_280056_(f_96547_, "Shadows and highlights are preserved", x + 12, y + 28, 0xff342216, false);
		g.m_280056_(f_96547_, "Hex colour", x + w / 2 + 10, y + 42, 0xff342216, false);
		if (preview != null) {
			// A fresh copy of the draft goes into the preview every frame, so typed colours show
			// at once.
			preview.getPersistentData().m_128365_(AppearanceData.KEY, draft.m_6426_());
			preview.f_20883_ = 180 + rotation;
			preview.m_146922_(180 + rotation);
			preview.f_20885_ = 180 + rotation;
			// Drawing is clipped to the left half; with h=250 the model scale is (250-90)/2.65,
			// about 60, and never below 15.
			g.m_280588_(x + 8, y + 42, x + w / 2 - 8, y + h - 38);
			InventoryScreen.m_280432_(g, x + w / 4, y + h - 43, Math.max(15, (int) ((h - 90) / 2.65f)),
					new Quaternionf().rotateZ((float) Math.PI), null, preview);
			g.m_280618_();
		}
		// A true "base" flag in the draft takes priority over any input error in this hint line.
		String hint = draft.m_128471_("base") ? "Hair needs Custom body on the Body tab"
				: (error.isEmpty() ? "Use dye, then Save in the wardrobe" : error);
		g.m_280056_(f_96547_, f_96547_.m_92834_(hint, w - 24), x + 12, y + h - 45, 0xff761d2e, false);
		super.m_88315_(g, mx, my, partial);
		for (int i = 0; i < PRESETS.length; i++) {
			int bx = x + w / 2 + 10 + i % 5 * (w / 2 - 16) / 5, by = y + 85 + i / 5 * 24;
			int size = (w / 2 - 26) / 5;
			// Each swatch colour is painted as an opaque block inset 5 pixels from the button
			// edges, on top of the buttons drawn by super.
			g.m_280509_(bx + 5, by + 5, bx + size - 5, by + 15, 0xff000000 | Integer.parseInt(PRESETS[i], 16));
		}
	}

	@Override
	public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
		// Left-dragging in the left half turns the preview by the horizontal mouse movement.
		if (button == 0 && mx >= x && mx < x + w / 2) {
			rotation += (float) dx; return true;
		}
		return super.m_7979_(mx, my, button, dx, dy);
	}

	@Override public void m_7379_() { f_96541_.m_91152_(previous); }
	/**
	 * Forwards save results to the wardrobe screen, which still holds the state being saved.
	 */
	public void saved(boolean accepted, String message, CompoundTag data) { previous.saved(accepted, message, data); }
	@Override public boolean m_7043_() { return false; }
}
