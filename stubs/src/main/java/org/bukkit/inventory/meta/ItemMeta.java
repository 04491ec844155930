// Stand-in Paper API, not the real server.
package org.bukkit.inventory.meta;

import java.util.*;
import net.kyori.adventure.text.Component;
import org.bukkit.attribute.*;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataHolder;

/**
 * Bukkit's ItemMeta is also ConfigurationSerializable; this stub is not, and declares only part of
 * its methods.
 */
public interface ItemMeta extends PersistentDataHolder, Cloneable {
    boolean hasDisplayName();
    Component displayName();
    void displayName(Component displayName);
    String getDisplayName();
    void setDisplayName(String name);
    List<Component> lore();
    void lore(List<? extends Component> lore);
    List<String> getLore();
    void setLore(List<String> lore);
    boolean hasCustomModelData();
    int getCustomModelData();
    void setCustomModelData(Integer data);
    int getEnchantLevel(Enchantment ench);
    boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);
    void addItemFlags(ItemFlag... itemFlags);
    boolean hasItemFlag(ItemFlag flag);
    boolean isUnbreakable();
    void setUnbreakable(boolean unbreakable);
    Collection<AttributeModifier> getAttributeModifiers(Attribute attribute);
    boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier);
    ItemMeta clone();
}
