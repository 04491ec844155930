/*
 * Hands each joining player to the shared UpdateChecker's notifyIfAvailable, which is passed in
 * through the constructor.
 */
package hu.evviro.vsellwand.listener;

import hu.evviro.vsellwand.UpdateChecker;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public final class UpdateJoinListener implements Listener {
    private final UpdateChecker updateChecker;

    public UpdateJoinListener(UpdateChecker updateChecker) {
        this.updateChecker = updateChecker;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        updateChecker.notifyIfAvailable(event.getPlayer());
    }
}
