package hu.evviro.vsellwand.hook;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Protection/claim layer checked before selling from a block. */
public interface ProtectionProvider {
    /**
     * Shown in the loaded-hooks log line and in failure messages.
     */
    String name();

    boolean isAvailable();

    /** @return true when the player may use the wand on the target location. */
    boolean canSell(Player player, Block target, ItemStack wand);
}
