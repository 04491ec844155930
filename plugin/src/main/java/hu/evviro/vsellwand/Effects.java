package hu.evviro.vsellwand;

import hu.evviro.vsellwand.libs.itembuilder.ItemBuilderApi;

import lombok.RequiredArgsConstructor;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/** The sound and action bar of a sale, from the effects section of config.yml. */
@RequiredArgsConstructor
public final class Effects {
    private final VSellWandPlugin plugin;

    /** A blank sound name or action bar text skips that part. */
    public void play(Player player, Location location, String price) {
        FileConfiguration config = plugin.getConfig();
        String sound = config.getString("effects.sound.name", "");
        if (!sound.isBlank()) {
            player.playSound(location, sound, (float) config.getDouble("effects.sound.volume", 1.0D),
                    (float) config.getDouble("effects.sound.pitch", 1.0D));
        }
        String actionBar = config.getString("effects.actionbar", "");
        if (!actionBar.isBlank()) {
            player.sendActionBar(ItemBuilderApi.text(actionBar.replace("%price%", price)));
        }
    }
}
