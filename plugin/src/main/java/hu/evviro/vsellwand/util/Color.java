package hu.evviro.vsellwand.util;

import java.util.List;

import org.bukkit.ChatColor;

/** Turns '&' colour codes into the section-sign codes that legacy text uses. */
public final class Color {

    private Color() {
    }

    public static String text(String input) {
        return ChatColor.translateAlternateColorCodes('&', input);
    }

    public static List<String> list(List<String> lines) {
        return lines.stream().map(Color::text).toList();
    }
}
