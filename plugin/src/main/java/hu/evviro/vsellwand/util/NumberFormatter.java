/*
 * Turns prices into display strings in one of three styles, chosen from the plugin config on each
 * reload.
 */
package hu.evviro.vsellwand.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.bukkit.configuration.file.FileConfiguration;

public final class NumberFormatter {

    private int mode;
    private DecimalFormat decimalFormat;
    private Locale shortLocale;

    /**
     * Must run before format, since the default-mode pattern is only built here.
     */
    public void reload(FileConfiguration config) {
        this.mode = config.getInt("number-formatting.mode", 0);
        this.decimalFormat = new DecimalFormat(config.getString("number-formatting.formatted", "#,###.##"));
        String localeText = config.getString("number-formatting.short", "en_US");
        String[] parts = localeText.split("_", 2);
        // Text like en_US splits into language and country; any text without an underscore falls
        // back to US.
        this.shortLocale = parts.length == 2 ? new Locale(parts[0], parts[1]) : Locale.US;
    }

    public String format(double value) {
        // Mode 1 gives the short suffix form, mode 2 the raw Double text, and any other mode uses
        // the configured pattern.
        return switch (mode) {
            case 1 -> shortFormat(value);
            case 2 -> Double.toString(value);
            default -> decimalFormat.format(value);
        };
    }

    private String shortFormat(double value) {
        double abs = Math.abs(value);
        if (abs < 1000) {
            return NumberFormat.getNumberInstance(shortLocale).format(value);
        }
        String[] suffixes = {"K", "M", "B", "T", "Q"};
        double shortValue = value;
        int suffix = -1;
        // Divides by 1000 per step, capped at Q: 2,500,000 becomes 2500 with K, then 2.5 with M.
        while (Math.abs(shortValue) >= 1000 && suffix < suffixes.length - 1) {
            shortValue /= 1000;
            suffix++;
        }
        DecimalFormat format = new DecimalFormat("#,###.##", DecimalFormatSymbols.getInstance(shortLocale));
        return format.format(shortValue) + suffixes[suffix];
    }

}
