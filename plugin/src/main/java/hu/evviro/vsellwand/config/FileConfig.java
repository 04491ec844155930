/*
 * Wraps one Bukkit YAML file from the plugin data folder. The file is loaded on the first get and
 * refreshed on each reload. A reload copies the bundled resource if the file is missing, loads the
 * file, then attaches the bundled copy as defaults so missing keys fall back to the shipped
 * values. When hooks.yml has just been created, the economy, price and register settings are
 * filled in from the installed plugins and the file is saved once.
 */
package hu.evviro.vsellwand.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class FileConfig {

    private final JavaPlugin plugin;
    private final String fileName;
    private FileConfiguration configuration;

    public FileConfig(JavaPlugin plugin, String fileName) {
        this.plugin = plugin;
        this.fileName = fileName;
    }

    public void reload() {
        File file = new File(plugin.getDataFolder(), fileName);
        boolean createdFromResource = false;

        if (!file.exists()) {
            // With replace set to false, an existing file is never overwritten by the bundled
            // copy.
            plugin.saveResource(fileName, false);
            createdFromResource = true;
        }

        this.configuration = YamlConfiguration.loadConfiguration(file);

        // The defaults stream is closed by try-with-resources. A failure here only logs, leaving
        // the loaded file in place without defaults.
        try (InputStream defaultsStream = plugin.getResource(fileName)) {
            if (defaultsStream != null) {
                YamlConfiguration defaults = YamlConfiguration.loadConfiguration(
                        new InputStreamReader(defaultsStream, StandardCharsets.UTF_8)
                );
                this.configuration.setDefaults(defaults);
            }
        } catch (Exception exception) {
            plugin.getLogger().warning("Could not load defaults for " + fileName + ": " + exception.getMessage());
        }

        // The flag is set only when the file was just copied, so values edited later in hooks.yml
        // are not replaced by detection on later reloads.
        if (createdFromResource && fileName.equalsIgnoreCase("hooks.yml")) {
            applyDetectedHooks(file);
        }
    }

    public FileConfiguration get() {
        if (configuration == null) {
            reload();
        }
        return configuration;
    }

    private void applyDetectedHooks(File file) {
        // The economy hook is always set to Vault, whatever is installed.
        configuration.set("hooks.economy-plugin", "Vault");
        configuration.set("hooks.price-plugin", detectPriceProvider());
        setDetectedRegisterHooks("hook-settings");

        try {
            configuration.save(file);
            plugin.getLogger().info("Generated hooks.yml with detected installed plugins.");
        } catch (IOException exception) {
            plugin.getLogger().warning("Could not save detected hooks.yml values: " + exception.getMessage());
        }
    }

    private void setDetectedRegisterHooks(String path) {
        // Without a hook-settings section, nothing is changed.
        if (configuration.getConfigurationSection(path) == null) {
            return;
        }

        for (String key : configuration.getConfigurationSection(path).getKeys(false)) {
            String registerPath = path + "." + key + ".register";
            // Entries without a register key are left untouched. Each existing register flag
            // becomes true only if a matching plugin is loaded.
            if (!configuration.contains(registerPath)) {
                continue;
            }
            configuration.set(registerPath, installedPlugin(key) != null);
        }
    }

    private String detectPriceProvider() {
        // The list order is the priority: the first installed candidate wins, so with both
        // Essentials and CMI present, Essentials is chosen. With none installed, builtin is used.
        for (String candidate : List.of("ShopGUIPlus", "EconomyShopGUI", "AxGens", "Essentials", "CMI", "ExcellentShop")) {
            if (installedPlugin(candidate) != null) {
                return candidate;
            }
        }
        return "builtin";
    }

    private Plugin installedPlugin(String hookName) {
        for (String candidate : pluginAliases(hookName)) {
            Plugin plugin = Bukkit.getPluginManager().getPlugin(candidate);
            if (plugin != null) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * Maps a hook name, ignoring case, to the plugin names to probe in order. Unknown names are
     * probed as written, so "Vault" checks only "Vault".
     */
    private List<String> pluginAliases(String hookName) {
        return switch (hookName.toUpperCase(Locale.ROOT)) {
            case "SHOPGUI+", "SHOPGUIPLUS" -> List.of("ShopGUIPlus");
            case "ECONOMYSHOPGUI" -> List.of("EconomyShopGUI", "EconomyShopGUI-Premium");
            case "ESSENTIALS" -> List.of("Essentials", "EssentialsX");
            case "IRIDIUMSKYBLOCK" -> List.of("IridiumSkyblock", "IridiumSkyBlock");
            case "KINGDOMS", "KINGDOMSX" -> List.of("Kingdoms", "KingdomsX");
            case "SABERFACTIONS" -> List.of("SaberFactions", "Factions");
            default -> List.of(hookName);
        };
    }
}
