package kd.bos.isc.util.io;

/**
 * Reads objects one by one.
 */
public interface ObjectReader<T> {
    /**
     * @return the next object, or null at the end
     */
    T read();

    /**
     * Frees what the reader holds.
     */
    void close();
}
