package com.ss.android.newmedia;

import android.text.TextUtils;

import java.util.LinkedList;

/**
 * The ids of the last push messages shown (at most the capacity given, oldest dropped first), so
 * that a message that arrives twice is shown once. Kept as text ("id:groupId,id:groupId") in the
 * app settings.
 */
public class NotifyMsgIdCache {
    private final int mCapacity;
    private final LinkedList<Entry> mEntries = new LinkedList<>();

    public NotifyMsgIdCache(int capacity) {
        this.mCapacity = capacity > 0 ? capacity : 1;
    }

    /** A message id and the id of its group. */
    public class Entry {
        public long id;
        public long groupId;

        @Override
        public boolean equals(Object o) {
            return o instanceof Entry && ((Entry) o).id == id && ((Entry) o).groupId == groupId;
        }

        @Override
        public int hashCode() {
            return (int) (id ^ (id >>> 32)) * 31 + (int) (groupId ^ (groupId >>> 32));
        }

        @Override
        public String toString() {
            return id + ":" + groupId;
        }
    }

    public synchronized void add(Entry entry) {
        if (entry == null) {
            return;
        }
        mEntries.remove(entry);
        mEntries.addLast(entry);
        while (mEntries.size() > mCapacity) {
            mEntries.removeFirst();
        }
    }

    public synchronized boolean contains(Entry entry) {
        return entry != null && mEntries.contains(entry);
    }

    /** The stored entry equal to the given one, or null. */
    public synchronized Entry get(Entry entry) {
        int i = entry == null ? -1 : mEntries.indexOf(entry);
        return i >= 0 ? mEntries.get(i) : null;
    }

    public synchronized String getIdsString() {
        StringBuilder sb = new StringBuilder();
        for (Entry entry : mEntries) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(entry.toString());
        }
        return sb.toString();
    }

    /** Replaces the entries by those of the text; malformed parts are skipped. */
    public synchronized void setMessageIds(String ids) {
        mEntries.clear();
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        for (String part : ids.split(",")) {
            String[] pair = part.split(":");
            try {
                Entry entry = new Entry();
                entry.id = Long.parseLong(pair[0].trim());
                entry.groupId = pair.length > 1 ? Long.parseLong(pair[1].trim()) : 0L;
                add(entry);
            } catch (NumberFormatException e) {
                // skipped
            }
        }
    }
}
