/*
 * Turns a registered wand held in the main hand into a price checker on left click and a seller on
 * right click, for vanilla containers, the player's ender chest and two kinds of plugin storage
 * reached by reflection. onInteract resolves the wand and its definition, finds the block's
 * storage, runs the container, protection and ownership checks, then delegates to an inspect or
 * sell overload. Selling is gated by a per-player, per-wand cooldown cache and consumes one use of
 * the wand. A second handler merges the uses of two identical wands when one is clicked onto the
 * other in an inventory. Spawner lookups are cached briefly per block, so repeated clicks skip a
 * full scan.
 */
package hu.evviro.vsellwand.listener;

import hu.evviro.vsellwand.VSellWandPlugin;
import hu.evviro.vsellwand.libs.caffeine.cache.Cache;
import hu.evviro.vsellwand.libs.caffeine.cache.Caffeine;
import hu.evviro.vsellwand.model.SellResult;
import hu.evviro.vsellwand.model.SellWandDefinition;
import hu.evviro.vsellwand.util.Reflect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lombok.RequiredArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;

@RequiredArgsConstructor
public final class WandListener implements Listener {
    private final VSellWandPlugin plugin;
    /**
     * Maps cooldownKey to the time in milliseconds of the last successful sale; it is written only
     * after a sale completes, and each entry expires an hour after it is written.
     */
    private final Cache<String, Long> cooldowns = Caffeine.newBuilder()
            .expireAfterWrite(1, TimeUnit.HOURS)
            .maximumSize(10_000L)
            .build();
    // Short-lived cache of AxSpawners lookups per block, including misses
    private final Cache<String, Optional<Object>> axSpawnerCache = Caffeine.newBuilder()
            .expireAfterWrite(2, TimeUnit.SECONDS)
            .maximumSize(10_000L)
            .build();

    /**
     * The checks run in a fixed order: wand, storage lookup, allowed container type, protection
     * registry, storage owner, and then the click type picks inspect or sell.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        // The event fires once per hand, so handling only the main hand makes one click act once;
        // clicks in the air have no block and are ignored.
        if (event.getHand() != EquipmentSlot.HAND || event.getClickedBlock() == null) {
            return;
        }

        Action action = event.getAction();
        if (action != Action.LEFT_CLICK_BLOCK && action != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        ItemStack itemStack = event.getPlayer().getInventory().getItemInMainHand();
        Optional<String> id = plugin.getWandItemService().getWandId(itemStack);
        if (id.isEmpty()) {
            return;
        }

        Optional<SellWandDefinition> definition = plugin.getWandRegistry().find(id.get());
        if (definition.isEmpty()) {
            return;
        }

        // The event is cancelled as soon as a known wand is used, so the block is not broken or
        // opened even when a later check rejects the click.
        event.setCancelled(true);

        Player player = event.getPlayer();
        Block block = event.getClickedBlock();
        Optional<Inventory> inventory = getInventory(player, block);
        // External storage is only looked up when the block has no vanilla inventory, so a block
        // that has both is treated as a plain container.
        Optional<ExternalStorage> externalStorage = inventory.isEmpty() ? getExternalStorage(block) : Optional.empty();
        if (inventory.isEmpty() && externalStorage.isEmpty()) {
            plugin.getMessages().send(player, "not-a-container");
            return;
        }
        // Passing whether the block is plugin storage lets it skip the config container lists
        // inside isAllowed.
        if (!isAllowed(definition.get(), block.getType(), externalStorage.isPresent())) {
            plugin.getMessages().send(player, "container-disabled");
            return;
        }
        if (!plugin.getProtectionRegistry().canSell(player, block, itemStack)) {
            plugin.getMessages().send(player, "protected-container");
            return;
        }
        // Ownership of plugin storage is checked only after the general protection registry has
        // allowed the sale.
        if (externalStorage.isPresent() && !externalStorage.get().canAccess(player)) {
            plugin.getMessages().send(player, "protected-container");
            return;
        }

        // Left click shows the value, right click sells
        if (action == Action.LEFT_CLICK_BLOCK) {
            if (externalStorage.isPresent()) {
                inspect(player, externalStorage.get(), definition.get());
            } else {
                inspect(player, inventory.get(), definition.get());
            }
            return;
        }

        if (externalStorage.isPresent()) {
            sell(player, block, externalStorage.get(), itemStack, definition.get());
        } else {
            sell(player, block, inventory.get(), itemStack, definition.get());
        }
    }

    /**
     * Only acts when the clicked slot and the cursor both hold wands with the same id; any other
     * click is left alone.
     */
    @EventHandler(ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        ItemStack current = event.getCurrentItem();
        ItemStack cursor = event.getCursor();
        Optional<String> currentId = plugin.getWandItemService().getWandId(current);
        Optional<String> cursorId = plugin.getWandItemService().getWandId(cursor);
        if (currentId.isEmpty() || cursorId.isEmpty() || !currentId.get().equals(cursorId.get())) {
            return;
        }

        // 2: leave vanilla behaviour, 0: block stacking, otherwise merge the uses
        int mode = plugin.getConfig().getInt("stacking-mode", 1);
        // When stacking-mode is not set, its default of 1 falls through to merging.
        if (mode == 2) {
            return;
        }
        // Cancelling here blocks the vanilla stack change in both mode 0 and the merge mode.
        event.setCancelled(true);
        if (mode == 0) {
            return;
        }

        SellWandDefinition definition = plugin.getWandRegistry().find(currentId.get()).orElse(null);
        if (definition == null) {
            return;
        }

        int currentUses = plugin.getWandItemService().getUses(current);
        int cursorUses = plugin.getWandItemService().getUses(cursor);
        // A negative count means unlimited and wins over any limit: 30 and 50 give 80, which is
        // capped to a limit of 64 unless going over the limit is allowed, while -1 and 50 give -1.
        int totalUses = currentUses < 0 || cursorUses < 0 ? -1 : currentUses + cursorUses;
        if (totalUses >= 0 && !plugin.getConfig().getBoolean("allow-going-over-limit", false) && definition.usageLimit() >= 0) {
            totalUses = Math.min(totalUses, definition.usageLimit());
        }
        plugin.getWandItemService().setUses(current, definition, totalUses);
        // The cursor wand is removed, so its uses now live only in the clicked item.
        event.setCursor(null);
        if (event.getWhoClicked() instanceof Player player) {
            plugin.getMessages().send(player, "merged");
        }
    }

    /**
     * Only prices the contents through the sell service and reports the formatted price; nothing
     * is removed.
     */
    private void inspect(Player player, Inventory inventory, SellWandDefinition definition) {
        SellResult result = plugin.getSellService().inspect(player, inventory, definition);
        plugin.getMessages().send(player, "inspect", Map.of("price", plugin.getNumberFormatter().format(result.price())));
    }

    private void inspect(Player player, ExternalStorage storage, SellWandDefinition definition) {
        SellResult result = plugin.getSellService().inspect(player, storage.items(), definition);
        plugin.getMessages().send(player, "inspect", Map.of("price", plugin.getNumberFormatter().format(result.price())));
    }

    /**
     * Payment comes before removal: if the economy is missing or the deposit fails, the container
     * is left untouched and no use or cooldown is spent.
     */
    private void sell(Player player, Block block, Inventory inventory, ItemStack wand, SellWandDefinition definition) {
        long remaining = getRemainingCooldown(player.getUniqueId(), definition);
        if (remaining > 0) {
            plugin.getMessages().send(player, "cooldown", Map.of("seconds", Long.toString(remaining)));
            return;
        }

        SellResult result = plugin.getSellService().inspect(player, inventory, definition);
        if (result.isEmpty()) {
            plugin.getMessages().send(player, "empty-container");
            return;
        }
        if (!plugin.getEconomyProvider().isAvailable() || !plugin.getEconomyProvider().deposit(player, result.price())) {
            plugin.getMessages().send(player, "no-economy");
            return;
        }

        plugin.getSellService().sell(player, inventory, definition);
        plugin.getWandItemService().addStats(wand, definition, result.itemCount(), result.price());
        consumeUse(player, wand, definition);
        cooldowns.put(cooldownKey(player.getUniqueId(), definition), System.currentTimeMillis());

        String formattedPrice = plugin.getNumberFormatter().format(result.price());
        plugin.getEffects().play(player, block.getLocation(), formattedPrice);
        plugin.getMessages().send(player, "sold", Map.of("items", Integer.toString(result.itemCount()), "price", formattedPrice));
    }

    /**
     * The same flow as the inventory overload, but items are removed through storage::takeItem,
     * and the stats and message use what the sell call reports as actually sold.
     */
    private void sell(Player player, Block block, ExternalStorage storage, ItemStack wand, SellWandDefinition definition) {
        long remaining = getRemainingCooldown(player.getUniqueId(), definition);
        if (remaining > 0) {
            plugin.getMessages().send(player, "cooldown", Map.of("seconds", Long.toString(remaining)));
            return;
        }

        SellResult result = plugin.getSellService().inspect(player, storage.items(), definition);
        if (result.isEmpty()) {
            plugin.getMessages().send(player, "empty-container");
            return;
        }
        if (!plugin.getEconomyProvider().isAvailable() || !plugin.getEconomyProvider().deposit(player, result.price())) {
            plugin.getMessages().send(player, "no-economy");
            return;
        }

        SellResult sold = plugin.getSellService().sell(player, storage.items(), definition, storage::takeItem);
        plugin.getWandItemService().addStats(wand, definition, sold.itemCount(), sold.price());
        consumeUse(player, wand, definition);
        cooldowns.put(cooldownKey(player.getUniqueId(), definition), System.currentTimeMillis());

        String formattedPrice = plugin.getNumberFormatter().format(sold.price());
        plugin.getEffects().play(player, block.getLocation(), formattedPrice);
        plugin.getMessages().send(player, "sold", Map.of("items", Integer.toString(sold.itemCount()), "price", formattedPrice));
    }

    /**
     * An ender chest opens the clicking player's own ender chest inventory; if the config turns
     * ender chests off, the block falls through to the Container state check.
     */
    private Optional<Inventory> getInventory(Player player, Block block) {
        if (block.getType() == Material.ENDER_CHEST && plugin.getConfig().getBoolean("containers.allow-ender-chest", true)) {
            return Optional.of(player.getEnderChest());
        }
        if (block.getState() instanceof Container container) {
            return Optional.of(container.getInventory());
        }
        return Optional.empty();
    }

    /**
     * VContainer storage is tried before AxSpawners storage; the identity maps only widen each
     * Optional to the ExternalStorage type.
     */
    private Optional<ExternalStorage> getExternalStorage(Block block) {
        Optional<ExternalStorage> vContainer = getVContainerStorage(block).map(storage -> storage);
        if (vContainer.isPresent()) {
            return vContainer;
        }
        return getAxSpawnersStorage(block).map(storage -> storage);
    }

    /**
     * Returns empty when the hook is turned off in the hooks config, when the API service is not
     * found, or when the block is not a storage block with a UUID owner.
     */
    private Optional<VContainerStorage> getVContainerStorage(Block block) {
        if (!plugin.getHooksConfig().get().getBoolean("hook-settings.VContainer.register", true)) {
            return Optional.empty();
        }

        Object api = vContainerApi();
        if (api == null) {
            return Optional.empty();
        }

        Object storage = Reflect.call(api, "getStorageBlock", block);
        // getStorageBlock may return an Optional or the info object itself, so both shapes are
        // accepted.
        Object info = storage instanceof Optional<?> optional ? optional.orElse(null) : storage;
        if (info == null) {
            return Optional.empty();
        }

        Object ownerId = Reflect.call(info, "ownerId");
        if (!(ownerId instanceof UUID uuid)) {
            return Optional.empty();
        }
        return Optional.of(new VContainerStorage(api, uuid));
    }

    private Optional<AxSpawnersStorage> getAxSpawnersStorage(Block block) {
        if (!plugin.getHooksConfig().get().getBoolean("hook-settings.AxSpawners.register", true)
                || !Reflect.pluginEnabled("AxSpawners")) {
            return Optional.empty();
        }

        // getIfPresent returns null for a block with no entry, while a cached miss is
        // Optional.empty(), so a recent "no spawner here" also skips the scan.
        Optional<Object> cached = axSpawnerCache.getIfPresent(blockKey(block));
        if (cached != null) {
            return cached.map(AxSpawnersStorage::new);
        }

        // Without a cache hit, every spawner returned by the static getSpawners call is scanned
        // until one matches this block; the result, hit or miss, is cached for two seconds.
        Object spawners = Reflect.callStatic("com.artillexstudios.axspawners.spawner.area.SpawnerWorld", "getSpawners");
        if (!(spawners instanceof Iterable<?> iterable)) {
            axSpawnerCache.put(blockKey(block), Optional.empty());
            return Optional.empty();
        }

        for (Object spawner : iterable) {
            if (!isAxSpawnerAt(spawner, block)) {
                continue;
            }
            axSpawnerCache.put(blockKey(block), Optional.of(spawner));
            return Optional.of(new AxSpawnersStorage(spawner));
        }
        axSpawnerCache.put(blockKey(block), Optional.empty());
        return Optional.empty();
    }

    /**
     * A key for world UID and block coordinates, e.g. "<uid>:10:64:-3", so the same coordinates in
     * two worlds do not share an entry.
     */
    private String blockKey(Block block) {
        return block.getWorld().getUID() + ":" + block.getX() + ":" + block.getY() + ":" + block.getZ();
    }

    /**
     * The spawner's location is a wrapper whose get() may give a Bukkit Location; if it does,
     * world and block coordinates are compared directly.
     */
    private boolean isAxSpawnerAt(Object spawner, Block block) {
        Object dynamicLocation = Reflect.call(spawner, "getLocation");
        Object location = Reflect.call(dynamicLocation, "get");
        if (location instanceof Location bukkitLocation) {
            return bukkitLocation.getWorld() != null
                    && bukkitLocation.getWorld().equals(block.getWorld())
                    && bukkitLocation.getBlockX() == block.getX()
                    && bukkitLocation.getBlockY() == block.getY()
                    && bukkitLocation.getBlockZ() == block.getZ();
        }

        // Fall back to reading the coordinates off the location wrapper itself
        Object world = Reflect.call(dynamicLocation, "getWorld");
        Object worldName = Reflect.call(world, "getName");
        Object blockX = Reflect.call(dynamicLocation, "getBlockX");
        Object blockY = Reflect.call(dynamicLocation, "getBlockY");
        Object blockZ = Reflect.call(dynamicLocation, "getBlockZ");
        // A coordinate call that gives null or a non-number fails the instanceof test, so the
        // spawner is treated as not being at this block.
        return block.getWorld().getName().equals(worldName)
                && blockX instanceof Number x && x.intValue() == block.getX()
                && blockY instanceof Number y && y.intValue() == block.getY()
                && blockZ instanceof Number z && z.intValue() == block.getZ();
    }

    /**
     * Returns null when the plugin is not enabled or neither API class has a registered service
     * provider.
     */
    private Object vContainerApi() {
        if (!Reflect.pluginEnabled("VContainer")) {
            return null;
        }

        // The two class names are tried in order, and the first class with a registered provider
        // wins.
        for (String className : new String[]{"hu.evviro.vcontainer.api.VContainerAPI", "hu.evviro.vcontainer.VContainerAPI"}) {
            Optional<Class<?>> apiClass = Reflect.classByName(className);
            if (apiClass.isEmpty()) {
                continue;
            }
            RegisteredServiceProvider<?> provider = Bukkit.getServicesManager().getRegistration(apiClass.get());
            if (provider != null) {
                return provider.getProvider();
            }
        }
        return null;
    }

    /**
     * Rule order: a non-empty allow list decides alone; otherwise the deny list can reject; plugin
     * storage is then accepted; ender chests follow their config flag; any other block must be
     * named in containers.allowed-types.
     */
    private boolean isAllowed(SellWandDefinition definition, Material material, boolean pluginStorage) {
        if (!definition.allowedContainers().isEmpty()) {
            return containsContainer(definition.allowedContainers(), material);
        }
        if (!definition.disallowedContainers().isEmpty() && containsContainer(definition.disallowedContainers(), material)) {
            return false;
        }
        if (pluginStorage) {
            return true;
        }
        if (material == Material.ENDER_CHEST) {
            return plugin.getConfig().getBoolean("containers.allow-ender-chest", true);
        }
        // Matching is by exact enum name, so an entry must read like "CHEST" or "BARREL".
        Set<String> allowed = Set.copyOf(plugin.getConfig().getStringList("containers.allowed-types"));
        return allowed.contains(material.name());
    }

    /**
     * && binds tighter than ||, so a set holding SHULKER_BOX also matches every material whose
     * name ends in SHULKER_BOX, such as RED_SHULKER_BOX.
     */
    private boolean containsContainer(Set<Material> containers, Material material) {
        return containers.contains(material) || containers.contains(Material.SHULKER_BOX) && material.name().endsWith("SHULKER_BOX");
    }

    /**
     * Returns whole seconds rounded up: a cooldown of 5000 ms with 1200 ms elapsed leaves 3800 ms,
     * which is reported as 4.
     */
    private long getRemainingCooldown(UUID uuid, SellWandDefinition definition) {
        long cooldownMilliseconds = definition.cooldownMilliseconds();
        if (cooldownMilliseconds <= 0) {
            return 0L;
        }
        Long cached = cooldowns.getIfPresent(cooldownKey(uuid, definition));
        // With no stored sale, lastUse is 0, so the elapsed time is huge and the remaining time
        // clamps to 0.
        long lastUse = cached == null ? 0L : cached;
        long elapsed = System.currentTimeMillis() - lastUse;
        long remaining = Math.max(0L, cooldownMilliseconds - elapsed);
        return (long) Math.ceil(remaining / 1000.0D);
    }

    /**
     * The key joins the player UUID and the wand id, so each wand type keeps its own cooldown per
     * player.
     */
    private String cooldownKey(UUID uuid, SellWandDefinition definition) {
        return uuid + ":" + definition.id();
    }

    /**
     * A negative usage limit means the wand is never used up.
     */
    private void consumeUse(Player player, ItemStack wand, SellWandDefinition definition) {
        if (definition.usageLimit() < 0) {
            return;
        }

        // The threshold is never below 1: with minimum-durability 3, a wand at 3 uses drops to 2,
        // which is under the threshold and wears the wand out, while a wand at 5 just drops to 4.
        int minimumDurability = Math.max(1, plugin.getConfig().getInt("minimum-durability", 1));
        int uses = plugin.getWandItemService().getUses(wand) - 1;
        if (uses >= minimumDurability) {
            plugin.getWandItemService().setUses(wand, definition, uses);
            return;
        }

        // Worn out: take one wand off the stack and reset the uses of the rest
        if (wand.getAmount() > 1) {
            wand.setAmount(wand.getAmount() - 1);
            plugin.getWandItemService().setUses(wand, definition, definition.usageLimit());
        } else {
            // A single worn wand is removed by clearing the main hand, which is where onInteract
            // read it from.
            player.getInventory().setItemInMainHand(null);
        }
    }

    /**
     * Plugin storage as seen by the sell flow: a list of the held items, and takeItem, which
     * returns how many of the sample were actually removed; access is open unless an
     * implementation overrides canAccess.
     */
    private interface ExternalStorage {
        List<ItemStack> items();

        int takeItem(ItemStack sample, int amount);

        default boolean canAccess(Player player) {
            return true;
        }
    }

    /**
     * Storage bound to a VContainer owner UUID; every call goes through the API object by
     * reflection, and only that owner may use it.
     */
    private record VContainerStorage(Object api, UUID ownerId) implements ExternalStorage {
        @Override
        public List<ItemStack> items() {
            Object items = Reflect.call(api, "getItems", ownerId);
            if (items instanceof List<?> list) {
                // Entries that are not ItemStacks are dropped, and a result that is not a list
                // gives an empty list.
                return list.stream().filter(ItemStack.class::isInstance).map(ItemStack.class::cast).toList();
            }
            return List.of();
        }

        @Override
        public int takeItem(ItemStack sample, int amount) {
            Object removed = Reflect.call(api, "takeItem", ownerId, sample, amount);
            return removed instanceof Number number ? number.intValue() : 0;
        }

        @Override
        public boolean canAccess(Player player) {
            return player.getUniqueId().equals(ownerId);
        }
    }

    /**
     * Wraps a spawner object found by reflection; items and removals use either its item list or
     * its stored-items map, whichever the object provides.
     */
    private record AxSpawnersStorage(Object spawner) implements ExternalStorage {
        @Override
        public List<ItemStack> items() {
            Object items = Reflect.call(spawner, "getItems");
            if (items instanceof List<?> list) {
                return list.stream().filter(ItemStack.class::isInstance).map(ItemStack.class::cast).toList();
            }

            Object storedItems = Reflect.call(spawner, "getStoredItems");
            if (storedItems instanceof Map<?, ?> map) {
                List<ItemStack> result = new ArrayList<>();
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    if (!(entry.getKey() instanceof ItemStack itemStack) || !(entry.getValue() instanceof Number amount)) {
                        continue;
                    }
                    // Each key is cloned before its amount is set, so the spawner's own map keys
                    // are not changed; negative counts become 0.
                    ItemStack copy = itemStack.clone();
                    copy.setAmount(Math.max(0, Math.min(Integer.MAX_VALUE, amount.intValue())));
                    result.add(copy);
                }
                return result;
            }

            return List.of();
        }

        @Override
        @SuppressWarnings("unchecked")
        public int takeItem(ItemStack sample, int amount) {
            Object storedItems = Reflect.call(spawner, "getStoredItems");
            if (storedItems instanceof Map<?, ?> rawMap) {
                Map<ItemStack, Object> map = (Map<ItemStack, Object>) rawMap;
                // The loop runs over a copy of the entries because the map is changed inside it;
                // only the first similar entry is taken from.
                for (Map.Entry<ItemStack, Object> entry : new ArrayList<>(map.entrySet())) {
                    if (!entry.getKey().isSimilar(sample) || !(entry.getValue() instanceof Number storedAmount)) {
                        continue;
                    }

                    long stored = storedAmount.longValue();
                    // Takes at most what is stored: 100 stored and 64 asked removes 64 and writes
                    // back 36, while 20 stored removes 20 and deletes the entry.
                    int removed = (int) Math.min(stored, amount);
                    long remaining = stored - removed;
                    if (remaining <= 0L) {
                        map.remove(entry.getKey());
                    } else {
                        map.put(entry.getKey(), remaining);
                    }

                    // After changing the map, the spawner recalculates its storage, refreshes its
                    // GUIs and saves.
                    Reflect.call(spawner, "recalculateStorage");
                    Reflect.call(spawner, "updateGuis");
                    Reflect.call(spawner, "save");
                    return removed;
                }
                return 0;
            }

            // Without a stored-items map, a single take call is made, and the whole requested
            // amount counts as removed only when it returns true.
            return Boolean.TRUE.equals(Reflect.call(spawner, "take", (Object) null, sample, true)) ? amount : 0;
        }

        @Override
        public boolean canAccess(Player player) {
            // The owner may be an OfflinePlayer or another object with getUniqueId; a missing
            // owner id never equals the player's UUID, so access is refused.
            Object owner = Reflect.call(spawner, "getOwner");
            if (owner instanceof OfflinePlayer offlinePlayer) {
                return player.getUniqueId().equals(offlinePlayer.getUniqueId());
            }
            Object ownerId = Reflect.call(owner, "getUniqueId");
            return player.getUniqueId().equals(ownerId);
        }
    }
}
