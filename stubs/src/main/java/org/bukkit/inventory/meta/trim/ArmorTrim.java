// Stand-in Paper API, not the real server.
package org.bukkit.inventory.meta.trim;

import java.util.Objects;

public class ArmorTrim {
    private final TrimMaterial material;
    private final TrimPattern pattern;

    public ArmorTrim(TrimMaterial material, TrimPattern pattern) {
        // Null throws NullPointerException here; Bukkit's ArmorTrim throws
        // IllegalArgumentException.
        this.material = Objects.requireNonNull(material, "Material cannot be null");
        this.pattern = Objects.requireNonNull(pattern, "Pattern cannot be null");
    }

    public TrimMaterial getMaterial() { return material; }
    public TrimPattern getPattern() { return pattern; }
    @Override public boolean equals(Object o) { return o instanceof ArmorTrim t && t.material.equals(material) && t.pattern.equals(pattern); }
    @Override public int hashCode() { return Objects.hash(material, pattern); }
}
