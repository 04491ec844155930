/*
 * Supplies the anchor name to use for a given node.
 */
package hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.serializer;

import hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.nodes.Node;

public interface AnchorGenerator {
    public String nextAnchor(Node node);
}
