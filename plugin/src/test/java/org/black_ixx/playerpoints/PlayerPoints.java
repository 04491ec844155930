package org.black_ixx.playerpoints;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Test fake of the points plug-in: getInstance().getAPI().give(uuid, points), as the economy hook calls it. */
public final class PlayerPoints {
    public static final Map<UUID, Integer> POINTS = new HashMap<>();
    private static final PlayerPoints INSTANCE = new PlayerPoints();

    public static PlayerPoints getInstance() {
        return INSTANCE;
    }

    public PlayerPoints getAPI() {
        return this;
    }

    public boolean give(UUID player, int points) {
        POINTS.merge(player, points, Integer::sum);
        return true;
    }
}
