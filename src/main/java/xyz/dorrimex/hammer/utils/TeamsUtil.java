/*
 * Stores teams in a SQLite table of name, leader UUID and a comma-joined text list of member
 * UUIDs. The static block creates the directory and table the first time the class is used. Each
 * method then opens its own connection, runs one parameterized statement and closes it. SQL errors
 * are printed and turned into false, null, an empty list or no effect instead of being thrown.
 */
package xyz.dorrimex.hammer.utils;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Util class for teams functions
 */
public class TeamsUtil {
    /**
     * A relative path, so the database location depends on the server process working directory
     * rather than on Bukkit's data folder.
     */
    private static final String URL = "jdbc:sqlite:plugins/hammer/dbs/teams.db";

    static {
        // The directory must exist before connecting, because SQLite creates the database file but
        // not missing parent folders.
        createDatabaseDirectory();
        try (Connection conn = DriverManager.getConnection(URL);
             Statement stmt = conn.createStatement()) {
            // teamName is the primary key, so no two teams can share a name; members holds UUID
            // strings separated by commas.
            String createTableSQL = "CREATE TABLE IF NOT EXISTS teams ("
                    + "teamName TEXT,"
                    + "leaderUUID TEXT,"
                    + "members TEXT,"
                    + "PRIMARY KEY(teamName))";
            stmt.execute(createTableSQL);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // Create the directory if it does not exist
    private static void createDatabaseDirectory() {
        File dbDir = new File("plugins/hammer/dbs");
        if (!dbDir.exists()) {
            dbDir.mkdirs();
        }
    }

    // Create a new team; returns whether it was stored
    public static boolean createTeam(String teamName, UUID leaderUUID) {
        String sql = "INSERT INTO teams(teamName, leaderUUID, members) VALUES(?,?,?)";
        try (Connection conn = DriverManager.getConnection(URL);
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, teamName);
            pstmt.setString(2, leaderUUID.toString());
            pstmt.setString(3, leaderUUID.toString()); // The leader is the first member
            // A name that is already taken violates the primary key; the exception is printed and
            // the call returns false.
            pstmt.executeUpdate();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Add a member to the team
    public static void addMember(String teamName, UUID memberUUID) {
        // Appends a comma and the UUID to the stored list using SQL string concatenation. A UUID
        // already listed is appended again, and an unknown team name matches no row and changes
        // nothing.
        String sql = "UPDATE teams SET members = members || ',' || ? WHERE teamName = ?";
        try (Connection conn = DriverManager.getConnection(URL);
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, memberUUID.toString());
            pstmt.setString(2, teamName);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // Get team members
    public static List<UUID> getTeamMembers(String teamName) {
        String sql = "SELECT members FROM teams WHERE teamName = ?";
        List<UUID> members = new ArrayList<>();
        try (Connection conn = DriverManager.getConnection(URL);
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, teamName);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                // Splits the stored list on commas: for leader L and member M, the text L,M gives
                // [L, M]. When there is no row, the list stays empty.
                String[] memberUUIDs = rs.getString("members").split(",");
                for (String uuid : memberUUIDs) {
                    members.add(UUID.fromString(uuid));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return members;
    }

    // Check if a player is a team leader
    public static boolean isTeamLeader(String teamName, UUID uuid) {
        // Compares the stored leader text with uuid.toString(); a missing team returns false.
        String sql = "SELECT leaderUUID FROM teams WHERE teamName = ?";
        try (Connection conn = DriverManager.getConnection(URL);
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, teamName);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                return rs.getString("leaderUUID").equals(uuid.toString());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Delete a team
    public static void deleteTeam(String teamName) {
        // Deleting a name that does not exist affects zero rows and is not reported.
        String sql = "DELETE FROM teams WHERE teamName = ?";
        try (Connection conn = DriverManager.getConnection(URL);
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, teamName);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // Get team name by leader UUID
    public static String getTeamNameByLeader(UUID leaderUUID) {
        // Returns the name from the first matching row, or null when this UUID leads no team.
        String sql = "SELECT teamName FROM teams WHERE leaderUUID = ?";
        String teamName = null;
        try (Connection conn = DriverManager.getConnection(URL);
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, leaderUUID.toString());
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                teamName = rs.getString("teamName");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return teamName;
    }

    // Get team name by member UUID
    public static String getTeamNameByMember(UUID memberUUID) {
        // LIKE with % on both sides matches any row whose members text contains the UUID string
        // anywhere. The name from the first such row is returned, or null if there is none.
        String sql = "SELECT teamName FROM teams WHERE members LIKE ?";
        String teamName = null;
        try (Connection conn = DriverManager.getConnection(URL);
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, "%" + memberUUID.toString() + "%");
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                teamName = rs.getString("teamName");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return teamName;
    }
}
