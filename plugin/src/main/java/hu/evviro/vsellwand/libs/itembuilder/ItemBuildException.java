/*
 * Unchecked error for a bad item config, with or without the underlying cause attached.
 */
package hu.evviro.vsellwand.libs.itembuilder;

public final class ItemBuildException extends RuntimeException {
    public ItemBuildException(String message) {
        super(message);
    }

    public ItemBuildException(String message, Throwable cause) {
        super(message, cause);
    }
}
