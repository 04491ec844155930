// Stand-in Paper API, not the real server.
package org.bukkit;

import com.destroystokyo.paper.profile.PlayerProfile;
import java.util.UUID;
import java.util.logging.Logger;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.*;

/**
 * Declares only a few of Bukkit's Server methods.
 */
public interface Server {
    Logger getLogger();
    PluginManager getPluginManager();
    ServicesManager getServicesManager();
    Player getPlayerExact(String name);
    PluginCommand getPluginCommand(String name);
    PlayerProfile createProfile(UUID uuid);
}
