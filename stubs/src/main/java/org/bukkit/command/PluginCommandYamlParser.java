// Stand-in Paper API, not the real server.
package org.bukkit.command;

import java.util.*;
import org.bukkit.plugin.Plugin;

public class PluginCommandYamlParser {
    /** The plug-in's plugin.yml commands, with their usage, aliases and permission. */
    public static List<Command> parse(Plugin plugin) {
        // Reads usage, aliases and permission only; Bukkit also reads description and
        // permission-message and skips aliases containing a colon.
        List<Command> commands = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
            Map<String, Object> values = entry.getValue();
            PluginCommand command = new PluginCommand(entry.getKey(), plugin);
            if (values.get("usage") != null) {
                command.setUsage(values.get("usage").toString());
            }
            Object aliases = values.get("aliases");
            List<?> list = aliases instanceof List<?> l ? l : aliases == null ? List.of() : List.of(aliases);
            command.setAliases(list.stream().map(String::valueOf).toList());
            if (values.get("permission") != null) {
                command.setPermission(values.get("permission").toString());
            }
            commands.add(command);
        }
        return commands;
    }
}
