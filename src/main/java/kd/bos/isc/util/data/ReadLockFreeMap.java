/*
 * Copy-on-write map. get and containsKey read the current volatile snapshot without locking. put
 * and remove are serialized by the monitor; each copies every entry into a new HashMap, changes
 * the copy and then publishes it.
 */
package kd.bos.isc.util.data;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map whose reads take no lock; writes copy the contents and replace them whole.
 */
public class ReadLockFreeMap<K, V> extends AbstractMap<K, V> {
    private volatile Map<K, V> map = Collections.emptyMap();

    @Override
    public V get(Object key) {
        return map.get(key);
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        Map<K, V> copy = new HashMap<>(map);
        V old = copy.put(key, value);
        // Publishing only after the change is complete means readers see either the old map or the
        // finished new one.
        map = copy;
        return old;
    }

    @Override
    public synchronized V remove(Object key) {
        Map<K, V> copy = new HashMap<>(map);
        V old = copy.remove(key);
        map = copy;
        return old;
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        // The entry set is an unmodifiable view of the snapshot current at the call, so later
        // writes do not affect an iteration, and removing through it throws.
        return Collections.unmodifiableMap(map).entrySet();
    }
}
