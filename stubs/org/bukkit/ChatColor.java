// Stand-in for the Bukkit API (no registry here serves it): only the members this plug-in calls.
package org.bukkit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum ChatColor {
    ;

    /**
     * Turns each alternate code such as "&a" into the section-sign form "§a" that clients read.
     */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        Pattern code = Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-orx])", Pattern.CASE_INSENSITIVE);
        return code.matcher(textToTranslate).replaceAll(match -> Matcher.quoteReplacement("§" + match.group(1).toLowerCase()));
    }
}
