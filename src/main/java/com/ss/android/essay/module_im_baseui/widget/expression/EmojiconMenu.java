/*
 * A three-tab sticker picker: a row of tab views sits above a ViewPager whose page positions match
 * the tab indexes 0, 1 and 2. A tab tap highlights that tab and moves the pager, and a swipe
 * reaches onPageSelected, which keeps the highlight in step and logs an event per tab. Each page
 * is an ExpressionListView built once on first use and then reused. Sticker taps from all pages go
 * through one shared listener, which either opens the collected-stickers screen or forwards the
 * sticker to the listener inherited from EmojiconMenu2.
 */
package com.ss.android.essay.module_im_baseui.widget.expression;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.essay.module_im_baseui.ImManager;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.bean.ImageContent;

public class EmojiconMenu extends EmojiconMenu2 implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * These indexes serve both as keys in tabViews and as pager positions, so they must stay 0, 1
     * and 2 in the order the pages are built.
     */
    private final int duanziTabIndex = 0;
    private final int hotTabIndex = 1;
    private final int collectTabIndex = 2;
    private final int tabCount = 3;

    private int currentTab;
    private ViewPager viewPager;
    private View duanziTab;
    private View hotTab;
    private View collectTab;
    private EmojiPagerAdapter pagerAdapter;
    private SparseArray<View> tabViews = new SparseArray<>();
    
    public EmojiconMenu(Context context) {
        super(context);
        initView();
    }

    public EmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmojiconMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.emojicon_layout, this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        duanziTab = findViewById(R.id.tab_duanzi);
        hotTab = findViewById(R.id.tab_hot);
        collectTab = findViewById(R.id.tab_collect);
        duanziTab.setOnClickListener(this);
        hotTab.setOnClickListener(this);
        collectTab.setOnClickListener(this);
        tabViews.put(duanziTabIndex, duanziTab);
        tabViews.put(hotTabIndex, hotTab);
        tabViews.put(collectTabIndex, collectTab);
        setCurrentTab(duanziTabIndex);
        pagerAdapter = new EmojiPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    private void setCurrentTab(int tab){
        // The old tab is reset before currentTab changes; on the first call currentTab is still 0,
        // so tab 0 is reset and then highlighted again.
        View view = tabViews.get(currentTab);
        if(view != null){
            view.setBackgroundColor(getResources().getColor(R.color.emojicon_tab_nomal));
        }
        currentTab = tab;
        view = tabViews.get(tab);
        if(view != null){
            view.setBackgroundColor(getResources().getColor(R.color.emojicon_tab_selected));
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tab_duanzi) {
            setCurrentTab(duanziTabIndex);
            // Moving the pager also leads to onPageSelected, which sets the same tab once more and
            // logs the tab event, so a tap and a swipe give the same result.
            viewPager.setCurrentItem(duanziTabIndex);

        } else if (i == R.id.tab_hot) {
            setCurrentTab(hotTabIndex);
            viewPager.setCurrentItem(hotTabIndex);

        } else if (i == R.id.tab_collect) {
            setCurrentTab(collectTabIndex);
            viewPager.setCurrentItem(collectTabIndex);

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // This is the only place a swipe updates the tab highlight.
        setCurrentTab(position);
        switch (position) {
            case duanziTabIndex:
                ImManager.getInstance().getChatSdkHelper().onEvent(getContext(), "essay_emoji", "click", 0L, 0L, null);
                break;
            case hotTabIndex:
                ImManager.getInstance().getChatSdkHelper().onEvent(getContext(), "hot_emoji", "click", 0L, 0L, null);
                break;
            case collectTabIndex:
                ImManager.getInstance().getChatSdkHelper().onEvent(getContext(), "collect_emoji", "click", 0L, 0L, null);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    
    /**
     * Pages are kept in fields after first use, so when the ViewPager drops a page only its view
     * is detached, and instantiateItem adds the same object back with its state intact.
     */
    private class EmojiPagerAdapter extends PagerAdapter{
        private ExpressionListView duanziPage;
        private ExpressionListView hotPage;
        private ExpressionListView collectPage;
        private ExpressionListView.ItemClickListener itemClickListener = new ExpressionListView.ItemClickListener() {
            @Override
            public boolean onItemClick(ImageContent image) {
                // The collect page's first cell opens the page that manages the collected stickers.
                if (image != null && "settings_id".equals(image.getId())) {
                    getContext().startActivity(new Intent(getContext(), CollectExpressionActivity.class));
                    return true;
                }
                // Any sticker other than the settings cell goes to the menu's listener; true tells
                // the list view the tap was handled.
                if(listener != null){
                    listener.onEmojiconClick(image);
                    return true;
                }
                // With no listener set, the tap is reported as not handled.
                return false;
            }
        };
        
        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page view is its own key object, which matches instantiateItem returning the
            // view itself.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached from the pager; the cached field still holds it for reuse.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = null;
            switch (position) {
                case duanziTabIndex:
                    // Each page is created lazily the first time the pager asks for its position,
                    // and all three share the same click listener.
                    if (duanziPage == null) {
                        duanziPage = new ExpressionListView(getContext(), 1, 4);
                        duanziPage.setItemClickListener(itemClickListener);
                    }
                    page = duanziPage;
                    break;
                case hotTabIndex:
                    if (hotPage == null) {
                        hotPage = new ExpressionListView(getContext(), 2, 3);
                        hotPage.setItemClickListener(itemClickListener);
                    }
                    page = hotPage;
                    break;
                case collectTabIndex:
                    if (collectPage == null) {
                        collectPage = new ExpressionListView(getContext(), 3, 4);
                        collectPage.setItemClickListener(itemClickListener);
                    }
                    page = collectPage;
                    break;
            }
            // The cached page is detached in destroyItem before it can be asked for again, so
            // adding it here does not give it a second parent.
            container.addView(page);
            return page;
        }
    }
}
