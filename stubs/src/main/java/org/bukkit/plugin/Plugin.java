// Stand-in Paper API, not the real server.
package org.bukkit.plugin;

import org.bukkit.command.CommandExecutor;

public interface Plugin extends CommandExecutor {
    String getName();
    boolean isEnabled();
    PluginDescriptionFile getDescription();
    void onEnable();
    void onDisable();
}
