/*
 * Size-bounded least-recently-used map from push keys to timestamps, used to spot repeated push
 * messages. A LinkedHashMap in access order keeps the least recently read or written key first.
 * After put adds an entry and updates the running size total, it trims from the front until the
 * total fits maxSize. Every entry counts as 8, so a maxSize of 400 holds 50 keys.
 */
package com.selvevia.android.callmec.push;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class PushIdCache {
    private final LinkedHashMap<String, Long> map;

    /**
     * 已用的总空间
     */
    private int size;
    /**
     * 缓存的总空间
     */
    private final int maxSize;

    /**
     * 初始化指定的maxSize
     *
     * @param maxSize 字节大小
     */
    public PushIdCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("mMaxSize <= 0");
        }
        this.maxSize = maxSize;
        // Passing true for access order makes get and put move a key to the end, so iteration
        // always starts at the eviction candidate.
        this.map = new LinkedHashMap<String, Long>(0, 0.75f, true);
    }

    /**
     * 移除最久未使用的项，直到已用空间不超过maxSize
     */
    private void trimToSize(int maxSize) {
        while (true) {
            synchronized (this) {
                // A negative total, or a nonzero total with no entries, means the size count and
                // the map have drifted apart.
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName()
                            + ".sizeOf() is reporting inconsistent results!");
                }

                if (size <= maxSize || map.isEmpty()) {
                    break;
                }

                // The first entry in access order is the least recently used one.
                Map.Entry<String, Long> toEvict = map.entrySet().iterator().next();
                if (toEvict == null) {
                    break;
                }

                String key = toEvict.getKey();
                Long value = toEvict.getValue();
                map.remove(key);
                size -= sizeOf(key, value);
            }
        }
    }

    public final Long get(String key) {
        Objects.requireNonNull(key, "key == null");

        synchronized (this) {
            return map.get(key);
        }
    }

    public final boolean put(String key, Long value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }

        synchronized (this) {
            // Replacing an existing key adds 8 and then subtracts 8, so the total is unchanged.
            size += sizeOf(key, value);
            Long previous = map.put(key, value);
            if (previous != null) {
                size -= sizeOf(key, previous);
            }
        }

        // Trimming runs after the lock is released, and each eviction step takes the lock again.
        trimToSize(maxSize);
        return true;
    }

    public final Long remove(String key) {
        Objects.requireNonNull(key, "key == null");

        synchronized (this) {
            Long previous = map.remove(key);
            if (previous != null) {
                size -= sizeOf(key, previous);
            }
            return previous;
        }
    }

    /**
     * 返回此项的大小，固定为8字节
     *
     * @param key 键
     * @param value  值
     * @return 字节大小
     */
    private int sizeOf(String key, Long value) {
        return 8;
    }

    @Override
    public final synchronized String toString() {
        return String.format("PushIDCache[mMaxSize=%d]", maxSize);
    }
}
