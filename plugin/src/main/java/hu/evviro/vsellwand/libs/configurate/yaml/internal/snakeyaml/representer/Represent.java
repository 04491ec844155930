/*
 * Maps one data object to the Node that represents it.
 */
package hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.representer;

import hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.nodes.Node;

public interface Represent {
    Node representData(Object data);
}
