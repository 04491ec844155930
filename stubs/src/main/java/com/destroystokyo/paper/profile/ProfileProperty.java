// Stand-in Paper API, not the real server.
package com.destroystokyo.paper.profile;

import java.util.Objects;

/**
 * Holds a name and value only, without Paper's optional signature.
 */
public final class ProfileProperty {
    private final String name;
    private final String value;

    public ProfileProperty(String name, String value) {
        this.name = Objects.requireNonNull(name, "ProfileProperty name can not be null");
        this.value = Objects.requireNonNull(value, "ProfileProperty value can not be null");
    }

    public String getName() { return name; }
    public String getValue() { return value; }
    @Override public boolean equals(Object o) { return o instanceof ProfileProperty p && p.name.equals(name) && p.value.equals(value); }
    @Override public int hashCode() { return Objects.hash(name, value); }
}
