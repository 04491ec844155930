/*
 * Drives the sell-wand plugin through Harness: each test starts it in a temporary folder, gives a
 * player a wand from a named sellwand definition and clicks a placed block, and click returns the
 * message the player got. A left click reports the container's worth. A right click sells the
 * priced items, deposits the money and spends a use. Tests that need their own wand or config
 * files write them and install the economy before calling enable().
 */
package hu.evviro.vsellwand;

import static hu.evviro.vsellwand.Harness.hand;
import static hu.evviro.vsellwand.Harness.last;
import static hu.evviro.vsellwand.Harness.lore;
import static org.bukkit.Material.DIAMOND;
import static org.bukkit.Material.DIRT;
import static org.bukkit.Material.WHEAT;
import static org.bukkit.event.block.Action.LEFT_CLICK_BLOCK;
import static org.bukkit.event.block.Action.RIGHT_CLICK_BLOCK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hu.evviro.vcontainer.api.VContainerAPI;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.ServicePriority;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinPlayer;

class SellTest {
    /**
     * Four uses and no cooldown, so the same player can sell twice in a row; the lore shows %uses%
     * filled with the current count.
     */
    private static final String QUICK_WAND = "uses: 4\ncooldown-seconds: 0\nitem:\n  material: STICK\n  lore: ['Uses: %uses%']\n";

    @TempDir
    File folder;

    /**
     * Reads the slots through the block's state and drops the null ones, which are empty slots, so
     * a size of 3 means three stacks remain.
     */
    private static List<ItemStack> contents(Block block) {
        return Arrays.stream(((Container) block.getState()).getInventory().getContents())
                .filter(Objects::nonNull).toList();
    }

    /**
     * $348 is 32 wheat at $1.5 plus 3 diamonds at $100, the prices the other tests show too. The
     * 10 dirt has no price, so the right click sells 35 items and leaves only the dirt. The sale
     * spends one of 100 uses and starts a cooldown, so a second sale straight after is refused.
     */
    @Test
    void leftClickShowsTheWorthAndRightClickSellsIt() {
        Harness h = Harness.started(folder);
        StandinPlayer steve = h.player("Steve", "normal-sellwand");
        Block chest = h.chest(new ItemStack(WHEAT, 32), new ItemStack(DIRT, 10), new ItemStack(DIAMOND, 3));

        assertEquals("The contents are worth $348.", h.click(steve, chest, LEFT_CLICK_BLOCK));
        assertEquals(3, contents(chest).size());
        assertEquals("Sold 35 item(s) for $348.", h.click(steve, chest, RIGHT_CLICK_BLOCK));

        assertEquals(348.0, h.economy.getBalance(steve));
        assertEquals(List.of(DIRT), contents(chest).stream().map(ItemStack::getType).toList());
        assertTrue(lore(hand(steve)).containsAll(List.of("Uses: 99/100", "Sold: 35 items for $348")));
        assertEquals(List.of("entity.experience_orb.pickup 1.0 1.0"), steve.sounds());
        assertEquals(List.of("Sold for $348"), steve.actionBars());
        assertEquals("Wait 3 more second(s) before using this wand again.", h.click(steve, h.chest(new ItemStack(WHEAT)), RIGHT_CLICK_BLOCK));
    }

    /**
     * The three refusals are a stone block, a furnace the normal wand rejects, and a chest of
     * unpriced dirt; afterwards the wand is still similar to its earlier copy, so no use was
     * spent, and nothing was paid.
     */
    @Test
    void refusalsLeaveTheContainerAndTheWandAlone() {
        Harness h = Harness.started(folder);
        StandinPlayer steve = h.player("Steve", "normal-sellwand");
        ItemStack wand = hand(steve).clone();

        assertEquals("That block is not a container.", h.click(steve, h.server.place(Material.STONE, 50, 64, 0), RIGHT_CLICK_BLOCK));
        assertEquals("This wand does not work on that container.", h.click(steve, h.container(Material.FURNACE, new ItemStack(WHEAT)), RIGHT_CLICK_BLOCK));
        assertEquals("There is nothing to sell in that container.", h.click(steve, h.chest(new ItemStack(DIRT)), RIGHT_CLICK_BLOCK));
        assertTrue(hand(steve).isSimilar(wand));
        assertEquals(0.0, h.economy.getBalance(steve));
    }

    /**
     * Vault is never installed here, so the sale is refused and both diamonds stay in the chest.
     */
    @Test
    void withoutAnEconomyNothingIsTaken() {
        Harness h = new Harness(folder);
        h.enable();
        StandinPlayer steve = h.player("Steve", "normal-sellwand");
        Block chest = h.chest(new ItemStack(DIAMOND, 2));

        assertEquals("The economy is not available, nothing was sold.", h.click(steve, chest, RIGHT_CLICK_BLOCK));
        assertEquals(2, contents(chest).get(0).getAmount());
    }

    /**
     * container-sellwand refuses a hopper but prices a red shulker box, and its 2 wheat give $4.5
     * rather than $3. picky lists BARREL as both allowed and disallowed and still works on a
     * barrel, so the allowed list wins. An ender chest is priced from the clicker's own ender
     * chest inventory: one diamond, $100.
     */
    @Test
    void allowedContainersAreExclusiveAndShulkerBoxStandsForEveryColour() {
        Harness h = Harness.started(new File(folder, "a"));
        StandinPlayer steve = h.player("Steve", "container-sellwand");
        assertEquals("This wand does not work on that container.", h.click(steve, h.container(Material.HOPPER, new ItemStack(WHEAT)), LEFT_CLICK_BLOCK));
        assertEquals("The contents are worth $4.5.", h.click(steve, h.container(Material.RED_SHULKER_BOX, new ItemStack(WHEAT, 2)), LEFT_CLICK_BLOCK));

        h = new Harness(new File(folder, "b"))
                .write("sellwands/picky.yml", "allowed-containers: [BARREL]\ndisallowed-containers: [BARREL, CHEST]\nitem: {material: STICK}\n")
                .write("sellwands/no-chest.yml", "disallowed-containers: [CHEST]\nitem: {material: STICK}\n");
        h.economy = h.server.installVault();
        h.enable();
        StandinPlayer alex = h.player("Alex", "picky");
        assertEquals("The contents are worth $1.5.", h.click(alex, h.container(Material.BARREL, new ItemStack(WHEAT)), LEFT_CLICK_BLOCK));
        StandinPlayer bob = h.player("Bob", "no-chest");
        assertEquals("This wand does not work on that container.", h.click(bob, h.chest(new ItemStack(WHEAT)), LEFT_CLICK_BLOCK));
        assertEquals("The contents are worth $1.5.", h.click(bob, h.container(Material.BARREL, new ItemStack(WHEAT)), LEFT_CLICK_BLOCK));
        bob.getEnderChest().setItem(0, new ItemStack(DIAMOND));
        assertEquals("The contents are worth $100.", h.click(bob, h.server.place(Material.ENDER_CHEST, 60, 64, 0), LEFT_CLICK_BLOCK));
    }

    /**
     * Clicking straight after the first sale leaves a little under 1.2 s of the 1200 ms cooldown,
     * rounded up to 2 seconds; after sleeping 1300 ms the same chest sells.
     */
    @Test
    void cooldownRoundsUpAndEndsAfterItsTime() throws InterruptedException {
        Harness h = new Harness(folder).write("sellwands/slow.yml", "cooldown-milliseconds: 1200\nitem: {material: STICK}\n");
        h.economy = h.server.installVault();
        h.enable();
        StandinPlayer steve = h.player("Steve", "slow");
        h.click(steve, h.chest(new ItemStack(WHEAT)), RIGHT_CLICK_BLOCK);
        Block chest = h.chest(new ItemStack(WHEAT));

        assertEquals("Wait 2 more second(s) before using this wand again.", h.click(steve, chest, RIGHT_CLICK_BLOCK));
        Thread.sleep(1300);
        assertEquals("Sold 1 item(s) for $1.5.", h.click(steve, chest, RIGHT_CLICK_BLOCK));
    }

    /**
     * The 4-use wand keeps 3 uses after its first sale under minimum-durability 3; the second sale
     * removes it, leaving AIR.
     */
    @Test
    void wandWearsOutAtTheMinimumDurability() throws Exception {
        Harness h = new Harness(folder).write("sellwands/quick.yml", QUICK_WAND).write("config.yml", "minimum-durability: 3\n");
        h.economy = h.server.installVault();
        h.enable();
        StandinPlayer steve = h.player("Steve", "quick");

        h.click(steve, h.chest(new ItemStack(WHEAT)), RIGHT_CLICK_BLOCK);
        assertEquals(List.of("Uses: 3"), lore(hand(steve)));
        h.click(steve, h.chest(new ItemStack(WHEAT)), RIGHT_CLICK_BLOCK);
        assertEquals(Material.AIR, hand(steve).getType());
    }

    /**
     * The give command adds a second wand to the hand stack and setUses gives that stack 1 use;
     * the sale wears out one wand, and the one left shows the definition's full 4 uses.
     */
    @Test
    void aWornWandLeavesTheRestOfItsStackWithFullUses() {
        Harness h = new Harness(folder).write("sellwands/quick.yml", QUICK_WAND);
        h.economy = h.server.installVault();
        h.enable();
        StandinPlayer steve = h.player("Steve", "quick");
        h.server.dispatch(h.server.console(), "sellwand give Steve quick");
        h.plugin.getWandItemService().setUses(hand(steve), h.plugin.getWandRegistry().find("quick").orElseThrow(), 1);

        h.click(steve, h.chest(new ItemStack(WHEAT)), RIGHT_CLICK_BLOCK);
        assertEquals(1, hand(steve).getAmount());
        assertEquals(List.of("Uses: 4"), lore(hand(steve)));
    }

    /**
     * 2 wheat give $6 and the single wand stays, showing ∞ instead of a count.
     */
    @Test
    void unlimitedWandNeverWears() {
        Harness h = Harness.started(folder);
        StandinPlayer steve = h.player("Steve", "unlimited-sellwand");

        assertEquals("Sold 2 item(s) for $6.", h.click(steve, h.chest(new ItemStack(WHEAT, 2)), RIGHT_CLICK_BLOCK));
        assertEquals(1, hand(steve).getAmount());
        assertTrue(lore(hand(steve)).contains("Uses: ∞"));
    }

    /**
     * The stone block becomes storage once added to VContainerAPI under a UUID and sells only for
     * that player: Alex is refused, Steve gets $200 for 2 diamonds and keeps his dirt. When the
     * economy refuses deposits, Alex's sale fails, all 3 diamonds are back and his balance stays
     * 0.
     */
    @Test
    void storageOfAnotherPluginSellsOnlyForItsOwner() {
        Harness h = new Harness(folder);
        h.economy = h.server.installVault();
        h.server.install("VContainer");
        h.enable();
        StandinPlayer owner = h.player("Steve", "normal-sellwand");
        StandinPlayer other = h.player("Alex", "normal-sellwand");
        VContainerAPI api = new VContainerAPI();
        h.server.getServicesManager().register(VContainerAPI.class, api, h.plugin, ServicePriority.Normal);
        Block block = h.server.place(Material.STONE, 9, 64, 9);
        api.add(block, owner.getUniqueId(), new ItemStack(DIAMOND, 2), new ItemStack(DIRT, 5));

        assertEquals("You cannot sell from that container.", h.click(other, block, RIGHT_CLICK_BLOCK));
        assertEquals("Sold 2 item(s) for $200.", h.click(owner, block, RIGHT_CLICK_BLOCK));
        assertEquals(200.0, h.economy.getBalance(owner));
        assertEquals(List.of(DIRT), api.getItems(owner.getUniqueId()).stream().map(ItemStack::getType).toList());

        Block refused = h.server.place(Material.STONE, 10, 64, 9);
        api.add(refused, other.getUniqueId(), new ItemStack(DIAMOND, 3));
        h.economy.setRefusing(true);
        assertEquals("The economy is not available, nothing was sold.", h.click(other, refused, RIGHT_CLICK_BLOCK));
        assertEquals(3, api.getItems(other.getUniqueId()).stream().mapToInt(ItemStack::getAmount).sum());
        assertEquals(0.0, h.economy.getBalance(other));
    }

    /**
     * 12 diamonds at $100 plus 23 wheat at $1.5 make $1234.5. h.edit changes config.yml while the
     * plugin runs, and the next click already uses the new mode.
     */
    @Test
    void worthFollowsTheNumberFormattingMode() throws Exception {
        Harness h = Harness.started(folder);
        StandinPlayer steve = h.player("Steve", "normal-sellwand");
        Block chest = h.chest(new ItemStack(DIAMOND, 12), new ItemStack(WHEAT, 23));

        assertEquals("The contents are worth $1,234.5.", h.click(steve, chest, LEFT_CLICK_BLOCK));
        h.edit("config.yml", "number-formatting.mode", 1);
        assertEquals("The contents are worth $1.23K.", h.click(steve, chest, LEFT_CLICK_BLOCK));
        h.edit("config.yml", "number-formatting.mode", 2);
        assertEquals("The contents are worth $1234.5.", h.click(steve, chest, LEFT_CLICK_BLOCK));
    }
}
