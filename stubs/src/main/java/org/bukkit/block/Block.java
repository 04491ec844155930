// Stand-in Paper API, not the real server.
package org.bukkit.block;

import org.bukkit.*;

public interface Block {
    Material getType();
    BlockState getState();
    Location getLocation();
    World getWorld();
    int getX();
    int getY();
    int getZ();
}
