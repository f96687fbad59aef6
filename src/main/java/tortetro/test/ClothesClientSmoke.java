/*
 * Runs a scripted end-to-end client check of the appearance features when the JVM system property
 * all_the_clothes.smoke is true. On the END phase of each client tick, the code either waits for
 * the world to be ready or advances a tick counter, and each chosen tick value runs one step:
 * pressing buttons by label, editing the open screen's private draft through reflection, saving
 * screenshots and asserting synchronized AppearanceData values. Static fields carry hashes and
 * counters from step to step, so each step relies on the screen and data the earlier steps left
 * behind. Any failed check throws, and the catch logs CLOTHES_CLIENT_SMOKE_FAILED and calls
 * m_91395_.
 */
package tortetro.test;

import tortetro.appearance.AppearanceClient;
import tortetro.appearance.AppearanceData;
import tortetro.appearance.EditedSkinClient;
import tortetro.appearance.HairStyle;
import tortetro.appearance.SkinEditorScreen;
import tortetro.appearance.SkinStorage;
import tortetro.appearance.WardrobeAssets;
import tortetro.appearance.WardrobeBrowserScreen;

import com.mojang.blaze3d.platform.NativeImage;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.mcreator.alltheclothes.AllTheClothesMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.tutorial.TutorialSteps;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "all_the_clothes", value = Dist.CLIENT)
public final class ClothesClientSmoke {
	/**
	 * Counts only the ticks where the world is ready, and the step chain keys off this value; it
	 * starts at zero and is never reset.
	 */
	private static int ticks;
	/**
	 * Counts the ticks spent waiting and is never reset, so the 2400 limit applies to all
	 * not-ready ticks in the run combined, not just one wait.
	 */
	private static int loading;
	/**
	 * Holds the 64-character skinEdit hash saved at tick 115, replaced at tick 330; later steps
	 * compare other hashes against it.
	 */
	private static String bodyHash;
	/**
	 * Holds the avatarEdit hash, first from the painted avatar and then from the chunked upload at
	 * tick 360, which tick 425 expects to find synchronized.
	 */
	private static String paintHash;

	// Scripted client test: each step runs on a fixed tick once the world has loaded.
	@SubscribeEvent
	public static void tick(TickEvent.ClientTickEvent event) {
		// Without the system property the handler does nothing, and taking only the END phase
		// means each step runs once per tick.
		if (!Boolean.getBoolean("all_the_clothes.smoke") || event.phase != TickEvent.Phase.END) return;
		Minecraft client = Minecraft.m_91087_();
		GLFW.glfwHideWindow(client.m_91268_().m_85439_());
		// While the two f_ fields are null or m_91265_() returns a screen, the world is treated as
		// not ready and ticks does not advance.
		if (client.f_91074_ == null || client.f_91073_ == null || client.m_91265_() != null) {
			if (++loading > 2400) {
				AllTheClothesMod.LOGGER.error("CLOTHES_SMOKE_TIMEOUT");
				client.m_91395_();
			}
			return;
		}
		// The gaps between step numbers leave ticks for button presses and saves to reach
		// AppearanceData before the following check reads it, for example Save at 75 and its check
		// at 115.
		ticks++;
		try {
			if (ticks == 1) {
				GLFW.glfwSetWindowSize(client.m_91268_().m_85439_(), 1280, 960);
				client.f_91066_.m_231928_().m_231514_(2);
				client.f_91066_.f_92126_ = false;
				client.m_5741_();
				// The block runs through execute on the object from m_91092_, the same object
				// later passed to SkinStorage.exists; get(0) takes the first listed player, so at
				// least one must be present.
				client.m_91092_().execute(() -> {
					ServerPlayer server = client.m_91092_().m_6846_().m_11314_().get(0);
					server.m_143403_(GameType.CREATIVE);
					server.m_21153_(server.m_21233_());
					server.m_150110_().f_35935_ = true;
					server.m_6021_(0.5, 110.0, 0.5);
					server.m_6885_();
					// Clears ATCUploadReady and reapplies AppearanceData.defaults() so the run
					// starts from the same player appearance each time.
					server.getPersistentData().m_128473_("ATCUploadReady");
					AppearanceData.apply(server, AppearanceData.defaults());
				});
			} else if (ticks == 35) {
				ArmLayoutClientChecks.verify();
				verifyLayers();
				verifyHair();
				AppearanceClient.open();
				press("Hair");
				// press("Hair") leaves a new screen in f_91080_, and its private draft tag is
				// edited in place, so the screen must declare a field named draft itself.
				CompoundTag draft = (CompoundTag) field(client.f_91080_, "draft");
				draft.m_128359_("hair", "hair_036");
				draft.m_128379_("hairShort", true);
				press("Hair dye");
				((EditBox) field(client.f_91080_, "colour")).m_94144_("#FFFFFF");
			} else if (ticks == 40) {
				capture("clothes-hair-dye.png");
			} else if (ticks == 42) {
				press("Use dye");
				press("Save");
			} else if (ticks == 50) {
				CompoundTag data = AppearanceData.get(client.f_91074_);
				// hairDye is expected as lowercase ffffff without the # typed into the colour box.
				check(data.m_128461_("hairDye").equals("ffffff") && data.m_128471_("hairShort")
								&& data.m_128461_("hair").equals("hair_036"),
						"Hair dye and length did not synchronize");
				capture("clothes-wardrobe.png");
			} else if (ticks == 55) {
				press("Edit skin");
			} else if (ticks == 70) {
				paintDot();
				capture("clothes-skin-editor.png");
			} else if (ticks == 75) {
				press("Save");
			} else if (ticks == 115) {
				// A 64-character skinEdit value is the shape these checks expect of a saved hash;
				// bodyHash is kept to prove the avatar paint gets a different one.
				bodyHash = AppearanceData.get(client.f_91074_).m_128461_("skinEdit");
				check(bodyHash.length() == 64 && AppearanceData.get(client.f_91074_).m_128461_("skinEditModel")
								.equals("wide"), "Body edit and its arm format did not synchronize");
				check(SkinStorage.exists(client.m_91092_(), bodyHash), "Body edit not saved to world");
				press("Back");
				press("Paint avatar");
			} else if (ticks == 135) {
				paintDot();
				capture("clothes-avatar-editor.png");
				// Export PNG is only required to exist and accept a click; its output is not
				// checked.
				press("Export PNG");
			} else if (ticks == 140) {
				press("Save");
			} else if (ticks == 180) {
				paintHash = AppearanceData.get(client.f_91074_).m_128461_("avatarEdit");
				check(paintHash.length() == 64 && !paintHash.equals(bodyHash),
						"Avatar paint did not save separately");
				press("Back");
				press("Paint avatar");
			} else if (ticks == 200) {
				SkinEditorScreen editor = (SkinEditorScreen) client.f_91080_;
				NativeImage image = (NativeImage) field(editor, "canvas");
				// Reopening the avatar editor must load the saved paint, so pixel (80,80) of the
				// canvas must not be 0.
				check(image.m_84985_(80, 80) != 0, "Reopened avatar editor lost paint");
				press("Back");
				press("Body");
				CompoundTag draft = (CompoundTag) field(client.f_91080_, "draft");
				draft.m_128379_("slim", true);
				draft.m_128350_("height", 1.0F);
				press("Save");
			} else if (ticks == 230) {
				check(Math.abs(client.f_91074_.m_20206_() - 1.0F) < 0.001, "Standalone height packet failed");
				// The same option set to 2 at tick 1 is set to 3 here and to 4 at 209 before the
				// captures named small, then back to 2 at 217.
				client.f_91066_.m_231928_().m_231514_(3);
				client.m_5741_();
				press("Edit skin");
			} else if (ticks == 250) {
				capture("clothes-editor-small.png");
			} else if (ticks == 260) {
				press("Back");
				CompoundTag draft = (CompoundTag) field(client.f_91080_, "draft");
				draft.m_128379_("base", true);
				// Removing both edit hashes while base is true makes the editor open on the
				// original Minecraft skin instead of the earlier body edit.
				draft.m_128473_("skinEdit");
				draft.m_128473_("avatarEdit");
				press("Edit skin");
			} else if (ticks == 280) {
				capture("clothes-minecraft-skin-editor.png");
				paintDot();
			} else if (ticks == 285) {
				press("Save");
			} else if (ticks == 330) {
				CompoundTag data = AppearanceData.get(client.f_91074_);
				check(data.m_128471_("base") && data.m_128461_("skinEdit").length() == 64
						&& !data.m_128461_("skinEdit").equals(bodyHash), "Original Minecraft skin edits did not save");
				bodyHash = data.m_128461_("skinEdit");
				// Deleting the local copy and clearing textures forces read to miss; the check
				// expects null now and a download by tick 360.
				Files.delete(EditedSkinClient.folder().resolve(bodyHash + ".png"));
				AppearanceClient.clearTextures();
				check(EditedSkinClient.read(bodyHash) == null, "Missing skin should request a server download");
			} else if (ticks == 360) {
				try (NativeImage downloaded = EditedSkinClient.read(bodyHash)) {
					// Pixel (80,80) must equal 0xFF242438 for the skin the server sent back.
					check(downloaded != null && downloaded.m_84985_(80, 80) == 0xFF242438,
							"Server-to-client skin download failed");
				}
				try (NativeImage upload = new NativeImage(512, 512, true)) {
					// The fixed seed 9123 makes the fixture repeatable, and the OR with 0xFF000000
					// sets the top byte so every pixel is opaque while the rest stays random.
					Random random = new Random(9123L);
					for (int y = 0; y < 512; y++) {
						for (int x = 0; x < 512; x++) upload.m_84988_(x, y, random.nextInt() | 0xFF000000);
					}
					// The fixture must be larger than SkinStorage.CHUNK so that the upload needs
					// more than one packet.
					check(upload.m_85121_().length > SkinStorage.CHUNK, "Chunked upload fixture is too small");
					paintHash = EditedSkinClient.upload(upload, "avatarEdit", AppearanceData.get(client.f_91074_));
				}
			} else if (ticks == 425) {
				check(AppearanceData.get(client.f_91074_).m_128461_("avatarEdit").equals(paintHash)
						&& SkinStorage.exists(client.m_91092_(), paintHash),
						"Multi-packet avatar upload did not complete");
				verifyNewWardrobe();
				press("Back");
				CompoundTag draft = (CompoundTag) field(client.f_91080_, "draft");
				draft.m_128391_(AppearanceData.defaults());
				// After the draft takes the defaults through m_128391_, the three keys are removed
				// so the wardrobe browser opens on a plain look.
				for (String key : new String[] { "skinEdit", "avatarEdit", "hairDye" }) draft.m_128473_(key);
				client.m_91301_().m_120588_(TutorialSteps.NONE);
				press("Wardrobe");
			} else if (ticks == 435) {
				capture("clothes-visual-wardrobe.png");
				check(client.f_91080_ instanceof WardrobeBrowserScreen, "Visual wardrobe did not open");
				// Pressing the thumbnail labeled 2 must put 002 into the parent's shared draft
				// before Save sends it.
				press("2");
				press("Back");
				CompoundTag draft = (CompoundTag) field(client.f_91080_, "draft");
				check(draft.m_128461_("shirts").equals("002"), "Thumbnail did not update the shared draft");
				press("Save");
				// Wardrobe is pressed right after Save; tick 445 checks that the parent's pending
				// flag still cleared while the browser was open.
				press("Wardrobe");
			} else if (ticks == 445) {
				check(AppearanceData.get(client.f_91074_).m_128461_("shirts").equals("002"),
						"Thumbnail selection did not synchronize");
				// field is applied twice, reading pending from the object in the browser's parent
				// field.
				check(!(Boolean) field(field(client.f_91080_, "parent"), "pending"),
						"Opening the browser during Save lost the acknowledgement");
				press("Shirts v");
				press("Hats");
			} else if (ticks == 455) {
				capture("clothes-hats-browser.png");
				press("Hats v");
				press("Eyes");
			} else if (ticks == 465) {
				capture("clothes-eyes-browser.png");
				client.f_91066_.m_231928_().m_231514_(4);
				client.m_5741_();
			} else if (ticks == 475) {
				capture("clothes-browser-small.png");
				press("Back");
				CompoundTag draft = (CompoundTag) field(client.f_91080_, "draft");
				draft.m_128379_("slim", false);
				draft.m_128359_("shirts", "039");
				client.f_91066_.m_231928_().m_231514_(2);
				client.m_5741_();
				press("Wardrobe");
				// Each fit case sets slim and shirt 039 (040 later) in the draft, opens page 6 and
				// captures front, then sets rotation to 155 for a back capture ten ticks later.
				browsePage(6);
			} else if (ticks == 485) {
				capture("clothes-fit-wide-front.png");
				setField(client.f_91080_, "rotation", 155.0F);
			} else if (ticks == 495) {
				capture("clothes-fit-wide-back.png");
				press("Back");
				CompoundTag draft = (CompoundTag) field(client.f_91080_, "draft");
				draft.m_128379_("slim", true);
				press("Wardrobe");
				browsePage(6);
			} else if (ticks == 505) {
				capture("clothes-fit-slim-front.png");
				setField(client.f_91080_, "rotation", 155.0F);
			} else if (ticks == 515) {
				capture("clothes-fit-slim-back.png");
				press("Back");
				CompoundTag draft = (CompoundTag) field(client.f_91080_, "draft");
				draft.m_128359_("shirts", "040");
				press("Paint avatar");
				// The editor's private underlay image for shirt 040 is handed to
				// ArmLayoutClientChecks for its own check.
				ArmLayoutClientChecks.verifyEditorUnderlay((NativeImage) field(client.f_91080_, "underlay"), "040");
			} else if (ticks == 525) {
				capture("clothes-fit-slim-editor.png");
				AllTheClothesMod.LOGGER.info("CLOTHES_CLIENT_SMOKE_PASSED: automatic slim/wide fit for "
						+ "116 outfits, sleeve/hand repair, legacy skins, numbered additions, hat/tattoo "
						+ "priority, browser saves, hair, dye, skin editor and synchronization");
				client.m_91395_();
			}
		} catch (Exception exception) {
			AllTheClothesMod.LOGGER.error("CLOTHES_CLIENT_SMOKE_FAILED", exception);
			client.m_91395_();
		}
	}

	/**
	 * Throws IllegalStateException with the message, so the first failure stops the remaining
	 * steps through the catch in tick.
	 */
	private static void check(boolean condition, String message) {
		if (!condition) throw new IllegalStateException(message);
	}

	/**
	 * Checks the new clothing catalog, layer priority, stable numbering of user files and
	 * migration of retired ids, then deletes its files and restores every .order.txt it touched.
	 */
	private static void verifyNewWardrobe() throws Exception {
		check(WardrobeAssets.list("shirts").contains("116")
				&& !WardrobeAssets.list("shirts").contains("ivory_scout"), "Old clothing was not replaced");
		ArrayList<Path> files = new ArrayList<>();
		HashMap<Path, byte[]> savedOrders = new HashMap<>();
		try {
			for (String c : new String[] { "tattoos", "hair", "shirts", "coats", "hats" }) {
				WardrobeAssets.list(c);
				Path order = WardrobeAssets.folder(c).resolve(".order.txt");
				// A missing order file is saved as an empty array, so the finally block writes an
				// empty .order.txt where none existed before.
				savedOrders.put(order, Files.exists(order) ? Files.readAllBytes(order) : new byte[0]);
				Path path = WardrobeAssets.folder(c).resolve("smoke_priority.png");
				files.add(path);
				try (NativeImage image = new NativeImage(64, 64, true)) {
					// Each category gets its own pixel at (10,10), so the composed colour at
					// (80,80) shows which layer was drawn last.
					int pixel = switch (c) {
						case "tattoos" -> 0xFF112233;
						case "hair" -> 0xFF223344;
						case "shirts" -> 0xFF334455;
						case "coats" -> 0xFF445566;
						default -> 0xFF556677;
					};
					image.m_84988_(10, 10, pixel);
					image.m_85066_(path);
				}
			}
			WardrobeAssets.reload();
			CompoundTag data = AppearanceData.defaults();
			data.m_128359_("tattoos", "smoke_priority");
			for (String c : new String[] { "hair", "shirts", "pants", "shoes" }) data.m_128359_(c, "none");
			for (boolean slim : new boolean[] { false, true }) {
				data.m_128379_("slim", slim);
				// The reset at the start of each slim pass clears layers left over from the other
				// pass, so only the tattoo is present for the first check.
				for (String c : new String[] { "hats", "coats", "hair", "shirts" }) data.m_128359_(c, "none");
				try (NativeImage image = AppearanceClient.compose(data, null)) {
					check(image.m_84985_(80, 80) == 0xFF112233, "Tattoos must cover skin");
				}
				// Layers are added in order hair, shirts, coats, hats, and each addition must show
				// its own colour, so each one must cover the ones before it.
				for (String c : new String[] { "hair", "shirts", "coats", "hats" }) {
					data.m_128359_(c, "smoke_priority");
					try (NativeImage image = AppearanceClient.compose(data, null)) {
						int pixel = image.m_84985_(80, 80);
						check(pixel == switch (c) {
							case "hair" -> 0xFF223344;
							case "shirts" -> 0xFF334455;
							case "coats" -> 0xFF445566;
							default -> 0xFF556677;
						}, "Incorrect priority for " + c);
					}
				}
			}
			Path named = WardrobeAssets.folder("shirts").resolve("New Shirt (User).png");
			files.add(named);
			// files.get(2) is the shirts image, since files follows the order tattoos, hair,
			// shirts, coats, hats.
			Files.copy(files.get(2), named);
			WardrobeAssets.reload();
			List<String> first = WardrobeAssets.list("shirts");
			// A file with a free-form name is expected to receive an id starting with local_;
			// orElseThrow fails the check when none is found.
			String id = first.stream().filter(value -> value.startsWith("local_")).findFirst().orElseThrow();
			String number = WardrobeAssets.number("shirts", id);
			// aaa_new sorts alphabetically ahead of the first file, so an order based only on
			// names would shift the earlier number.
			Path later = WardrobeAssets.folder("shirts").resolve("aaa_new.png");
			files.add(later);
			Files.copy(named, later);
			WardrobeAssets.reload();
			check(WardrobeAssets.number("shirts", id).equals(number), "A later addition changed an existing number");
			try (NativeImage image = WardrobeAssets.read("shirts", id)) {
				check(image.m_84985_(80, 80) == 0xFF334455, "Original user filename was not readable");
			}
			CompoundTag migrated = AppearanceData.defaults();
			migrated.m_128359_("shirts", "ivory_scout");
			check(AppearanceData.sanitize(migrated).m_128461_("shirts").equals("001"),
					"Retired shirt selection did not migrate");
		} finally {
			// Deletion runs before order files are restored, and the final reload rebuilds the
			// lists without the test files even after a failed check.
			for (var file : files) Files.deleteIfExists(file);
			for (var saved : savedOrders.entrySet()) Files.write(saved.getKey(), saved.getValue());
			WardrobeAssets.reload();
		}
	}

	/**
	 * getDeclaredField looks only at the object's runtime class, so a field declared in a
	 * superclass throws NoSuchFieldException.
	 */
	private static Object field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	/**
	 * Same lookup as field, with the same superclass limit; the value must match the field's type
	 * or set throws.
	 */
	private static void setField(Object object, String name, Object value) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(object, value);
	}

	/**
	 * page is written first, then m_6574_ is called with the screen's own f_96543_ and f_96544_,
	 * so the screen runs that call with the new page value.
	 */
	private static void browsePage(int page) throws Exception {
		Minecraft client = Minecraft.m_91087_();
		setField(client.f_91080_, "page", page);
		client.f_91080_.m_6574_(client, client.f_91080_.f_96543_, client.f_91080_.f_96544_);
	}

	/**
	 * Clicks a point one quarter into the canvas, for example at x + 64 when canvasW is 256, then
	 * checks that pixel (80,80) changed, that Undo restores it and that Redo brings the paint
	 * back.
	 */
	private static void paintDot() throws Exception {
		SkinEditorScreen editor = (SkinEditorScreen) Minecraft.m_91087_().f_91080_;
		int x = (Integer) field(editor, "canvasX"), y = (Integer) field(editor, "canvasY");
		int width = (Integer) field(editor, "canvasW"), height = (Integer) field(editor, "canvasH");
		NativeImage canvas = (NativeImage) field(editor, "canvas");
		int old = canvas.m_84985_(80, 80);
		// m_6375_ and m_6348_ are both sent at the same point with argument 0, making a click with
		// no drag.
		editor.m_6375_(x + width / 4.0, y + height / 4.0, 0);
		editor.m_6348_(x + width / 4.0, y + height / 4.0, 0);
		int painted = canvas.m_84985_(80, 80);
		check(painted != old, "Brush did not paint the canvas");
		press("Undo");
		check(canvas.m_84985_(80, 80) == old, "Undo did not restore pixel");
		press("Redo");
		check(canvas.m_84985_(80, 80) == painted, "Redo did not restore paint");
	}

	/**
	 * Needs at least seven ids in each migrated category, checks that a dropped coat file is
	 * discovered and covers the look for both arm widths, and checks that separate eye choices
	 * survive composition.
	 */
	private static void verifyLayers() throws Exception {
		for (String c : new String[] { "hair", "shirts", "pants", "shoes", "skins", "eyes" })
			check(WardrobeAssets.list(c).size() >= 7, "Missing migrated category: " + c);
		Path path = WardrobeAssets.folder("coats").resolve("smoke_coat.png");
		WardrobeAssets.list("coats");
		try {
			try (NativeImage image = new NativeImage(64, 64, true)) {
				image.m_84988_(10, 10, 0xFF332211);
				image.m_85066_(path);
			}
			WardrobeAssets.reload();
			check(WardrobeAssets.list("coats").contains("smoke_coat"), "Dropped coat not discovered");
			CompoundTag data = AppearanceData.defaults();
			data.m_128359_("coats", "smoke_coat");
			for (boolean slim : new boolean[] { false, true }) {
				data.m_128379_("slim", slim);
				try (NativeImage image = AppearanceClient.compose(data, null)) {
					check(image.m_84985_(80, 80) == 0xFF332211, "Coat did not cover hair and body");
				}
			}
			data.m_128359_("coats", "none");
			data.m_128359_("hair", "none");
			data.m_128379_("eyesLinked", false);
			data.m_128359_("eyeLeft", "blue");
			data.m_128359_("eyeRight", "green");
			data.m_128405_("eyeSize", 2);
			data.m_128405_("eyeY", 1);
			try (NativeImage composed = AppearanceClient.compose(data, null);
					NativeImage left = WardrobeAssets.read("eyes_2x2", "blue");
					NativeImage right = WardrobeAssets.read("eyes_2x2", "green")) {
				// With eyeSize 2 and eyeY 1, the composed pixels at row 108 must match the
				// eyes_2x2 images at row 100, the left eye at x 111 and the right at x 79.
				check(composed.m_84985_(111, 108) == left.m_84985_(111, 100)
						&& composed.m_84985_(79, 108) == right.m_84985_(79, 100),
						"Eye options were lost during extraction");
			}
		} finally {
			Files.deleteIfExists(path);
			WardrobeAssets.reload();
		}
	}

	/**
	 * Checks the hairstyle catalog and numbering, then for each style other than none checks the
	 * short cut and three dyes pixel by pixel against an unmodified copy.
	 */
	private static void verifyHair() throws Exception {
		List<String> ids = WardrobeAssets.list("hair");
		check(ids.size() >= 47 && !ids.contains("ash_linen"),
				"The new hairstyle catalog is incomplete or still includes retired styles");
		// hair_016 must be number 1 and hair_061 number 46, so the numbering is tied to these ids
		// rather than to list position.
		check(WardrobeAssets.hairNumber("hair_016").equals("1")
						&& WardrobeAssets.hairNumber("hair_061").equals("46"), "Hairstyle numbering is unstable");
		for (String id : ids) {
			if (id.equals("none")) continue;
			try (NativeImage original = WardrobeAssets.read("hair", id);
				 NativeImage shortHair = WardrobeAssets.read("hair", id)) {
				CompoundTag data = AppearanceData.defaults();
				data.m_128379_("hairShort", true);
				HairStyle.apply(shortHair, data);
				for (int y = 0; y < original.m_85084_(); y++) {
					for (int x = 0; x < original.m_84982_(); x++) {
						// The short cut keeps the top quarter of rows and clears the rest; for a
						// 64-row image, rows 0 to 15 must match and rows 16 to 63 must be 0.
						check(shortHair.m_84985_(x, y) == (y < original.m_85084_() / 4
								? original.m_84985_(x, y) : 0), "Short haircut changed the head or left body locks: " + id);
					}
				}
				for (String colour : new String[] { "ffffff", "000000", "4488cc" }) {
					try (NativeImage dyed = WardrobeAssets.read("hair", id)) {
						// data was left with hairShort true, so it is cleared before each dye to
						// test the full-length style.
						data.m_128379_("hairShort", false);
						data.m_128359_("hairDye", colour);
						HairStyle.apply(dyed, data);
						HashSet<Integer> before = new HashSet<>(), after = new HashSet<>();
						for (int y = 0; y < dyed.m_85084_(); y++) {
							for (int x = 0; x < dyed.m_84982_(); x++) {
								int a = original.m_84985_(x, y), b = dyed.m_84985_(x, y);
								// The top byte is compared as transparency, and fully transparent
								// pixels are skipped for the colour checks.
								check((a >>> 24) == (b >>> 24), "Dye changed transparency");
								if ((a >>> 24) == 0) continue;
								before.add(a & 0xFFFFFF);
								after.add(b & 0xFFFFFF);
								if (colour.equals("ffffff") || colour.equals("000000")) {
									// White and black dyes must give equal bytes in the three low
									// positions, so no hue remains.
									check((b & 255) == ((b >>> 8) & 255)
											&& (b & 255) == ((b >>> 16) & 255), "Neutral dye kept the old hue");
								}
							}
						}
						// A style with at least two opaque colours must keep more than one after
						// dyeing, for example shaded hair dyed 4488cc.
						check(before.size() < 2 || after.size() > 1,
								"Dye flattened a shaded hairstyle: " + id);
					}
				}
			}
		}
		AllTheClothesMod.LOGGER.info("HAIR_CATALOG_VERIFIED: all 46 retained styles, "
				+ "head-preserving short cuts, white/black/blue shading and alpha");
	}

	/**
	 * Matches the exact, case-sensitive label text of Button widgets on the current screen, clicks
	 * the first match only and throws when none is found.
	 */
	private static void press(String label) {
		for (var widget : Minecraft.m_91087_().f_91080_.m_6702_()) {
			if (widget instanceof Button button
					&& button.m_6035_().getString().equals(label)) {
				button.m_5691_();
				return;
			}
		}
		throw new IllegalStateException("Missing button: " + label);
	}

	private static void capture(String name) {
		Minecraft client = Minecraft.m_91087_();
		// The screenshot name passes to Screenshot.m_92295_ along with f_91069_ and m_91385_(),
		// and the reported message is logged.
		Screenshot.m_92295_(client.f_91069_, name, client.m_91385_(),
				message -> AllTheClothesMod.LOGGER.info("Clothes preview: {}", message.getString()));
	}
}
