// Stand-in Paper API, not the real server.
package com.destroystokyo.paper.profile;

import java.util.*;

public interface PlayerProfile {
    UUID getId();
    Set<ProfileProperty> getProperties();
    void setProperty(ProfileProperty property);
}
