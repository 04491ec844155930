// Stand-in Paper API, not the real server.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.*;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    /** Reads plugin.yml: name, version and main (required) and commands; IllegalArgumentException when invalid. */
    public PluginDescriptionFile(Reader reader) {
        try {
            Map<?, ?> map = (Map<?, ?>) new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
            // Spaces become underscores as in Bukkit, but the name's characters go unchecked,
            // while Bukkit rejects any outside letters, digits, space, underscore, dot and hyphen.
            name = map.get("name").toString().replace(' ', '_');
            version = map.get("version").toString();
            main = map.get("main").toString();
            if (map.get("commands") instanceof Map<?, ?> entries) {
                entries.forEach((command, values) -> {
                    Map<String, Object> copy = new LinkedHashMap<>();
                    if (values instanceof Map<?, ?> valueMap) {
                        valueMap.forEach((key, value) -> copy.put(String.valueOf(key), value));
                    }
                    commands.put(String.valueOf(command), copy);
                });
            }
        } catch (RuntimeException e) {
            // Bukkit throws its checked InvalidDescriptionException here instead.
            throw new IllegalArgumentException("Invalid plugin.yml (name, version and main are required)", e);
        }
    }

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this.name = pluginName.replace(' ', '_');
        this.version = pluginVersion;
        this.main = mainClass;
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public String getFullName() { return name + " v" + version; }
    public Map<String, Map<String, Object>> getCommands() { return commands; }
}
