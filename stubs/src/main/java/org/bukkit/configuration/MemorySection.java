// Stand-in Paper API, not the real server.
package org.bukkit.configuration;

import java.util.*;
import java.util.function.Function;

/**
 * Bukkit's semantics: dotted paths, keys in file order; the one-argument getters answer from the root's defaults for
 * an absent key, the getters with an explicit default return that default.
 */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final Configuration root;
    private final String path;
    private final String fullPath;

    protected MemorySection() {
        // A root that is not a Configuration fails here with ClassCastException; Bukkit checks
        // first and throws IllegalStateException.
        this.root = (Configuration) this;
        this.path = "";
        this.fullPath = "";
    }

    protected MemorySection(ConfigurationSection parent, String path) {
        this.root = parent.getRoot();
        this.path = path;
        this.fullPath = createPath(parent, path);
    }

    public static String createPath(ConfigurationSection section, String key) {
        return section.getCurrentPath().isEmpty() ? key : section.getCurrentPath() + "." + key;
    }

    @Override public Set<String> getKeys(boolean deep) { return getValues(deep).keySet(); }
    @Override public boolean contains(String path) { return contains(path, false); }
    @Override public boolean contains(String path, boolean ignoreDefault) { return (ignoreDefault ? get(path, null) : get(path)) != null; }
    @Override public String getCurrentPath() { return fullPath; }
    @Override public String getName() { return path; }
    @Override public Configuration getRoot() { return root; }
    @Override public Object get(String path) { return get(path, getDefault(path)); }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        // Default keys are never merged in; Bukkit adds the default section's keys and values when
        // the root's copyDefaults option is on.
        Map<String, Object> values = new LinkedHashMap<>();
        map.forEach((key, value) -> {
            values.put(key, value);
            if (deep && value instanceof ConfigurationSection section) {
                section.getValues(true).forEach((child, v) -> values.put(key + "." + child, v));
            }
        });
        return values;
    }

    protected Object getDefault(String path) {
        Configuration defaults = root.getDefaults();
        return defaults == null ? null : defaults.get(createPath(this, path));
    }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) {
            return this;
        }
        // The separator is always '.'; Bukkit reads it from the root's options, so a changed
        // separator there splits paths differently.
        int dot = path.indexOf('.');
        Object value = map.get(dot < 0 ? path : path.substring(0, dot));
        if (dot < 0) {
            return value == null ? def : value;
        }
        return value instanceof ConfigurationSection section ? section.get(path.substring(dot + 1), def) : def;
    }

    /** A null value removes the key. */
    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) {
                map.remove(path);
            } else {
                map.put(path, value);
            }
        } else if (map.get(path.substring(0, dot)) instanceof ConfigurationSection section) {
            section.set(path.substring(dot + 1), value);
        } else if (value != null) {
            createSection(path.substring(0, dot)).set(path.substring(dot + 1), value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String head = path.substring(0, dot);
            ConfigurationSection section = map.get(head) instanceof ConfigurationSection s ? s : createSection(head);
            return section.createSection(path.substring(dot + 1));
        }
        MemorySection section = new MemorySection(this, path);
        map.put(path, section);
        return section;
    }

    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection section = createSection(path);
        values.forEach((key, value) -> {
            if (value instanceof Map<?, ?> child) {
                section.createSection(String.valueOf(key), child);
            } else {
                section.set(String.valueOf(key), value);
            }
        });
        return section;
    }

    @Override
    public String getString(String path) {
        Object def = getDefault(path);
        return getString(path, def != null ? def.toString() : null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : def;
    }

    @Override public boolean isString(String path) { return get(path) instanceof String; }
    @Override public int getInt(String path) { return getInt(path, getDefault(path) instanceof Number n ? n.intValue() : 0); }
    @Override public int getInt(String path, int def) { return get(path, def) instanceof Number n ? n.intValue() : def; }
    @Override public boolean isInt(String path) { return get(path) instanceof Integer; }
    @Override public boolean getBoolean(String path) { return getBoolean(path, getDefault(path) instanceof Boolean b && b); }
    @Override public boolean getBoolean(String path, boolean def) { return get(path, def) instanceof Boolean b ? b : def; }
    @Override public double getDouble(String path) { return getDouble(path, getDefault(path) instanceof Number n ? n.doubleValue() : 0); }
    @Override public double getDouble(String path, double def) { return get(path, def) instanceof Number n ? n.doubleValue() : def; }
    @Override public long getLong(String path) { return getLong(path, getDefault(path) instanceof Number n ? n.longValue() : 0); }
    @Override public long getLong(String path, long def) { return get(path, def) instanceof Number n ? n.longValue() : def; }
    @Override public List<?> getList(String path) { return getList(path, getDefault(path) instanceof List<?> list ? list : null); }
    @Override public List<?> getList(String path, List<?> def) { return get(path, def) instanceof List<?> list ? list : def; }
    @Override public boolean isList(String path) { return get(path) instanceof List; }

    /** The list's entries that convert, in order (Bukkit's rules: numbers, their text, characters, ...). */
    private <T> List<T> convert(String path, Function<Object, T> conversion) {
        List<T> result = new ArrayList<>();
        List<?> list = getList(path);
        for (Object object : list == null ? List.of() : list) {
            try {
                T value = object == null ? null : conversion.apply(object);
                if (value != null) {
                    result.add(value);
                }
            } catch (NumberFormatException ignored) {
                // skipped, like Bukkit
            }
        }
        return result;
    }

    @Override
    public List<String> getStringList(String path) {
        return convert(path, o -> o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character
                ? String.valueOf(o) : null);
    }

    @Override
    public List<Float> getFloatList(String path) {
        return convert(path, o -> o instanceof Number n ? Float.valueOf(n.floatValue()) : o instanceof Character c
                ? Float.valueOf(c) : o instanceof String s ? Float.valueOf(s) : null);
    }

    @Override
    public List<Boolean> getBooleanList(String path) {
        return convert(path, o -> o instanceof Boolean b ? b : "true".equals(o) ? Boolean.TRUE : "false".equals(o) ? Boolean.FALSE : null);
    }

    @Override
    public List<Map<?, ?>> getMapList(String path) {
        return convert(path, o -> o instanceof Map<?, ?> m ? m : null);
    }

    /** The section; when only the defaults hold one there, a new (empty) section is made here, like Bukkit. */
    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path, null);
        if (value != null) {
            return value instanceof ConfigurationSection section ? section : null;
        }
        return getDefault(path) instanceof ConfigurationSection ? createSection(path) : null;
    }

    /**
     * Bukkit also names the root's class in this text.
     */
    @Override public String toString() { return getClass().getSimpleName() + "[path='" + fullPath + "']"; }
}
