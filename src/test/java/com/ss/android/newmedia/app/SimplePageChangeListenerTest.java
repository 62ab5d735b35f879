package com.ss.android.newmedia.app;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The detail pager's edge: a drag that ends without the pager moving is the edge; a drag that settles on a page is not. */
@RunWith(RobolectricTestRunner.class)
public class SimplePageChangeListenerTest {

    @Test
    public void aDragThatDoesNotMoveThePagerIsTheEdge() {
        int[] edges = {0};
        SimplePageChangeListener listener = new SimplePageChangeListener() {
            @Override
            public void onScrollEdge() {
                edges[0]++;
            }
        };
        // dragged to the next page: it settles there
        listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
        listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(0, edges[0]);

        // dragged at the first page: nothing to settle on
        listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(1, edges[0]);
    }
}
