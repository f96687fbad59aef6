/*
 * Runs the client in separate processes to check the example mod that turns on extended features
 * and claims the size of players named Giant. One test first confirms that the Race and Features
 * rows appear. It then drops a solid red race image into the wardrobe folder, picks it, saves,
 * exports and reads the exported pixel. The other test saves the tallest body for two player names
 * and compares the render scale with the size the server reports.
 */
package example.giant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tortetro.ClientRun;

/** The example mod loaded in a started client: AppearanceApi's extended features and dimension override. */
class GiantModTest {
    /**
     * Checks every part against the same text, and each failure message carries the client's whole
     * output.
     */
    private static void has(ClientRun run, String text, String... parts) {
        for (String part : parts) assertTrue(text.contains(part), "missing " + part + " in:\n" + run.out);
    }

    @Test
    void raceIsListedChosenSavedAndComposed(@TempDir Path dir) throws Exception {
        // This first run happens before any race image exists, so it only checks that the two rows
        // are listed.
        ClientRun plain = ClientRun.start(dir, "key 78", "press Wardrobe", "press Shirts v", "look", "quit");
        has(plain, plain.look(0), "\"Race\"", "\"Features\"");
        BufferedImage red = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        // Fills all 64×64 = 4096 pixels with opaque red (ARGB 0xFFFF0000).
        red.setRGB(0, 0, 64, 64, Collections.nCopies(64 * 64, 0xFFFF0000).stream().mapToInt(i -> i).toArray(), 0, 64);
        // Written between the two runs, so the second client finds it and lists it as race choice
        // 1.
        ImageIO.write(red, "png", dir.resolve("config/all_the_clothes/wardrobe/races/elf.png").toFile());
        ClientRun run = ClientRun.start(dir, "key 78", "press Wardrobe", "press Shirts v", "press Race", "press 1", "press Back",
                "press Save", "wait 2", "look", "key 256", "key 78", "press Paint avatar", "press Export PNG", "quit");
        has(run, run.look(0), "\"Appearance saved\"");
        try (Stream<Path> exported = Files.list(dir.resolve("config/all_the_clothes/exports"))) {
            // The exported image's pixel at (72,72) must carry the race colour exactly.
            assertEquals(0xFFFF0000, ImageIO.read(exported.findFirst().orElseThrow().toFile()).getRGB(72, 72), run.out);
        }
    }

    /**
     * Builds the input as the caller's leading lines, then wardrobe, body row, fourteen + presses,
     * save, a look and a report of the server's size, and passes the name as the client's
     * --username argument.
     */
    private static ClientRun saveTallest(Path dir, String name, String... first) throws Exception {
        List<String> lines = new ArrayList<>(List.of(first));
        lines.addAll(List.of("key 78", "press B"));
        // Fourteen presses reach the 2.50 height that the looks below expect.
        lines.addAll(Collections.nCopies(14, "press +"));
        lines.addAll(List.of("press Save", "wait 2", "look", "dimension here", "quit"));
        return ClientRun.start(dir, List.of(), List.of("--username", name), lines.toArray(String[]::new));
    }

    @Test
    void giantKeepsItsOwnSizeWhileDevIsScaled(@TempDir Path dir) throws Exception {
        // Giant matches the example mod's override, so although 2.50 is saved the render scale
        // stays 1.000 and the server keeps the 1.80 height, even with a block placed first.
        ClientRun giant = saveTallest(dir.resolve("giant"), "Giant", "block 0 1 0");
        has(giant, giant.look(0), "\"Appearance saved\"", "\"2.50", "scale=1.000");
        has(giant, giant.out, "Giant on the server: height 1.80, eye height 1.62");
        ClientRun dev = saveTallest(dir.resolve("dev"), "Dev");
        // Dev has no override: 2.50 / 1.80 ≈ 1.389 scale, and the server takes height 2.50 with
        // eye height 2.25 (0.9 of it, as 1.62 is of 1.80).
        has(dev, dev.look(0), "\"Appearance saved\"", "scale=1.389");
        has(dev, dev.out, "Dev on the server: height 2.50, eye height 2.25");
    }
}
