/*
 * Totals and removes sellable stacks for a wand. unitPrice asks the plugin's current price
 * provider for each stack's unit price, and every stack is worth unit price times amount times the
 * wand's multiplier. inspect only sums, passing false to the provider, and changes nothing. The
 * two sell methods pass true and take the stacks: one clears inventory slots, the other hands each
 * stack to a caller-supplied taker. Each method returns a SellResult holding the total price and
 * the item count.
 */
package hu.evviro.vsellwand;

import hu.evviro.vsellwand.model.SellResult;
import hu.evviro.vsellwand.model.SellWandDefinition;

import java.util.Arrays;
import java.util.List;
import java.util.function.ToIntBiFunction;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Prices stacks through the active price provider: unit price x amount x the wand's multiplier.
 * Stacks without a positive unit price are neither counted nor taken.
 */
@RequiredArgsConstructor
public final class SellService {
    private final VSellWandPlugin plugin;

    public SellResult inspect(Player player, Inventory inventory, SellWandDefinition definition) {
        // getContents gives one entry per slot, with null for empty ones; unitPrice turns those
        // into zero, so they are skipped.
        return inspect(player, Arrays.asList(inventory.getContents()), definition);
    }

    public SellResult inspect(Player player, List<ItemStack> items, SellWandDefinition definition) {
        double price = 0.0D;
        int count = 0;
        for (ItemStack item : items) {
            double unitPrice = unitPrice(player, item, false);
            if (unitPrice > 0) {
                // Example: a unit price of 1.5, an amount of 4 and a multiplier of 2 add 12.0 to
                // the price and 4 to the count.
                price += unitPrice * item.getAmount() * definition.multiplier();
                count += item.getAmount();
            }
        }
        return new SellResult(price, count);
    }

    /** Empties the slot of every priced stack and returns what was removed. */
    public SellResult sell(Player player, Inventory inventory, SellWandDefinition definition) {
        double price = 0.0D;
        int count = 0;
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            double unitPrice = unitPrice(player, item, true);
            if (unitPrice > 0) {
                price += unitPrice * item.getAmount() * definition.multiplier();
                count += item.getAmount();
                // The slot is cleared only after its price has been added, so each stack is paid
                // once; a stack without a positive price stays where it is.
                inventory.setItem(slot, null);
            }
        }
        return new SellResult(price, count);
    }

    /** Takes each priced stack through the taker, counting only the amount it reports removed. */
    public SellResult sell(Player player, List<ItemStack> items, SellWandDefinition definition,
                           ToIntBiFunction<ItemStack, Integer> taker) {
        double price = 0.0D;
        int count = 0;
        for (ItemStack item : items) {
            double unitPrice = unitPrice(player, item, true);
            if (unitPrice <= 0) {
                continue;
            }
            // The taker is offered the whole stack amount but may remove less, or nothing; pricing
            // uses its answer, so with 10 offered and 6 removed the sale counts 6.
            int removed = taker.applyAsInt(item, item.getAmount());
            if (removed > 0) {
                price += unitPrice * removed * definition.multiplier();
                count += removed;
            }
        }
        return new SellResult(price, count);
    }

    private double unitPrice(Player player, ItemStack item, boolean realSale) {
        // Null, air and non-positive stacks price at zero without asking the provider, so the
        // callers can read getAmount safely afterwards.
        if (item == null || item.getType().isAir() || item.getAmount() <= 0) {
            return 0.0D;
        }
        // The realSale flag is handed on unchanged to whichever provider is active.
        return plugin.getPriceProvider().getUnitPrice(player, item, realSale);
    }
}
