// Stand-in Paper API, not the real server.
package org.bukkit.attribute;

import org.bukkit.Keyed;

public interface Attribute extends Keyed {
}
