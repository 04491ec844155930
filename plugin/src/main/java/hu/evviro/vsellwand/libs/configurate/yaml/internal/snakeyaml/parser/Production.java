/*
 * A single step that produces one Event each time it is asked.
 */
package hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.parser;

import hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.events.Event;

interface Production {
    Event produce();
}
