package kd.bos.isc.util.data;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One value per key, created by the factory on first use and kept.
 * The factory runs outside any lock, so it may re-enter the same container; of two concurrent
 * creations the value put first is kept.
 */
public class SingletonContainer<K, V> {
    public interface Factory<K, V> {
        V create(K key);
    }

    private final ConcurrentHashMap<K, V> values = new ConcurrentHashMap<>();
    private final Factory<K, V> factory;

    public SingletonContainer(Factory<K, V> factory) {
        this.factory = factory;
    }

    public V get(K key) {
        V value = values.get(key);
        if (value != null) {
            return value;
        }
        value = factory.create(key);
        V old = values.putIfAbsent(key, value);
        return old == null ? value : old;
    }
}
