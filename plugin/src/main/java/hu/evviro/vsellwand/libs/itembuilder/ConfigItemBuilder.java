/*
 * Builds a Bukkit ItemStack from one configuration section, reading keys such as material, amount,
 * name, lore, enchants, flags, color, texture, trim and attributes. A builder is made with
 * from(section), and build() then creates the stack and passes its meta through a fixed series of
 * apply steps. Each step reads its own keys and writes to the same ItemMeta, which is set back on
 * the item at the end. Static helpers parse materials, colors, namespaced keys and enum names. A
 * nested Reflection helper calls newer server methods only where they exist, so callers can fall
 * back. Runtime failures surface as ItemBuildException naming the section path.
 */
package hu.evviro.vsellwand.libs.itembuilder;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.bukkit.inventory.meta.trim.TrimMaterial;
import org.bukkit.inventory.meta.trim.TrimPattern;

public final class ConfigItemBuilder {
    /**
     * Source of every key that is read; it is fixed at construction and can never be null.
     */
    private final ConfigurationSection section;

    private ConfigItemBuilder(ConfigurationSection section) {
        this.section = Objects.requireNonNull(section, "section");
    }

    public static ConfigItemBuilder from(ConfigurationSection section) {
        return new ConfigItemBuilder(section);
    }

    public ItemStack build() {
        try {
            // Material defaults to AIR when the key is missing, so a missing key and an explicit
            // AIR both fail with the same error.
            Material material = parseMaterial(this.section.getString("material", "AIR"));
            if (material == Material.AIR) {
                throw new ItemBuildException("material is required and cannot be AIR");
            }

            // Amount is clamped to 1 up to the material's max stack size: amount 100 on a 64-stack
            // material gives 64, and 0 gives 1.
            ItemStack item = new ItemStack(material, clamp(this.section.getInt("amount", 1), 1, material.getMaxStackSize()));
            ItemMeta meta = item.getItemMeta();
            // A material with no meta returns the bare stack and skips every apply step.
            if (meta == null) {
                return item;
            }

            applyDisplay(meta);
            applyBasicMeta(meta);
            applyCustomModelData(meta);
            applyModernComponentKeys(meta);
            applyEnchants(meta);
            applyItemFlags(meta);
            applyColorMeta(meta);
            applySkullTexture(meta);
            applyArmorTrim(meta);
            applyAttributes(meta);

            // The meta is a copy, so none of the changes reach the item until it is set back here.
            item.setItemMeta(meta);
            return item;
        } catch (ItemBuildException exception) {
            throw exception;
        } catch (RuntimeException exception) {
            throw new ItemBuildException("Invalid item config at '" + this.section.getCurrentPath() + "'.", exception);
        }
    }

    private void applyDisplay(ItemMeta meta) {
        // Only string values count, so a name given as a number is skipped; each lore line is
        // converted separately by Text.component.
        if (this.section.isString("name")) {
            meta.displayName(Text.component(this.section.getString("name")));
        }

        if (this.section.isList("lore")) {
            List<Component> lore = new ArrayList<>();
            for (String line : this.section.getStringList("lore")) {
                lore.add(Text.component(line));
            }
            meta.lore(lore);
        }
    }

    private void applyBasicMeta(ItemMeta meta) {
        // This is written on every build, so a missing key sets unbreakable to false.
        meta.setUnbreakable(this.section.getBoolean("unbreakable", false));

        if (this.section.getBoolean("glow", false)) {
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
    }

    /**
     * Accepts either a plain integer or a subsection holding floats, strings, flags and colors
     * lists.
     */
    private void applyCustomModelData(ItemMeta meta) {
        if (!this.section.contains("custom-model-data")) {
            return;
        }

        if (this.section.isInt("custom-model-data")) {
            meta.setCustomModelData(this.section.getInt("custom-model-data"));
            return;
        }

        ConfigurationSection customModelData = this.section.getConfigurationSection("custom-model-data");
        if (customModelData == null) {
            return;
        }

        // This is null when the server lacks getCustomModelDataComponent or the call fails; only
        // the first float is then kept, rounded to the integer form, so floats [3.6] gives 4.
        Object component = Reflection.call(meta, "getCustomModelDataComponent");
        if (component == null) {
            if (!customModelData.getFloatList("floats").isEmpty()) {
                meta.setCustomModelData(Math.round(customModelData.getFloatList("floats").get(0)));
            }
            return;
        }

        // Missing lists come back empty, so each setter receives a list; a setter the server lacks
        // is silently skipped, and the component is then set back on the meta.
        Reflection.call(component, "setFloats", customModelData.getFloatList("floats"));
        Reflection.call(component, "setStrings", customModelData.getStringList("strings"));
        Reflection.call(component, "setFlags", customModelData.getBooleanList("flags"));
        Reflection.call(component, "setColors", parseColors(customModelData.getStringList("colors")));
        Reflection.call(meta, "setCustomModelDataComponent", component);
    }

    /**
     * Each key takes effect only if the server exposes the setter; otherwise Reflection.call
     * returns null and nothing changes. A value without a namespace gets minecraft.
     */
    private void applyModernComponentKeys(ItemMeta meta) {
        if (this.section.isString("item-model")) {
            Reflection.call(meta, "setItemModel", namespacedKey(this.section.getString("item-model"), false));
        }

        if (this.section.isString("tooltip-style")) {
            Reflection.call(meta, "setTooltipStyle", namespacedKey(this.section.getString("tooltip-style"), false));
        }
    }

    private void applyEnchants(ItemMeta meta) {
        // Each entry has the form name:level, so 'sharpness:5' gives minecraft:sharpness at level
        // 5; a missing colon throws.
        for (String raw : this.section.getStringList("enchants")) {
            String[] parts = raw.split(":", 2);
            if (parts.length != 2) {
                throw new IllegalArgumentException("Invalid enchant format: " + raw);
            }

            Enchantment enchantment = Registry.ENCHANTMENT.get(namespacedKey(parts[0], false));
            if (enchantment == null) {
                throw new IllegalArgumentException("Unknown enchantment: " + parts[0]);
            }

            // The true flag allows levels above the normal maximum; a non-numeric level throws
            // NumberFormatException, which build wraps.
            meta.addEnchant(enchantment, Integer.parseInt(parts[1]), true);
        }
    }

    private void applyItemFlags(ItemMeta meta) {
        // Names are normalized first, so 'hide-attributes' becomes HIDE_ATTRIBUTES; an unknown
        // name throws from valueOf and build wraps it.
        for (String raw : this.section.getStringList("item-flags")) {
            meta.addItemFlags(ItemFlag.valueOf(normalizeEnum(raw)));
        }
    }

    private void applyColorMeta(ItemMeta meta) {
        if (!this.section.isString("color")) {
            return;
        }

        // The value is parsed before the meta type is checked, so a malformed color fails even on
        // items that would ignore it.
        Color color = parseColor(this.section.getString("color"));
        // Only leather armor and potion meta take the color.
        if (meta instanceof LeatherArmorMeta leatherArmorMeta) {
            leatherArmorMeta.setColor(color);
        } else if (meta instanceof PotionMeta potionMeta) {
            potionMeta.setColor(color);
        }
    }

    /**
     * Non-skull items ignore the key; the texture string is stored as the textures property of a
     * profile with a fresh random UUID.
     */
    private void applySkullTexture(ItemMeta meta) {
        if (!(meta instanceof SkullMeta skullMeta) || !this.section.isString("texture")) {
            return;
        }

        String texture = this.section.getString("texture");
        PlayerProfile profile = Bukkit.createProfile(UUID.randomUUID());
        profile.setProperty(new ProfileProperty("textures", texture));
        skullMeta.setPlayerProfile(profile);
    }

    /**
     * Once a trim subsection exists, both material and pattern are required; a missing one becomes
     * an empty string, which namespacedKey rejects.
     */
    private void applyArmorTrim(ItemMeta meta) {
        if (!(meta instanceof ArmorMeta armorMeta)) {
            return;
        }

        ConfigurationSection trim = this.section.getConfigurationSection("trim");
        if (trim == null) {
            return;
        }

        TrimMaterial trimMaterial = Registry.TRIM_MATERIAL.get(namespacedKey(trim.getString("material", ""), false));
        TrimPattern trimPattern = Registry.TRIM_PATTERN.get(namespacedKey(trim.getString("pattern", ""), false));
        if (trimMaterial == null || trimPattern == null) {
            throw new IllegalArgumentException("Invalid armor trim material or pattern");
        }

        armorMeta.setTrim(new ArmorTrim(trimMaterial, trimPattern));
    }

    private void applyAttributes(ItemMeta meta) {
        // Each map needs an attribute; the name defaults to the normalized attribute name, the
        // amount to 0.0, the operation to ADD_NUMBER, and a missing slot to null.
        List<Map<?, ?>> attributes = this.section.getMapList("attributes");
        for (Map<?, ?> entry : attributes) {
            String attributeName = stringValue(entry.get("attribute"));
            // With attributeKey true, a generic_ prefix is rewritten: 'GENERIC_MAX_HEALTH' becomes
            // minecraft:generic.max_health. A missing attribute is null, and namespacedKey rejects
            // it.
            Attribute attribute = Registry.ATTRIBUTE.get(namespacedKey(attributeName, true));
            if (attribute == null) {
                throw new IllegalArgumentException("Unknown attribute: " + attributeName);
            }

            // With no name given, 'GENERIC_MAX_HEALTH' yields the name 'generic-max-health'.
            Object rawName = entry.containsKey("name") ? entry.get("name") : normalizeKey(attributeName);
            double amount = doubleValue(entry.get("amount"), 0.0);
            Object rawOperation = entry.containsKey("operation") ? entry.get("operation") : "ADD_NUMBER";
            String name = stringValue(rawName);
            AttributeModifier.Operation operation = AttributeModifier.Operation.valueOf(normalizeEnum(stringValue(rawOperation)));
            EquipmentSlot slot = parseSlot(stringValue(entry.get("slot")));
            AttributeModifier modifier = createAttributeModifier(name, amount, operation, slot);

            meta.addAttributeModifier(attribute, modifier);
        }
    }

    /**
     * The key-based constructor is preferred where the server has it, and the name becomes the key
     * path: 'Bonus Speed' gives config_item_builder:bonus-speed. If reflection returns null, the
     * UUID-and-name constructor is used instead.
     */
    private AttributeModifier createAttributeModifier(String name, double amount, AttributeModifier.Operation operation, EquipmentSlot slot) {
        NamespacedKey key = new NamespacedKey("config_item_builder", normalizeKey(name));
        Object modifier = Reflection.newInstance(
                AttributeModifier.class,
                new Class<?>[] {NamespacedKey.class, double.class, AttributeModifier.Operation.class, EquipmentSlot.class},
                key,
                amount,
                operation,
                slot);
        if (modifier instanceof AttributeModifier attributeModifier) {
            return attributeModifier;
        }
        return new AttributeModifier(UUID.randomUUID(), name, amount, operation, slot);
    }

    private static Material parseMaterial(String raw) {
        // A null value becomes an empty string, so the lookup fails and the error message shows
        // the raw value.
        Material material = Material.matchMaterial(raw == null ? "" : raw);
        if (material == null) {
            throw new IllegalArgumentException("Unknown material: " + raw);
        }
        return material;
    }

    private static EquipmentSlot parseSlot(String raw) {
        // A blank or missing slot returns null, which is passed on as the modifier slot.
        if (raw == null || raw.isBlank()) {
            return null;
        }
        return EquipmentSlot.valueOf(normalizeEnum(raw));
    }

    /**
     * Lower-cases the input and uses the minecraft namespace unless a colon is present, so
     * 'Sharpness' gives minecraft:sharpness.
     */
    private static NamespacedKey namespacedKey(String raw, boolean attributeKey) {
        if (raw == null || raw.isBlank()) {
            throw new IllegalArgumentException("Namespaced key cannot be empty");
        }

        String normalized = raw.toLowerCase(Locale.ROOT);
        if (attributeKey && normalized.startsWith("generic_")) {
            normalized = "generic." + normalized.substring("generic_".length());
        }

        return normalized.contains(":") ? NamespacedKey.fromString(normalized) : NamespacedKey.minecraft(normalized);
    }

    private static List<Color> parseColors(List<String> rawColors) {
        List<Color> colors = new ArrayList<>();
        for (String rawColor : rawColors) {
            colors.add(parseColor(rawColor));
        }
        return colors;
    }

    private static Color parseColor(String raw) {
        // Expects three comma-separated integers; the spaces around each are trimmed and each
        // value is clamped, so '300, -5, 128' gives 255, 0, 128.
        String[] parts = raw.split(",");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Color must be in 'R, G, B' format: " + raw);
        }

        return Color.fromRGB(
                clamp(Integer.parseInt(parts[0].trim()), 0, 255),
                clamp(Integer.parseInt(parts[1].trim()), 0, 255),
                clamp(Integer.parseInt(parts[2].trim()), 0, 255));
    }

    /**
     * Bounds the value to [min, max], so clamp(70, 1, 64) is 64.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Numbers convert directly, null gives the fallback, and anything else is parsed from its
     * text: '2.5' gives 2.5, and a non-numeric string throws.
     */
    private static double doubleValue(Object value, double fallback) {
        if (value instanceof Number number) {
            return number.doubleValue();
        }
        if (value == null) {
            return fallback;
        }
        return Double.parseDouble(value.toString());
    }

    private static String stringValue(Object value) {
        return value == null ? null : value.toString();
    }

    /**
     * Upper-cases the text and turns dashes and spaces into underscores, so 'add scalar' gives
     * ADD_SCALAR.
     */
    private static String normalizeEnum(String raw) {
        return raw.toUpperCase(Locale.ROOT).replace('-', '_').replace(' ', '_');
    }

    /**
     * Lower-cases the text and turns underscores and spaces into dashes, so 'Max_Health' gives
     * max-health.
     */
    private static String normalizeKey(String raw) {
        return raw.toLowerCase(Locale.ROOT).replace('_', '-').replace(' ', '-');
    }

    /**
     * Lets the builder use server methods that may not exist; lookup and invocation failures,
     * including exceptions thrown inside the invoked method, return null instead of propagating.
     */
    private static final class Reflection {
        static Object call(Object target, String methodName, Object... args) {
            try {
                // The first public method with a matching name, argument count and accepted
                // argument types is used; no match returns null so the caller can fall back.
                Method method = findMethod(target.getClass(), methodName, args);
                if (method == null) {
                    return null;
                }

                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (ReflectiveOperationException ignored) {
                return null;
            }
        }

        static Object newInstance(Class<?> type, Class<?>[] parameterTypes, Object... args) {
            try {
                // Only a public constructor with exactly these parameter types is used; if it is
                // absent or fails, null is returned.
                return type.getConstructor(parameterTypes).newInstance(args);
            } catch (ReflectiveOperationException ignored) {
                return null;
            }
        }

        private static Method findMethod(Class<?> type, String methodName, Object[] args) {
            for (Method method : type.getMethods()) {
                if (!method.getName().equals(methodName) || method.getParameterCount() != args.length) {
                    continue;
                }
                if (matches(method.getParameterTypes(), args)) {
                    return method;
                }
            }
            return null;
        }

        /**
         * A null argument matches any parameter type; primitives are compared through their
         * wrappers, so an int parameter accepts an Integer.
         */
        private static boolean matches(Class<?>[] parameterTypes, Object[] args) {
            for (int i = 0; i < parameterTypes.length; i++) {
                if (args[i] == null) {
                    continue;
                }
                Class<?> parameterType = wrap(parameterTypes[i]);
                if (!parameterType.isAssignableFrom(args[i].getClass())) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Only int, double and boolean are wrapped; other primitives come back unchanged and so
         * never accept a boxed argument.
         */
        private static Class<?> wrap(Class<?> type) {
            if (!type.isPrimitive()) {
                return type;
            }
            if (type == int.class) {
                return Integer.class;
            }
            if (type == double.class) {
                return Double.class;
            }
            if (type == boolean.class) {
                return Boolean.class;
            }
            return type;
        }
    }
}
