// Stand-in server, not a real one.
package standin;

import java.util.*;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.inventory.Inventory;

/** The one world, "world", with the blocks placed in it; elsewhere is AIR. */
public final class StandinWorld implements World {
    private final UUID uid = new UUID(0x5374616e64696eL, 1);
    private final Map<String, Block> blocks = new HashMap<>();

    @Override public UUID getUID() { return uid; }
    @Override public String getName() { return "world"; }
    @Override public Block getBlockAt(int x, int y, int z) { return blocks.getOrDefault(x + "," + y + "," + z, place(Material.AIR, x, y, z, false)); }
    @Override public String toString() { return "World{world}"; }

    /** Chests, barrels and shulker boxes hold 27 slots, hoppers 5, droppers and dispensers 9, furnaces 3. */
    Block place(Material type, int x, int y, int z, boolean keep) {
        int size = switch (type) {
            // A chest is always 27 slots here, even next to another chest, where Bukkit's block
            // inventory would be the 54-slot double chest.
            case CHEST, TRAPPED_CHEST, BARREL -> 27;
            case HOPPER -> 5;
            case DROPPER, DISPENSER -> 9;
            case FURNACE -> 3;
            default -> type.name().endsWith("SHULKER_BOX") ? 27 : 0;
        };
        Block block = new StandinBlock(this, type, x, y, z, size == 0 ? null : new StandinInventory(size));
        if (keep) {
            blocks.put(x + "," + y + "," + z, block);
        }
        return block;
    }

    record StandinBlock(World getWorld, Material getType, int getX, int getY, int getZ, Inventory inventory) implements Block {
        @Override public Location getLocation() { return new Location(getWorld, getX, getY, getZ); }
        @Override public String toString() { return "Block{" + getType + " at " + getX + "," + getY + "," + getZ + "}"; }

        /** A container's state holds the block's own live inventory. */
        @Override
        public BlockState getState() {
            return inventory == null ? new State(this) : new ContainerState(this);
        }
    }

    record State(Block getBlock) implements BlockState {
        @Override public Material getType() { return getBlock.getType(); }
    }

    record ContainerState(StandinBlock getBlock) implements Container {
        @Override public Material getType() { return getBlock.getType(); }
        @Override public Inventory getInventory() { return getBlock.inventory(); }
    }
}
