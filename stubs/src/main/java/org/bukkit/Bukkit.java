// Stand-in Paper API, not the real server.
package org.bukkit;

import com.destroystokyo.paper.profile.PlayerProfile;
import java.util.UUID;
import java.util.logging.Logger;
import org.bukkit.entity.Player;
import org.bukkit.plugin.*;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    /** Unlike the real one, a later server may replace the earlier one (every test starts its own). */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Server getServer() { return server; }
    public static Logger getLogger() { return server == null ? Logger.getLogger("Minecraft") : server.getLogger(); }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static ServicesManager getServicesManager() { return server.getServicesManager(); }
    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
    public static PlayerProfile createProfile(UUID uuid) { return server.createProfile(uuid); }
}
