/*
 * Looks up the sell value of one item in an external shop or worth plugin, picked by an
 * upper-cased key, by calling its API through Reflect. Each helper tries a fixed series of class
 * names and method signatures and returns the first positive result, with number turning whatever
 * comes back into a double. Any runtime exception ends the lookup with 0.
 */
package hu.evviro.vsellwand.hook;

import hu.evviro.vsellwand.util.Reflect;

import java.util.Map;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Optional price adapter. External shop APIs vary across versions, so this uses
 * reflection and tries several method signatures before giving up.
 */
public final class ReflectionPriceProvider implements PriceProvider {
    private final JavaPlugin plugin;
    private final String provider;
    private final String economyType;

    public ReflectionPriceProvider(JavaPlugin plugin, String provider, String economyType) {
        this.plugin = plugin;
        this.provider = provider.toUpperCase();
        // economyType names the entry picked from the shop's price map; null falls back to
        // "VAULT".
        this.economyType = economyType == null ? "VAULT" : economyType;
    }

    @Override
    public double getUnitPrice(Player viewer, ItemStack original, boolean authoritative) {
        // Pricing a clone with amount 1 leaves the caller's stack untouched and asks for a single
        // item, so a stack of 64 is looked up as if it held 1.
        ItemStack item = original.clone();
        item.setAmount(1);
        try {
            return switch (provider) {
                case "ECONOMYSHOPGUI-PREMIUM", "ECONOMYSHOPGUI" -> economyShopGui(viewer, item, authoritative);
                case "CMI" -> cmi(item);
                case "ESSENTIALS" -> essentials(item);
                case "EXCELLENTSHOP" -> excellentShop(viewer, item);
                case "SHOPGUI+", "SHOPGUIPLUS" -> shopGuiPlus(viewer, item);
                case "AXGENS" -> axGens(viewer, item);
                default -> 0.0D;
            };
        } catch (RuntimeException exception) {
            // Failures log only at fine level and read as a price of 0, the same as an unpriced
            // item.
            plugin.getLogger().fine("Price provider " + provider + " failed: " + exception.getMessage());
            return 0.0D;
        }
    }

    private double cmi(ItemStack item) {
        Object cmi = Reflect.callStatic("com.Zrips.CMI.CMI", "getInstance");
        Object worthManager = Reflect.call(cmi, "getWorthManager");
        Object result = Reflect.call(worthManager, "getWorth", item);
        double sell = number(Reflect.call(result, "getSellPrice"));
        // When getSellPrice gives nothing positive, the worth result itself is converted, which
        // yields a value only if it is a number, optional or numeric string.
        return sell > 0 ? sell : number(result);
    }

    private double essentials(ItemStack item) {
        Plugin essentials = Bukkit.getPluginManager().getPlugin("Essentials");
        // The plugin is looked up under two names, and getPrice is tried with the plugin argument
        // first and without it when that returns null.
        if (essentials == null) essentials = Bukkit.getPluginManager().getPlugin("EssentialsX");
        Object worth = Reflect.call(essentials, "getWorth");
        Object result = Reflect.call(worth, "getPrice", essentials, item);
        if (result == null) result = Reflect.call(worth, "getPrice", item);
        return number(result);
    }

    private double economyShopGui(Player viewer, ItemStack item, boolean authoritative) {
        Object optionalSellPrice = Reflect.callStatic("me.gypopo.economyshopgui.api.EconomyShopGUIHook",
                "getSellPrice", viewer, item);
        Object sellPrice = optionalValue(optionalSellPrice);
        if (sellPrice != null) {
            // updateLimits runs only for real sales, so previews do not count against any limits.
            if (authoritative) Reflect.call(sellPrice, "updateLimits");
            Object prices = Reflect.call(sellPrice, "getPrices");
            // Once a price map is found, the entry whose key matches economyType ignoring case
            // decides the result, and no match returns 0 without trying the fallbacks below; with
            // economyType "vault", a VAULT key mapped to 5 gives 5.0.
            if (prices instanceof Map<?, ?> paid) {
                return paid.entrySet().stream()
                        .filter(entry -> entry.getKey().toString().equalsIgnoreCase(economyType))
                        .map(entry -> number(entry.getValue()))
                        .findFirst().orElse(0.0D);
            }
        }
        // Reached when no sell price or no map came back: the direct lookup is tried with and
        // without the player, then a shop item is fetched the same two ways and priced with the
        // three-argument form.
        double direct = number(Reflect.callStatic("me.gypopo.economyshopgui.api.EconomyShopGUIHook",
                "getItemSellPrice", viewer, item));
        if (direct > 0) return direct;
        direct = number(Reflect.callStatic("me.gypopo.economyshopgui.api.EconomyShopGUIHook", "getItemSellPrice", item));
        if (direct > 0) return direct;
        Object shopItem = Reflect.callStatic("me.gypopo.economyshopgui.api.EconomyShopGUIHook", "getShopItem", viewer, item);
        if (shopItem == null) shopItem = Reflect.callStatic("me.gypopo.economyshopgui.api.EconomyShopGUIHook", "getShopItem", item);
        return number(Reflect.callStatic("me.gypopo.economyshopgui.api.EconomyShopGUIHook",
                "getItemSellPrice", shopItem, item, viewer));
    }

    private double shopGuiPlus(Player viewer, ItemStack item) {
        // Player-aware price, plain price, then the shop item's getSellPrice with and without the
        // player, stopping at the first positive value.
        double price = number(Reflect.callStatic("net.brcdev.shopgui.ShopGuiPlusApi", "getItemStackPriceSell", viewer, item));
        if (price > 0) return price;
        price = number(Reflect.callStatic("net.brcdev.shopgui.ShopGuiPlusApi", "getItemStackPriceSell", item));
        if (price > 0) return price;
        Object shopItem = Reflect.callStatic("net.brcdev.shopgui.ShopGuiPlusApi", "getItemStackShopItem", viewer, item);
        if (shopItem == null) shopItem = Reflect.callStatic("net.brcdev.shopgui.ShopGuiPlusApi", "getItemStackShopItem", item);
        price = number(Reflect.call(shopItem, "getSellPrice", viewer));
        return price > 0 ? price : number(Reflect.call(shopItem, "getSellPrice"));
    }

    private double excellentShop(Player viewer, ItemStack item) {
        for (String apiClass : new String[]{"su.nightexpress.excellentshop.api.ExcellentShopAPI",
                "su.nightexpress.excellentshop.ExcellentShop"}) {
            double price = number(Reflect.callStatic(apiClass, "getSellPrice", viewer, item));
            if (price > 0) return price;
        }
        return 0.0D;
    }

    private double axGens(Player viewer, ItemStack item) {
        for (String apiClass : new String[]{"com.artillexstudios.axgens.api.AxGensAPI",
                "com.artillexstudios.axgens.api.AxGens"}) {
            // For each class name, three signatures are tried in turn before the next class, so at
            // most six calls are made.
            double price = number(Reflect.callStatic(apiClass, "getPrice", viewer, item));
            if (price > 0) return price;
            price = number(Reflect.callStatic(apiClass, "getPrice", item));
            if (price > 0) return price;
            price = number(Reflect.callStatic(apiClass, "getSellPrice", item));
            if (price > 0) return price;
        }
        return 0.0D;
    }

    private Object optionalValue(Object value) {
        // An empty optional becomes null, which sends economyShopGui to its fallbacks.
        if (value instanceof Optional<?> optional) return optional.orElse(null);
        return value;
    }

    private double number(Object value) {
        if (value instanceof Number number) return number.doubleValue();
        // Optionals are converted recursively, with an empty one giving 0; a string such as "2.5"
        // parses to 2.5 and a non-numeric one gives 0.
        if (value instanceof Optional<?> optional) return optional.map(this::number).orElse(0.0D);
        if (value instanceof String text) {
            try { return Double.parseDouble(text); } catch (NumberFormatException ignored) { return 0.0D; }
        }
        // java.math.BigDecimal already matches the Number branch, so this converts other classes
        // with that simple name through their string form; a non-numeric string here throws into
        // getUnitPrice's catch.
        if (value != null && value.getClass().getSimpleName().equalsIgnoreCase("BigDecimal")) {
            return Double.parseDouble(value.toString());
        }
        return 0.0D;
    }

    public boolean isAvailable() {
        // The keys mirror getUnitPrice's cases; an unknown key is never available, so
        // PriceRegistry keeps the built-in table.
        return switch (provider) {
            case "ECONOMYSHOPGUI", "ECONOMYSHOPGUI-PREMIUM" -> Reflect.pluginEnabled("EconomyShopGUI")
                    || Reflect.pluginEnabled("EconomyShopGUI-Premium");
            case "CMI" -> Reflect.pluginEnabled("CMI");
            case "ESSENTIALS" -> Reflect.pluginEnabled("Essentials") || Reflect.pluginEnabled("EssentialsX");
            case "EXCELLENTSHOP" -> Reflect.pluginEnabled("ExcellentShop");
            case "SHOPGUI+", "SHOPGUIPLUS" -> Reflect.pluginEnabled("ShopGUIPlus");
            case "AXGENS" -> Reflect.pluginEnabled("AxGens");
            default -> false;
        };
    }
}
