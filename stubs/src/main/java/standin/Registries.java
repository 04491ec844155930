// Stand-in server, not a real one.
package standin;

import java.util.*;
import java.util.function.Function;
import java.util.stream.Stream;
import org.bukkit.*;
import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.trim.*;

/** The registries' contents, in the minecraft namespace. */
public final class Registries {
    private Registries() {
    }

    /** Called only from Enchantment's constants, so making them never starts the Registry interface. */
    public static Enchantment enchantment(String name, int maxLevel) {
        NamespacedKey key = NamespacedKey.minecraft(name);
        return new Enchantment() {
            @Override public NamespacedKey getKey() { return key; }
            @Override public int getMaxLevel() { return maxLevel; }
            @Override public String toString() { return "Enchantment[" + key + "]"; }
        };
    }

    /** Reads Enchantment's constants on first use, so either class may be initialised first. */
    public static Registry<Enchantment> enchantments() {
        return key -> index(Stream.of(Enchantment.UNBREAKING, Enchantment.SHARPNESS, Enchantment.EFFICIENCY,
                Enchantment.FORTUNE)).get(key);
    }

    public static <T extends Keyed> Registry<T> of(Function<NamespacedKey, T> maker, String... names) {
        return index(Stream.of(names).map(NamespacedKey::minecraft).map(maker))::get;
    }

    private static <T extends Keyed> Map<NamespacedKey, T> index(Stream<T> values) {
        Map<NamespacedKey, T> map = new HashMap<>();
        values.forEach(v -> map.put(v.getKey(), v));
        return map;
    }

    public record TrimMat(NamespacedKey getKey) implements TrimMaterial {
    }

    public record TrimPat(NamespacedKey getKey) implements TrimPattern {
    }

    public record Attr(NamespacedKey getKey) implements Attribute {
    }
}
