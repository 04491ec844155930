/*
 * Selects the price source on reload and sends every unit-price lookup to it, starting with the
 * built-in table until reload runs.
 */
package hu.evviro.vsellwand.hook;

import hu.evviro.vsellwand.config.FileConfig;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/** Chooses between the built-in price file and external shop/pricing plugins. */
public final class PriceRegistry implements PriceProvider {
    private final JavaPlugin plugin;
    private final BuiltinPriceProvider builtin;
    private PriceProvider active;

    public PriceRegistry(JavaPlugin plugin, BuiltinPriceProvider builtin) {
        this.plugin = plugin;
        this.builtin = builtin;
        this.active = builtin;
    }

    public void reload(FileConfig hooks) {
        String type = hooks.get().getString("hooks.price-plugin",
                hooks.get().getString("price-plugin", "builtin")).toUpperCase();
        if ("BUILTIN".equals(type)) {
            active = builtin;
        } else {
            ReflectionPriceProvider external = new ReflectionPriceProvider(plugin, type,
                    hooks.get().getString("price.economyshopgui.economy-type", "VAULT"));
            // Availability is checked only here, so an external plugin that enables after this
            // reload is ignored until the next one, and an unknown name such as "FOO" ends up on
            // the built-in table.
            active = external.isAvailable() ? external : builtin;
            if (!external.isAvailable()) {
                plugin.getLogger().warning("Price provider " + type + " is not available, using BUILTIN prices.yml.");
            }
        }
        plugin.getLogger().info("Price provider: " + type);
    }

    @Override
    public double getUnitPrice(Player viewer, ItemStack original, boolean authoritative) {
        return active.getUnitPrice(viewer, original, authoritative);
    }
}
