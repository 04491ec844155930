// Stand-in Paper API, not the real server.
package org.bukkit;

import java.util.Locale;
import org.bukkit.plugin.Plugin;

/**
 * Unlike Paper's NamespacedKey, this class does not implement Adventure's Key interface.
 */
public final class NamespacedKey {
    public static final String MINECRAFT = "minecraft";
    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        if (!valid(namespace, false)) {
            throw new IllegalArgumentException("Invalid namespace. Must be [a-z0-9._-]: " + namespace);
        }
        if (!valid(key, true)) {
            throw new IllegalArgumentException("Invalid key. Must be [a-z0-9/._-]: " + key);
        }
        // No limit on the total length is checked here, unlike Bukkit, which rejects over-long
        // keys.
        this.namespace = namespace;
        this.key = key;
    }

    /** The plug-in's name, lower-cased, is the namespace; the key is lower-cased too. */
    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key.toLowerCase(Locale.ROOT));
    }

    private static boolean valid(String text, boolean slash) {
        return text != null && !text.isEmpty() && text.chars().allMatch(c -> c >= 'a' && c <= 'z' || c >= '0' && c <= '9'
                || c == '.' || c == '_' || c == '-' || slash && c == '/');
    }

    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey(MINECRAFT, key);
    }

    /** "ns:key", or "key" in the minecraft namespace; null when not a valid key. */
    public static NamespacedKey fromString(String string) {
        if (string == null || string.isEmpty()) {
            throw new IllegalArgumentException("Input string must not be empty or null");
        }
        String[] parts = string.split(":", 3);
        String key = parts[parts.length - 1];
        String namespace = parts.length == 2 && !parts[0].isEmpty() ? parts[0] : MINECRAFT;
        return parts.length <= 2 && valid(key, true) && valid(namespace, false) ? new NamespacedKey(namespace, key) : null;
    }

    public String getNamespace() { return namespace; }
    public String getKey() { return key; }
    @Override public boolean equals(Object o) { return o instanceof NamespacedKey k && k.toString().equals(toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
    @Override public String toString() { return namespace + ":" + key; }
}
