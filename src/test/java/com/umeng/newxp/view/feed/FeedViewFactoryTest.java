/*
 * Checks how FeedViewFactory.adapterStyle maps the server's style string and the promoter type to
 * a Feed layout style, a null type included.
 */
package com.umeng.newxp.view.feed;

import static org.junit.Assert.assertEquals;

import com.umeng.newxp.PromoterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedViewFactoryTest {

    @Test
    public void theServersStyleAndProductKindPickTheFeedLayout() {
        assertEquals(Feed.STYLE.SINGLE_TUAN, FeedViewFactory.adapterStyle("bigImg", PromoterType.TUAN));
        assertEquals(Feed.STYLE.GROUP_ICON_TB, FeedViewFactory.adapterStyle("icon", PromoterType.TB_ITEM));
        // The same TUAN type gives a different style for smallImg than for bigImg.
        assertEquals(Feed.STYLE.CUSTOM_STYLE_APP, FeedViewFactory.adapterStyle("smallImg", PromoterType.TUAN));
        assertEquals(Feed.STYLE.SINGLE_BIGIMG, FeedViewFactory.adapterStyle("banner", null));
    }
}
