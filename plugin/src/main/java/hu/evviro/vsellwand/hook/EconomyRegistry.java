/*
 * Picks one economy backend from the hooks file on each reload and forwards availability checks
 * and deposits to it, so callers hold this registry instead of a concrete provider. The vault
 * provider is active from construction, so deposits can go through before the first reload if it
 * is ready.
 */
package hu.evviro.vsellwand.hook;

import hu.evviro.vsellwand.config.FileConfig;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Chooses the active economy provider from the hooks configuration,
 * falling back to Vault for unknown values.
 */
public final class EconomyRegistry implements EconomyProvider {
    private final JavaPlugin plugin;
    private final VaultEconomyProvider vault;
    private EconomyProvider active;

    public EconomyRegistry(JavaPlugin plugin, VaultEconomyProvider vault) {
        this.plugin = plugin;
        this.vault = vault;
        this.active = vault;
    }

    public void reload(FileConfig hooksConfig) {
        vault.reload();
        // The nested key wins over the top-level one, which in turn defaults to "Vault";
        // upper-casing lets "coinsEngine" and "COINSENGINE" select the same branch.
        String type = hooksConfig.get().getString("hooks.economy-plugin",
                hooksConfig.get().getString("economy-plugin", "Vault")).toUpperCase();
        active = switch (type) {
            case "VAULT" -> vault;
            case "COINSENGINE" -> new ReflectionEconomyProvider(plugin, type,
                    hooksConfig.get().getString("hook-settings.CoinsEngine.currency-name",
                            hooksConfig.get().getString("economy.coinsengine.currency", "coins")));
            case "EXCELLENTECONOMY" -> new ReflectionEconomyProvider(plugin, type,
                    hooksConfig.get().getString("hook-settings.ExcellentEconomy.currency-name", "coins"));
            case "PLAYERPOINTS", "ROYALEECONOMY" -> new ReflectionEconomyProvider(plugin, type, null);
            // Unrecognized names fall back to vault, though the log line below still prints the
            // configured name.
            default -> vault;
        };
        plugin.getLogger().info("Economy provider: " + type + (active.isAvailable() ? " (available)" : " (waiting for plugin/API)"));
    }

    @Override
    public boolean isAvailable() {
        return active != null && active.isAvailable();
    }

    @Override
    public boolean deposit(Player player, double amount) {
        return active != null && active.deposit(player, amount);
    }
}
