// Stand-in Paper API, not the real server.
package org.bukkit.enchantments;

import org.bukkit.Keyed;
import standin.Registries;

/** The constants are made here, not looked up in Registry.ENCHANTMENT, so either class may start first. */
public abstract class Enchantment implements Keyed {
    public static final Enchantment UNBREAKING = Registries.enchantment("unbreaking", 3);
    public static final Enchantment SHARPNESS = Registries.enchantment("sharpness", 5);
    public static final Enchantment EFFICIENCY = Registries.enchantment("efficiency", 5);
    public static final Enchantment FORTUNE = Registries.enchantment("fortune", 3);

    public abstract int getMaxLevel();
}
