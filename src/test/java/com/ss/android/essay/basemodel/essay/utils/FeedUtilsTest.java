/*
 * post builds items that differ only in group id. Each test passes a shown list and a new page to
 * cleanList and checks what is kept.
 */
package com.ss.android.essay.basemodel.essay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** What a new page adds to a feed list: only posts the list does not show yet, each once. */
public class FeedUtilsTest {

    private static FeedItem post(long groupId) {
        return new FeedItem(null, new Essay(groupId), null);
    }

    @Test
    public void postsAlreadyShownOrRepeatedInThePageAreDropped() {
        // The list shows 1 and 2, and the page brings 2, 3, 3. The page's 2 is dropped as already
        // shown and the second 3 as a repeat, so only the first 3 instance is kept.
        FeedItem a = post(1), b = post(2), c = post(3), cAgain = post(3), bAgain = post(2);
        List<FeedItem> kept = FeedUtils.cleanList(Arrays.asList(a, b), Arrays.asList(bAgain, c, cAgain));
        assertEquals(1, kept.size());
        assertSame(c, kept.get(0));
    }

    @Test
    public void withoutAListTheWholePageIsKept() {
        FeedItem a = post(1), b = post(2);
        // A null list keeps both posts of the page. A null page gives an empty list rather than
        // null.
        assertEquals(2, FeedUtils.cleanList(null, Arrays.asList(a, b)).size());
        assertEquals(0, FeedUtils.cleanList(Arrays.asList(a), null).size());
    }
}
