/*
 * Three modes of bean access: default, through fields, or through properties.
 */
package hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.introspector;

public enum BeanAccess {
    DEFAULT, FIELD, PROPERTY
}
