/*
 * Parses text with '&' colour codes into Adventure components through the legacy ampersand
 * serializer, as a static helper that is never instantiated.
 */
package hu.evviro.vsellwand.libs.itembuilder;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/** Reads '&' legacy colour codes into components. */
public final class Text {

    private Text() {
    }

    public static Component component(String input) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(input);
    }
}
