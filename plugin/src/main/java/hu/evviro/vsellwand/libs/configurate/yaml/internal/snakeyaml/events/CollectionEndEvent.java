/*
 * Abstract base for events that close a collection; its start and end marks go straight to Event.
 */
package hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.events;

import hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.error.Mark;

public abstract class CollectionEndEvent extends Event {
    public CollectionEndEvent(Mark startMark, Mark endMark) {
        super(startMark, endMark);
    }
}
