package hu.evviro.vsellwand.hook;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Price source used when selling items. */
public interface PriceProvider {
    /**
     * Gets the configured sell value for one item.
     *
     * @param viewer player the price is looked up for.
     * @param original item to price.
     * @param authoritative true for real sales, false for previews.
     * @return value for one item.
     */
    double getUnitPrice(Player viewer, ItemStack original, boolean authoritative);
}
