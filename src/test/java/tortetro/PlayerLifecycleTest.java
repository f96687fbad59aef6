/*
 * Each test first saves a height of 2.00 through the wardrobe and then runs a lifecycle event in
 * the same client: a restart, a respawn, a dimension change, other players joining and leaving, or
 * a quit. The checks use the command lines the client echoes with "> " and the render scale in its
 * looks.
 */
package tortetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server's player lifecycle in a started client: the look saved at height 2.00 (rendered at scale 1.111) lasts. */
class PlayerLifecycleTest {
    /**
     * Four + presses take the default 1.80 to 2.00; wait 3 lets the save complete, and Escape
     * closes the wardrobe.
     */
    private static final String[] SAVE_TALL = {"key 78", "press B", "press +", "press +", "press +", "press +", "press Save", "wait 3", "key 256"};
    private static final String[] LOOK = {"key 78", "press B", "look", "quit"};
    /**
     * The render scale for the saved height is 2.00 / 1.80 ≈ 1.111.
     */
    private static final String TALL = "scale=1.111";

    private static ClientRun run(Path dir, String... lines) throws Exception {
        // SAVE_TALL always runs before the test's own lines, inside one client.
        return ClientRun.start(dir, Stream.concat(Stream.of(SAVE_TALL), Stream.of(lines)).toArray(String[]::new));
    }

    private static void assertLine(ClientRun run, String regex) {
        // MULTILINE lets ^ match at each line start, so only echoed command lines that begin with
        // "> " are searched.
        assertTrue(Pattern.compile("^> " + regex, Pattern.MULTILINE).matcher(run.out).find(), run.out);
    }

    @Test
    void lookIsSavedAndLoadedAcrossRestart(@TempDir Path dir) throws Exception {
        // The first client only saves and quits, so the second one must read the look back from
        // disk.
        run(dir, "quit");
        ClientRun restarted = ClientRun.start(dir, LOOK);
        assertTrue(restarted.look(0).contains(TALL), restarted.out);
    }

    @Test
    void respawnKeepsLookAndSize(@TempDir Path dir) throws Exception {
        ClientRun run = run(dir, Stream.concat(Stream.of("respawn", "wait 2"), Stream.of(LOOK)).toArray(String[]::new));
        // After a respawn the server still reports height 2.00 and eye height 1.80 (0.9 of it),
        // and it sends one message.
        assertLine(run, "respawn -> .*height 2.00, eye height 1.80; 1 message");
        assertTrue(run.look(0).contains(TALL), run.out);
    }

    @Test
    void dimensionChangeRefreshesAndResends(@TempDir Path dir) throws Exception {
        assertLine(run(dir, "dimension the_nether", "quit"), "dimension the_nether -> .*height 2.00, eye height 1.80; 1 message");
    }

    @Test
    void joinedPlayerIsTrackedAndLeaves(@TempDir Path dir) throws Exception {
        run(dir, "quit");
        // Copies Dev's player file under the UUID that the offline name Alex maps to, so that Alex
        // joins with the same tall look.
        Path data = dir.resolve("saves/world/playerdata"), dev = Files.list(data).findFirst().orElseThrow();
        Files.copy(dev, data.resolve(UUID.nameUUIDFromBytes("OfflinePlayer:Alex".getBytes(StandardCharsets.UTF_8)) + ".dat"));
        ClientRun run = ClientRun.start(dir, "join Alex", "wait 2", "look", "join Bob", "leave Bob", "leave Alex", "look", "quit");
        // Alex's join must show two StartTracking handlings followed by one message.
        assertLine(run, "join Alex -> .*StartTracking -> AppearanceData.tracking; .*StartTracking -> AppearanceData.tracking; .*1 message");
        assertTrue(Pattern.compile("draw player Alex texture=minecraft:dynamic/\\S+ model=default " + TALL).matcher(run.look(0)).find(), run.out);
        assertLine(run, "leave Alex -> .*PlayerLoggedOutEvent -> Cleanup.logout");
        // Once both players have left, the look prints only the empty screen line.
        assertEquals("screen none\n", run.look(1), run.out);
        // Three player files remain: Dev's, the copied Alex's, and one more after Bob's visit.
        assertEquals(3, Files.list(data).count());
    }

    @Test
    void quitLogsOutAndStopsServer(@TempDir Path dir) throws Exception {
        String out = ClientRun.start(dir, "quit").out;
        // A quit must run both the client logout handler and the server-stop handler.
        assertTrue(out.contains("LoggingOut -> CustomizationClient.logout") && out.contains("ServerStoppedEvent -> Cleanup.stop"), out);
    }
}
