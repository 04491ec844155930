/*
 * Builds the list of protection checks from the hooks file and blocks a wand sale if any check
 * refuses or throws. reload clears the list and reads the master switch. It then takes provider
 * names from the "hook-settings" section when that exists, or from "protection.plugins" otherwise.
 * Each name becomes a reflection-backed provider that is kept only if it is available at that
 * moment. Lombok generates a constructor taking just the plugin, so enabled starts false and
 * canSell allows everything until reload runs.
 */
package hu.evviro.vsellwand.hook;

import hu.evviro.vsellwand.config.FileConfig;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/** Loads every enabled protection hook and lets selling pass only when every active provider allows it. */
@RequiredArgsConstructor
public final class ProtectionRegistry {
    private final JavaPlugin plugin;
    private final List<ProtectionProvider> providers = new ArrayList<>();
    private boolean enabled;

    public void reload(FileConfig hooks) {
        providers.clear();
        this.enabled = hooks.get().getBoolean("protection.enabled", true);
        if (!enabled) return;
        ConfigurationSection hookSettings = hooks.get().getConfigurationSection("hook-settings");
        if (hookSettings != null) {
            loadHookSettings(hooks, hookSettings);
        } else {
            loadLegacyProtectionSettings(hooks);
        }
        plugin.getLogger().info("Protection hooks loaded: " + providers.stream().map(ProtectionProvider::name).toList());
    }

    private void loadHookSettings(FileConfig hooks, ConfigurationSection hookSettings) {
        for (String name : hookSettings.getKeys(false)) {
            // The section is shared with other hooks, such as the currency settings
            // EconomyRegistry reads, so those names are filtered out before any provider is
            // created.
            if (isNonProtectionHook(name)) continue;
            // A missing register flag counts as true, so listing a name is enough to enable it.
            if (!hooks.get().getBoolean("hook-settings." + name + ".register", true)) continue;
            register(name);
        }
    }

    private void loadLegacyProtectionSettings(FileConfig hooks) {
        ConfigurationSection configured = hooks.get().getConfigurationSection("protection.plugins");
        if (configured == null) return;
        for (String name : configured.getKeys(false)) {
            if (!hooks.get().getBoolean("protection.plugins." + name, true)) continue;
            register(name);
        }
    }

    private void register(String name) {
        ProtectionProvider provider = createProvider(name);
        // Unavailable providers are dropped at reload; a plugin enabled later is not picked up
        // until the next reload.
        if (provider.isAvailable()) providers.add(provider);
    }

    private ProtectionProvider createProvider(String name) {
        // Matched case-insensitively by the reflection-based provider, which knows every supported plugin.
        return new ReflectionProtectionProvider(plugin, name);
    }

    private boolean isNonProtectionHook(String name) {
        return name.equalsIgnoreCase("CoinsEngine")
                || name.equalsIgnoreCase("ExcellentEconomy")
                || name.equalsIgnoreCase("PlaceholderAPI")
                || name.equalsIgnoreCase("AxSpawners");
    }

    public boolean canSell(Player player, Block target, ItemStack wand) {
        if (!enabled) return true;
        for (ProtectionProvider provider : providers) {
            try {
                if (!provider.canSell(player, target, wand)) return false;
            } catch (RuntimeException exception) {
                plugin.getLogger().fine("Protection provider " + provider.name() + " failed: " + exception.getMessage());
                return false;
            }
        }
        return true;
    }
}
