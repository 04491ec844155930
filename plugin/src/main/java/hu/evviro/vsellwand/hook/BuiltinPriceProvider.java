/*
 * Holds a material-to-price table filled from configuration and answers unit-price lookups from
 * it. reload must run first, since until then every item prices at 0.
 */
package hu.evviro.vsellwand.hook;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Reads per-material prices from the "prices" section of the built-in price file. */
public final class BuiltinPriceProvider implements PriceProvider {
    private final Map<Material, Double> prices = new EnumMap<>(Material.class);

    public void reload(FileConfiguration config) {
        // Clearing first means a material dropped from the file loses its price on reload instead
        // of keeping its old value.
        prices.clear();
        ConfigurationSection section = config.getConfigurationSection("prices");
        if (section == null) return;
        for (String key : section.getKeys(false)) {
            Material material = Material.matchMaterial(key);
            // Keys that matchMaterial cannot resolve are skipped without a warning, so such a
            // material stays at the default 0.
            if (material != null) prices.put(material, section.getDouble(key));
        }
    }

    @Override
    public double getUnitPrice(Player player, ItemStack item, boolean realSale) {
        if (item == null || item.getType().isAir()) return 0.0D;
        return prices.getOrDefault(item.getType(), 0.0D);
    }
}
