package com.ss.android.common.ui.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A scroll view reports each scroll of more than a screen, and reaching the end of its content. */
@RunWith(RobolectricTestRunner.class)
public class FlowScrollViewTest {

    @Test
    public void reportsPagesAndTheBottom() {
        FlowScrollView view = new FlowScrollView(RuntimeEnvironment.getApplication());
        View content = new View(RuntimeEnvironment.getApplication());
        content.setMinimumHeight(2000);
        view.addView(content, new FrameLayout.LayoutParams(480, 2000));
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);

        final List<Integer> pages = new ArrayList<>();
        final int[] bottoms = {0};
        view.setFLowListener(new FlowListener() {
            @Override
            public int getBottomOffset() {
                return 200;
            }

            @Override
            public void onScrollToBottom() {
                bottoms[0]++;
            }

            @Override
            public void onScrollPage(int scrollY, int oldScrollY, int lastReportedScrollY, int visibleHeight, int scrollRange) {
                pages.add(scrollY);
            }
        });

        view.scrollTo(0, 100);   // first scroll: always a page
        view.scrollTo(0, 600);   // less than a screen further: nothing
        view.scrollTo(0, 1000);  // 900 past the last page; 1000 left below the top = screen + offset
        assertEquals(2, pages.size());
        assertEquals(100, (int) pages.get(0));
        assertEquals(1000, (int) pages.get(1));
        assertEquals(1, bottoms[0]);
    }
}
