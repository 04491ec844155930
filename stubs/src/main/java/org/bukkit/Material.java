// Stand-in Paper API, not the real server.
package org.bukkit;

import java.util.Locale;

/**
 * Only these constants exist, so matchMaterial returns null for any other real material name, such
 * as OAK_LOG, which Bukkit would find.
 */
public enum Material implements Keyed {
    AIR(0), STONE(64), DIRT(64), COBBLESTONE(64), STICK(64), BLAZE_ROD(64), NETHER_STAR(64),
    CHEST(64), TRAPPED_CHEST(64), BARREL(64), ENDER_CHEST(64), HOPPER(64), DROPPER(64), DISPENSER(64), FURNACE(64),
    SHULKER_BOX(1), WHITE_SHULKER_BOX(1), ORANGE_SHULKER_BOX(1), MAGENTA_SHULKER_BOX(1), LIGHT_BLUE_SHULKER_BOX(1),
    YELLOW_SHULKER_BOX(1), LIME_SHULKER_BOX(1), PINK_SHULKER_BOX(1), GRAY_SHULKER_BOX(1), LIGHT_GRAY_SHULKER_BOX(1),
    CYAN_SHULKER_BOX(1), PURPLE_SHULKER_BOX(1), BLUE_SHULKER_BOX(1), BROWN_SHULKER_BOX(1), GREEN_SHULKER_BOX(1),
    RED_SHULKER_BOX(1), BLACK_SHULKER_BOX(1),
    WHEAT(64), CARROT(64), POTATO(64), SUGAR_CANE(64), PUMPKIN(64), MELON_SLICE(64),
    IRON_INGOT(64), GOLD_INGOT(64), DIAMOND(64), EMERALD(64), ENDER_PEARL(16),
    PLAYER_HEAD(64), LEATHER_CHESTPLATE(1), DIAMOND_CHESTPLATE(1), POTION(1);

    private final int maxStack;

    Material(int maxStack) {
        this.maxStack = maxStack;
    }

    public int getMaxStackSize() { return maxStack; }
    public boolean isAir() { return this == AIR; }
    @Override public NamespacedKey getKey() { return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT)); }

    /** Like Bukkit: an optional "minecraft:" prefix, any case, whitespace to '_', other non-word characters dropped. */
    public static Material matchMaterial(String name) {
        String filtered = name.startsWith(NamespacedKey.MINECRAFT + ":") ? name.substring(10) : name;
        filtered = filtered.toUpperCase(Locale.ENGLISH).replaceAll("\\s+", "_").replaceAll("\\W", "");
        for (Material material : values()) {
            if (material.name().equals(filtered)) {
                return material;
            }
        }
        return null;
    }
}
