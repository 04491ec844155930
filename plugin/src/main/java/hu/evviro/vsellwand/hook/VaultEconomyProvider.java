package hu.evviro.vsellwand.hook;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

/** Pays through the Economy service that Vault hands out. */
public final class VaultEconomyProvider implements EconomyProvider {
    private Economy economy;

    /** Forgets the cached service, so the next check looks it up again. */
    public void reload() {
        economy = null;
    }

    @Override
    public boolean isAvailable() {
        if (economy == null && Bukkit.getPluginManager().isPluginEnabled("Vault")) {
            RegisteredServiceProvider<Economy> registration = Bukkit.getServicesManager().getRegistration(Economy.class);
            economy = registration == null ? null : registration.getProvider();
        }
        return economy != null;
    }

    @Override
    public boolean deposit(Player player, double amount) {
        return isAvailable() && economy.depositPlayer(player, amount).transactionSuccess();
    }
}
