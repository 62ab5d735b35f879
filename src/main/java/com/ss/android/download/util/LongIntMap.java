package com.ss.android.download.util;

import com.ss.android.download.model.SortKeyProvider;

import java.util.HashMap;

/** Slots by user id; users sort by their slot, unknown ones last. */
public class LongIntMap extends HashMap<Long, Integer> implements SortKeyProvider {

    public void put(long key, int value) {
        super.put(key, value);
    }

    @Override
    public long getSortKey(long userId) {
        Integer value = get(userId);
        return value != null ? value : Integer.MAX_VALUE;
    }
}
