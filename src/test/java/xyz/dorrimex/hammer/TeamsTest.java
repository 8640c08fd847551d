/*
 * Plays one scripted session of four players through /teams and checks the lines each one is
 * shown. It covers creating a team and a refused second team of the same name, inviting, accepting
 * and denying, and team chat both as a message and as a toggle. It also covers an operator's
 * /teamspy view, tab completion and a two-step disband.
 */
package xyz.dorrimex.hammer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static xyz.dorrimex.hammer.Host.assertSaw;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * /teams: create, invite, invitation, chat and disband.
 */
class TeamsTest {
    @TempDir
    Path dir;

    @Test
    void aTeamIsCreatedJoinedTalkedToAndDisbanded() throws Exception {
        // Trailing spaces matter in the tab lines. In the console host's tab form, "/teams "
        // splits into "teams" and "", so an empty first argument is completed, and "/teams disband
        // " asks for an empty second one.
        String out = Host.play(dir, "join alice op", "join bob", "join carol", "join dave", "alice /teamspy",
                "bob /teams create red", "dave /teams create red", "carol /teams invite dave", "bob /teams invite carol", "carol /teams invitation accept",
                "dave /teams invitation deny", "bob /teams chat hello team", "carol /teams chat", "carol in team chat",
                "carol /teams chat", "carol in public", "tab bob /teams ", "tab bob /teams invitation ", "tab carol /teams disband ",
                "carol /teams disband red", "carol /teams disband red", "bob /teams disband red", "bob /teams disband red",
                "bob /teams chat anyone?");
        // Carol's first disband is expected to ask for confirmation, and only her second to be
        // refused as not coming from the leader.
        assertSaw(out, "[bob] ", "You created the team §ered", "[alice] ", "§bbob §7created the team §ered",
                "[dave] §c✖ The team §ered §ccould not be created", "[carol] §c✖ Only a team leader can do that.",
                "[carol] ", "§bbob §7invited you to join §ered", "[/teams invitation accept] [/teams invitation deny]",
                "[bob] §a✔ Invitation sent to §bcarol", "[carol] §a✔ You joined the team §ered",
                "[dave] §c✖ You have no pending team invitations.",
                "[bob] §8[§aTeam§8] §bbob§8: §fhello team", "[carol] §8[§aTeam§8] §bbob§8: §fhello team",
                "[alice] §8[§cTeamSpy§8]", "red", "hello team",
                "[carol] §a✔ Team chat on", "[bob] §7[Team] carol: in team chat", "[carol] §7» Team chat off",
                "[dave] §bcarol§7: §fin public",
                "[bob] tab: [create, invite, chat, disband, invitation]", "[bob] tab: [accept, deny]", "[carol] tab: []",
                "[carol] §6⚠ Run §f/teams disband red §6again to confirm.", "[carol] §c✖ Only a team leader can do that.",
                "[bob] §6⚠ Run §f/teams disband red", "[bob] §a✔ Team §ered §ahas been disbanded.",
                "[bob] §c✖ You are not in a team.");
        // Dave joined no team and is not an operator.
        assertFalse(out.contains("[dave] §7[Team]") || out.contains("[dave] §8[§aTeam") || out.contains("§bdave §7created"), out);
    }
}
