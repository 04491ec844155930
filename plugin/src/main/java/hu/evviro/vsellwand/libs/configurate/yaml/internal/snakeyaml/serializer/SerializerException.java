/*
 * Error raised while serializing: a YAML exception that carries only a message, with a fixed
 * serial version id for its serialized form.
 */
package hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.serializer;

import hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.error.YAMLException;

public class SerializerException extends YAMLException {
    private static final long serialVersionUID = 2632638197498912433L;

    public SerializerException(String message) {
        super(message);
    }
}
