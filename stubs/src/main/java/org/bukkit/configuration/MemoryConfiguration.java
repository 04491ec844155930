// Stand-in Paper API, not the real server.
package org.bukkit.configuration;

import java.util.Objects;

public class MemoryConfiguration extends MemorySection implements Configuration {
    protected Configuration defaults;

    /**
     * Null gives NullPointerException, not Bukkit's IllegalArgumentException.
     */
    @Override public void setDefaults(Configuration defaults) { this.defaults = Objects.requireNonNull(defaults, "Defaults may not be null"); }
    @Override public Configuration getDefaults() { return defaults; }
}
