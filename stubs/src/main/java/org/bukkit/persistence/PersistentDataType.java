// Stand-in Paper API, not the real server.
package org.bukkit.persistence;

/**
 * Bukkit's toPrimitive and fromPrimitive are absent, so these types convert nothing.
 */
public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = new PrimitivePersistentDataType<>(String.class);
    PersistentDataType<Integer, Integer> INTEGER = new PrimitivePersistentDataType<>(Integer.class);
    PersistentDataType<Long, Long> LONG = new PrimitivePersistentDataType<>(Long.class);
    PersistentDataType<Double, Double> DOUBLE = new PrimitivePersistentDataType<>(Double.class);

    Class<P> getPrimitiveType();
    Class<C> getComplexType();

    class PrimitivePersistentDataType<P> implements PersistentDataType<P, P> {
        private final Class<P> primitiveType;

        PrimitivePersistentDataType(Class<P> primitiveType) {
            this.primitiveType = primitiveType;
        }

        @Override public Class<P> getPrimitiveType() { return primitiveType; }
        @Override public Class<P> getComplexType() { return primitiveType; }
    }
}
