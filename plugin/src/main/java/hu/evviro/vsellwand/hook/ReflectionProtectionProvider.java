/*
 * Decides whether a player may sell from a block by asking a land-protection plugin, picked by a
 * configured name, through reflection rather than compile-time APIs. isAvailable reports whether
 * that plugin seems to be enabled, and canSell sends the request to one private check per plugin.
 * Each check walks a chain of Reflect lookups and calls, then turns the untyped result into a yes
 * or no. Any RuntimeException from a check is logged and counted as a refusal.
 */
package hu.evviro.vsellwand.hook;

import hu.evviro.vsellwand.util.Reflect;

import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The constructor takes the plugin and the provider name in field order, so one instance serves
 * exactly one configured protection plugin.
 */
@RequiredArgsConstructor
public final class ReflectionProtectionProvider implements ProtectionProvider {

    /**
     * Used for logging hook failures and passed as the calling plugin to the Lands lookup.
     */
    private final JavaPlugin plugin;
    /**
     * Matched against the switch labels case-insensitively; an unmatched name makes isAvailable
     * false but canSell true.
     */
    private final String name;

    @Override
    public String name() {
        return name;
    }

    @Override
    public boolean isAvailable() {
        // Some labels check two plugin names, so any one of several plugin builds counts as
        // available.
        return switch (name.toUpperCase()) {
            case "GRIEFPREVENTION" -> Reflect.pluginEnabled("GriefPrevention");
            case "WORLDGUARD" -> Reflect.pluginEnabled("WorldGuard");
            case "KINGDOMS", "KINGDOMSX" -> Reflect.pluginEnabled("Kingdoms") || Reflect.pluginEnabled("KingdomsX");
            case "TOWNY" -> Reflect.pluginEnabled("Towny");
            case "LANDS" -> Reflect.pluginEnabled("Lands");
            case "PLOTSQUARED" -> Reflect.pluginEnabled("PlotSquared");
            case "RESIDENCE" -> Reflect.pluginEnabled("Residence");
            case "HUSKTOWNS" -> Reflect.pluginEnabled("HuskTowns");
            case "SUPERIORSKYBLOCK2" -> Reflect.pluginEnabled("SuperiorSkyblock2");
            case "IRIDIUMSKYBLOCK" -> Reflect.pluginEnabled("IridiumSkyblock") || Reflect.pluginEnabled("IridiumSkyBlock");
            case "SABERFACTIONS" -> Reflect.pluginEnabled("Factions") || Reflect.pluginEnabled("SaberFactions");
            case "BENTOBOX" -> Reflect.pluginEnabled("BentoBox");
            case "VCONTAINER" -> Reflect.pluginEnabled("VContainer");
            default -> false;
        };
    }

    /**
     * Only unchecked exceptions are caught, including the IllegalStateException that saberFactions
     * rethrows and a ClassCastException from vContainer's key cast.
     */
    @Override
    public boolean canSell(Player player, Block block, ItemStack wand) {
        try {
            return switch (name.toUpperCase()) {
                case "GRIEFPREVENTION" -> griefPrevention(player, block);
                case "WORLDGUARD" -> worldGuard(player, block);
                case "KINGDOMS", "KINGDOMSX" -> kingdoms(player, block, wand);
                case "TOWNY" -> towny(player, block);
                case "LANDS" -> lands(player, block);
                case "PLOTSQUARED" -> plotSquared(player, block);
                case "RESIDENCE" -> residence(player, block);
                case "HUSKTOWNS" -> huskTowns(player, block);
                case "SUPERIORSKYBLOCK2" -> superiorSkyblock(player, block);
                case "IRIDIUMSKYBLOCK" -> iridiumSkyblock(player, block);
                case "SABERFACTIONS" -> saberFactions(player, block);
                case "BENTOBOX" -> bentoBox(player, block);
                case "VCONTAINER" -> vContainer(player, block);
                // An unknown provider name never blocks a sale here; callers are expected to gate
                // on isAvailable first.
                default -> true;
            };
        } catch (RuntimeException exception) {
            // A failing protection hook is logged and treated as refusing the sale.
            plugin.getLogger().warning("Protection provider " + name + " failed: " + exception.getMessage());
            return false;
        }
    }

    /**
     * Blocks outside any claim pass; inside a claim, allowContainers returns a denial (non-null)
     * or null when the player is allowed.
     */
    private boolean griefPrevention(Player player, Block block) {
        Object instance = Reflect.staticField("me.ryanhamshire.GriefPrevention.GriefPrevention", "instance");
        Object dataStore = Reflect.field(instance, "dataStore");
        Object claim = Reflect.call(dataStore, "getClaimAt", block.getLocation(), true, null);
        if (claim == null) return true;
        Object denial = Reflect.call(claim, "allowContainers", player);
        return denial == null;
    }

    /**
     * Asks the Kingdoms action processor whether the player may use the block while holding the
     * wand.
     */
    private boolean kingdoms(Player player, Block block, ItemStack wand) {
        Object api = Reflect.callStatic("org.kingdoms.api.KingdomsAPI", "getApi");
        Object processor = Reflect.call(api, "getActionProcessor");
        Object adaptedLocation = adaptKingdomsLocation(block.getLocation());
        // If neither adapter yields a location, the raw Bukkit Location is passed as a last
        // resort.
        Object result = Reflect.call(processor, "canUseBlock", player, wand, adaptedLocation == null ? block.getLocation() : adaptedLocation);
        // Only an explicit Boolean.FALSE denies; null or any non-Boolean result is taken as
        // allowed, a convention most checks below share.
        return !Boolean.FALSE.equals(result);
    }

    /**
     * Tries two adapter class paths in order; the second is used only when the first yields null,
     * and null is returned if both do.
     */
    private Object adaptKingdomsLocation(Location location) {
        Object result = Reflect.callStatic("org.kingdoms.platform.bukkit.adapters.BukkitAdapter", "adapt", location);
        if (result == null) {
            result = Reflect.callStatic("org.kingdoms.server.location.BukkitAdapter", "adapt", location);
        }
        return result;
    }

    /**
     * Uses the cached SWITCH permission for the block's location and material.
     */
    private boolean towny(Player player, Block block) {
        Object action = Reflect.enumValue("com.palmergames.bukkit.towny.object.TownyPermission$ActionType", "SWITCH");
        Object result = Reflect.callStatic("com.palmergames.bukkit.towny.utils.PlayerCacheUtil", "getCachePermission", player, block.getLocation(), block.getType(), action);
        return !Boolean.FALSE.equals(result);
    }

    /**
     * Tests the world's container-interaction flag for this player and block.
     */
    private boolean lands(Player player, Block block) {
        Object api = Reflect.callStatic("me.angeschossen.lands.api.LandsIntegration", "of", plugin);
        Object landPlayer = Reflect.call(api, "getLandPlayer", player);
        Object world = Reflect.call(api, "getWorld", block.getWorld());
        Object flag = Reflect.staticField("me.angeschossen.lands.api.flags.Flags", "INTERACT_CONTAINER");
        // When INTERACT_CONTAINER resolves to null, BLOCK_BREAK is tested instead.
        if (flag == null) flag = Reflect.staticField("me.angeschossen.lands.api.flags.Flags", "BLOCK_BREAK");
        // The trailing false is passed as the last argument of hasFlag alongside the flag.
        Object result = Reflect.call(world, "hasFlag", landPlayer, block.getLocation(), block.getType(), flag, false);
        return !Boolean.FALSE.equals(result);
    }

    /**
     * Queries the region USE flag at the block for the wrapped player.
     */
    private boolean worldGuard(Player player, Block block) {
        // The plugin instance is fetched first and the same variable is then reused for the
        // wrapped player.
        Object localPlayer = Reflect.callStatic("com.sk89q.worldguard.bukkit.WorldGuardPlugin", "inst");
        localPlayer = Reflect.call(localPlayer, "wrapPlayer", player);
        Object wg = Reflect.callStatic("com.sk89q.worldguard.WorldGuard", "getInstance");
        Object platform = Reflect.call(wg, "getPlatform");
        Object container = Reflect.call(platform, "getRegionContainer");
        Object query = Reflect.call(container, "createQuery");
        Object adapted = Reflect.callStatic("com.sk89q.worldedit.bukkit.BukkitAdapter", "adapt", block.getLocation());
        Object flag = Reflect.staticField("com.sk89q.worldguard.protection.flags.Flags", "USE");
        // testState gets the adapted location, the wrapped player and the USE flag; an explicit
        // false denies.
        Object result = Reflect.call(query, "testState", adapted, localPlayer, flag);
        return !Boolean.FALSE.equals(result);
    }

    /**
     * Unlike the flag-based checks, plots need a positive answer: owner or added player.
     */
    private boolean plotSquared(Player player, Block block) {
        Object plotLocation = Reflect.callStatic("com.plotsquared.bukkit.util.BukkitUtil", "adapt", block.getLocation());
        Object plotAreaManager = Reflect.callStatic("com.plotsquared.core.PlotSquared", "get");
        plotAreaManager = Reflect.call(plotAreaManager, "getPlotAreaManager");
        Object plotArea = Reflect.call(plotAreaManager, "getPlotArea", plotLocation);
        // Locations outside any plot area, or in an area without a plot there, are open to
        // everyone.
        if (plotArea == null) return true;
        Object plot = Reflect.call(plotArea, "getPlot", plotLocation);
        if (plot == null) return true;
        Object owner = Reflect.call(plot, "isOwner", player.getUniqueId());
        Object trusted = Reflect.call(plot, "isAdded", player.getUniqueId());
        // A null or non-Boolean reply from both calls yields false, so a failed lookup inside a
        // plot denies.
        return Boolean.TRUE.equals(owner) || Boolean.TRUE.equals(trusted);
    }

    /**
     * Tests the "container" permission of the residence at the block, with true as the default
     * argument.
     */
    private boolean residence(Player player, Block block) {
        Object residence = Reflect.callStatic("com.bekvon.bukkit.residence.Residence", "getInstance");
        Object manager = Reflect.call(residence, "getResidenceManager");
        Object claim = Reflect.call(manager, "getByLoc", block.getLocation());
        if (claim == null) return true;
        Object permissions = Reflect.call(claim, "getPermissions");
        Object result = Reflect.call(permissions, "playerHas", player, "container", true);
        // A null reply from the Player overload triggers a retry with the player's name.
        if (result == null) result = Reflect.call(permissions, "playerHas", player.getName(), "container", true);
        return !Boolean.FALSE.equals(result);
    }

    /**
     * Falls back to a second API entry point when the first yields null, and to BREAK_BLOCKS when
     * INTERACT_BLOCK yields null.
     */
    private boolean huskTowns(Player player, Block block) {
        Object api = Reflect.callStatic("net.william278.husktowns.api.BukkitHuskTownsAPI", "getBukkitInstance");
        if (api == null) api = Reflect.callStatic("net.william278.husktowns.api.HuskTownsAPI", "getInstance");
        Object user = Reflect.call(api, "getOnlineUser", player);
        Object position = Reflect.call(api, "getPosition", block.getLocation());
        Object operation = Reflect.enumValue("net.william278.husktowns.claim.OperationType", "INTERACT_BLOCK");
        if (operation == null) {
            operation = Reflect.enumValue("net.william278.husktowns.claim.OperationType", "BREAK_BLOCKS");
        }
        // isOperationAllowed is asked with the user, the operation and the converted position.
        Object result = Reflect.call(api, "isOperationAllowed", user, operation, position);
        return !Boolean.FALSE.equals(result);
    }

    /**
     * Outside any island the sale is allowed; inside, the player must be a member, a coop or the
     * owner.
     */
    private boolean superiorSkyblock(Player player, Block block) {
        Object island = Reflect.call(Reflect.callStatic("com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI", "getGrid"), "getIslandAt", block.getLocation());
        if (island == null) return true;
        Object superiorPlayer = Reflect.callStatic("com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI", "getPlayer", player);
        Object member = Reflect.call(island, "isMember", superiorPlayer);
        Object coop = Reflect.call(island, "isCoop", superiorPlayer);
        Object owner = Reflect.call(island, "getOwner");
        // The owner comparison uses the wrapped player object, not the UUID, and is skipped when
        // getPlayer yields null.
        return Boolean.TRUE.equals(member) || Boolean.TRUE.equals(coop) || superiorPlayer != null && superiorPlayer.equals(owner);
    }

    /**
     * getIslandViaLocation may return an Optional, which is unwrapped so an empty one counts as no
     * island and allows the sale.
     */
    private boolean iridiumSkyblock(Player player, Block block) {
        Object api = Reflect.callStatic("com.iridium.iridiumskyblock.api.IridiumSkyblockAPI", "getInstance");
        Object island = Reflect.call(api, "getIslandViaLocation", block.getLocation());
        // Handles both an Optional-returning and a plain-returning API with one expression.
        Object value = island instanceof Optional<?> optional ? optional.orElse(null) : island;
        if (value == null) return true;
        Object user = Reflect.call(api, "getUser", player);
        // The island permission tested is BLOCK_BREAK.
        Object permission = Reflect.enumValue("com.iridium.iridiumteams.PermissionType", "BLOCK_BREAK");
        Object result = Reflect.call(api, "getIslandPermission", value, user, permission);
        return !Boolean.FALSE.equals(result);
    }

    /**
     * The FLocation is built with plain reflection so its constructor can be called with a
     * Location.
     */
    private boolean saberFactions(Player player, Block block) {
        Object fLocation = null;
        try {
            Class<?> type = Class.forName("com.massivecraft.factions.FLocation");
            fLocation = type.getConstructor(Location.class).newInstance(block.getLocation());
        } catch (InvocationTargetException exception) {
            // An exception thrown inside the constructor is rethrown unchecked, so canSell logs it
            // and refuses.
            throw new IllegalStateException(exception.getCause());
        } catch (ReflectiveOperationException ignored) {
            // Any other reflective failure here, such as a missing class or constructor, returns
            // true and skips the check.
            return true;
        }
        Object board = Reflect.callStatic("com.massivecraft.factions.Board", "getInstance");
        Object faction = Reflect.call(board, "getFactionAt", fLocation);
        Object wilderness = Reflect.call(faction, "isWilderness");
        // Wilderness land is open; otherwise the player's relation to the faction must report
        // isMember true.
        if (Boolean.TRUE.equals(wilderness)) return true;
        Object fPlayers = Reflect.callStatic("com.massivecraft.factions.FPlayers", "getInstance");
        Object fPlayer = Reflect.call(fPlayers, "getByPlayer", player);
        Object relation = Reflect.call(fPlayer, "getRelationTo", faction);
        Object member = Reflect.call(relation, "isMember");
        return Boolean.TRUE.equals(member);
    }

    /**
     * Islands are unwrapped from Optional like the other skyblock checks; no island means allowed.
     */
    private boolean bentoBox(Player player, Block block) {
        Object api = Reflect.callStatic("world.bentobox.bentobox.BentoBox", "getInstance");
        Object islands = Reflect.call(api, "getIslands");
        Object island = Reflect.call(islands, "getIslandAt", block.getLocation());
        Object value = island instanceof Optional<?> optional ? optional.orElse(null) : island;
        if (value == null) return true;
        Object owner = Reflect.call(value, "getOwner");
        Object member = Reflect.call(value, "inTeam", player.getUniqueId());
        // Allowed when getOwner equals the player's UUID or inTeam reports true.
        return player.getUniqueId().equals(owner) || Boolean.TRUE.equals(member);
    }

    /**
     * Resolves access in order: an explicit canAccessStorageBlock Boolean, then ownership, then
     * the members list; earlier steps short-circuit later ones.
     */
    private boolean vContainer(Player player, Block block) {
        Object api = vContainerApi();
        // Without a registered API service, or for blocks that are not storage blocks, the sale is
        // allowed.
        if (api == null) {
            return true;
        }
        Object storage = Reflect.call(api, "getStorageBlock", block);
        Object info = storage instanceof Optional<?> optional ? optional.orElse(null) : storage;
        if (info == null) {
            return true;
        }
        Object key = Reflect.call(info, "key");
        // A non-String key falls back to getStorageBlockKey, whose result is cast; a non-String
        // there throws and canSell refuses.
        String storageKey = key instanceof String value ? value : (String) Reflect.call(api, "getStorageBlockKey", block);
        if (storageKey == null || storageKey.isBlank()) {
            return true;
        }
        Object canAccess = Reflect.call(api, "canAccessStorageBlock", player, storageKey);
        // When canAccessStorageBlock returns a Boolean, that answer is final, even false from an
        // owner.
        if (canAccess instanceof Boolean allowed) {
            return allowed;
        }
        Object owner = Reflect.call(api, "isStorageBlockOwner", player, storageKey);
        if (Boolean.TRUE.equals(owner)) {
            return true;
        }
        Object members = Reflect.call(info, "members");
        // A members value that is not Iterable, or lacks the player's UUID, denies.
        return members instanceof Iterable<?> iterable && containsUuid(iterable, player);
    }

    /**
     * Tries each candidate class name in turn and returns the first registered service provider,
     * or null when none resolves.
     */
    private Object vContainerApi() {
        for (String className : new String[]{"hu.evviro.vcontainer.api.VContainerAPI", "hu.evviro.vcontainer.VContainerAPI"}) {
            Optional<Class<?>> apiClass = Reflect.classByName(className);
            if (apiClass.isEmpty()) {
                continue;
            }
            // A class that loads but has no service registration is skipped, and the next
            // candidate is tried.
            RegisteredServiceProvider<?> provider = Bukkit.getServicesManager().getRegistration(apiClass.get());
            if (provider != null) {
                return provider.getProvider();
            }
        }
        return null;
    }

    /**
     * Matches by equals against the player's UUID, so elements of other types, such as UUID
     * strings, never match.
     */
    private boolean containsUuid(Iterable<?> values, Player player) {
        for (Object value : values) {
            if (player.getUniqueId().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
