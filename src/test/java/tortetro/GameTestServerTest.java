/*
 * Launches the game-test server mode in a separate JVM with this class path and a temporary game
 * directory. It reads all of the server's output until the stream closes, then requires exit code
 * 0 and a summary of seven passed and none failed.
 */
package tortetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's own game tests (tortetro/test/ClothesGameTests), run by the stand-in's game-test server in its own JVM. */
class GameTestServerTest {
    @Test
    void allSevenGameTestsPass(@TempDir Path gameDir) throws Exception {
        Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dstandin.gameDir=" + gameDir, "-cp", System.getProperty("java.class.path"),
                "standin.launch.Launcher", "gametest").redirectErrorStream(true).start();
        // Draining the merged output before waitFor keeps the server from blocking on a full pipe.
        String output = new String(server.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, server.waitFor(), output);
        assertTrue(output.contains("7 passed, 0 failed"), output);
    }
}
