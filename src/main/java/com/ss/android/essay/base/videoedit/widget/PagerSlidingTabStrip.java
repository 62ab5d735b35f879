/*
 * Builds one TextView tab per adapter page in a horizontal LinearLayout when a ViewPager is
 * attached, then keeps the tabs in step with the pager. A tap on a tab goes to
 * pager.setCurrentItem. A page change comes back through the pager's listener into updateTabs, the
 * only method that sets a tab's selected state, colour and typeface. There are no tabs until
 * setViewPager has run.
 */
package com.ss.android.essay.base.videoedit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tabs over a ViewPager: one title per page (the adapter's page titles); a tapped tab turns to
 * its page, and the page shown marks its tab (in bold and full colour when titles are highlighted).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private static final int COLOR_SELECTED = Color.parseColor("#222222");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    private final LinearLayout tabs;
    private ViewPager pager;
    private boolean highlightTitle;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the tab row stretch to the strip's width when the tabs together are narrower, so
        // the equal weights below share the full width.
        setFillViewport(true);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        // The tabs are rebuilt from the adapter on each call. With no adapter the count is 0 and
        // the strip stays empty. Titles and count are read only here, so adapter changes show only
        // after another call.
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // 12dp of side padding in pixels, e.g. 24 px at density 2.0.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, 0, pad, 0);
            // Copied into a final local so that each click listener keeps its own page index.
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    /** Whether the shown page's title stands out (bold, full colour) from the others. */
    public void setHighlightTitle(boolean highlightTitle) {
        this.highlightTitle = highlightTitle;
        updateTabs();
    }

    private void updateTabs() {
        // With no pager yet, -1 matches no tab, so no tab is selected.
        int current = pager == null ? -1 : pager.getCurrentItem();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            boolean selected = i == current;
            tab.setSelected(selected);
            // Without highlighting, every tab is dark and normal weight. With highlighting, only
            // the selected tab is dark and bold, and the rest are grey.
            tab.setTextColor(selected || !highlightTitle ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(null, selected && highlightTitle ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
