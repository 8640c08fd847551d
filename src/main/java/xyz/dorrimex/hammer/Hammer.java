package xyz.dorrimex.hammer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import xyz.dorrimex.hammer.utils.AnsiColors;
import xyz.dorrimex.hammer.utils.CommandLoader;
import xyz.dorrimex.hammer.utils.Config;
import xyz.dorrimex.hammer.utils.EventLoader;

/**
 * The main class for the Hammer plugin.
 * This class handles the initialization and lifecycle of the plugin.
 * It also loads configuration files, commands, and events.
 */
public final class Hammer extends JavaPlugin {
    /**
     * Set once in onEnable; isLuckPermsIntegrationEnabled() returns this cached value and never
     * looks again.
     */
    private boolean luckPermsPresent = false; // Variable to track if LuckPerms is present
    private static final String MODRINTH_API_URL = System.getProperty("hammer.update-url", "https://api.modrinth.com/v2/project/hammermc/version");
    /**
     * These three static fields are written by the async update task. They stay null or false
     * until it finishes, and stay that way if it fails.
     */
    private static String latestVersionNumber;
    private static String downloadUrl;
    private static boolean updateAvailable;

    /**
     * Called when the plugin is enabled.
     * Initializes the plugin and loads necessary configurations, commands, and events.
     */
    @Override
    public void onEnable() {
        // Check if LuckPerms is present on the server
        luckPermsPresent = isLuckPermsPresent();

        // Log whether LuckPerms was found or not
        if (luckPermsPresent) {
            getLogger().info(AnsiColors.GREEN.getCode() + " ✔ LuckPerms found! LuckPerms integration enabled." + AnsiColors.RESET.getCode());
        } else {
            getLogger().info(AnsiColors.RED.getCode() + " ✖ LuckPerms not found! LuckPerms integration disabled." + AnsiColors.RESET.getCode());
        }

        // Save default configuration and load necessary configs
        saveDefaultConfig();

        // Save config files from the 'resources/modules' directory into the data folder
        createModuleConfig("modules/tpa.yml");
        createModuleConfig("modules/home.yml");
        createModuleConfig("modules/chat.yml");
        createModuleConfig("modules/teams.yml");

        // This runs after the module files are written, so first-run defaults are on disk before
        // the configs load. The version read below depends on it.
        Config.loadConfigs();

        // Retrieve the plugin version from the description
        String pluginVersion = getDescription().getVersion();

        // Fetch the version from the config file
        String configVersion = Config.getConfigString("version", "(unknown)");

        // Compare plugin version with config version
        if (!pluginVersion.equals(configVersion)) {
            // Reached on any mismatch, including a missing version key, which reads as
            // "(unknown)".
            getLogger().severe("--------- [ hammerMC - Fatal error! ] ---------");
            getLogger().severe("Plugin version in config is tampered! Exiting...");
            getLogger().severe("");
            getLogger().severe("You are not supposed to change the version field");
            getLogger().severe("in the config. Change it back to : " + pluginVersion + " to resolve");
            getLogger().severe("this error.");
            getLogger().severe("--------- [ hammerMC - Fatal error! ] ---------");
            Bukkit.getPluginManager().disablePlugin(this);
            // Returning here leaves commands, events and the update check unregistered.
            return;
        }

        // Load commands and events after configuration
        CommandLoader.loadCommands(this);
        EventLoader.loadEvents(this);
        // This returns at once and the request runs off the main thread, so its result may be
        // logged after the banner below.
        checkForUpdates(); // Check for updates

        // Log a welcome message and plugin version
        getLogger().info("");
        getLogger().info(AnsiColors.BLUE.getCode() + "  _     __  __  ____ " + AnsiColors.RESET.getCode());
        getLogger().info(AnsiColors.BLUE.getCode() + " | |__ |  \\/  |/ ___|" + AnsiColors.RESET.getCode());
        getLogger().info(AnsiColors.BLUE.getCode() + " | '_ \\| |\\/| | |        hammerMC " + AnsiColors.RESET.getCode() + "v" + pluginVersion);
        getLogger().info(AnsiColors.BLUE.getCode() + " | | | | |  | | |___    " + AnsiColors.DARK_GRAY.getCode() + " Developed by devname (https://dev.example/)" + AnsiColors.RESET.getCode());
        getLogger().info(AnsiColors.BLUE.getCode() + " |_| |_|_|  |_|\\____|" + AnsiColors.RESET.getCode());
        getLogger().info("");
    }

    /**
     * Called when the plugin is disabled.
     * Saves config and logs a farewell message.
     */
    @Override
    public void onDisable() {
        // saveDefaultConfig() writes config.yml only when the file is absent, so nothing changed
        // at runtime is persisted here.
        saveDefaultConfig();
        getLogger().info("Goodbye world :(");
    }

    /**
     * Creates a module config file in the data folder if it does not already exist.
     * It copies the default file from the plugin JAR to the data folder.
     *
     * @param path The path to the config file inside the JAR (e.g., "modules/tpa.yml").
     */
    private void createModuleConfig(String path) {
        // The path is relative to the data folder, e.g. "modules/tpa.yml" becomes <data
        // folder>/modules/tpa.yml.
        File moduleFile = new File(getDataFolder(), path);

        // Check if the module file already exists, if not, save it from the resource folder
        if (!moduleFile.exists()) {
            // Existing files are never overwritten, so user edits survive restarts. The result of
            // mkdirs() is ignored; a failure shows up in the copy below.
            moduleFile.getParentFile().mkdirs(); // Create any missing directories

            try (InputStream in = getResource(path)) {
                // Check if the resource is non-null
                if (in != null) {
                    // Only reached when the target is absent, which Files.copy needs here because
                    // no REPLACE_EXISTING option is given.
                    Files.copy(in, moduleFile.toPath()); // Copy the file to the data folder
                } else {
                    // A path not bundled in the JAR still leaves an empty file behind, so the file
                    // exists after this call either way.
                    moduleFile.createNewFile(); // Create empty file if resource doesn't exist
                }
            } catch (IOException e) {
                // The error is logged and enabling continues with whatever files exist.
                getLogger().severe("Could not create default module config " + path);
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks if LuckPerms is present on the server by trying to load its API class.
     *
     * @return true if LuckPerms is found; false otherwise.
     */
    public static boolean isLuckPermsPresent() {
        // This only checks that the API class can be loaded; no LuckPerms instance is fetched.
        try {
            // Attempting to load the LuckPerms class to check if it's available
            Class.forName("net.luckperms.api.LuckPermsProvider");
            return true;
        } catch (ClassNotFoundException e) {
            // If the class is not found, LuckPerms is not present
            return false;
        }
    }

    public boolean isLuckPermsIntegrationEnabled() {
        return luckPermsPresent;
    }

    /**
     * Checks for updates by querying the Modrinth API.
     * If an update is available, it logs the new version and download URL.
     */
    private void checkForUpdates() {
        // Runs on a scheduler worker thread so the HTTP request never blocks server startup or the
        // main thread.
        Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
            try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
                HttpGet request = new HttpGet(MODRINTH_API_URL);
                HttpResponse response = httpClient.execute(request);
                String jsonResponse = EntityUtils.toString(response.getEntity());
                Gson gson = new Gson();
                JsonArray versions = gson.fromJson(jsonResponse, JsonArray.class);

                // The first array entry is taken as the latest version, and the first file of that
                // entry as the download.
                JsonObject latestVersion = versions.get(0).getAsJsonObject();
                latestVersionNumber = latestVersion.get("version_number").getAsString();
                downloadUrl = latestVersion.get("files").getAsJsonArray().get(0).getAsJsonObject().get("url").getAsString();

                String pluginVersion = getDescription().getVersion();
                // This is plain string inequality, so any difference, including a local build
                // newer than the published one, counts as an update.
                updateAvailable = !pluginVersion.equals(latestVersionNumber);

                if (updateAvailable) {
                    getLogger().info(AnsiColors.YELLOW.getCode() + " An update is available: " + latestVersionNumber + " (You are running " + pluginVersion + ")." + AnsiColors.RESET.getCode());
                    getLogger().info(AnsiColors.YELLOW.getCode() + " Download it here: " + downloadUrl + AnsiColors.RESET.getCode());
                } else {
                    getLogger().info(AnsiColors.GREEN.getCode() + " You are running the latest version: " + pluginVersion + "." + AnsiColors.RESET.getCode());
                }
            } catch (IOException e) {
                // Only I/O failures are caught here.
                getLogger().severe("Failed to check for updates: " + e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns whether an update is available.
     *
     * @return true if an update is available, false otherwise.
     */
    public static boolean isUpdateAvailable() {
        // Returns false until the async check has completed.
        return updateAvailable;
    }

    /**
     * Returns the latest version number.
     *
     * @return the latest version number as a String.
     */
    public static String getLatestVersionNumber() {
        return latestVersionNumber;
    }

    /**
     * Returns the download URL for the latest version.
     *
     * @return the download URL as a String.
     */
    public static String getDownloadUrl() {
        return downloadUrl;
    }
}
