// Stand-in server, not a real one.
package standin;

import java.util.*;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;

/** An online player: records chat messages (legacy '§' text), action bars (plain text) and sounds ("name volume pitch"). */
public final class StandinPlayer implements Player {
    private final String name;
    private final UUID uuid = UUID.randomUUID();
    private final boolean op;
    private final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new StandinInventory.Player();
    private final Inventory enderChest = new StandinInventory(27);
    private final List<String> messages = new ArrayList<>();
    private final List<String> actionBars = new ArrayList<>();
    private final List<String> sounds = new ArrayList<>();
    private ItemStack cursor;

    StandinPlayer(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public List<String> messages() { return messages; }
    public List<String> actionBars() { return actionBars; }
    public List<String> sounds() { return sounds; }
    public ItemStack getCursor() { return getItemOnCursor(); }
    public void setCursor(ItemStack cursor) { setItemOnCursor(cursor); }
    public void addPermission(String permission) { permissions.add(permission); }
    /**
     * Ops pass every check and other players pass only the added names, unlike Bukkit, where
     * permission defaults from plugin.yml can grant a node to everyone or withhold it from ops.
     */
    @Override public boolean hasPermission(String permission) { return op || permissions.contains(permission); }
    @Override public boolean isOp() { return op; }
    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public Inventory getEnderChest() { return enderChest; }
    @Override public void sendMessage(String message) { messages.add(message); }
    @Override public void sendMessage(Component message) { messages.add(LegacyComponentSerializer.legacySection().serialize(message)); }
    @Override public void playSound(Location location, String sound, float volume, float pitch) { sounds.add(sound + " " + volume + " " + pitch); }
    @Override public void setItemOnCursor(ItemStack item) { cursor = StandinInventory.empty(item) ? null : item.clone(); }
    @Override public String toString() { return "StandinPlayer{" + name + "}"; }

    @Override
    public void sendActionBar(Component message) {
        actionBars.add(ChatColor.stripColor(LegacyComponentSerializer.legacySection().serialize(message)));
    }

    /** The stack on the cursor itself (null when empty). */
    @Override
    public ItemStack getItemOnCursor() {
        cursor = StandinInventory.empty(cursor) ? null : cursor;
        return cursor;
    }
}
