/*
 * Bundles one configured sell wand's settings: its item look, usage limit, price multiplier,
 * cooldown in milliseconds, and the sets of containers it is allowed or denied in.
 */
package hu.evviro.vsellwand.model;

import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

public record SellWandDefinition(String id, String displayName, ConfigurationSection itemSection, String itemName,
                                 List<String> lore, int usageLimit, double multiplier, long cooldownMilliseconds,
                                 Set<Material> allowedContainers, Set<Material> disallowedContainers) {
}
