// Stand-in Paper API, not the real server.
package org.bukkit.persistence;

import java.util.Set;
import org.bukkit.NamespacedKey;

public interface PersistentDataContainer {
    <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value);

    /** Null when absent; IllegalArgumentException when the value was stored with another primitive type. */
    <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type);

    boolean has(NamespacedKey key);
    void remove(NamespacedKey key);
    Set<NamespacedKey> getKeys();
    boolean isEmpty();
}
