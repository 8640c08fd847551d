package xyz.dorrimex.hammer;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Runs the console host, as the README's start command does, in a folder of its own, and plays
 * lines to it. The update check goes to a closed port on this machine unless a test names a URL.
 */
final class Host {
    private final Process process;
    private final Writer input;
    private final StringBuffer output = new StringBuffer();

    private Host(Path dir, String updateUrl, boolean withLuckPerms) throws IOException {
        String classpath = Arrays.stream(System.getProperty("java.class.path").split(java.io.File.pathSeparator))
                .filter(entry -> withLuckPerms || !entry.contains("luckperms"))
                .collect(Collectors.joining(java.io.File.pathSeparator));
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classpath, "-Dhammer.update-url=" + updateUrl, "host.ConsoleHost"));
        process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    output.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
                }
            } catch (IOException ignored) {
                // the host has ended
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    static Host start(Path dir) throws IOException {
        return new Host(dir, "http://127.0.0.1:1/", true);
    }

    static Host start(Path dir, String updateUrl, boolean withLuckPerms) throws IOException {
        return new Host(dir, updateUrl, withLuckPerms);
    }

    /**
     * Starts the host in dir, plays the lines and stop, and returns all it printed.
     */
    static String play(Path dir, String... lines) throws Exception {
        return start(dir).send(lines).stop();
    }

    Host send(String... lines) throws IOException {
        for (String line : lines) {
            input.write(line + "\n");
        }
        input.flush();
        return this;
    }

    /**
     * Waits until the host has printed text, and returns all it printed so far.
     */
    String await(String text) throws InterruptedException {
        for (int i = 0; i < 300 && output.indexOf(text) < 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(output.indexOf(text) >= 0, "Never saw \"" + text + "\" in:\n" + output);
        return output.toString();
    }

    String stop() throws Exception {
        send("stop");
        input.close();
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            fail("The host did not stop:\n" + output);
        }
        return await("Goodbye world");
    }

    /**
     * Asserts that output holds each text, in this order.
     */
    static void assertSaw(String output, String... texts) {
        int from = 0;
        for (String text : texts) {
            int at = output.indexOf(text, from);
            assertTrue(at >= 0, "Expected \"" + text + "\" after position " + from + " in:\n" + output);
            from = at + text.length();
        }
    }

    static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }
}
