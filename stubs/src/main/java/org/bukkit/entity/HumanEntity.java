// Stand-in Paper API, not the real server.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.*;

/**
 * Bukkit's HumanEntity extends LivingEntity; this stub extends CommandSender directly.
 */
public interface HumanEntity extends CommandSender {
    UUID getUniqueId();
    PlayerInventory getInventory();
    Inventory getEnderChest();
    ItemStack getItemOnCursor();
    void setItemOnCursor(ItemStack item);
}
