/*
 * Loads the main config and four module YAML files into static state and answers every config
 * lookup from them. loadConfigs refreshes the main config, stamps it with the plugin version, then
 * loads each module file merged with its bundled defaults. The getters search module configs first
 * and the main config last; when no file has the key they log a warning and return null or the
 * default. formatMessage fetches a message by path and expands player, symbol, color, duration and
 * optional LuckPerms placeholders before translating '&' color codes.
 */
package xyz.dorrimex.hammer.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;
import net.luckperms.api.query.QueryOptions;

import org.bukkit.ChatColor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import xyz.dorrimex.hammer.Hammer;

public class Config {
    /**
     * Set only by loadConfigs. The getters call contains on it after the module configs miss, so a
     * lookup before loading throws NullPointerException.
     */
    private static FileConfiguration mainConfig;
    /**
     * Keyed by the relative path, such as modules/tpa.yml; loading the same path again replaces
     * the earlier entry.
     */
    private static final Map<String, FileConfiguration> moduleConfigs = new HashMap<>();

    public static void loadConfigs() {
        Hammer plugin = Hammer.getPlugin(Hammer.class);
        plugin.reloadConfig();
        mainConfig = plugin.getConfig();

        // Check for version management
        String pluginVersion = plugin.getDescription().getVersion();
        // A config without a version key reads as 0.0.0, so it gets stamped unless the plugin
        // version is itself 0.0.0.
        String configVersion = mainConfig.getString("version", "0.0.0");

        // Plain string comparison: any difference, newer or older, overwrites the key and saves
        // the whole main config to config.yml.
        if (!pluginVersion.equals(configVersion)) {
            // Update config version
            mainConfig.set("version", pluginVersion);
            saveMainConfig();
            plugin.getLogger().info("Old config found! Updated config updated to v" + pluginVersion);
        }

        // Load order does not set lookup priority, because the getters walk a HashMap whose
        // iteration order is not tied to insertion.
        loadModuleConfig("modules/tpa.yml");
        loadModuleConfig("modules/home.yml");
        loadModuleConfig("modules/chat.yml");
        loadModuleConfig("modules/teams.yml");
    }

    /**
     * Even if the file is missing or fails to load, the defaults from the bundled resource with
     * the same path are merged in. They are saved unless the file failed to load, so a missing
     * file is recreated and a broken one is kept for its owner to mend. Without a bundled
     * resource, the config is stored as loaded, possibly empty.
     */
    public static void loadModuleConfig(String path) {
        Hammer plugin = Hammer.getPlugin(Hammer.class);
        File file = new File(plugin.getDataFolder(), path);
        YamlConfiguration newConfig = new YamlConfiguration();
        boolean loadFailed = false;

        // A missing file leaves newConfig empty, so whatever it ends up holding comes from the
        // bundled defaults below.
        if (file.exists()) {
            try {
                newConfig.load(file);
            } catch (IOException | InvalidConfigurationException e) {
                plugin.getLogger().log(Level.SEVERE, "Could not load config file " + path, e);
                loadFailed = true;
            }
        } else {
            plugin.getLogger().warning("Config file " + path + " not found!");
        }

        // Load default config from resources
        InputStream defaultConfigStream = plugin.getResource(path);
        if (defaultConfigStream != null) {
            try (InputStreamReader reader = new InputStreamReader(defaultConfigStream)) {
                YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(reader);
                addMissingValues(newConfig, defaultConfig);
                if (!loadFailed) {
                    saveModuleConfig(newConfig, path);
                }
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "Could not read default config stream for " + path, e);
            }
        }

        // Stored even after a load failure, so lookups still see the merged defaults for that
        // path.
        moduleConfigs.put(path, newConfig);
    }

    /**
     * Walks every key at any depth in the defaults and copies only those newConfig lacks, so
     * values the owner set are kept. A parent section copied whole makes its child keys present,
     * so they are skipped when visited.
     */
    private static void addMissingValues(YamlConfiguration newConfig, YamlConfiguration defaultConfig) {
        for (String key : defaultConfig.getKeys(true)) {
            if (!newConfig.contains(key)) {
                newConfig.set(key, defaultConfig.get(key));
            }
        }
    }

    private static void saveMainConfig() {
        Hammer plugin = Hammer.getPlugin(Hammer.class);
        try {
            mainConfig.save(new File(plugin.getDataFolder(), "config.yml"));
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save main config file", e);
        }
    }

    private static void saveModuleConfig(YamlConfiguration config, String path) {
        Hammer plugin = Hammer.getPlugin(Hammer.class);
        try {
            config.save(new File(plugin.getDataFolder(), path));
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save config file " + path, e);
        }
    }

    /**
     * With arg2 empty, {TARGET}, {MESSAGE} and {TEAM:NAME} expand to empty text, and {TARGET}
     * leaves only the player color code.
     */
    public static String formatMessage(String path, String playerName) {
        return formatMessage(path, playerName, "");
    }

    /**
     * Player and arg2 placeholders are expanded before symbol and color tokens, and '&'
     * translation runs last so that codes from config values and LuckPerms meta are converted too.
     */
    public static String formatMessage(String path, String playerName, String arg2) {
        String message = getConfigString(path);

        if (message != null) {
            message = message.replace("{PLAYER:UNFORMATTED}", playerName);
            // Example: with colors.player unset and playerName Alex, {PLAYER} becomes &bAlex,
            // which is shown in aqua after translation.
            message = message.replace("{PLAYER}", getConfigString("colors.player", "&b") + playerName);
            message = message.replace("{TARGET:UNFORMATTED}", arg2);
            message = message.replace("{TARGET}", getConfigString("colors.player", "&b") + arg2);
            // {MESSAGE}, {TARGET} and {TEAM:NAME} all take arg2, so a template can use any of them
            // for the same value.
            message = message.replace("{MESSAGE}", arg2);
            message = replaceSymbols(message);
            message = replaceColors(message);
            // Configured values are seconds rendered by TimeUtils: tpa.cooldown 10 gives 10
            // seconds, and the home.set-cooldown default 3600 gives 1 hour.
            message = message.replace("{TPA:COOLDOWN}", TimeUtils.formatDuration(getConfigInt("tpa.cooldown", 10)));
            message = message.replace("{TPA:TIMEOUT}", TimeUtils.formatDuration(getConfigInt("tpa.timeout", 10)));

            message = message.replace("{HOME:COOLDOWN}", TimeUtils.formatDuration(getConfigInt("home.cooldown", 10)));
            message = message.replace("{HOME:TPCOOLDOWN}", TimeUtils.formatDuration(getConfigInt("home.tp-cooldown", 10)));
            message = message.replace("{HOME:SETCOOLDOWN}", TimeUtils.formatDuration(getConfigInt("home.set-cooldown", 3600)));
            message = message.replace("{TEAM:NAME}", arg2);

            // Replace LuckPerms placeholders if available
            if (Hammer.isLuckPermsPresent()) {
                LuckPerms luckPerms = LuckPermsProvider.get();
                // When the user is null, every {LP:...} token stays in the text as written,
                // because neither branch below removes it in that case.
                Optional<User> userOptional = Optional.ofNullable(luckPerms.getUserManager().getUser(playerName));
                if (userOptional.isPresent()) {
                    User user = userOptional.get();
                    // Falls back to default contextual options when the user has no current
                    // context.
                    QueryOptions queryOptions = luckPerms.getContextManager().getQueryOptions(user).orElse(QueryOptions.defaultContextualOptions());
                    String prefix = user.getCachedData().getMetaData(queryOptions).getPrefix();
                    String suffix = user.getCachedData().getMetaData(queryOptions).getSuffix();
                    // All prefix or suffix values are joined with single spaces; an empty map
                    // gives an empty string.
                    String prefixes = String.join(" ", user.getCachedData().getMetaData(queryOptions).getPrefixes().values());
                    String suffixes = String.join(" ", user.getCachedData().getMetaData(queryOptions).getSuffixes().values());
                    // Add USRCOLOR and MSGCOLOR placeholders
                    String userColor = user.getCachedData().getMetaData(queryOptions).getMetaValue("usrc");
                    String msgColor = user.getCachedData().getMetaData(queryOptions).getMetaValue("msgc");

                    // A missing prefix, suffix, usrc or msgc value becomes an empty string rather
                    // than the text null.
                    message = message.replace("{LP:PREFIX}", prefix != null ? prefix : "");
                    message = message.replace("{LP:SUFFIX}", suffix != null ? suffix : "");
                    message = message.replace("{LP:PREFIXES}", prefixes);
                    message = message.replace("{LP:SUFFIXES}", suffixes);
                    message = message.replace("{LP:USRCOLOR}", userColor != null ? userColor : "");
                    message = message.replace("{LP:MSGCOLOR}", msgColor != null ? msgColor : "");
                }
            } else {
                // Remove LuckPerms placeholders if they are not present
                message = message.replace("{LP:PREFIX}", "");
                message = message.replace("{LP:SUFFIX}", "");
                message = message.replace("{LP:PREFIXES}", "");
                message = message.replace("{LP:SUFFIXES}", "");
                message = message.replace("{LP:USRCOLOR}", "");
                message = message.replace("{LP:MSGCOLOR}", "");
            }

            message = ChatColor.translateAlternateColorCodes('&', message);
        }

        // A path found in no config yields an empty string, after getConfigString has logged a
        // warning.
        return message != null ? message : "";
    }

    /**
     * Each pass takes the text between the first {S: and the next closing brace as a key. It
     * replaces every copy of that token with symbols.<key>, or with ? when that is unset, and then
     * repeats. An unclosed token stops the loop and stays in the text.
     */
    private static String replaceSymbols(String message) {
        while (message.contains("{S:")) {
            int start = message.indexOf("{S:") + 3; // Start after "{S:"
            int end = message.indexOf("}", start);
            if (end == -1) break; // Break if no closing bracket found

            String symbolKey = message.substring(start, end);
            String symbol = getConfigString("symbols." + symbolKey, "?");
            message = message.replace("{S:" + symbolKey + "}", symbol);
        }
        return message;
    }

    /**
     * Same scheme as replaceSymbols but looks up colors.<key>, defaulting to &f, so {C:player}
     * becomes the player color code.
     */
    private static String replaceColors(String message) {
        while (message.contains("{C:")) {
            int start = message.indexOf("{C:") + 3; // Start after "{C:"
            int end = message.indexOf("}", start);
            if (end == -1) break; // Break if no closing bracket found

            String colorKey = message.substring(start, end);
            String color = getConfigString("colors." + colorKey, "&f");
            message = message.replace("{C:" + colorKey + "}", color);
        }

        return message;
    }

    /**
     * Returns the value from the first module config that holds the path, in map iteration order,
     * then falls back to the main config. It returns null with a warning when no config has the
     * path. If two module files define the same key, the one the HashMap yields first wins.
     */
    public static String getConfigString(String path) {
        for (FileConfiguration config : moduleConfigs.values()) {
            if (config.contains(path)) {
                return config.getString(path);
            }
        }
        if (mainConfig.contains(path)) {
            return mainConfig.getString(path);
        }
        Hammer.getPlugin(Hammer.class).getLogger().warning("Config path " + path + " doesn't exist!");
        return null;
    }

    /**
     * Same search as above, but returns def instead of null when no config holds the path.
     */
    public static String getConfigString(String path, String def) {
        for (FileConfiguration config : moduleConfigs.values()) {
            if (config.contains(path)) {
                return config.getString(path, def);
            }
        }
        if (mainConfig.contains(path)) {
            return mainConfig.getString(path, def);
        }
        Hammer.getPlugin(Hammer.class).getLogger().warning("Config path " + path + " doesn't exist!");
        return def;
    }

    /**
     * Same search order; the first config containing the path supplies the int, otherwise def is
     * returned after a warning.
     */
    public static int getConfigInt(String path, int def) {
        for (FileConfiguration config : moduleConfigs.values()) {
            if (config.contains(path)) {
                return config.getInt(path, def);
            }
        }
        if (mainConfig.contains(path)) {
            return mainConfig.getInt(path, def);
        }
        Hammer.getPlugin(Hammer.class).getLogger().warning("Config path " + path + " doesn't exist!");
        return def;
    }

    /**
     * Same search order as getConfigInt but for booleans; CommandLoader uses it for the chat
     * switches.
     */
    public static boolean getConfigBoolean(String path, boolean def) {
        for (FileConfiguration config : moduleConfigs.values()) {
            if (config.contains(path)) {
                return config.getBoolean(path, def);
            }
        }
        if (mainConfig.contains(path)) {
            return mainConfig.getBoolean(path, def);
        }
        Hammer.getPlugin(Hammer.class).getLogger().warning("Config path " + path + " doesn't exist!");
        return def;
    }
}
