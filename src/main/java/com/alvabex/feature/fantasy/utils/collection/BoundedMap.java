package com.alvabex.feature.fantasy.utils.collection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps the maxSize entries put last: putting past that drops the eldest. Its string
 * form is the entries as "key:value" joined by commas, e.g. "1001:1,1002:0", and "" when empty.
 */
public class BoundedMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public BoundedMap(int maxSize) {
        this.maxSize = maxSize;
    }

    public V get(K key, V defaultValue) {
        V value = get(key);
        return value == null ? defaultValue : value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<K, V> entry : entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(entry.getKey()).append(':').append(entry.getValue());
        }
        return sb.toString();
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
