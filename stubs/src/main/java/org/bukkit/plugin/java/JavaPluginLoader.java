// Stand-in Paper API, not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Level;
import org.bukkit.Server;
import org.bukkit.plugin.*;

/** Stand-in loader: makes the main class and hands it its server, description and data folder, like the class loader does. */
public final class JavaPluginLoader {
    static final ThreadLocal<Object[]> PENDING = new ThreadLocal<>();
    private final Server server;

    public JavaPluginLoader(Server instance) {
        this.server = instance;
    }

    public JavaPlugin loadPlugin(ClassLoader loader, PluginDescriptionFile description, File dataFolder) {
        PENDING.set(new Object[] {server, description, dataFolder});
        try {
            return Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot load main class " + description.getMain(), e);
        } finally {
            PENDING.remove();
        }
    }

    /** Like Paper, a failing onEnable is logged and leaves the plug-in disabled. */
    public void enablePlugin(Plugin plugin) {
        setEnabled(plugin, true);
    }

    public void disablePlugin(Plugin plugin) {
        setEnabled(plugin, false);
    }

    private void setEnabled(Plugin plugin, boolean enabled) {
        if (plugin instanceof JavaPlugin java && java.isEnabled() != enabled) {
            try {
                java.setEnabled(enabled);
            } catch (Throwable ex) {
                server.getLogger().log(Level.SEVERE, "Error occurred while " + (enabled ? "enabling " : "disabling ")
                        + plugin.getDescription().getFullName(), ex);
                java.enabled = false;
            }
        }
    }
}
