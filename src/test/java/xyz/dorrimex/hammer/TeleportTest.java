/*
 * Checks teleport requests between scripted players: refused and duplicate requests, the
 * one-minute timeout, and a ten-second countdown on a boss bar before the move. It also checks
 * which player moves for /tpa and for /tpahere, and that deny and cancel end a request.
 */
package xyz.dorrimex.hammer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static xyz.dorrimex.hammer.Host.assertSaw;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * /tpa, /tpahere, /tpaccept, /tpdeny and /tpcancel.
 */
class TeleportTest {
    @TempDir
    Path dir;

    @Test
    void tpaAsksWithButtonsRefusesMistakesAndTimesOut() throws Exception {
        // The console host turns "wait N" into N × 20 ticks. So 59 gives 1180 ticks and 1 gives 20
        // more, 1200 in all, which puts the one-minute timeout in the last wait. No one named zed
        // has joined.
        String out = Host.play(dir, "join alice", "join bob",
                "alice /tpa zed", "alice /tpa alice", "alice /tpa bob", "alice /tpa bob", "wait 59", "wait 1");
        // The echo "> wait 1" marks the start of that last second, and the timeout notices are
        // listed after it.
        assertSaw(out, "[alice] §c✖ That player could not be found.",
                "[alice] §c✖ You cannot send a teleport request to yourself.",
                "[bob] ", "§balice §7wants to teleport to you.", "times out in §f1 minute", "[/tpaccept] [/tpdeny]",
                "[alice] §a✔ Teleport request sent to §bbob",
                "[alice] §c✖ You already sent a teleport request to §bbob",
                "> wait 1",
                "[alice] §c✖ Your teleport request to §bbob §ctimed out.",
                "[bob] §c✖ The teleport request from §balice §cexpired.");
    }

    @Test
    void tpacceptCountsDownThenMovesTheRequester() throws Exception {
        // Bob stands at 10 70 -4 when he accepts. The host's Location prints that as "world 10.0
        // 70.0 -4.0", the line expected when alice arrives.
        String out = Host.play(dir, "join alice", "join bob", "move bob 10 70 -4",
                "bob /tpaccept", "alice /tpa bob", "bob /tpaccept", "wait 10", "wait 1");
        assertSaw(out, "[bob] §c✖ You have no teleport requests to accept.",
                "[bob] §a✔ You accepted the teleport request from §balice",
                "[alice] bossbar shown: Teleporting you in: 10 seconds!",
                "[alice] bossbar: Teleporting you in: 1 seconds!", "> wait 1",
                "[alice] bossbar hidden", "[alice] teleported to world 10.0 70.0 -4.0");
        assertFalse(out.contains("[bob] teleported"), out);
    }

    @Test
    void tpahereMovesTheAccepterToTheSender() throws Exception {
        String out = Host.play(dir, "join alice", "join bob", "move alice 3 65 3",
                "alice /tpahere bob", "bob /tpaccept", "wait 11");
        assertSaw(out, "[bob] ", "§balice §7asks you to teleport to them.", "[/tpaccept] [/tpdeny]",
                "[alice] §a✔ You asked §bbob §ato teleport to you.",
                "[bob] bossbar shown", "[bob] teleported to world 3.0 65.0 3.0");
        assertFalse(out.contains("[alice] teleported"), out);
    }

    @Test
    void tpdenyRefusesTheRequestAndTellsBoth() throws Exception {
        // The eleven-second wait runs past the ten-second countdown, so a denied request that
        // still moved someone would print a teleport line.
        String out = Host.play(dir, "join alice", "join bob", "alice /tpa bob", "bob /tpdeny", "bob /tpdeny", "bob /tpaccept", "wait 11");
        assertSaw(out, "[bob] §c✖ You denied the teleport request from §balice",
                "[alice] §c✖ §bbob §cdenied your teleport request.",
                "[bob] §c✖ You have no teleport requests to deny.",
                "[bob] §c✖ You have no teleport requests to accept.");
        assertFalse(out.contains("teleported to"), out);
    }

    @Test
    void tpcancelWithdrawsOnlyTheSendersOwnRequest() throws Exception {
        // Carol never asked bob, so her /tpcancel must leave alice's request in place until alice
        // withdraws it herself.
        String out = Host.play(dir, "join alice", "join bob", "join carol", "alice /tpa bob",
                "carol /tpcancel bob", "alice /tpcancel bob", "bob /tpaccept");
        assertSaw(out, "[carol] §c✖ You have no pending teleport request to that player.",
                "[alice] §a✔ Cancelled your teleport request to §bbob",
                "[bob] §7» §balice §7cancelled their teleport request.",
                "[bob] §c✖ You have no teleport requests to accept.");
    }
}
