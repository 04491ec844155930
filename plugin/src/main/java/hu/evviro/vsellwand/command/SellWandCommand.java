/*
 * Handles the sellwand command. The permission check comes first, then the argument count and
 * first word pick reload or give, and anything else gets the usage message. give resolves the
 * online player, the wand definition from the plugin's registry and an optional amount, then
 * builds the item through the wand item service and adds it to the target's inventory. onCommand
 * returns true on every path, so the server never prints its own usage text.
 */
package hu.evviro.vsellwand.command;

import hu.evviro.vsellwand.VSellWandPlugin;
import hu.evviro.vsellwand.model.SellWandDefinition;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** /sellwand give &lt;player&gt; &lt;wand&gt; [amount] and /sellwand reload, for holders of vsellwand.admin. */
@RequiredArgsConstructor
public final class SellWandCommand implements CommandExecutor {
    private final VSellWandPlugin plugin;

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("vsellwand.admin")) {
            plugin.getMessages().send(sender, "no-permission");
            return true;
        }
        // Subcommands match case-insensitively; reload with extra arguments falls through to the
        // usage message.
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            plugin.reload();
            plugin.getMessages().send(sender, "reloaded");
            return true;
        }
        // Three or four arguments mean give with or without an amount, for example give Steve
        // normal-sellwand 2.
        if ((args.length == 3 || args.length == 4) && args[0].equalsIgnoreCase("give")) {
            give(sender, args);
            return true;
        }
        plugin.getMessages().send(sender, "usage");
        return true;
    }

    private void give(CommandSender sender, String[] args) {
        // getPlayerExact needs the exact name of an online player; anyone else is reported as
        // player-not-found.
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            plugin.getMessages().send(sender, "player-not-found", Map.of("player", args[1]));
            return;
        }
        Optional<SellWandDefinition> definition = plugin.getWandRegistry().find(args[2]);
        if (definition.isEmpty()) {
            // The reply lists every registered wand id, separated by commas, so the sender can
            // correct the name.
            String wands = plugin.getWandRegistry().all().stream().map(SellWandDefinition::id).collect(Collectors.joining(", "));
            plugin.getMessages().send(sender, "unknown-wand", Map.of("wand", args[2], "wands", wands));
            return;
        }
        int amount;
        try {
            // A non-numeric amount falls back to the usage message; any number that parses is
            // passed as it is to create.
            amount = args.length == 4 ? Integer.parseInt(args[3]) : 1;
        } catch (NumberFormatException exception) {
            plugin.getMessages().send(sender, "usage");
            return;
        }
        // The created stack holds the amount actually given; it is read before addItem, which may change it.
        ItemStack wand = plugin.getWandItemService().create(definition.get(), amount);
        String given = Integer.toString(wand.getAmount());
        target.getInventory().addItem(wand);
        plugin.getMessages().send(sender, "given", Map.of("player", target.getName(), "wand", definition.get().id(), "amount", given));
    }
}
