/*
 * Holds sell-wand definitions keyed by lowercase file name, rebuilt from the .yml files in the
 * sellwands folder under the data folder. reload clears the map, copies three bundled wand files
 * if they are missing, then parses each file. Files without an item section are skipped. find
 * lowercases its argument before lookup, and all returns the map's values view in the order the
 * files were listed.
 */
package hu.evviro.vsellwand.config;

import hu.evviro.vsellwand.model.SellWandDefinition;

import java.io.File;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class WandRegistry {

    private final Map<String, SellWandDefinition> wands = new LinkedHashMap<>();

    public void reload(JavaPlugin plugin) {
        // Clearing first means a deleted file drops its wand. If the folder cannot be created, the
        // registry stays empty.
        wands.clear();

        File folder = new File(plugin.getDataFolder(), "sellwands");
        if (!folder.exists() && !folder.mkdirs()) {
            plugin.getLogger().warning("Could not create sellwands folder.");
            return;
        }

        saveDefaultWand(plugin, "normal-sellwand.yml");
        saveDefaultWand(plugin, "container-sellwand.yml");
        saveDefaultWand(plugin, "unlimited-sellwand.yml");

        File[] files = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".yml"));
        if (files == null) {
            return;
        }

        for (File file : files) {
            YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
            // This strips the four-character ".yml" suffix and lowercases the rest, so
            // "Fast-Wand.YML" becomes "fast-wand". If two files map to the same id, the later one
            // replaces the earlier.
            String id = file.getName().substring(0, file.getName().length() - 4).toLowerCase();
            SellWandDefinition definition = loadDefinition(id, config);
            if (definition == null) {
                continue;
            }
            wands.put(id, definition);
        }
    }

    private SellWandDefinition loadDefinition(String id, YamlConfiguration config) {
        ConfigurationSection itemSection = config.getConfigurationSection("item");
        if (itemSection == null) {
            return null;
        }

        // Missing keys default to the id for the name, "&aSell Wand" for the item name, 100 uses
        // and a multiplier of 1.0. cooldown-milliseconds takes precedence; otherwise
        // cooldown-seconds is multiplied by 1000, so 3 seconds gives 3000.
        return new SellWandDefinition(
                id,
                config.getString("name", id),
                itemSection,
                config.getString("item.name", "&aSell Wand"),
                config.getStringList("item.lore"),
                config.getInt("uses", 100),
                config.getDouble("multiplier", 1.0D),
                config.getLong("cooldown-milliseconds", config.getLong("cooldown-seconds", 0) * 1000L),
                parseMaterials(config.getStringList("allowed-containers")),
                parseMaterials(config.getStringList("disallowed-containers"))
        );
    }

    /**
     * Names that Material.matchMaterial cannot resolve are dropped silently, so a typo just
     * narrows the set.
     */
    private Set<Material> parseMaterials(List<String> input) {
        Set<Material> materials = EnumSet.noneOf(Material.class);
        for (String entry : input) {
            Material material = Material.matchMaterial(entry);
            if (material != null) {
                materials.add(material);
            }
        }
        return materials;
    }

    private void saveDefaultWand(JavaPlugin plugin, String fileName) {
        File file = new File(plugin.getDataFolder(), "sellwands/" + fileName);
        if (!file.exists()) {
            plugin.saveResource("sellwands/" + fileName, false);
        }
    }

    public Optional<SellWandDefinition> find(String id) {
        return Optional.ofNullable(wands.get(id.toLowerCase()));
    }

    public Collection<SellWandDefinition> all() {
        return wands.values();
    }
}
