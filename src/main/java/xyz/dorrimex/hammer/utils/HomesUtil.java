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

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * Util class for homes functions
 */
public class HomesUtil {
    /**
     * Relative to the server's working directory, beside the teams database.
     */
    private static final String URL = "jdbc:sqlite:plugins/hammer/dbs/homes.db";

    static {
        // SQLite creates the database file but not its parent directories.
        new File("plugins/hammer/dbs").mkdirs();
        try (Connection conn = DriverManager.getConnection(URL);
             Statement stmt = conn.createStatement()) {
            // A player's home names are unique, so setting a name again replaces that home.
            String createTableSQL = "CREATE TABLE IF NOT EXISTS homes ("
                    + "playerUUID TEXT,"
                    + "homeName TEXT,"
                    + "world TEXT,"
                    + "x REAL, y REAL, z REAL, yaw REAL, pitch REAL,"
                    + "PRIMARY KEY(playerUUID, homeName))";
            stmt.execute(createTableSQL);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // Store a home, replacing one of the same name
    public static void setHome(UUID uuid, String homeName, String world, double x, double y, double z, float yaw, float pitch) {
        String sql = "INSERT OR REPLACE INTO homes(playerUUID, homeName, world, x, y, z, yaw, pitch) VALUES(?,?,?,?,?,?,?,?)";
        try (Connection conn = DriverManager.getConnection(URL);
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, uuid.toString());
            pstmt.setString(2, homeName);
            pstmt.setString(3, world);
            pstmt.setDouble(4, x);
            pstmt.setDouble(5, y);
            pstmt.setDouble(6, z);
            pstmt.setFloat(7, yaw);
            pstmt.setFloat(8, pitch);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // Get a home's location, or null if the player has no home of that name
    public static Location getHome(UUID uuid, String homeName) {
        String sql = "SELECT world, x, y, z, yaw, pitch FROM homes WHERE playerUUID = ? AND homeName = ?";
        try (Connection conn = DriverManager.getConnection(URL);
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, uuid.toString());
            pstmt.setString(2, homeName);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                return new Location(Bukkit.getWorld(rs.getString("world")), rs.getDouble("x"), rs.getDouble("y"),
                        rs.getDouble("z"), rs.getFloat("yaw"), rs.getFloat("pitch"));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Get the names of a player's homes
    public static List<String> getHomeNames(UUID uuid) {
        String sql = "SELECT homeName FROM homes WHERE playerUUID = ?";
        List<String> homeNames = new ArrayList<>();
        try (Connection conn = DriverManager.getConnection(URL);
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, uuid.toString());
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                homeNames.add(rs.getString("homeName"));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return homeNames;
    }

    // Count a player's homes
    public static int getHomeCount(UUID uuid) {
        return getHomeNames(uuid).size();
    }

    // Delete a home; returns whether there was one to delete
    public static boolean deleteHome(UUID uuid, String homeName) {
        String sql = "DELETE FROM homes WHERE playerUUID = ? AND homeName = ?";
        try (Connection conn = DriverManager.getConnection(URL);
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, uuid.toString());
            pstmt.setString(2, homeName);
            return pstmt.executeUpdate() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
