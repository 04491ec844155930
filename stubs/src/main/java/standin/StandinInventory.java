// Stand-in server, not a real one.
package standin;

import java.util.*;
import org.bukkit.Material;
import org.bukkit.inventory.*;

/** Reads give the stored stack itself (like Paper's mirrors), writes store a copy; AIR or amount <= 0 is empty. */
public class StandinInventory implements Inventory {
    private final ItemStack[] items;

    public StandinInventory(int size) {
        this.items = new ItemStack[size];
    }

    static boolean empty(ItemStack stack) {
        return stack == null || stack.getType().isAir() || stack.getAmount() <= 0;
    }

    @Override public int getSize() { return items.length; }
    @Override public void setItem(int index, ItemStack item) { items[index] = empty(item) ? null : item.clone(); }

    @Override
    public ItemStack getItem(int index) {
        if (empty(items[index])) {
            items[index] = null;
        }
        return items[index];
    }

    @Override
    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) {
            contents[i] = getItem(i);
        }
        return contents;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : getContents()) {
            if (stack != null) {
                return false;
            }
        }
        return true;
    }

    /** Fills similar stacks up to the max stack size, then empty slots; returns what is left by argument index. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            ItemStack item = Objects.requireNonNull(add[i], "ItemStack cannot be null");
            int remaining = item.getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < items.length && remaining > 0; slot++) {
                    ItemStack stack = getItem(slot);
                    if (pass == 0 ? stack != null && stack.isSimilar(item) : stack == null && item.getMaxStackSize() > 0) {
                        if (stack == null) {
                            stack = items[slot] = item.clone();
                            stack.setAmount(0);
                        }
                        int move = Math.min(remaining, Math.max(0, stack.getMaxStackSize() - stack.getAmount()));
                        stack.setAmount(stack.getAmount() + move);
                        remaining -= move;
                    }
                }
            }
            if (remaining > 0) {
                ItemStack left = item.clone();
                left.setAmount(remaining);
                leftover.put(i, left);
            }
        }
        return leftover;
    }

    /** 36 slots; the main hand is slot 0. */
    public static final class Player extends StandinInventory implements PlayerInventory {
        public Player() {
            // Only the 36 storage slots exist here; a real player inventory also has armour and
            // off-hand slots.
            super(36);
        }

        /**
         * Slot 0 stands for the main hand at all times, whereas in Bukkit the main hand is the
         * selected hotbar slot, which can change.
         */
        @Override public void setItemInMainHand(ItemStack item) { setItem(0, item); }

        @Override
        public ItemStack getItemInMainHand() {
            ItemStack stack = getItem(0);
            return stack == null ? new ItemStack(Material.AIR) : stack;
        }
    }
}
