/*
 * Checks the wand as an item: merging one wand from the cursor onto another, and building a wand's
 * look from the item section of its YAML file. merge sets up both wands through WandItemService
 * and returns the click event, whose current item and cursor show the outcome. Between merges,
 * h.edit changes config.yml keys, and each later merge follows them. The last test calls
 * ItemBuilderApi directly, without a Harness.
 */
package hu.evviro.vsellwand;

import static hu.evviro.vsellwand.Harness.lore;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hu.evviro.vsellwand.libs.itembuilder.ItemBuildException;
import hu.evviro.vsellwand.libs.itembuilder.ItemBuilderApi;
import hu.evviro.vsellwand.model.SellWandDefinition;

import java.io.File;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinPlayer;

class WandItemTest {
    /**
     * Caps uses at 64, so merging 30 and 50 passes the limit.
     */
    private static final String LIMIT_64 = "uses: 64\nitem:\n  material: STICK\n  lore: ['Uses: %uses%']\n";

    /**
     * Static counter, so every merge joins a player under a new name: Player1, Player2 and so on.
     */
    private static int joined;

    @TempDir
    File folder;

    /** Puts a wand with currentUses in slot 1 and one with cursorUses on the cursor, then clicks slot 1. */
    private static InventoryClickEvent merge(Harness h, String wand, int currentUses, int cursorUses) {
        StandinPlayer steve = h.server.join("Player" + ++joined, false);
        SellWandDefinition definition = h.plugin.getWandRegistry().find(wand).orElseThrow();
        WandItemService wands = h.plugin.getWandItemService();
        ItemStack current = wands.create(definition, 1);
        wands.setUses(current, definition, currentUses);
        steve.getInventory().setItem(1, current);
        ItemStack cursor = wands.create(definition, 1);
        wands.setUses(cursor, definition, cursorUses);
        steve.setCursor(cursor);
        return h.server.clickSlot(steve, 1);
    }

    /**
     * Before any edit, 30 + 50 = 80 is capped at 64, the click is cancelled and the cursor wand is
     * used up. A cursor wand with -1 uses makes the result unlimited. allow-going-over-limit lets
     * the sum reach 80. stacking-mode 0 cancels without merging, so slot 1 keeps 30. stacking-mode
     * 2 leaves the click uncancelled and the 50-use wand still on the cursor.
     */
    @Test
    void mergingAddsTheUsesUpToTheWandsLimit() throws Exception {
        Harness h = new Harness(folder).write("sellwands/capped.yml", LIMIT_64);
        h.enable();

        InventoryClickEvent event = merge(h, "capped", 30, 50);
        assertTrue(event.isCancelled());
        assertEquals(List.of("Uses: 64"), lore(event.getCurrentItem()));
        assertNull(event.getCursor());
        assertEquals(List.of("Uses: ∞"), lore(merge(h, "capped", 30, -1).getCurrentItem()));

        h.edit("config.yml", "allow-going-over-limit", true);
        assertEquals(List.of("Uses: 80"), lore(merge(h, "capped", 30, 50).getCurrentItem()));
        h.edit("config.yml", "stacking-mode", 0);
        event = merge(h, "capped", 30, 50);
        assertTrue(event.isCancelled());
        assertEquals(List.of("Uses: 30"), lore(event.getCurrentItem()));
        h.edit("config.yml", "stacking-mode", 2);
        event = merge(h, "capped", 30, 50);
        assertFalse(event.isCancelled());
        assertEquals(List.of("Uses: 50"), lore(event.getCursor()));
    }

    /**
     * glow shows up as Unbreaking 1 plus HIDE_ENCHANTS, the colour '300, 20, -5' is clamped to
     * 255, 20, 0, and generic_armor is found under generic.armor as a modifier named generic-armor
     * adding 2.5. The head's texture becomes a profile property value. An unknown material or
     * enchantment still gives a STICK carrying the wand id, and a warning naming the file is
     * logged.
     */
    @Test
    void itemSectionsGiveTheirLookAndABrokenOneGivesAStick() {
        Harness h = new Harness(folder)
                .write("sellwands/armour.yml", """
                        item:
                          material: leather_chestplate
                          name: '&cArmour'
                          lore: ['&7Shiny']
                          glow: true
                          unbreakable: true
                          enchants: ['sharpness:3']
                          item-flags: ['hide attributes']
                          color: '300, 20, -5'
                          custom-model-data: 7
                          trim: {material: gold, pattern: coast}
                          attributes:
                            - {attribute: generic_armor, amount: '2.5', slot: chest}
                        """)
                .write("sellwands/head.yml", "item: {material: PLAYER_HEAD, texture: abc, name: Head}\n")
                .write("sellwands/potion.yml", "item: {material: POTION, color: '1, 2, 3'}\n")
                .write("sellwands/broken.yml", "item: {material: NOPE}\n")
                .write("sellwands/bad-enchant.yml", "item: {material: STICK, enchants: ['nope:1']}\n");
        h.enable();

        ItemStack armour = h.player("Steve", "armour").getInventory().getItem(0);
        LeatherArmorMeta meta = (LeatherArmorMeta) armour.getItemMeta();
        // The configured name carries &c; only the text Armour is compared once Harness.plain has
        // run.
        assertEquals("Armour", Harness.plain(meta.getDisplayName()));
        assertEquals(List.of("Shiny"), lore(armour));
        assertEquals(1, meta.getEnchantLevel(Enchantment.UNBREAKING));
        assertEquals(3, meta.getEnchantLevel(Registry.ENCHANTMENT.get(NamespacedKey.minecraft("sharpness"))));
        assertTrue(meta.hasItemFlag(ItemFlag.HIDE_ENCHANTS) && meta.hasItemFlag(ItemFlag.HIDE_ATTRIBUTES) && meta.isUnbreakable());
        assertEquals(Color.fromRGB(255, 20, 0), meta.getColor());
        assertEquals(7, meta.getCustomModelData());
        assertEquals(new ArmorTrim(Registry.TRIM_MATERIAL.get(NamespacedKey.minecraft("gold")),
                Registry.TRIM_PATTERN.get(NamespacedKey.minecraft("coast"))), ((org.bukkit.inventory.meta.ArmorMeta) meta).getTrim());
        AttributeModifier modifier = meta.getAttributeModifiers(Registry.ATTRIBUTE.get(NamespacedKey.minecraft("generic.armor"))).iterator().next();
        assertEquals(2.5, modifier.getAmount());
        assertEquals("generic-armor", modifier.getName());
        assertEquals(AttributeModifier.Operation.ADD_NUMBER, modifier.getOperation());

        SkullMeta head = (SkullMeta) h.player("Alex", "head").getInventory().getItem(0).getItemMeta();
        assertEquals("abc", head.getPlayerProfile().getProperties().iterator().next().getValue());
        assertEquals(Color.fromRGB(1, 2, 3), ((PotionMeta) h.player("Bob", "potion").getInventory().getItem(0).getItemMeta()).getColor());

        for (String broken : List.of("broken", "bad-enchant")) {
            ItemStack stick = h.player("Eve" + broken, broken).getInventory().getItem(0);
            assertEquals(Material.STICK, stick.getType());
            assertEquals(broken, h.plugin.getWandItemService().getWandId(stick).orElseThrow());
            assertTrue(h.log.contains("WARNING Failed to build sellwand item '" + broken + "': Invalid item config at 'item'."), h.log::toString);
        }
    }

    /**
     * ENDER_PEARL stacks to 16, so an amount of 100 becomes 16; a section with only an amount has
     * no material and throws.
     */
    @Test
    void itemBuilderClampsTheAmountAndRejectsAMissingMaterial() {
        YamlConfiguration config = new YamlConfiguration();
        config.set("pearls.material", "ENDER_PEARL");
        config.set("pearls.amount", 100);
        config.set("empty.amount", 1);
        assertEquals(16, ItemBuilderApi.build(config.getConfigurationSection("pearls")).getAmount());
        assertEquals("material is required and cannot be AIR",
                assertThrows(ItemBuildException.class, () -> ItemBuilderApi.build(config.getConfigurationSection("empty"))).getMessage());
    }
}
