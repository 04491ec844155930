// Stand-in Paper API, not the real server.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.configuration.*;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

/** YAML through SnakeYAML, saved block-style; comments are not kept. */
public class YamlConfiguration extends FileConfiguration {
    private final Yaml yaml;

    public YamlConfiguration() {
        DumperOptions options = new DumperOptions();
        options.setIndent(2);
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // SafeConstructor and a plain Representer: maps keyed '==' stay sections, where Bukkit's
        // constructor rebuilds ConfigurationSerializable objects from them and its representer
        // writes them back out.
        yaml = new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(options), options);
    }

    @Override
    public String saveToString() {
        String dump = yaml.dump(toMap(this));
        return dump.equals("{}\n") ? "" : dump;
    }

    private static Map<String, Object> toMap(ConfigurationSection section) {
        Map<String, Object> result = new LinkedHashMap<>();
        section.getValues(false).forEach((key, value) ->
                result.put(key, value instanceof ConfigurationSection child ? toMap(child) : value));
        return result;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object loaded;
        try {
            loaded = yaml.load(contents);
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException("Invalid YAML", e);
        }
        if (loaded != null && !(loaded instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a Map.", null);
        }
        map.clear();
        if (loaded != null) {
            ((Map<?, ?>) loaded).forEach((key, value) -> {
                if (value instanceof Map<?, ?> child) {
                    createSection(String.valueOf(key), child);
                } else {
                    set(String.valueOf(key), value);
                }
            });
        }
    }

    /** A missing file gives an empty configuration; an unreadable or broken one too, with the error logged. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
            // like Bukkit: nothing to load
        } catch (IOException | InvalidConfigurationException ex) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException ex) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", ex);
        }
        return config;
    }
}
