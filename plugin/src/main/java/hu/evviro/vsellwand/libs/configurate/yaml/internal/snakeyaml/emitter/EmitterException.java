/*
 * Error raised while emitting: a YAML exception that carries only a message, with a fixed serial
 * version id for its serialized form.
 */
package hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.emitter;

import hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.error.YAMLException;

public class EmitterException extends YAMLException {
    private static final long serialVersionUID = -8280070025452995908L;

    public EmitterException(String msg) {
        super(msg);
    }
}
