// Stand-in server, not a real one.
package standin;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.*;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.*;

/** The host's part once: a wand is given, then inspects and sells a chest of priced and unpriced items. */
public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            throw new IllegalArgumentException("Usage: Example <plug-in jar>");
        }
        Path run = Path.of("run");
        if (Files.exists(run)) {
            try (Stream<Path> paths = Files.walk(run)) {
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        StandinServer server = StandinServer.start(run.toFile());
        StandinEconomy economy = server.installVault();
        server.load(new File(args[0]));
        StandinPlayer steve = server.join("Steve", true);
        server.dispatch(server.console(), "sellwand give Steve normal-sellwand");

        Block chest = server.place(Material.CHEST, 0, 64, 0);
        Inventory contents = ((Container) chest.getState()).getInventory();
        contents.addItem(new ItemStack(Material.WHEAT, 32), new ItemStack(Material.DIAMOND, 3), new ItemStack(Material.DIRT, 10));
        PlayerInventory inventory = steve.getInventory();
        for (int slot = 1; inventory.getItem(0) == null && slot < inventory.getSize(); slot++) {
            inventory.setItemInMainHand(inventory.getItem(slot));
            inventory.setItem(slot, null);
        }
        server.click(steve, chest, Action.LEFT_CLICK_BLOCK);
        server.click(steve, chest, Action.RIGHT_CLICK_BLOCK);

        ItemStack wand = inventory.getItemInMainHand();
        System.out.println("Steve's messages: " + strip(steve.messages()));
        System.out.println("Steve's balance: " + economy.getBalance(steve));
        System.out.println("Chest: " + Stream.of(contents.getContents()).filter(Objects::nonNull)
                .map(s -> s.getAmount() + " " + s.getType()).toList());
        System.out.println("Wand lore: " + (wand.hasItemMeta() ? strip(wand.getItemMeta().getLore()) : "none"));
        server.stop();
    }

    private static List<String> strip(List<String> lines) {
        return lines == null ? List.of() : lines.stream().map(ChatColor::stripColor).toList();
    }
}
