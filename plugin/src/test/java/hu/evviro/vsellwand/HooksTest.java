/*
 * Checks how hooks.yml steers the plugin's choice of economy, price source and protection hooks
 * against the plug-ins installed on the test server. Each test installs plug-ins before enable,
 * because detection runs while the plugin starts. It then acts through wand clicks, reading
 * replies, balances and log lines. The GriefPrevention and PlayerPoints classes are reached
 * through static members that the tests read and set directly.
 */
package hu.evviro.vsellwand;

import static org.bukkit.Material.DIAMOND;
import static org.bukkit.Material.WHEAT;
import static org.bukkit.event.block.Action.LEFT_CLICK_BLOCK;
import static org.bukkit.event.block.Action.RIGHT_CLICK_BLOCK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinPlayer;

class HooksTest {
    @TempDir
    File folder;

    @Test
    void startWritesEveryFileAndDetectsInstalledPluginsOnlyOnce() throws Exception {
        Harness h = new Harness(folder);
        h.economy = h.server.installVault();
        h.server.install("GriefPrevention");
        h.server.install("EssentialsX");
        // GriefPrevention and EssentialsX are installed before enable, so the first start finds
        // them and records them in hooks.yml.
        h.enable();

        for (String name : List.of("config.yml", "messages.yml", "hooks.yml", "prices.yml", "sellwands/normal-sellwand.yml",
                "sellwands/container-sellwand.yml", "sellwands/unlimited-sellwand.yml")) {
            assertTrue(new File(h.dataFolder, name).isFile(), name);
        }
        File hooksFile = new File(h.dataFolder, "hooks.yml");
        YamlConfiguration hooks = YamlConfiguration.loadConfiguration(hooksFile);
        // The installed GriefPrevention is registered while the absent WorldGuard is not, and
        // Essentials becomes the price plugin.
        assertTrue(hooks.getBoolean("hook-settings.GriefPrevention.register"));
        assertFalse(hooks.getBoolean("hook-settings.WorldGuard.register"));
        assertEquals("Essentials", hooks.getString("hooks.price-plugin"));
        assertTrue(h.log.containsAll(List.of("INFO Economy provider: VAULT (available)", "INFO Price provider: ESSENTIALS",
                "INFO Protection hooks loaded: [GriefPrevention]")), h.log::toString);

        // After registration is turned off and reloaded, the file must keep false instead of
        // detecting GriefPrevention again, and no protection hook is loaded.
        h.edit("hooks.yml", "hook-settings.GriefPrevention.register", false);
        assertFalse(YamlConfiguration.loadConfiguration(hooksFile).getBoolean("hook-settings.GriefPrevention.register"));
        assertTrue(h.log.contains("INFO Protection hooks loaded: []"), h.log::toString);
    }

    @Test
    void hooksKeyChoosesTheEconomyBeforeTheTopLevelKey() {
        // Both a top-level key and a hooks.economy-plugin key are written; the one under hooks,
        // PlayerPoints, must win.
        Harness h = new Harness(folder).write("hooks.yml", "economy-plugin: Vault\nhooks:\n  economy-plugin: PlayerPoints\n");
        h.economy = h.server.installVault();
        h.server.install("PlayerPoints");
        h.enable();
        StandinPlayer steve = h.player("Steve", "normal-sellwand");

        // The sale is worth $1.5, yet PlayerPoints is credited 2 points and Vault nothing, which
        // shows that only the chosen economy is paid.
        assertEquals("Sold 1 item(s) for $1.5.", h.click(steve, h.chest(new ItemStack(WHEAT)), RIGHT_CLICK_BLOCK));
        assertEquals(2, PlayerPoints.POINTS.get(steve.getUniqueId()));
        assertEquals(0.0, h.economy.getBalance(steve));
    }

    @Test
    void aShopPluginThatIsNotInstalledFallsBackToPricesYml() {
        // ShopGUIPlus is named but never installed, so the price provider falls back to prices.yml
        // and logs a warning.
        Harness h = new Harness(folder).write("hooks.yml", "hooks:\n  price-plugin: ShopGUIPlus\n");
        h.economy = h.server.installVault();
        h.enable();
        StandinPlayer steve = h.player("Steve", "normal-sellwand");

        assertTrue(h.log.contains("WARNING Price provider SHOPGUIPLUS is not available, using BUILTIN prices.yml."), h.log::toString);
        // A left click only previews the worth; prices.yml values one diamond at $100 here.
        assertEquals("The contents are worth $100.", h.click(steve, h.chest(new ItemStack(DIAMOND)), LEFT_CLICK_BLOCK));
    }

    @Test
    void aClaimOrAFailingHookRefusesTheSaleUnlessProtectionIsOff() throws Exception {
        // Set before enable, so the protection hook finds a GriefPrevention instance with empty
        // claims.
        GriefPrevention.instance = new GriefPrevention();
        Harness h = new Harness(folder);
        h.economy = h.server.installVault();
        h.server.install("GriefPrevention");
        h.enable();
        StandinPlayer steve = h.player("Steve", "normal-sellwand");
        Block chest = h.chest(new ItemStack(DIAMOND));
        // Claims are keyed by x:z, so this claim covers this chest's column.
        GriefPrevention.instance.dataStore.claims.put(chest.getX() + ":" + chest.getZ(), new GriefPrevention.Claim(java.util.UUID.randomUUID()));

        assertEquals("You cannot sell from that container.", h.click(steve, chest, RIGHT_CLICK_BLOCK));
        GriefPrevention.instance.dataStore.claims.clear();
        // With failing set, the claim lookup throws; the sale is still refused, and the hook's
        // exception text is logged.
        GriefPrevention.instance.dataStore.failing = true;
        assertEquals("You cannot sell from that container.", h.click(steve, chest, RIGHT_CLICK_BLOCK));
        assertTrue(h.log.contains("WARNING Protection provider GriefPrevention failed: getClaimAt: "
                + "java.lang.IllegalStateException: claims are not loaded"), h.log::toString);
        // With protection turned off the hooks are not asked, so the same chest now sells for
        // $100.
        h.edit("hooks.yml", "protection.enabled", false);
        assertEquals("Sold 1 item(s) for $100.", h.click(steve, chest, RIGHT_CLICK_BLOCK));
    }
}
