/*
 * Drives the wardrobe through scripted input lines, starting a fresh client and game directory for
 * each test. The tests check what the client's look commands print, the files it saves and the
 * PNGs it exports. Helpers start a client with a larger window, take the single file in a folder,
 * sample 512×512 exports at 64×64 skin coordinates, and write one-pixel layer images. Key codes
 * are GLFW's: 78 is N, 256 Escape, 259 Backspace, 89 and 90 are Y and Z.
 */
package tortetro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The wardrobe used from the stand-in client's input lines (issue 5, jobs 1-10). */
class ClientTest {
    /**
     * The failure message carries the client's whole output, not just the text that was searched.
     */
    private static void has(String text, String part, ClientRun run) {
        assertTrue(text.contains(part), "missing " + part + " in:\n" + run.out);
    }

    @Test
    void smokeRunPasses(@TempDir Path gameDir) throws Exception {
        // Feeds no input lines; the smoke property alone must make the run print the pass marker
        // and exit with 0.
        ClientRun run = ClientRun.start(gameDir, List.of("-Dall_the_clothes.smoke=true"));
        has(run.out, "CLOTHES_CLIENT_SMOKE_PASSED", run);
        assertEquals(0, run.status, run.out);
    }

    @Test
    void keyNOpensTheWardrobe(@TempDir Path gameDir) throws Exception {
        ClientRun run = ClientRun.start(gameDir, "look", "key 78", "look", "quit");
        // An exact match: before the key, the look prints nothing but the empty screen line.
        assertEquals("screen none\n", run.look(0), run.out);
        has(run.look(1), "screen WardrobeScreen \"The Looking Glass\"", run);
    }

    @Test
    void wardrobeRowsPreviewAndReload(@TempDir Path gameDir) throws Exception {
        ClientRun run = ClientRun.start(gameDir, "key 78", "press >", "look", "press B", "press >", "press +",
                "drag 150 150 0 30 0", "press Reload assets", "look", "quit");
        // (?s) lets . span newlines; after one > press, the line drawn right after the "Shirt"
        // label must be the value "2".
        assertTrue(run.look(0).matches("(?s).*\"Shirt\"\ndraw text \\d+,\\d+ \"2\"\n.*"), run.out);
        // The body row switches to Slim; one + gives scale 1.028, which fits 1.85 / 1.80; the drag
        // turns the preview to yaw 228; and the reload posts its message.
        for (String part : List.of("\"Slim\"", "model=slim scale=1.028", "yaw=228", "\"Assets reloaded\""))
            has(run.look(1), part, run);
    }

    @Test
    void saveReachesTheServerAndComesBack(@TempDir Path gameDir) throws Exception {
        ClientRun run = ClientRun.start(gameDir, "key 78", "press >", "press Save", "press Save", "wait 1", "look",
                "key 256", "key 78", "look", "quit");
        // The second Save comes straight after the first and is refused by the cooldown.
        has(run.look(0), "\"Wait a moment before saving again\"", run);
        // After Escape and reopening, the wardrobe still shows Shirt 2, so the saved look came
        // back from the server.
        assertTrue(run.look(1).matches("(?s).*\"Choose your appearance\".*") && run.look(1).matches("(?s).*\"Shirt\"\ndraw text \\d+,\\d+ \"2\"\n.*"), run.out);
    }

    /** A Save answered (accepted, then refused for clearance) while Hair dye or the skin editor is open frees the next Save. */
    @Test
    void saveAnsweredBehindHairDyeOrTheEditorStillReachesTheWardrobe(@TempDir Path gameDir) throws Exception {
        // A line joined with ';' carries two commands, so Hair dye or the editor opens right after
        // Save is sent. The third round places a block first, so its reply is a refusal.
        ClientRun run = ClientRun.start(gameDir, "key 78", "press H", "press Save; press Hair dye", "wait 2", "press Use dye", "wait 5",
                "press Save; look", "key 256", "key 78", "press Save; press Edit skin", "wait 2", "press Back", "wait 5",
                "press Save; look", "key 256", "block 0 1 0", "key 78", "press Save; press Edit skin", "wait 2", "press Back; look",
                "quit");
        // The first two later Saves show "Saving...", so the earlier reply, handled behind the
        // other screen, freed them.
        for (int i = 0; i < 2; i++) has(run.look(i), "\"Saving...\"", run);
        // The third round's Save is answered with the clearance refusal.
        has(run.look(2), "\"Cannot save: check body clearance", run);
    }

    /** A 640x480 GUI: labels whole; the clicks below use its positions. */
    private static ClientRun big(Path dir, String... lines) throws Exception {
        // guiScale 2 on a 1280×960 window gives the 640×480 GUI that the click coordinates assume.
        Files.writeString(dir.resolve("options.txt"), "guiScale:2\n");
        return ClientRun.start(dir, List.of(), List.of("--width", "1280", "--height", "960"), lines);
    }

    private static Path png(Path dir) throws IOException {
        try (Stream<Path> files = Files.list(dir)) {
            // Files.list gives no order, so this only makes sense for folders that hold a single
            // file.
            return files.findFirst().orElseThrow();
        }
    }

    /** ARGB of skin pixels (x, y, x, y...) in a 512x512 image. */
    private static int[] pixels(Path png, int... at) throws IOException {
        BufferedImage image = ImageIO.read(png.toFile());
        int[] argb = new int[at.length / 2];
        // Each skin pixel fills an 8×8 block of the 512×512 image, and x*8+4 hits its centre; for
        // example, skin (25,9) reads image (204,76).
        for (int i = 0; i < argb.length; i++) argb[i] = image.getRGB(at[2 * i] * 8 + 4, at[2 * i + 1] * 8 + 4);
        return argb;
    }

    /** A 64x64 wardrobe layer whose hat-front pixel (40,8) is argb. */
    private static void layer(Path file, int argb) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        // Every other pixel of a new ARGB image stays 0, fully transparent.
        image.setRGB(40, 8, argb);
        // Creates the missing folders so that layers can be written into folders that don't exist
        // yet.
        Files.createDirectories(file.getParent());
        ImageIO.write(image, "png", file.toFile());
    }

    @Test
    void browserPagesChoosesAndPassesOnTheSaveReply(@TempDir Path dir) throws Exception {
        // Save is sent as the browser opens, so its reply arrives while the browser and its Hair
        // page are showing.
        ClientRun run = big(dir, "key 78", "press Save; press Wardrobe", "press >", "press Pants v", "press Hair", "scroll 450 200 -1",
                "click 533 366", "press 14", "press Back", "press Face", "press Save", "look", "quit");
        // The wardrobe shows Hair choice 14 together with the save message that was passed on from
        // the browser.
        assertTrue(run.look(0).matches("(?s).*\"Hair\"\ndraw text \\d+,\\d+ \"14\"\n.*\"Appearance saved\".*"), run.out);
    }

    @Test
    void hairDyeTypedOrPresetOnlyUseDyeKeepsIt(@TempDir Path dir) throws Exception {
        ClientRun run = big(dir, "key 78", "press Hair", "press Hair dye", "type #a32d3", "press Use dye", "look",
                "press Hair dye hex colour", "type 7", "press Use dye", "press Hair dye", "click 380 210", "look",
                "press Cancel", "press Hair dye", "look", "press Original", "press Use dye", "press Hair dye", "look", "quit");
        // Expected in the four looks, in order: the hint for the five-digit entry, the preset's
        // value, #a32d37 kept after Cancel (typing 7 had completed it), and an empty value after
        // Original.
        List<String> parts = List.of("\"Enter 6 hex digits, e.g. #FFFFFF\"", "value \"#d6d6dc\"", "value \"#a32d37\"", "value \"\"");
        for (int i = 0; i < 4; i++) has(run.look(i), parts.get(i), run);
    }

    @Test
    void skinEditorPaintsUndoesSavesExportsAndDiscards(@TempDir Path dir) throws Exception {
        ClientRun run = big(dir, "key 78", "press Edit skin", "press >", "press >", "press <", "press +", "press +", "press -",
                "click 390 348", "click 377 136", "press Hex color", "key 259", "key 259", "type 00", "press Fill", "click 523 282",
                "press Hex color", "type 80", "press Brush", "click 461 219", "press Erase", "click 502 261", "press Pick",
                "click 377 136", "press Brush", "click 419 219", "key ctrl+90", "key ctrl+90", "key ctrl+shift+90", "press Undo",
                "key ctrl+89", "press Undo", "press Redo", "press Save", "wait 3", "look", "press Back", "press Paint avatar",
                "click 377 136", "press Export PNG", "press Back", "look", "quit");
        // The first look, taken after the save: the hex field reads FFFFFF, the part label reads
        // Head back, "2.0" is shown, and the skin is saved.
        for (String part : List.of("value \"FFFFFF\"", "\"Head back\"", "\"2.0\"", "\"Skin saved\"")) has(run.look(0), part, run);
        // Paint done on the avatar without saving is thrown away when leaving, and the client
        // reports it.
        has(run.look(1), "\"Unsaved paint discarded\"", run);
        Path saved = png(dir.resolve("saves/world/all_the_clothes/skins"));
        // The saved skin's file name is the lowercase hex SHA-256 of its own bytes, plus ".png".
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(saved))) + ".png",
                saved.getFileName().toString());
        // Head back: brush (palette white), fill (FFFF00), brush (FFFF0080), erase; the picked white brush is undone
        for (Path image : List.of(saved, png(dir.resolve("config/all_the_clothes/exports"))))
            assertArrayEquals(new int[] {-1, 0xFFFFFF00, 0x80FFFF00, 0, 0xFFFFFF00}, pixels(image, 25, 9, 31, 8, 28, 12, 30, 14, 26, 12));
    }

    /** Issue 10: with a saved slim body, "My original skin" keeps the player's own wide arms. */
    @Test
    void originalSkinKeepsTheOwnArmModelOverASavedSlimBody(@TempDir Path dir) throws Exception {
        // Saves a slim body, then clicks My original skin at (312,140) and exports the avatar.
        ClientRun run = ClientRun.start(dir, "key 78", "press B", "press >", "press Save", "wait 2", "click 312 140",
                "press Paint avatar", "press Export PNG", "quit");
        // The alpha byte (argb >>> 24) must be 0xFF at skin pixels (54,20) and (55,20), opaque
        // where the own wide arms are expected.
        for (int argb : pixels(png(dir.resolve("config/all_the_clothes/exports")), 54, 20, 55, 20))
            assertEquals(0xFF, argb >>> 24, run.out);
    }

    @Test
    void renderedPlayersShowTheLookThroughTheMixins(@TempDir Path dir) throws Exception {
        // Joining Bob puts a second player on screen, so the look prints draw lines for both
        // players.
        ClientRun run = ClientRun.start(dir, "join Bob", "key 78", "look", "quit");
        // Bob, who has no saved look, renders with the default texture, model, scale and layers.
        // Dev's texture is a dynamic one.
        for (String part : List.of("Bob texture=minecraft:textures/entity/player/wide/steve.png model=default scale=1.000 layers=none nametag=yes",
                "Dev texture=minecraft:dynamic/", "layers=hat,left_sleeve,right_sleeve,left_pants,right_pants,jacket nametag=no")) has(run.look(0), part, run);
    }

    @Test
    void editedSkinMissingFromTheCacheIsFetched(@TempDir Path dir) throws Exception {
        // The first client only saves an edited skin. The local cached copy is then deleted before
        // the second client starts.
        ClientRun.start(dir, "key 78", "press Edit skin", "press Save", "wait 3", "quit");
        Path cached = png(dir.resolve("config/all_the_clothes/saved_skins"));
        Files.delete(cached);
        ClientRun run = ClientRun.start(dir, "key 78", "look", "wait 20", "look", "quit");
        // The fetched copy must match the world's stored skin byte for byte.
        assertArrayEquals(Files.readAllBytes(png(dir.resolve("saves/world/all_the_clothes/skins"))), Files.readAllBytes(cached));
        // The trailing space stops _1 from also matching _10 and higher; the id moves to _2 once
        // the fetched skin is in use.
        has(run.look(0), "texture=minecraft:dynamic/all_the_clothes_wardrobe_1 ", run);
        has(run.look(1), "texture=minecraft:dynamic/all_the_clothes_wardrobe_2 ", run);
    }

    @Test
    void dropInLayersAppearAfterReloadNumberedAndWorn(@TempDir Path dir) throws Exception {
        Path config = dir.resolve("config");
        // A layer in another mod's folder exists before start; the step adds two more files after
        // four lines have run.
        layer(config.resolve("berserk/wardrobe/hats/001.png"), 0);
        ClientRun run = ClientRun.start(dir, List.of(), List.of(), 4, () -> {
            layer(config.resolve("all_the_clothes/wardrobe/hats/000.png"), 0xFFFF0000);
            layer(config.resolve("berserk/wardrobe/hats/002.png"), 0);
        }, "key 78", "press Wardrobe", "press Shirts v", "press Hats", "reload", "press Hats v", "press Hats", "look",
                "press 3", "press Back", "press Paint avatar", "press Export PNG", "quit");
        // none 0, imported 001 1, bundled 030 2, new 000 3 (not 1); 002 came after the one-time import
        has(run.look(0), "ChoiceButton \"3\"", run);
        // No fourth choice exists, so 002, added after the import, was not taken in.
        assertFalse(run.look(0).contains("ChoiceButton \"4\""), run.out);
        // Choice 3 is the new 000 layer, so the export's hat pixel (40,8) is its red.
        assertEquals(0xFFFF0000, pixels(png(config.resolve("all_the_clothes/exports")), 40, 8)[0], run.out);
    }
}
