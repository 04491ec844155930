/*
 * Offers static entry points for turning a configuration section into an ItemStack through
 * ConfigItemBuilder, and for turning a string into an Adventure Component through Text.
 */
package hu.evviro.vsellwand.libs.itembuilder;

import java.util.Objects;

import net.kyori.adventure.text.Component;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class ItemBuilderApi {
    private ItemBuilderApi() {
    }

    /**
     * ItemBuildException passes through unchanged, while any other runtime failure is wrapped with
     * the section's path so the bad config entry can be found.
     */
    public static ItemStack build(ConfigurationSection section) {
        Objects.requireNonNull(section, "section");
        try {
            return ConfigItemBuilder.from(section).build();
        } catch (ItemBuildException exception) {
            throw exception;
        } catch (RuntimeException exception) {
            throw new ItemBuildException("Could not build item from section '" + section.getCurrentPath() + "'.", exception);
        }
    }

    /**
     * Reads the section from the plugin's main config; a missing path fails at once instead of
     * building from null.
     */
    public static ItemStack build(JavaPlugin plugin, String path) {
        Objects.requireNonNull(plugin, "plugin");
        Objects.requireNonNull(path, "path");
        ConfigurationSection section = plugin.getConfig().getConfigurationSection(path);
        if (section == null) {
            throw new ItemBuildException("Missing item config section: " + path);
        }
        return build(section);
    }

    public static ConfigItemBuilder builder(ConfigurationSection section) {
        return ConfigItemBuilder.from(section);
    }

    public static Component text(String input) {
        return Text.component(input);
    }
}
