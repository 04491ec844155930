// Stand-in Paper API, not the real server.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.Locale;
import java.util.logging.*;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin {
    private final Server server;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final File configFile;
    private final Logger logger;
    boolean enabled;
    private FileConfiguration newConfig;

    /** Made by the stand-in JavaPluginLoader, which hands over the server, description and data folder. */
    public JavaPlugin() {
        // Bukkit takes these from the plugin class loader, not a thread-local hand-over; made any
        // other way, both throw IllegalStateException.
        Object[] pending = JavaPluginLoader.PENDING.get();
        if (pending == null) {
            throw new IllegalStateException("JavaPlugin requires to be created by the (stand-in) JavaPluginLoader");
        }
        this.server = (Server) pending[0];
        this.description = (PluginDescriptionFile) pending[1];
        this.dataFolder = (File) pending[2];
        this.configFile = new File(dataFolder, "config.yml");
        this.logger = new Logger(description.getName(), null) {
        };
        logger.setParent(server.getLogger());
    }

    public final File getDataFolder() { return dataFolder; }
    public final Server getServer() { return server; }
    public final PluginDescriptionFile getDescription() { return description; }
    public final boolean isEnabled() { return enabled; }
    public final String getName() { return description.getName(); }
    public Logger getLogger() { return logger; }

    protected final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public FileConfiguration getConfig() {
        if (newConfig == null) {
            reloadConfig();
        }
        return newConfig;
    }

    /** config.yml from the data folder, with the bundled config.yml as its defaults. */
    public void reloadConfig() {
        newConfig = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = getResource("config.yml");
        if (defaults != null) {
            newConfig.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
    }

    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            saveResource("config.yml", false);
        }
    }

    /** Copies a bundled resource into the data folder; an existing file is kept (with a warning) unless replace. */
    public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) {
            throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        }
        resourcePath = resourcePath.replace('\\', '/');
        File outFile = new File(dataFolder, resourcePath);
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + getName());
            }
            Files.createDirectories(outFile.getParentFile().toPath());
            if (!outFile.exists() || replace) {
                Files.copy(in, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                logger.warning("Could not save " + outFile.getName() + " to " + outFile + " because " + outFile.getName()
                        + " already exists.");
            }
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile, ex);
        }
    }

    /** Read from the plug-in class's own loader, past the jar cache. */
    public InputStream getResource(String filename) {
        try {
            URLConnection connection = getClass().getClassLoader().getResource(filename).openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException | NullPointerException ex) {
            return null;
        }
    }

    public PluginCommand getCommand(String name) {
        // Only the plugin-prefixed label is looked up; Bukkit tries the bare name first, then the
        // prefixed one.
        PluginCommand command = server.getPluginCommand(getName().toLowerCase(Locale.ENGLISH) + ":" + name.toLowerCase(Locale.ENGLISH));
        return command != null && command.getPlugin() == this ? command : null;
    }

    @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    public void onLoad() { }
    @Override public void onEnable() { }
    @Override public void onDisable() { }
}
