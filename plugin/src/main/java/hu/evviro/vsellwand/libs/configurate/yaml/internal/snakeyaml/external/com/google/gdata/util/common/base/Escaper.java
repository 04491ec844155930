/*
 * Escapes a whole string, or takes an Appendable and returns an Appendable for escaped output.
 */
package hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.external.com.google.gdata.util.common.base;

public interface Escaper {
    String escape(String string);

    Appendable escape(Appendable appendable);
}
