/*
 * Pays players through one of several optional economy plugins chosen by an upper-cased key,
 * calling their APIs by class and method name through Reflect so none is needed at compile time.
 * isAvailable only checks that the matching plugin is enabled. deposit dispatches on the same key
 * to a helper that walks that plugin's API and reports whether the payment went through. Any
 * runtime exception from a helper is logged as a warning and turned into a failed deposit.
 */
package hu.evviro.vsellwand.hook;

import hu.evviro.vsellwand.util.Reflect;

import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Economy adapter for plugins reached through reflection, which keeps these
 * integrations optional and tolerant of differing API versions.
 */
public final class ReflectionEconomyProvider implements EconomyProvider {
    private final JavaPlugin plugin;
    private final String provider;
    private final String currency;

    public ReflectionEconomyProvider(JavaPlugin plugin, String provider, String currency) {
        this.plugin = plugin;
        this.provider = provider.toUpperCase();
        // A null currency becomes "coins"; only the two currency-aware helpers read it.
        this.currency = currency == null ? "coins" : currency;
    }

    @Override
    public boolean isAvailable() {
        return switch (provider) {
            case "PLAYERPOINTS" -> Reflect.pluginEnabled("PlayerPoints");
            case "ROYALEECONOMY" -> Reflect.pluginEnabled("RoyaleEconomy");
            case "EXCELLENTECONOMY" -> Reflect.pluginEnabled("ExcellentEconomy");
            case "COINSENGINE" -> Reflect.pluginEnabled("CoinsEngine");
            // An unrecognized key is never available, and its deposit always fails.
            default -> false;
        };
    }

    @Override
    public boolean deposit(Player player, double amount) {
        try {
            return switch (provider) {
                case "PLAYERPOINTS" -> playerPoints(player, amount);
                case "ROYALEECONOMY" -> royaleEconomy(player, amount);
                case "EXCELLENTECONOMY" -> excellentEconomy(player, amount);
                case "COINSENGINE" -> coinsEngine(player, amount);
                default -> false;
            };
        } catch (RuntimeException exception) {
            plugin.getLogger().warning("Economy provider " + provider + " failed: " + exception.getMessage());
            return false;
        }
    }

    private boolean playerPoints(Player player, double amount) {
        Object instance = Reflect.callStatic("org.black_ixx.playerpoints.PlayerPoints", "getInstance");
        Object api = Reflect.call(instance, "getAPI");
        // The amount is rounded to an int before the give call: 12.5 pays 13 and 0.4 pays 0.
        Object value = Reflect.call(api, "give", player.getUniqueId(), (int) Math.round(amount));
        return Boolean.TRUE.equals(value);
    }

    private boolean coinsEngine(Player player, double amount) {
        Object value = Reflect.callStatic("su.nightexpress.coinsengine.api.CoinsEngineAPI", "addBalance",
                player.getUniqueId(), currency, amount);
        return Boolean.TRUE.equals(value);
    }

    private boolean excellentEconomy(Player player, double amount) {
        Optional<Class<?>> apiClass = Reflect.classByName("su.nightexpress.excellenteconomy.api.ExcellentEconomyAPI");
        if (apiClass.isEmpty()) return false;
        // The API object is fetched from the Bukkit services registry by its class, and a missing
        // class or registration ends the deposit as unpaid.
        RegisteredServiceProvider<?> registration = Bukkit.getServicesManager()
                .getRegistration(apiClass.get());
        if (registration == null) return false;
        Object api = registration.getProvider();
        // Only an explicit FALSE stops the deposit here, so a null answer from these checks lets
        // it go ahead; the final call must return TRUE to count as paid.
        if (Boolean.FALSE.equals(Reflect.call(api, "canPerformOperations"))) return false;
        if (Boolean.FALSE.equals(Reflect.call(api, "hasCurrency", currency))) return false;
        return Boolean.TRUE.equals(Reflect.call(api, "deposit", player, currency, amount));
    }

    private boolean royaleEconomy(Player player, double amount) {
        Object apiHandler = Reflect.staticField("me.baks.royaleeconomy.RoyaleEconomy", "apiHandler");
        // Two class paths are tried for the static handler, the second only when the first yields
        // null.
        if (apiHandler == null) apiHandler = Reflect.staticField("net.royaleeconomy.RoyaleEconomy", "apiHandler");
        Object balance = Reflect.field(apiHandler, "balance");
        Object value = Reflect.call(balance, "addBalance", player.getUniqueId().toString(), amount);
        // Either a null result or TRUE counts as paid.
        return value == null || Boolean.TRUE.equals(value);
    }
}
