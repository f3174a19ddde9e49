/*
 * Holds one cache key with a count and a timestamp, all set once in the constructor and only read
 * back through getters.
 */
package android.cache.lru;

import android.cache.data.memory.keys.CacheKey;

public final class CacheRecord {
    private final int count;
    private final CacheKey key;
    private final long timestamp;

    public CacheRecord(CacheKey key, int count, long timestamp) {
        this.key = key;
        this.count = count;
        this.timestamp = timestamp;
    }

    public CacheKey getKey() {
        return this.key;
    }

    public int getCount() {
        return this.count;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
