package kd.bos.isc.util.data;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 单例容器：每个键一个值，首次使用时由工厂创建并保留。
 * 工厂在锁外运行，因此工厂可以重入同一个容器；并发创建时保留先放入的值。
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
