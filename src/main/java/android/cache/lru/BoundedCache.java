/*
 * Maps non-null keys to entries holding a value and a hit count; get raises the count on each
 * lookup, put adds entries up to a fixed limit of 500, and remove and clear drop them.
 */
package android.cache.lru;

import java.util.HashMap;

public abstract class BoundedCache<K, V> {
    private final HashMap<K, Entry<V>> entries;

    protected BoundedCache() {
        this.entries = new HashMap();
    }

    public V get(K key) {
        if (key != null) {
            Entry<V> entry = this.entries.get(key);
            if (entry != null) {
                entry.hits++;
                return entry.value;
            }
        }
        return null;
    }

    public void clear() {
        this.entries.clear();
    }

    // Refuses null keys and any insert once 500 entries are stored.
    public boolean put(K key, V value) {
        // The size check runs before the key is examined, so once 500 entries exist even replacing
        // the value of a key already present is refused.
        if (this.entries.size() >= 500 || key == null) {
            return false;
        }
        Entry<V> entry = new Entry();
        entry.value = value;
        this.entries.put(key, entry);
        return true;
    }

    public V remove(K key) {
        Entry<V> entry = this.entries.remove(key);
        return entry == null ? null : entry.value;
    }

    private static class Entry<V> {
        int hits;
        V value;
    }
}
