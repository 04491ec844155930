/*
 * Accepts output events one at a time; emitting any of them may fail with an I/O error.
 */
package hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.emitter;

import hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.events.Event;

import java.io.IOException;

public interface Emitable {
    void emit(Event event) throws IOException;
}
