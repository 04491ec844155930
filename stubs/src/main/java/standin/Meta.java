// Stand-in server, not a real one.
package standin;

import com.destroystokyo.paper.profile.*;
import java.util.*;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.*;
import org.bukkit.attribute.*;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.*;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.bukkit.persistence.*;

/** Item meta; the nested kinds add the skull, leather armour, armour and potion interfaces. */
public class Meta implements ItemMeta {
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();
    private Component name;
    private List<Component> lore;
    private boolean unbreakable;
    private Integer model;
    private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private LinkedHashMap<Attribute, List<AttributeModifier>> attributes = new LinkedHashMap<>();
    private Data data = new Data();
    private Color color;
    private Profile profile;
    private ArmorTrim trim;

    /** A new meta of the material's kind; null for AIR. */
    public static Meta create(Material type) {
        String name = type.name();
        // Only POTION gets potion meta and only PLAYER_HEAD skull meta, and leather horse armour
        // gets plain meta; Bukkit also gives potion meta to splash and lingering potions and
        // tipped arrows, and leather meta to leather horse armour.
        return type.isAir() ? null : type == Material.PLAYER_HEAD ? new Skull() : type == Material.POTION ? new Potion()
                : !name.matches(".*_(HELMET|CHESTPLATE|LEGGINGS|BOOTS)") ? new Meta()
                : name.startsWith("LEATHER_") ? new Leather() : new Armor();
    }

    /** A copy of the meta as the material's kind, without what that kind cannot hold. */
    public static Meta convert(ItemMeta source, Material type) {
        Meta meta = create(type);
        Meta copy = ((Meta) source).clone();
        meta.name = copy.name;
        meta.lore = copy.lore;
        meta.unbreakable = copy.unbreakable;
        meta.model = copy.model;
        meta.enchants = copy.enchants;
        meta.flags = copy.flags;
        meta.attributes = copy.attributes;
        meta.data = copy.data;
        meta.color = meta instanceof Leather || meta instanceof Potion ? copy.color : null;
        meta.profile = meta instanceof Skull ? copy.profile : null;
        meta.trim = meta instanceof ArmorMeta ? copy.trim : null;
        return meta;
    }

    private List<Object> state() {
        return Arrays.asList(name, lore, unbreakable, model, enchants, flags, attributes, data.values, color, profile, trim);
    }

    public boolean isEmpty() { return state().equals(new Meta().state()); }
    @Override public boolean equals(Object o) { return o instanceof Meta m && m.getClass() == getClass() && state().equals(m.state()); }
    @Override public int hashCode() { return state().hashCode(); }

    @Override
    public Meta clone() {
        try {
            Meta copy = (Meta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = flags.clone();
            copy.attributes = new LinkedHashMap<>();
            attributes.forEach((attribute, list) -> copy.attributes.put(attribute, new ArrayList<>(list)));
            copy.data = new Data();
            copy.data.values.putAll(data.values);
            copy.profile = profile == null ? null : Profile.copy(profile);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override public boolean hasDisplayName() { return name != null; }
    @Override public Component displayName() { return name; }
    @Override public void displayName(Component displayName) { this.name = displayName; }
    @Override public String getDisplayName() { return name == null ? "" : LEGACY.serialize(name); }
    @Override public void setDisplayName(String name) { this.name = name == null ? null : LEGACY.deserialize(name); }
    @Override public List<Component> lore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void lore(List<? extends Component> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore.stream().map(LEGACY::serialize).toList()); }
    @Override public void setLore(List<String> lore) { lore(lore == null ? null : lore.stream().map(LEGACY::deserialize).toList()); }
    @Override public boolean hasCustomModelData() { return model != null; }
    @Override public void setCustomModelData(Integer data) { this.model = data; }
    @Override public int getEnchantLevel(Enchantment ench) { return enchants.getOrDefault(ench, 0); }
    @Override public void addItemFlags(ItemFlag... itemFlags) { flags.addAll(List.of(itemFlags)); }
    @Override public boolean hasItemFlag(ItemFlag flag) { return flags.contains(flag); }
    @Override public boolean isUnbreakable() { return unbreakable; }
    @Override public void setUnbreakable(boolean unbreakable) { this.unbreakable = unbreakable; }
    @Override public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public int getCustomModelData() {
        if (model == null) {
            throw new IllegalStateException("We don't have CustomModelData! Check hasCustomModelData first!");
        }
        return model;
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < 1 || level > ench.getMaxLevel())) {
            return false;
        }
        Integer old = enchants.put(ench, level);
        return old == null || old != level;
    }

    /** Null when the meta has no modifiers at all, like Bukkit. */
    @Override
    public Collection<AttributeModifier> getAttributeModifiers(Attribute attribute) {
        return attributes.isEmpty() ? null : List.copyOf(attributes.getOrDefault(attribute, List.of()));
    }

    @Override
    public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        List<AttributeModifier> list = attributes.computeIfAbsent(attribute, a -> new ArrayList<>());
        if (list.stream().anyMatch(m -> m.getKey().equals(modifier.getKey()))) {
            throw new IllegalArgumentException("Cannot register AttributeModifier. Modifier is already applied! " + modifier);
        }
        return list.add(modifier);
    }

    public Color getColor() { return this instanceof Leather && color == null ? Color.fromRGB(160, 101, 64) : color; }
    public void setColor(Color color) { this.color = color; }
    public ArmorTrim getTrim() { return trim; }
    public void setTrim(ArmorTrim trim) { this.trim = trim; }
    public PlayerProfile getPlayerProfile() { return profile == null ? null : Profile.copy(profile); }
    public void setPlayerProfile(PlayerProfile profile) { this.profile = profile == null ? null : Profile.copy(profile); }

    static final class Skull extends Meta implements SkullMeta {
    }

    static final class Leather extends Meta implements LeatherArmorMeta, ArmorMeta {
    }

    static final class Armor extends Meta implements ArmorMeta {
    }

    static final class Potion extends Meta implements PotionMeta {
    }

    /** Values by key, in their primitive form. */
    static final class Data implements PersistentDataContainer {
        final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

        @Override
        public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
            // A null key or value throws NullPointerException here, where Bukkit throws
            // IllegalArgumentException, and the value is cast to the primitive class instead of
            // passing through the type's toPrimitive.
            values.put(Objects.requireNonNull(key, "key"), type.getPrimitiveType().cast(Objects.requireNonNull(value, "value")));
        }

        @Override
        public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
            Object value = values.get(key);
            if (value != null && !type.getPrimitiveType().isInstance(value)) {
                throw new IllegalArgumentException("The found tag instance (" + value.getClass().getSimpleName()
                        + ") cannot store " + type.getPrimitiveType().getSimpleName());
            }
            return type.getComplexType().cast(value);
        }

        @Override public boolean has(NamespacedKey key) { return values.containsKey(key); }
        @Override public void remove(NamespacedKey key) { values.remove(key); }
        @Override public Set<NamespacedKey> getKeys() { return new LinkedHashSet<>(values.keySet()); }
        @Override public boolean isEmpty() { return values.isEmpty(); }
    }

    /** A player profile: id and properties (one per name). */
    public record Profile(UUID getId, Map<String, ProfileProperty> properties) implements PlayerProfile {
        static Profile copy(PlayerProfile profile) {
            Profile copy = new Profile(profile.getId(), new LinkedHashMap<>());
            profile.getProperties().forEach(copy::setProperty);
            return copy;
        }

        @Override public Set<ProfileProperty> getProperties() { return new LinkedHashSet<>(properties.values()); }
        @Override public void setProperty(ProfileProperty property) { properties.put(property.getName(), property); }
    }
}
