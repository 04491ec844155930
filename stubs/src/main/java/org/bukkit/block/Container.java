// Stand-in Paper API, not the real server.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Container extends BlockState {
    Inventory getInventory();
}
