/*
 * Drives the plugin through Host, which runs the console host in a temporary folder, feeds it
 * scripted lines and returns everything it printed. Each test checks expected texts in order with
 * assertSaw and sometimes reads the files the plugin wrote. The tests cover startup and shutdown,
 * the /hammer subcommands and their permission, reload of edited and broken module files, the
 * update notice for operators, and modules switched off at runtime.
 */
package xyz.dorrimex.hammer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static xyz.dorrimex.hammer.Host.assertSaw;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Start and stop, /hammer, the update notice, and module switches read by /hammer reload.
 */
class AdminTest {
    /**
     * JUnit gives each test a new empty folder, so every host starts without config files and
     * writes the defaults.
     */
    @TempDir
    Path dir;

    @Test
    void startWritesTheDefaultFilesAndStopSaysGoodbye() throws Exception {
        String out = Host.play(dir, "console /hammer info");
        assertSaw(out, "LuckPerms found!", "hammerMC", "[console]", "Plugin developed by", "Goodbye world :(");
        for (String file : new String[] {"config.yml", "modules/tpa.yml", "modules/home.yml", "modules/chat.yml", "modules/teams.yml"}) {
            assertTrue(Files.size(dir.resolve("plugins/hammer/" + file)) > 0, file);
        }
        assertFalse(out.contains("doesn't exist"), out);
    }

    @Test
    void hammerCommandHelpsRefusesReloadToPlayersAndCompletes() throws Exception {
        // alice joins as an operator and bob without, so only bob's reload is refused. The last
        // line asks for completions of an empty first argument.
        String out = Host.play(dir, "join alice op", "join bob",
                "bob /hammer help", "bob /hammer reload", "alice /hammer reload", "alice /hammer nonsense", "alice /hammer",
                "tab bob /hammer ");
        assertSaw(out, "[bob]", "/hammer reload: ",
                "[bob] §c✖ You do not have permission to use this command.",
                "[alice]", "Reloaded configuration!",
                "[alice] §c✖ Unknown subcommand. Usage: /hammer <help|info|reload>",
                "[alice] §c✖ Unknown subcommand.",
                "[bob] tab: [help, info, reload]");
    }

    @Test
    void reloadMergesDeletedKeysBackKeepsChangedValuesAndLeavesABrokenFile() throws Exception {
        Host host = Host.start(dir);
        host.await("hammerMC");
        Path tpa = dir.resolve("plugins/hammer/modules/tpa.yml");
        // The file is left with only a changed timeout, so reload must merge the other default
        // keys back while keeping 5.
        Files.writeString(tpa, "tpa:\n  timeout: 5\n");
        Path home = dir.resolve("plugins/hammer/modules/home.yml");
        // The unclosed bracket makes this invalid YAML, and the file must come through reload
        // unchanged.
        Files.writeString(home, "home:\n  max-homes: [\n");
        host.send("console /hammer reload", "join alice", "join bob", "alice /tpa bob");
        String out = host.stop();
        String file = Files.readString(tpa, StandardCharsets.UTF_8);
        assertTrue(file.contains("timeout: 5") && file.contains("cooldown: 10") && file.contains("request_timed_out_player"), file);
        assertEquals("home:\n  max-homes: [\n", Files.readString(home));
        // The request message showing 5 seconds proves that the merged value is in use.
        assertSaw(out, "Could not load config file modules/home.yml", "Reloaded configuration!", "times out in §f5 seconds", "Teleport request sent to §bbob");
    }

    @Test
    void anOperatorWhoJoinsHearsOfTheUpdate() throws Exception {
        // Port 0 lets the system pick a free port, and that port reaches the host inside the
        // update URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/versions", exchange -> {
            byte[] body = "[{\"version_number\":\"9.9.9\",\"files\":[{\"url\":\"http://127.0.0.1/hammer-9.9.9.jar\"}]}]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Host host = Host.start(dir, "http://127.0.0.1:" + server.getAddress().getPort() + "/versions", true);
            host.await("Download it here: http://127.0.0.1/hammer-9.9.9.jar");
            String out = host.send("join bob", "join alice op").stop();
            assertSaw(out, "An update is available: 9.9.9 (You are running 1.0.0)", "> join alice op",
                    "[alice] §8[§9hammer§8] An update is available: 9.9.9!",
                    "[alice] §8[§9hammer§8] Download it here: [Click here!] [http://127.0.0.1/hammer-9.9.9.jar]");
            // bob is not an operator, so none of the prefixed update lines may reach him.
            assertFalse(out.contains("[bob] §8[§9hammer"), out);
        } finally {
            server.stop(0);
        }
    }

    @Test
    void switchedOffModulesAnswerCommandDisabledAfterReload() throws Exception {
        Host host = Host.start(dir);
        host.await("hammerMC");
        Path config = dir.resolve("plugins/hammer/config.yml");
        // Turning chat off also needs enabled set to false in chat.yml, because ChatCommand
        // refuses only when both of its switches are false.
        Files.writeString(config, Files.readString(config).replace(": true", ": false"));
        Path chat = dir.resolve("plugins/hammer/modules/chat.yml");
        Files.writeString(chat, Files.readString(chat).replace("enabled: true", "enabled: false"));
        String out = host.send("join alice", "join bob", "alice /tpa bob", "alice /msg bob hi",
                "console /hammer reload",
                "alice /tpa bob", "alice /home", "alice /sethome a", "alice /teams create red", "alice /msg bob hi", "alice /ignore bob").stop();
        String disabled = "[alice] §c✖ This command is disabled.";
        // Six refusals follow the reload, one each for /tpa, /home, /sethome, /teams, /msg and
        // /ignore. Before the reload, /tpa and /msg still worked.
        assertSaw(out, "Teleport request sent", "[bob] §8[§balice", "Reloaded configuration!",
                disabled, disabled, disabled, disabled, disabled, disabled);
    }
}
