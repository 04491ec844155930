// Stand-in Paper API, not the real server.
package org.bukkit;

public enum ChatColor {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED,
    LIGHT_PURPLE, YELLOW, WHITE, MAGIC, BOLD, STRIKETHROUGH, UNDERLINE, ITALIC, RESET;

    public static final char COLOR_CHAR = '\u00A7';

    public char getChar() { return "0123456789abcdefklmnor".charAt(ordinal()); }
    @Override public String toString() { return COLOR_CHAR + "" + getChar(); }

    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]", "");
    }

    /** The code character followed by one of 0-9a-fk-orx (any case) becomes '§' and the lower-case code. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        // Null text throws NullPointerException here, unlike Bukkit, which rejects it with
        // IllegalArgumentException.
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(chars[i + 1]) > -1) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
