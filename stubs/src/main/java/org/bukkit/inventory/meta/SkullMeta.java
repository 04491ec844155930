// Stand-in Paper API, not the real server.
package org.bukkit.inventory.meta;

import com.destroystokyo.paper.profile.PlayerProfile;

public interface SkullMeta extends ItemMeta {
    PlayerProfile getPlayerProfile();
    void setPlayerProfile(PlayerProfile profile);
}
