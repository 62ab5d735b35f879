/*
 * One test fills a cache of capacity 2 and checks which id is evicted and the "id:group" text. The
 * other test checks lookup by an equal entry, and checks that setMessageIds replaces the cache's
 * contents from text.
 */
package com.ss.android.newmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shown push messages: the oldest drop out, and the stored text gives the same ids back. */
@RunWith(RobolectricTestRunner.class)
public class NotifyMsgIdCacheTest {

    private static NotifyMsgIdCache.Entry entry(NotifyMsgIdCache cache, long id, long group) {
        // Entry is an inner, non-static class, so each entry is built through an enclosing cache.
        NotifyMsgIdCache.Entry e = cache.new Entry();
        e.id = id;
        e.groupId = group;
        return e;
    }

    @Test
    public void theOldestIdDropsOutWhenFull() {
        NotifyMsgIdCache cache = new NotifyMsgIdCache(2);
        cache.add(entry(cache, 1, 10));
        cache.add(entry(cache, 2, 20));
        // Re-adding 1:10 makes it the newest, so the order becomes 2, 1. Adding 3 then drops 2,
        // not 1.
        cache.add(entry(cache, 1, 10));
        cache.add(entry(cache, 3, 30));
        assertTrue(cache.contains(entry(cache, 1, 10)));
        assertFalse(cache.contains(entry(cache, 2, 20)));
        assertEquals("1:10,3:30", cache.getIdsString());
    }

    @Test
    public void storedTextGivesTheIdsBackAndSkipsBadParts() {
        NotifyMsgIdCache cache = new NotifyMsgIdCache(10);
        NotifyMsgIdCache.Entry first = entry(cache, 5, 50);
        cache.add(first);
        assertSame(first, cache.get(entry(cache, 5, 50)));
        // "x:1" is skipped because x is not a number, and "8" with no group becomes 8:0. The
        // earlier 5:50 is gone, so the text replaces the contents rather than merging with them.
        cache.setMessageIds("7:70,x:1,8");
        assertEquals("7:70,8:0", cache.getIdsString());
        assertFalse(cache.contains(first));
    }
}
