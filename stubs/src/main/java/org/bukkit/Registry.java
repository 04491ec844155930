// Stand-in Paper API, not the real server.
package org.bukkit;

import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.trim.*;
import standin.Registries;

public interface Registry<T extends Keyed> {
    Registry<Enchantment> ENCHANTMENT = Registries.enchantments();
    /**
     * Holds only these three materials, unlike Paper's registry, which lists every vanilla trim
     * material.
     */
    Registry<TrimMaterial> TRIM_MATERIAL = Registries.of(Registries.TrimMat::new, "gold", "diamond", "iron");
    Registry<TrimPattern> TRIM_PATTERN = Registries.of(Registries.TrimPat::new, "coast", "sentry", "wild");
    Registry<Attribute> ATTRIBUTE = Registries.of(Registries.Attr::new,
            "generic.armor", "generic.max_health", "generic.attack_damage", "generic.movement_speed");

    T get(NamespacedKey key);
}
