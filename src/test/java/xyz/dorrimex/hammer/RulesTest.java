/*
 * Unit tests that call TimeUtils and TeamsUtil directly, without a host. One checks how durations
 * in seconds are worded. The other creates a team, adds a member, checks each lookup, then deletes
 * the team.
 */
package xyz.dorrimex.hammer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import xyz.dorrimex.hammer.utils.TeamsUtil;
import xyz.dorrimex.hammer.utils.TimeUtils;

/**
 * The rules under the jobs: durations as messages show them, and team membership lookups.
 */
class RulesTest {

    @Test
    void durationsRoundDownToTheLargestUnitWithPlurals() {
        assertEquals("1 second", TimeUtils.formatDuration(1));
        assertEquals("59 seconds", TimeUtils.formatDuration(59));
        // 119 seconds is one second short of two minutes and still rounds down to 1 minute.
        assertEquals("1 minute", TimeUtils.formatDuration(119));
        assertEquals("1 hour", TimeUtils.formatDuration(5400));
        assertEquals("2 days", TimeUtils.formatDuration(2 * 86400));
        // 27 days is 3 weeks and 6 days, shown as 3 weeks. 28 days reaches a month, so a month
        // here is 4 weeks.
        assertEquals("3 weeks", TimeUtils.formatDuration(27 * 86400));
        assertEquals("1 month", TimeUtils.formatDuration(28 * 86400));
        assertEquals("11 months", TimeUtils.formatDuration(335 * 86400));
        // A year counts as 29030400 seconds, which is 336 days, or twelve of those 28-day months.
        assertEquals("2 years", TimeUtils.formatDuration(2 * 29030400L));
    }

    @Test
    void membershipIsFoundForLeaderAndMembersOnly() {
        // A random team name keeps this test apart from any team already stored.
        String team = "team-" + UUID.randomUUID();
        UUID leader = UUID.randomUUID();
        UUID member = UUID.randomUUID();
        TeamsUtil.createTeam(team, leader);
        TeamsUtil.addMember(team, member);

        assertEquals(List.of(leader, member), TeamsUtil.getTeamMembers(team));
        assertEquals(team, TeamsUtil.getTeamNameByMember(member));
        assertEquals(team, TeamsUtil.getTeamNameByMember(leader));
        assertEquals(team, TeamsUtil.getTeamNameByLeader(leader));
        // The member is not the leader, so the lookup by leader finds no team for them.
        assertNull(TeamsUtil.getTeamNameByLeader(member));
        assertTrue(TeamsUtil.isTeamLeader(team, leader));
        assertFalse(TeamsUtil.isTeamLeader(team, member));
        assertNull(TeamsUtil.getTeamNameByMember(UUID.randomUUID()));
        assertTrue(TeamsUtil.getTeamMembers("no-such-team").isEmpty());

        TeamsUtil.deleteTeam(team);
        // After deletion, the member's lookup finds no team.
        assertNull(TeamsUtil.getTeamNameByMember(member));
    }
}
