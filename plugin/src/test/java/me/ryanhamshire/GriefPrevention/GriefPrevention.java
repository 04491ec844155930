package me.ryanhamshire.GriefPrevention;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Test fake of the claims plug-in: instance.dataStore.getClaimAt(...).allowContainers(player), as the protection hook calls it. */
public final class GriefPrevention {
    public static GriefPrevention instance = new GriefPrevention();
    public final DataStore dataStore = new DataStore();

    public static final class DataStore {
        public final Map<String, Claim> claims = new HashMap<>();
        public boolean failing;

        public Claim getClaimAt(Location location, boolean ignoreHeight, Claim cachedClaim) {
            if (failing) {
                throw new IllegalStateException("claims are not loaded");
            }
            return claims.get(location.getBlockX() + ":" + location.getBlockZ());
        }
    }

    /** Only the owner may open containers in the claim; others get the reason as text. */
    public record Claim(UUID owner) {
        public String allowContainers(Player player) {
            return owner.equals(player.getUniqueId()) ? null : "That belongs to someone else.";
        }
    }
}
