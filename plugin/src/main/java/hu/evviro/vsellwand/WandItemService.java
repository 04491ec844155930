/*
 * Builds sell-wand item stacks from a definition and keeps each wand's state in the item's
 * persistent data container: wand id, remaining uses, total amount sold and total price earned.
 * create stamps the starting values. setUses and addStats read the stored values, write the
 * changed ones and re-render the display name and lore, so the placeholders show current numbers.
 * The readers return empty or zero when the item or its meta is absent, so isSellWand can be
 * called on any stack. Each writer changes a meta object and must write it back with setItemMeta
 * for the change to reach the item.
 */
package hu.evviro.vsellwand;

import hu.evviro.vsellwand.libs.itembuilder.ItemBuilderApi;
import hu.evviro.vsellwand.model.SellWandDefinition;
import hu.evviro.vsellwand.util.Color;

import java.util.List;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public final class WandItemService {

    private final VSellWandPlugin plugin;
    private final NamespacedKey idKey;
    private final NamespacedKey usesKey;
    private final NamespacedKey soldAmountKey;
    private final NamespacedKey soldPriceKey;

    public WandItemService(VSellWandPlugin plugin) {
        this.plugin = plugin;
        // The keys are namespaced to the plugin, so every service instance builds the same four
        // keys and can read values written by earlier ones.
        this.idKey = new NamespacedKey(plugin, "sellwand_id");
        this.usesKey = new NamespacedKey(plugin, "sellwand_uses");
        this.soldAmountKey = new NamespacedKey(plugin, "sellwand_sold_amount");
        this.soldPriceKey = new NamespacedKey(plugin, "sellwand_sold_price");
    }

    public ItemStack create(SellWandDefinition definition, int amount) {
        ItemStack item = buildConfiguredItem(definition);
        // Requested amounts below 1 are raised to 1, so an amount of 0 or -3 still gives a stack
        // of one.
        item.setAmount(Math.max(1, amount));
        ItemMeta meta = item.getItemMeta();
        // An item type without meta gets no wand data, so getWandId and isSellWand will not
        // recognise the returned stack.
        if (meta == null) {
            return item;
        }

        meta.getPersistentDataContainer().set(idKey, PersistentDataType.STRING, definition.id());
        // The starting uses are the definition's limit; a negative limit stays negative and
        // renders as the unlimited text.
        meta.getPersistentDataContainer().set(usesKey, PersistentDataType.INTEGER, definition.usageLimit());
        meta.getPersistentDataContainer().set(soldAmountKey, PersistentDataType.LONG, 0L);
        meta.getPersistentDataContainer().set(soldPriceKey, PersistentDataType.DOUBLE, 0D);
        applyDynamicText(meta, definition, definition.usageLimit(), 0L, 0D);

        item.setItemMeta(meta);
        return item;
    }

    public Optional<String> getWandId(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return Optional.empty();
        }
        String id = item.getItemMeta().getPersistentDataContainer().get(idKey, PersistentDataType.STRING);
        return Optional.ofNullable(id);
    }

    public int getUses(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return 0;
        }
        Integer uses = item.getItemMeta().getPersistentDataContainer().get(usesKey, PersistentDataType.INTEGER);
        // A missing key reads as 0, which is distinct from the negative value that means
        // unlimited.
        return uses == null ? 0 : uses;
    }

    public void setUses(ItemStack item, SellWandDefinition definition, int uses) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return;
        }
        // Any negative input collapses to -1, the stored unlimited marker; for example, -5 is
        // stored as -1.
        int safeUses = uses < 0 ? -1 : uses;
        meta.getPersistentDataContainer().set(usesKey, PersistentDataType.INTEGER, safeUses);
        // The sold totals are read back from the item, which still holds the stored values, so the
        // re-rendered text keeps them unchanged.
        applyDynamicText(meta, definition, safeUses, getSoldAmount(item), getSoldPrice(item));
        item.setItemMeta(meta);
    }

    public void addStats(ItemStack item, SellWandDefinition definition, int amount, double price) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return;
        }

        // The deltas are added to the stored totals: 120 items and 45.5 earned, plus amount 8 and
        // price 2.5, give 128 and 48.0. Uses are re-read unchanged only so the re-rendered text
        // still shows them.
        long soldAmount = getSoldAmount(item) + amount;
        double soldPrice = getSoldPrice(item) + price;
        int uses = getUses(item);

        meta.getPersistentDataContainer().set(soldAmountKey, PersistentDataType.LONG, soldAmount);
        meta.getPersistentDataContainer().set(soldPriceKey, PersistentDataType.DOUBLE, soldPrice);
        applyDynamicText(meta, definition, uses, soldAmount, soldPrice);
        item.setItemMeta(meta);
    }

    public boolean isSellWand(ItemStack item) {
        return getWandId(item).isPresent();
    }

    private long getSoldAmount(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return 0L;
        }
        Long amount = item.getItemMeta().getPersistentDataContainer().get(soldAmountKey, PersistentDataType.LONG);
        return amount == null ? 0L : amount;
    }

    private double getSoldPrice(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return 0D;
        }
        Double price = item.getItemMeta().getPersistentDataContainer().get(soldPriceKey, PersistentDataType.DOUBLE);
        return price == null ? 0D : price;
    }

    /**
     * If the item builder throws a runtime exception, a warning is logged and a plain stick is
     * used, so create still returns a wand carrying the data keys.
     */
    private ItemStack buildConfiguredItem(SellWandDefinition definition) {
        try {
            return ItemBuilderApi.build(definition.itemSection());
        } catch (RuntimeException exception) {
            plugin.getLogger().warning("Failed to build sellwand item '" + definition.id() + "': " + exception.getMessage());
            return new ItemStack(Material.STICK);
        }
    }

    private void applyDynamicText(
            ItemMeta meta,
            SellWandDefinition definition,
            int uses,
            long soldAmount,
            double soldPrice
    ) {
        // The name is replaced only when the definition has a non-blank one; otherwise the name
        // from the built item stays.
        if (definition.itemName() != null && !definition.itemName().isBlank()) {
            meta.setDisplayName(Color.text(renderText(definition.itemName(), definition, uses, soldAmount, soldPrice)));
        }

        // An empty lore list leaves whatever lore the built item already had.
        if (!definition.lore().isEmpty()) {
            meta.setLore(renderLore(definition, uses, soldAmount, soldPrice));
        }
    }

    private List<String> renderLore(SellWandDefinition definition, int uses, long soldAmount, double soldPrice) {
        return Color.list(definition.lore().stream()
                .map(line -> renderText(line, definition, uses, soldAmount, soldPrice))
                .toList());
    }

    private String renderText(String text, SellWandDefinition definition, int uses, long soldAmount, double soldPrice) {
        // The unlimited text comes from the messages with a fallback, and it is used for both
        // current and maximum uses when they are negative.
        String unlimited = plugin.getMessages().getRaw("unlimited", "∞");
        String usesText = uses < 0 ? unlimited : Integer.toString(uses);
        String maxUsesText = definition.usageLimit() < 0 ? unlimited : Integer.toString(definition.usageLimit());
        String soldAmountText = plugin.getNumberFormatter().format(soldAmount);
        String soldPriceText = plugin.getNumberFormatter().format(soldPrice);
        // Both the %name% and {name} placeholder styles are filled in, and each replacement is
        // literal text, not a pattern.
        return text
                .replace("%multiplier%", trim(definition.multiplier()))
                .replace("%uses%", usesText)
                .replace("%max-uses%", maxUsesText)
                .replace("%sold-amount%", soldAmountText)
                .replace("%sold-price%", soldPriceText)
                .replace("{multiplier}", trim(definition.multiplier()))
                .replace("{uses}", usesText)
                .replace("{max-uses}", maxUsesText)
                .replace("{sold-amount}", soldAmountText)
                .replace("{sold-price}", soldPriceText);
    }

    /**
     * Whole numbers print without a fractional part, so 2.0 becomes "2", while 1.5 stays "1.5".
     */
    private String trim(double value) {
        if (value == (long) value) {
            return Long.toString((long) value);
        }
        return Double.toString(value);
    }
}
