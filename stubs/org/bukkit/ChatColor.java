// Stand-in for the Spigot API's ChatColor: the § colour codes, written with another character or taken out.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "([0-9a-fk-orx])";

    private ChatColor() {
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + CODES, Pattern.CASE_INSENSITIVE)
                .matcher(textToTranslate).replaceAll(code -> COLOR_CHAR + code.group(1).toLowerCase());
    }

    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)" + COLOR_CHAR + CODES, "");
    }
}
