/*
 * Event source that can test the next event against an ID, peek at the next event, or get it.
 */
package hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.parser;

import hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.events.Event;

public interface Parser {
    public boolean checkEvent(Event.ID choice);

    public Event peekEvent();

    public Event getEvent();
}
