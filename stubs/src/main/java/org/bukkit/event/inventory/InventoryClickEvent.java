// Stand-in Paper API, not the real server.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.*;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.*;

/** Real Paper has InventoryEvent and InventoryInteractEvent in between; the members are the same. */
public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final SlotType slotType;
    private final int rawSlot;
    private final ClickType click;
    private final InventoryAction action;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, SlotType type, int slot, ClickType click, InventoryAction action) {
        this.view = view;
        this.slotType = type;
        this.rawSlot = slot;
        this.click = click;
        this.action = action;
    }

    /** The clicked slot's stack itself (null when empty or outside). */
    public ItemStack getCurrentItem() { return slotType == SlotType.OUTSIDE ? null : view.getItem(rawSlot); }
    public ItemStack getCursor() { return view.getCursor(); }
    public void setCursor(ItemStack stack) { view.setCursor(stack); }
    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public InventoryView getView() { return view; }
    public SlotType getSlotType() { return slotType; }
    public int getRawSlot() { return rawSlot; }
    public ClickType getClick() { return click; }
    public InventoryAction getAction() { return action; }
    @Override public boolean isCancelled() { return cancelled; }
    /**
     * Only a flag here; Bukkit stores a Result instead, so setCancelled(false) there sets ALLOW
     * rather than leaving DEFAULT.
     */
    @Override public void setCancelled(boolean toCancel) { this.cancelled = toCancel; }
}
