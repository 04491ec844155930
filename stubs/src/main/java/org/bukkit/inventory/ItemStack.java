// Stand-in Paper API, not the real server.
package org.bukkit.inventory;

import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import standin.Meta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private Meta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = Objects.requireNonNull(type, "Material cannot be null");
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }
    public boolean hasItemMeta() { return meta != null && !meta.isEmpty(); }

    /** A copy of the meta, of the material's kind; null for AIR. */
    public ItemMeta getItemMeta() { return meta == null ? Meta.create(type) : meta.clone(); }

    /** Stores a copy, converted to the material's kind; false for AIR. */
    public boolean setItemMeta(ItemMeta itemMeta) {
        // Any meta is converted here for a non-AIR type; Bukkit returns false when it does not
        // apply, as skull meta on a diamond.
        if (itemMeta != null && type.isAir()) {
            return false;
        }
        meta = itemMeta == null ? null : Meta.convert(itemMeta, type);
        return true;
    }

    public boolean isSimilar(ItemStack stack) {
        return stack == this || stack != null && type == stack.type && hasItemMeta() == stack.hasItemMeta()
                && (!hasItemMeta() || meta.equals(stack.meta));
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override public boolean equals(Object o) { return o instanceof ItemStack s && amount == s.amount && isSimilar(s); }
    /**
     * Unlike Bukkit, the hash leaves out the meta.
     */
    @Override public int hashCode() { return Objects.hash(type, amount); }
    @Override public String toString() { return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}"; }
}
