/*
 * Checks the home commands end to end by playing move, command and wait lines to the host and
 * matching the printed lines in order. The tests cover setting, listing, visiting and deleting
 * homes, the set cooldown and the name rule, the home limit, and a countdown that moving cancels.
 */
package xyz.dorrimex.hammer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static xyz.dorrimex.hammer.Host.assertSaw;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * /sethome, /home and /delhome.
 */
class HomesTest {
    @TempDir
    Path dir;

    /**
     * Without the set and teleport cooldowns, so that one player can do it all at once.
     */
    private void withoutCooldowns() throws Exception {
        // Written before the host starts, so the home module reads zero cooldowns from its first
        // load.
        Host.write(dir.resolve("plugins/hammer/modules/home.yml"), "home:\n  set-cooldown: 0\n  tp-cooldown: 0\n");
    }

    @Test
    void homesAreSetListedVisitedAndDeleted() throws Exception {
        withoutCooldowns();
        String out = Host.play(dir, "join alice", "move alice 5 64 5", "alice /sethome base",
                "move alice 20 70 20", "alice /sethome mine", "alice /home",
                "alice /home base", "wait 11", "alice /delhome mine", "alice /home");
        assertSaw(out, "[alice] §a✔ Home set!§7 (5.00, 64.00, 5.00)", "[alice] §a✔ Home set!§7 (20.00, 70.00, 20.00)",
                "Your homes", "[alice] §8- §ebase", "[/home base] [/delhome base]", "[alice] §8- §emine",
                "bossbar shown", "[alice] teleported to world 5.0 64.0 5.0", "Welcome home!",
                "[alice] §a✔ Home deleted.", "Your homes", "[alice] §8- §ebase");
        // Looks only past the deletion, where base must still be listed but mine must not.
        assertFalse(out.substring(out.indexOf("Home deleted")).contains("§emine"), out);
    }

    @Test
    void sethomeNeedsANameAndKeepsItsCooldown() throws Exception {
        String out = Host.play(dir, "join alice", "alice /sethome", "alice /sethome a", "alice /sethome b", "alice /home");
        assertSaw(out, "[alice] §c✖ Please give your new home a name.", "[alice] §a✔ Home set!",
                "[alice] §c✖ You can only set a home once every 1 hour.", "[alice] §8- §ea");
        assertFalse(out.contains("§eb"), out);
    }

    @Test
    void sethomeRefusesAHomePastTheMaximum() throws Exception {
        withoutCooldowns();
        // Three homes are set and the fourth is refused, so the default maximum is three.
        String out = Host.play(dir, "join alice", "alice /sethome a", "alice /sethome b", "alice /sethome c", "alice /sethome d", "alice /home");
        assertSaw(out, "Home set!", "Home set!", "Home set!", "[alice] §c✖ You have reached the maximum number of homes.");
        assertFalse(out.contains("§ed"), out);
    }

    @Test
    void movingDuringTheCountdownCancelsTheTeleportAndHidesTheBar() throws Exception {
        // alice sets base at spawn and steps off it. Moving again to the same spot keeps the
        // countdown, since only a change of x, y or z cancels, but one block up cancels it. The
        // second try completes, and the third hits the one-minute /home cooldown.
        String out = Host.play(dir, "join alice", "join bob", "alice /sethome base", "move alice 8 64 8",
                "bob /home", "alice /home nope",
                "alice /home base", "move alice 8 64 8", "move alice 8 65 8", "wait 11",
                "alice /home base", "wait 11", "alice /home base");
        assertSaw(out, "[bob] §7You have no homes yet.", "[alice] §c✖ That home is not set.",
                "[alice] bossbar shown", "> move alice 8 65 8",
                "[alice] bossbar hidden", "[alice] §c✖ Teleport cancelled because you moved.",
                "> wait 11", "> alice /home base",
                "[alice] bossbar shown", "[alice] teleported to world 0.0 64.0 0.0",
                "[alice] §c✖ You can only use /home once every 1 minute.");
        assertFalse(out.substring(0, out.indexOf("> move alice 8 65 8")).contains("cancelled"), out);
        // No teleport may appear between the cancel and the next /home base, so the cancelled
        // countdown must not still fire.
        assertFalse(out.substring(out.indexOf("Teleport cancelled"), out.indexOf("> alice /home base\n", out.indexOf("Teleport cancelled"))).contains("teleported to"), out);
    }
}
