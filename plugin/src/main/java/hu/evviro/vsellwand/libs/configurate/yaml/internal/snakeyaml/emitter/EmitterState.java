/*
 * A state with a single action, expect(), which may throw an I/O error.
 */
package hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.emitter;

import java.io.IOException;

interface EmitterState {
    public void expect() throws IOException;
}
