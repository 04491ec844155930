/*
 * Four node kinds, named in lower case: scalar, sequence, mapping and anchor.
 */
package hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.nodes;

public enum NodeId {
    scalar, sequence, mapping, anchor
}
