/*
 * Builds an object from a node; the second step receives that node and the built object so it can
 * finish filling it.
 */
package hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.constructor;

import hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.nodes.Node;

public interface Construct {
    Object construct(Node node);

    void construct2ndStep(Node node, Object data);
}
