/*
 * Mimics the storage plug-in's service for tests. Blocks map to an owner through an x:y:z key, and
 * each owner has one list of stored stacks shared by all of that owner's blocks. Callers read
 * copies through getItems and remove amounts through takeItem, which changes the stored stacks
 * themselves.
 */
package hu.evviro.vcontainer.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/** Test fake of the storage plug-in's service: the calls that the wand listener makes. */
public final class VContainerAPI {
    private final Map<String, UUID> owners = new HashMap<>();
    private final Map<UUID, List<ItemStack>> items = new HashMap<>();

    public record StorageBlock(UUID ownerId) {
    }

    public void add(Block block, UUID owner, ItemStack... stored) {
        // The key is built from coordinates alone, so getStorageBlock matches any block with the
        // same x, y and z.
        owners.put(block.getX() + ":" + block.getY() + ":" + block.getZ(), owner);
        items.computeIfAbsent(owner, id -> new ArrayList<>()).addAll(List.of(stored));
    }

    public Optional<StorageBlock> getStorageBlock(Block block) {
        return Optional.ofNullable(owners.get(block.getX() + ":" + block.getY() + ":" + block.getZ())).map(StorageBlock::new);
    }

    public List<ItemStack> getItems(UUID owner) {
        // Clones are returned, so a caller can change stored amounts only through takeItem.
        return items.getOrDefault(owner, List.of()).stream().map(ItemStack::clone).toList();
    }

    public int takeItem(UUID owner, ItemStack sample, int amount) {
        for (ItemStack stored : items.getOrDefault(owner, List.of())) {
            if (stored.isSimilar(sample)) {
                // Only the first similar stack is drawn from: asking for 10 from a stored 6 takes
                // 6 and returns 6, and the emptied stack is then removed.
                int taken = Math.min(amount, stored.getAmount());
                stored.setAmount(stored.getAmount() - taken);
                items.get(owner).removeIf(item -> item.getAmount() <= 0);
                return taken;
            }
        }
        return 0;
    }
}
