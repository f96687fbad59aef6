package tortetro;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A run of the stand-in client in its own JVM (on this test class path, unpaced, game directory gameDir) fed with
 * input lines; status is its exit code, out all it printed.
 */
public final class ClientRun {
    public final int status;
    public final String out;

    private ClientRun(int status, String out) {
        this.status = status;
        this.out = out;
    }

    public static ClientRun start(Path gameDir, String... lines) throws IOException, InterruptedException {
        return start(gameDir, List.of(), lines);
    }

    public static ClientRun start(Path gameDir, List<String> jvmOptions, String... lines) throws IOException, InterruptedException {
        return start(gameDir, jvmOptions, List.of(), lines);
    }

    /** As above, with the client's own arguments (e.g. --username NAME). */
    public static ClientRun start(Path gameDir, List<String> jvmOptions, List<String> args, String... lines) throws IOException, InterruptedException {
        return start(gameDir, jvmOptions, args, lines.length, null, lines);
    }

    /** What a test does while the client runs (e.g. drops files into its game directory). */
    public interface Step {
        void run() throws IOException;
    }

    /** As above; step runs once the client has run its first `after` lines (one command each), then the rest are fed. */
    public static ClientRun start(Path gameDir, List<String> jvmOptions, List<String> args, int after, Step step, String... lines)
            throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dstandin.fast=true", "-Dstandin.gameDir=" + gameDir));
        command.addAll(jvmOptions);
        command.addAll(List.of("standin.launch.Launcher", "client"));
        command.addAll(args);
        Path log = Files.createTempFile("client", ".out");
        Process client = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        try (OutputStream in = client.getOutputStream()) {
            in.write((String.join("\n", List.of(lines).subList(0, after)) + "\n").getBytes(StandardCharsets.UTF_8));
            in.flush();
            for (int i = 0; step != null && client.isAlive() && i < 3000
                    && new String(Files.readAllBytes(log), StandardCharsets.UTF_8).split("\n> ", -1).length <= after; i++) Thread.sleep(20);
            if (step != null) step.run();
            in.write((String.join("\n", List.of(lines).subList(after, lines.length)) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        if (!client.waitFor(3, TimeUnit.MINUTES)) client.destroyForcibly().waitFor();
        String out = Files.readString(log);
        Files.delete(log);
        return new ClientRun(client.exitValue(), out);
    }

    /** The text the i-th `look` command printed (0 is the first). */
    public String look(int i) {
        String[] blocks = out.split("> look ->\n", -1);
        return i + 1 < blocks.length ? blocks[i + 1].substring(0, blocks[i + 1].indexOf("end look")) : "";
    }
}
