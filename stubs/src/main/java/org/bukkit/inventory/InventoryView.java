// Stand-in Paper API, not the real server.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {
    Inventory getTopInventory();
    Inventory getBottomInventory();
    HumanEntity getPlayer();
    void setItem(int slot, ItemStack item);
    ItemStack getItem(int slot);
    void setCursor(ItemStack item);
    ItemStack getCursor();
}
