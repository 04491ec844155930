// Stand-in Paper API, not the real server.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, DISPENSER, DROPPER, FURNACE, CRAFTING, ENDER_CHEST, PLAYER, HOPPER, SHULKER_BOX, BARREL;

    public enum SlotType {
        RESULT, CRAFTING, ARMOR, CONTAINER, QUICKBAR, OUTSIDE, FUEL
    }
}
