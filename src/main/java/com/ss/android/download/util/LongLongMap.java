package com.ss.android.download.util;

import com.ss.android.download.model.SortKeyProvider;

import java.util.HashMap;

/** Positions by user id; users sort by their position, unknown ones last. */
public class LongLongMap extends HashMap<Long, Long> implements SortKeyProvider {

    public void put(long key, long value) {
        super.put(key, value);
    }

    @Override
    public long getSortKey(long userId) {
        Long value = get(userId);
        return value != null ? value : Integer.MAX_VALUE;
    }
}
