// Stand-in Paper API, not the real server.
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    void playSound(Location location, String sound, float volume, float pitch);
}
