package com.ss.android.essay.base.main.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.channel.data.CategoryInfo;

/**
 * The row of channel titles above the home pager (MainFragment): one tab per page of the pager it
 * is bound to, the current one highlighted and scrolled into view. A tap selects the page through
 * the OnTabClickListener. The channel of the followed users' posts (category 3) can carry a red
 * dot (new posts) and a live mark (a followed user is live).
 */
public class CategoryTabStrip extends HorizontalScrollView {

    /** Told the index of a tapped tab. */
    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    /** A pager adapter that names the channel of each page. */
    public interface TabInfoProvider {
        CategoryInfo getChannelInfo(int position);
    }

    /** The category of the followed users' channel, whose tab shows the red dot and live mark. */
    static final int DONGTAI_CATEGORY_ID = 3;
    /** The category of the live channel, whose tab is marked new until it is first opened. */
    static final int LIVE_CATEGORY_ID = 6;
    /** The level (id) of the game channel, whose tab carries the game red dot. */
    static final int GAME_CATEGORY_LEVEL = -20003;

    private static final int COLOR_DAY = Color.parseColor("#FF505050");
    private static final int COLOR_DAY_SELECTED = Color.parseColor("#FFE0463C");
    private static final int COLOR_NIGHT = Color.parseColor("#FF9A9A9A");
    private static final int COLOR_NIGHT_SELECTED = Color.parseColor("#FFB0453E");

    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private OnTabClickListener onTabClickListener;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private boolean night;
    private int currentPosition;
    private boolean dongtaiRedDot;
    private boolean dongtaiNewLive;
    private boolean gameRedDot;
    /** Whether the live channel's tab is marked new (AppData's flag when the tabs were built). */
    private boolean liveNew;

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setNight(boolean night) {
        this.night = night;
        updateTabStyles();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    /** Told of the pager's page changes after the strip has followed them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        refreshTabs();
    }

    /** Rebuilds the tabs from the pager's adapter (after the channel list changed). */
    public void refreshTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            tabsContainer.addView(createTab(i, adapter.getPageTitle(i)));
        }
        currentPosition = viewPager != null ? viewPager.getCurrentItem() : 0;
        liveNew = AppData.inst().getTabLiveNewFlag();
        updateTabStyles();
    }

    private View createTab(final int position, CharSequence title) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setGravity(Gravity.CENTER);
        int pad = dp(12);
        text.setPadding(pad, 0, pad, 0);
        tab.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        View dot = new View(getContext());
        GradientDrawable red = new GradientDrawable();
        red.setShape(GradientDrawable.OVAL);
        red.setColor(COLOR_DAY_SELECTED);
        dot.setBackground(red);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dp(6), dp(6), Gravity.TOP | Gravity.END);
        dotParams.topMargin = dp(8);
        dotParams.rightMargin = dp(6);
        dot.setVisibility(GONE);
        tab.addView(dot, dotParams);
        TextView live = new TextView(getContext());
        live.setText("LIVE");
        live.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        live.setTextColor(Color.WHITE);
        live.setBackgroundColor(COLOR_DAY_SELECTED);
        FrameLayout.LayoutParams liveParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        liveParams.topMargin = dp(2);
        live.setVisibility(GONE);
        tab.addView(live, liveParams);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClick(position);
                } else if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        return tab;
    }

    /** The tab of the page at position, or null when there is none. */
    public View getTabView(int position) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return null;
        }
        return tabsContainer.getChildAt(position);
    }

    public void setDongtaiRedDotFlag(boolean show) {
        dongtaiRedDot = show;
        updateMarks();
    }

    public void setDongtaiNewLiveFlag(boolean show) {
        dongtaiNewLive = show;
        updateMarks();
    }

    public void setGameRedDotVisibility(boolean show) {
        gameRedDot = show;
        updateMarks();
    }

    /** Takes the "new" mark off the tab at position (its channel has been opened). */
    public void clearNewFlag(int position) {
        CategoryInfo info = infoAt(position);
        if (info != null && info.categoryId == LIVE_CATEGORY_ID) {
            liveNew = false;
            updateMarks();
        }
    }

    /** Whether the channel at position is of the category type (CategoryInfo.categoryId). */
    public boolean isCategoryTypeAt(int type, int position) {
        CategoryInfo info = infoAt(position);
        return info != null && info.categoryId == type;
    }

    /** Whether the channel at position has the id (CategoryInfo.level). */
    public boolean isCategoryIdAt(int id, int position) {
        CategoryInfo info = infoAt(position);
        return info != null && info.level == id;
    }

    private CategoryInfo infoAt(int position) {
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (adapter instanceof TabInfoProvider && position >= 0 && position < adapter.getCount()) {
            return ((TabInfoProvider) adapter).getChannelInfo(position);
        }
        return null;
    }

    private void select(int position) {
        currentPosition = position;
        updateTabStyles();
        View tab = getTabView(position);
        if (tab != null) {
            int scrollX = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
            smoothScrollTo(Math.max(0, scrollX), 0);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView text = (TextView) ((FrameLayout) tabsContainer.getChildAt(i)).getChildAt(0);
            boolean selected = i == currentPosition;
            int color = night ? (selected ? COLOR_NIGHT_SELECTED : COLOR_NIGHT) : (selected ? COLOR_DAY_SELECTED : COLOR_DAY);
            text.setTextColor(color);
            text.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        updateMarks();
    }

    private void updateMarks() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            FrameLayout tab = (FrameLayout) tabsContainer.getChildAt(i);
            CategoryInfo info = infoAt(i);
            boolean dongtai = info != null && info.categoryId == DONGTAI_CATEGORY_ID;
            boolean live = info != null && info.categoryId == LIVE_CATEGORY_ID;
            boolean game = info != null && info.level == GAME_CATEGORY_LEVEL;
            boolean dot = (dongtai && dongtaiRedDot && !dongtaiNewLive) || (game && gameRedDot);
            tab.getChildAt(1).setVisibility(dot ? VISIBLE : GONE);
            TextView label = (TextView) tab.getChildAt(2);
            if (dongtai && dongtaiNewLive) {
                label.setText("LIVE");
                label.setVisibility(VISIBLE);
            } else if (live && liveNew) {
                label.setText("NEW");
                label.setVisibility(VISIBLE);
            } else {
                label.setVisibility(GONE);
            }
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
