/*
 * Loads a YAML file from the plugin data folder as a Configurate node tree, first copying the
 * bundled resource of the same name if the file does not exist. If reading fails, it logs a
 * warning and returns an empty root node, so callers get an empty tree instead of an exception.
 */
package hu.evviro.vsellwand.config;

import hu.evviro.vsellwand.libs.configurate.CommentedConfigurationNode;
import hu.evviro.vsellwand.libs.configurate.yaml.YamlConfigurationLoader;

import java.io.File;
import java.io.IOException;

import lombok.RequiredArgsConstructor;

import org.bukkit.plugin.java.JavaPlugin;

@RequiredArgsConstructor
public final class ConfigurateFiles {

    private final JavaPlugin plugin;

    public CommentedConfigurationNode load(String fileName) {
        File file = new File(plugin.getDataFolder(), fileName);
        if (!file.exists()) {
            plugin.saveResource(fileName, false);
        }

        try {
            return YamlConfigurationLoader.builder()
                    .file(file)
                    .build()
                    .load();
        } catch (IOException exception) {
            plugin.getLogger().warning("Could not load " + fileName + " with Configurate: " + exception.getMessage());
            return CommentedConfigurationNode.root();
        }
    }
}
