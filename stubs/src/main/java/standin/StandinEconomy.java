// Stand-in server, not a real one.
package standin;

import java.util.*;
import net.milkbowl.vault.economy.*;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.OfflinePlayer;

/** Balances in memory; a deposit of 0 or more succeeds, unless set to refuse. */
public final class StandinEconomy implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();
    private boolean refusing;

    /** Makes later deposits fail (to try the plug-in's refusal path). */
    public void setRefusing(boolean refusing) { this.refusing = refusing; }
    @Override public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        if (amount < 0 || refusing) {
            return new EconomyResponse(0, getBalance(player), ResponseType.FAILURE, amount < 0
                    ? "Cannot deposit negative funds" : "Deposits refused");
        }
        return new EconomyResponse(amount, balances.merge(player.getUniqueId(), amount, Double::sum), ResponseType.SUCCESS, null);
    }
}
