// Stand-in Paper API, not the real server.
package org.bukkit.inventory.meta;

import org.bukkit.inventory.meta.trim.ArmorTrim;

public interface ArmorMeta extends ItemMeta {
    ArmorTrim getTrim();
    void setTrim(ArmorTrim trim);
}
