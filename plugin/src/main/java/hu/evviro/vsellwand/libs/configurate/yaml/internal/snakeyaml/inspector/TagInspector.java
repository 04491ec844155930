/*
 * Decides, for a given tag, whether that global tag is allowed.
 */
package hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.inspector;

import hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.nodes.Tag;

public interface TagInspector {
  boolean isGlobalTagAllowed(Tag tag);
}
