// Stand-in Paper API, not the real server.
package org.bukkit.block;

import org.bukkit.Material;

public interface BlockState {
    Material getType();
    Block getBlock();
}
