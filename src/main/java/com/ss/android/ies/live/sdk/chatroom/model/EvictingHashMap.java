/*
 * A LinkedHashMap capped at maxSize entries. LinkedHashMap calls removeEldestEntry after each
 * insertion, and returning true drops the entry inserted longest ago. The no-argument super
 * constructor keeps insertion order, so eviction is first-in first-out, and re-putting an existing
 * key does not move it.
 */
package com.ss.android.ies.live.sdk.chatroom.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.LinkedHashMap;
import java.util.Map;

public class EvictingHashMap<K, V> extends LinkedHashMap<K, V> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * For zero or a negative value, each new entry is removed right after it is inserted.
     */
    private int maxSize;

    public EvictingHashMap(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry entry) {
        if (PatchProxy.isSupport(new Object[]{entry}, this, changeQuickRedirect, false, 8507, new Class[]{Map.Entry.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{entry}, this, changeQuickRedirect, false, 8507, new Class[]{Map.Entry.class}, Boolean.TYPE)).booleanValue();
        } else if (size() > this.maxSize) {
            return true;
        } else {
            return false;
        }
    }
}
