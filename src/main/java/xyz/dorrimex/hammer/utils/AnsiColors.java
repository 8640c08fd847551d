/*
 * Maps color names to ANSI escape sequences for console text. Each constant stores its sequence,
 * which getCode() returns unchanged. RESET clears styling, the dark names use codes 30–37 and the
 * bright ones use 90–97.
 */
package xyz.dorrimex.hammer.utils;

/**
 * Ansi colors for hammer
 */
public enum AnsiColors {
    RESET("\u001B[0m"),
    BLACK("\u001B[30m"),
    DARK_BLUE("\u001B[34m"),
    DARK_GREEN("\u001B[32m"),
    DARK_AQUA("\u001B[36m"),
    DARK_RED("\u001B[31m"),
    DARK_PURPLE("\u001B[35m"),
    GOLD("\u001B[33m"),
    GRAY("\u001B[37m"),
    DARK_GRAY("\u001B[90m"),
    BLUE("\u001B[94m"),
    GREEN("\u001B[92m"),
    AQUA("\u001B[96m"),
    RED("\u001B[91m"),
    LIGHT_PURPLE("\u001B[95m"),
    YELLOW("\u001B[93m"),
    WHITE("\u001B[97m");

    private final String code;

    AnsiColors(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
