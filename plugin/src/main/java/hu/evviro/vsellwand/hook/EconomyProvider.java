package hu.evviro.vsellwand.hook;

import org.bukkit.entity.Player;

/** Economy layer used to pay players for sold items. */
public interface EconomyProvider {
    /** @return true when the provider is installed and ready to deposit money. */
    boolean isAvailable();

    /** @return true when the player was paid successfully. */
    boolean deposit(Player player, double amount);
}
