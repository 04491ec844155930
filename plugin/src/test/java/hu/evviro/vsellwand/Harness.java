/*
 * Boots the plugin inside the test server from a fresh folder and gives tests short ways to act as
 * a server would. They can place containers, hand out wands through the real give command, click
 * blocks, and edit files and then reload through the command. Every record reaching the root
 * logger is kept as text, so tests can look for exact log lines. Messages are compared through
 * plain, which removes colour codes.
 */
package hu.evviro.vsellwand;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import standin.StandinEconomy;
import standin.StandinPlayer;
import standin.StandinServer;

/** Runs the plug-in in the stand-in host, in a fresh folder, the way a server loads it. */
final class Harness {
    final StandinServer server;
    final File dataFolder;
    final List<String> log = new ArrayList<>();
    StandinEconomy economy;
    VSellWandPlugin plugin;
    private int nextX;

    Harness(File folder) {
        server = StandinServer.start(folder);
        // The plugin's data folder under the server folder, where write and edit put their files.
        dataFolder = new File(folder, "plugins/VSellWand");
        // The handler sits on the root logger, so plugin and server records both land in log.
        Logger.getLogger("").addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Each entry is the level followed by the message, for example 'WARNING Could not
                // check for updates: HTTP 404', which is the form the tests compare against.
                log.add(record.getLevel() + " " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /** Started with Vault and the bundled files, except those written beforehand. */
    static Harness started(File folder) {
        Harness harness = new Harness(folder);
        // Vault is installed before enable so that the economy registry can find it on the
        // plugin's first reload.
        harness.economy = harness.server.installVault();
        harness.enable();
        return harness;
    }

    Harness write(String path, String yaml) {
        try {
            File file = new File(dataFolder, path);
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), yaml);
            return this;
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
    }

    VSellWandPlugin enable() {
        // The loaded instance is kept so that tests can reach its services directly.
        plugin = (VSellWandPlugin) server.load(VSellWandPlugin.class.getClassLoader());
        return plugin;
    }

    /** Changes one value of a data-folder file on disk, then reloads through the command. */
    void edit(String fileName, String path, Object value) throws IOException {
        File file = new File(dataFolder, fileName);
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        // The value keeps its YAML type, so false under hook-settings.GriefPrevention.register is
        // stored as a boolean.
        config.set(path, value);
        config.save(file);
        // Reloading through the command follows the same path an admin would, and its reply is
        // added to the console messages.
        server.dispatch(server.console(), "sellwand reload");
    }

    /** A player holding the given wand, handed out by the give command. */
    StandinPlayer player(String name, String wand) {
        StandinPlayer player = server.join(name, false);
        // The console gives the wand, so it lands in the player's first free slot, which is slot 0
        // for a player who just joined.
        server.dispatch(server.console(), "sellwand give " + name + " " + wand);
        return player;
    }

    Block container(Material type, ItemStack... items) {
        // Each container gets the next x at y 64 and z 0, so two blocks from one Harness never
        // share a position.
        Block block = server.place(type, nextX++, 64, 0);
        Inventory inventory = ((Container) block.getState()).getInventory();
        for (int slot = 0; slot < items.length; slot++) {
            inventory.setItem(slot, items[slot]);
        }
        return block;
    }

    Block chest(ItemStack... items) {
        return container(Material.CHEST, items);
    }

    /** The player's last message, without colour codes. */
    String click(StandinPlayer player, Block block, Action action) {
        server.click(player, block, action);
        return last(player);
    }

    static String last(StandinPlayer player) {
        // Null when the player has no messages, so a click that sends nothing compares as null.
        return player.messages().isEmpty() ? null : plain(player.messages().get(player.messages().size() - 1));
    }

    static String plain(String text) {
        // Removes each section sign together with the character after it, for example '§aSold'
        // becomes 'Sold'.
        return text.replaceAll("§.", "");
    }

    static ItemStack hand(StandinPlayer player) {
        return player.getInventory().getItemInMainHand();
    }

    static List<String> lore(ItemStack item) {
        return item.getItemMeta().getLore().stream().map(Harness::plain).toList();
    }
}
