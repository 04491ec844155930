/*
 * Holds messages.yml as a Configurate node tree and turns message keys into coloured chat lines.
 * reload replaces the whole root. Before its first call, the empty root answers every key with the
 * fallback, so send stays silent. send looks up the raw text, fills in the placeholders and
 * translates '&' codes before sending.
 */
package hu.evviro.vsellwand.config;

import hu.evviro.vsellwand.libs.configurate.CommentedConfigurationNode;
import hu.evviro.vsellwand.util.Color;

import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/** The texts of messages.yml, read through Configurate; placeholders are written as %name%. */
public final class Messages {

    private final ConfigurateFiles files;
    private CommentedConfigurationNode root = CommentedConfigurationNode.root();

    public Messages(JavaPlugin plugin) {
        this.files = new ConfigurateFiles(plugin);
    }

    public void reload() {
        root = files.load("messages.yml");
    }

    public String getRaw(String key, String fallback) {
        return root.node(key).getString(fallback);
    }

    public void send(CommandSender sender, String key) {
        send(sender, key, Map.of());
    }

    /** A missing or empty message sends nothing. */
    public void send(CommandSender sender, String key, Map<String, String> placeholders) {
        String message = getRaw(key, "");
        if (message.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
            // Example: 'Gave %amount% %wand%' with amount=2 and wand=normal-sellwand becomes 'Gave
            // 2 normal-sellwand'; a placeholder with no entry in the map stays as written.
            message = message.replace("%" + placeholder.getKey() + "%", placeholder.getValue());
        }
        sender.sendMessage(Color.text(message));
    }
}
