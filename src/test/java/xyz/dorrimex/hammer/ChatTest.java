/*
 * Plays chat sessions through Host and checks that the players' lines appear in order. The tests
 * cover /msg, /tell and /w with reply and the /chat lock, what happens when the partner quits, and
 * ignore blocking private messages. They also cover the permission and config switch on both spy
 * toggles, and the public chat format with and without the LuckPerms API.
 */
package xyz.dorrimex.hammer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static xyz.dorrimex.hammer.Host.assertSaw;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Private messages, reply, chat lock, ignore, spies and the public chat format.
 */
class ChatTest {
    @TempDir
    Path dir;

    @Test
    void messagesReachTargetSenderAndSpyThenReplyAndLockFollow() throws Exception {
        // alice, an operator, turns message spy on first, so bob's message to carol reaches her
        // with the Spy prefix. zed never joined, so the last /w ends on the not-found error.
        String out = Host.play(dir, "join alice op", "join bob", "join carol", "alice /msgspy",
                "bob /msg carol hello there", "carol /reply hi back", "bob /chat carol", "bob just for carol",
                "bob /chat", "bob for everyone", "bob /w zed hi");
        assertSaw(out, "[alice] §a✔ Message spy enabled.",
                "[carol] §8[§bbob §8» §7you§8] §fhello there", "[bob] §8[§7you §8» §bcarol§8] §fhello there",
                "[alice] §8[§cSpy§8] §bbob §8» §bcarol§8: §7hello there",
                "[bob] §8[§bcarol §8» §7you§8] §fhi back", "[carol] §8[§7you §8» §bbob§8] §fhi back",
                "[bob] §a✔ Your chat is now locked to §bcarol",
                "[carol] §8[§bbob §8» §7you§8] §fjust for carol", "[bob] §8[§7you §8» §bcarol§8] §fjust for carol",
                "[bob] §a✔ Your chat is back to public.",
                "[alice] §bbob§7: §ffor everyone", "[bob] §bbob§7: §ffor everyone", "[carol] §bbob§7: §ffor everyone",
                "[bob] §c✖ That player could not be found.");
        assertFalse(out.contains("[alice] §bbob§7: §fjust for carol"), out);
    }

    @Test
    void replyAndLockNeedAPartnerWhoIsOnline() throws Exception {
        // carol quits while bob's reply partner and chat lock both point at her. So /r and the
        // next plain line each report that she is offline, and the line after that goes out as
        // public chat.
        String out = Host.play(dir, "join bob", "join carol", "bob /r hi", "bob /msg carol hi", "bob /chat carol",
                "quit carol", "bob /r anyone?", "bob still locked?", "bob public again");
        assertSaw(out, "[bob] §c✖ You have nobody to reply to.",
                "> quit carol", "[bob] §c✖ That player is no longer online.",
                "[bob] ", "§c✖ That player is no longer online.", "> bob public again",
                "[bob] §bbob§7: §fpublic again");
        assertFalse(out.contains("] <bob> still locked?"), out);
    }

    @Test
    void ignoredPlayersCannotSendPrivateMessagesToWhoIgnoresThem() throws Exception {
        // Repeated /ignore and /unignore lines bring out the already-ignoring and not-ignoring
        // errors. bob's first whisper reaches carol because at that point only alice ignores him.
        String out = Host.play(dir, "join alice", "join bob", "join carol",
                "alice /ignore bob", "alice /ignore bob", "bob /w carol only alice ignores", "carol /ignore bob",
                "bob /msg alice blocked", "bob /w carol blocked", "alice /unignore bob", "alice /unignore bob", "bob /tell alice through");
        assertSaw(out, "[alice] §a✔ You are now ignoring §bbob", "[alice] §c✖ You are already ignoring §bbob",
                "[carol] §8[§bbob §8» §7you§8] §fonly alice ignores", "[carol] §a✔ You are now ignoring §bbob",
                "[alice] §a✔ You are no longer ignoring §bbob", "[alice] §c✖ You are not ignoring §bbob",
                "[alice] §8[§bbob §8» §7you§8] §fthrough");
        assertFalse(out.contains("§fblocked"), out);
    }

    @Test
    void spyTogglesNeedTheSpyPermissionAndTheSpySwitch() throws Exception {
        // bob lacks the spy permission and is refused on both toggles, while alice turns each one
        // on and then off.
        Host host = Host.start(dir).send("join alice op", "join bob", "bob /msgspy", "bob /teamspy",
                "alice /msgspy", "alice /msgspy", "alice /teamspy", "alice /teamspy");
        host.await("Team spy disabled.");
        Path chat = dir.resolve("plugins/hammer/modules/chat.yml");
        // With spy.enabled set to false in chat.yml, both toggles answer disabled after reload,
        // even for an operator.
        Files.writeString(chat, Files.readString(chat).replace("spy:\n  enabled: true", "spy:\n  enabled: false"));
        String out = host.send("console /hammer reload", "alice /msgspy", "alice /teamspy").stop();
        String refused = "[bob] §c✖ You do not have permission to use this command.";
        String disabled = "[alice] §c✖ This command is disabled.";
        assertSaw(out, refused, refused, "[alice] §a✔ Message spy enabled.", "[alice] §7» Message spy disabled.",
                "[alice] §a✔ Team spy enabled.", "[alice] §7» Team spy disabled.", "Reloaded configuration!", disabled, disabled);
    }

    @Test
    void publicChatIsFormattedWithLuckPermsSymbolsAndColours() throws Exception {
        // Written before the host starts, the file holds only the format: every LuckPerms
        // placeholder, known and unknown symbol and colour names, and the message.
        Host.write(dir.resolve("plugins/hammer/modules/chat.yml"), "chat-format:\n  format: "
                + "'{LP:PREFIX}|{LP:PREFIXES}|{LP:SUFFIX}|{LP:SUFFIXES}|{LP:USRCOLOR}{PLAYER:UNFORMATTED}{S:arrow}{S:nope}{C:nope}{LP:MSGCOLOR}{MESSAGE}'\n");
        String out = Host.play(dir, "join alice", "lp alice prefix &c[A] ", "lp alice prefix &e[B] ", "lp alice suffix &7*",
                "lp alice usrc &d", "lp alice msgc &3", "alice 100% &lsure");
        // Once two prefixes are set, PREFIX and PREFIXES differ. The message keeps its percent
        // sign, and its &l becomes §l.
        assertSaw(out, "[alice] §e[B] |§e[B]  §c[A] |§7*|§7*|§dalice»?§f§3100% §lsure");
    }

    @Test
    void withoutTheLuckPermsApiItsPlaceholdersAreRemoved() throws Exception {
        Host.write(dir.resolve("plugins/hammer/modules/chat.yml"), "chat-format:\n  format: '{LP:PREFIX}{LP:SUFFIXES}<{PLAYER:UNFORMATTED}> {MESSAGE}'\n");
        // Passing false drops LuckPerms from the classpath, so the plugin reports it missing and
        // removes the LP placeholders, leaving <alice> hi.
        String out = Host.start(dir, "http://127.0.0.1:1/", false).send("join alice", "alice hi").stop();
        assertSaw(out, "LuckPerms not found!", "[alice] <alice> hi");
    }
}
