/*
 * Drives the sellwand command end to end through the test server: giving wands with its error
 * replies, reloading edited files, and the update notice that admins get on join. Console replies
 * are read by index, so each assertion depends on how many messages came before it. The update
 * tests start a loopback HTTP server that answers with a chosen status and body, enable the plugin
 * against it and wait for the asynchronous check.
 */
package hu.evviro.vsellwand;

import static hu.evviro.vsellwand.Harness.last;
import static hu.evviro.vsellwand.Harness.lore;
import static hu.evviro.vsellwand.Harness.plain;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.bukkit.Material;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleSender;
import standin.StandinPlayer;

class CommandTest {
    @TempDir
    File folder;

    @Test
    void giveHandsOutAStackShowingUsesMultiplierAndSales() {
        Harness h = Harness.started(folder);
        StandinPlayer steve = h.server.join("Steve", false);
        ConsoleSender console = h.server.console();

        // Amount 2 should land as one stack in slot 0; an empty slot 1 shows that no second item
        // was added.
        h.server.dispatch(console, "sellwand give Steve normal-sellwand 2");
        ItemStack wand = steve.getInventory().getItem(0);
        assertEquals(2, wand.getAmount());
        assertEquals(Material.BLAZE_ROD, wand.getType());
        // Names and lore carry colour codes, so plain strips them before comparing.
        assertEquals("Sell Wand (100/100)", plain(wand.getItemMeta().getDisplayName()));
        assertTrue(lore(wand).containsAll(List.of("Uses: 100/100", "Multiplier: 1x", "Sold: 0 items for $0")), lore(wand)::toString);
        assertEquals("Gave 2 normal-sellwand to Steve.", plain(console.messages().get(0)));
        assertNull(steve.getInventory().getItem(1));

        h.server.dispatch(console, "sellwand give Steve golden-sellwand");
        // Message 1 is the unknown-wand reply; the order of the wand list is not fixed here, so
        // only membership is checked.
        assertTrue(plain(console.messages().get(1)).startsWith("Unknown wand golden-sellwand. Wands: "));
        assertTrue(console.messages().get(1).contains("normal-sellwand") && console.messages().get(1).contains("unlimited-sellwand"));
        h.server.dispatch(console, "sellwand give Bob normal-sellwand");
        assertEquals("Player Bob is not online.", plain(console.messages().get(2)));
        // take is no subcommand, so onCommand falls through to the usage message.
        h.server.dispatch(console, "sellwand take");
        assertEquals("Usage: /sellwand give <player> <wand> [amount] | /sellwand reload", plain(console.messages().get(3)));
        // Steve joined without admin rights, so the command stops at the permission check and
        // gives nothing.
        h.server.dispatch(steve, "sellwand give Steve normal-sellwand");
        assertEquals("You do not have permission to do that.", last(steve));
        assertNull(steve.getInventory().getItem(1));
    }

    @Test
    void reloadReadsEditedPricesAndWands() throws Exception {
        Harness h = Harness.started(folder);
        // Console message 0 is the give reply sent through h.player, which makes the reload reply
        // message 1.
        StandinPlayer steve = h.player("Steve", "normal-sellwand");
        h.write("prices.yml", "prices:\n  WHEAT: 3\n");
        File wandFile = new File(h.dataFolder, "sellwands/normal-sellwand.yml");
        // The edited uses value applies only after the reload, and only to wands given afterwards,
        // which is why slot 1 is checked.
        Files.writeString(wandFile.toPath(), Files.readString(wandFile.toPath()).replace("uses: 100", "uses: 5"));

        h.server.dispatch(h.server.console(), "sellwand reload");
        assertEquals("VSellWand reloaded.", plain(h.server.console().messages().get(1)));
        // Two wheat at 3 each come to $6, with the normal wand's multiplier of 1 shown in its lore
        // above.
        assertEquals("The contents are worth $6.", h.click(steve, h.chest(new ItemStack(Material.WHEAT, 2)), Action.LEFT_CLICK_BLOCK));
        h.server.dispatch(h.server.console(), "sellwand give Steve normal-sellwand");
        assertTrue(lore(steve.getInventory().getItem(1)).contains("Uses: 5/5"));
    }

    @Test
    void adminsHearOfANewerVersionOnJoin() throws Exception {
        // An admin who joins sees the notice, a guest does not, a matching version gives no
        // notice, and a 404 only logs a warning.
        Harness h = updateChecked(200, "9.9.9");
        assertEquals(List.of("A new VSellWand version is available: 9.9.9 (running 1.0.0)."),
                h.server.join("Admin", true).messages().stream().map(Harness::plain).toList());
        assertEquals(List.of(), h.server.join("Guest", false).messages());
        // The served 1.0.0 equals the running version, so no newer version is stored and nothing
        // is sent.
        assertEquals(List.of(), updateChecked(200, "1.0.0").server.join("Admin", true).messages());
        h = updateChecked(404, "");
        assertTrue(h.log.contains("WARNING Could not check for updates: HTTP 404"), h.log::toString);
        assertEquals(List.of(), h.server.join("Admin", true).messages());
    }

    /** Started with update-checker.url pointing at a loopback server that answers status and body once. */
    private Harness updateChecked(int status, String body) throws Exception {
        CountDownLatch answered = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back from getAddress for the
        // config.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/version", exchange -> {
            // A trailing newline is appended, which the checker's trim removes again.
            byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            answered.countDown();
        });
        http.start();
        try {
            // Writing config.yml first keeps the bundled one from being copied over it, so the
            // plugin reads this url.
            Harness h = new Harness(Files.createTempDirectory(folder.toPath(), "update").toFile())
                    .write("config.yml", "update-checker:\n  url: http://localhost:" + http.getAddress().getPort() + "/version\n");
            h.enable();
            // The latch shows only that the response was sent; the short sleep gives the
            // asynchronous client time to handle it before players join.
            assertTrue(answered.await(10, TimeUnit.SECONDS));
            Thread.sleep(300);
            return h;
        } finally {
            // Stopping in finally frees the port even when enabling or waiting fails.
            http.stop(0);
        }
    }
}
