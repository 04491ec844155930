/*
 * Tag inspector that refuses every global tag: isGlobalTagAllowed returns false whatever tag it is
 * given.
 */
package hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.inspector;

import hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.nodes.Tag;

public final class UnTrustedTagInspector implements TagInspector {

    @Override
    public boolean isGlobalTagAllowed(Tag tag) {
        return false;
    }

}
