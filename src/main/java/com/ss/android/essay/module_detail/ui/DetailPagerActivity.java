/*
 * Base for detail screens that page through feed items in a ViewPager, leaving the adapter and the
 * reaction to page changes to subclasses. init() gets the adapter from createAdapter() and
 * installs a listener that sends selection to onPageChanged, scrolling to the overridable
 * onPagerScrolled hook, and edge scrolls to updatePagerState with the hint from
 * getScrollFirstHintResId(). updatePagerState creates its FeedPagerStateHelper lazily and passes
 * the pager to it. onDestroy releases that helper before the base cleanup. initImmersion lays
 * content under the status bar and pushes the title bar down so it stays visible.
 */
package com.ss.android.essay.module_detail.ui;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bytedance.ies.uikit.pager.PagerStateHelper;
import com.bytedance.ies.uikit.statusbar.StatusBarUtils;
import com.ss.android.essay.baseview.feed.adapter.FeedPagerAdapter;
import com.ss.android.essay.module_detail.R;
import com.ss.android.newmedia.app.PagerStateUpdater;
import com.ss.android.newmedia.app.SimplePageChangeListener;

public abstract class DetailPagerActivity extends DetailBaseActivity implements PagerStateUpdater {

    protected ViewPager viewPager;
    PagerStateHelper scrollHelper;

    public abstract void onPageChanged(int position);

    public abstract FeedPagerAdapter createAdapter();

    @Override
    public int getLayoutResId() {
        return R.layout.ss_detail_activity;
    }

    @Override
    public int getRootViewId() {
        return R.id.detail_root_view;
    }

    @Override
    public void init() {
        super.init();

        // The adapter comes from the subclass; the listener is installed before the adapter is
        // attached to the pager.
        FeedPagerAdapter adapter = createAdapter();

        viewPager = (ViewPager)findViewById(R.id.pager);
        viewPager.setOnPageChangeListener(new SimplePageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                onPagerScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onScrollEdge() {
                // Show the scroll hint through the pager state helper
                updatePagerState(0, getScrollFirstHintResId());
            }
        });
        viewPager.setAdapter(adapter);
    }

    /**
     * Empty by default; subclasses override it to follow scroll progress.
     */
    public void onPagerScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void initImmersion(View statusBarView, boolean paddingTop) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // On Lollipop and later the window draws its own status bar background; on KitKat it uses
        // a translucent status bar instead. Below KitKat only the translucent flag is cleared and
        // the title bar keeps its margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // The cast requires mTitleBar to sit in a RelativeLayout; its top margin becomes the
            // status bar height so it is not drawn under the bar.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mTitleBar.getLayoutParams();
            params.topMargin = StatusBarUtils.getStatusBarHeight(this);
            mTitleBar.setLayoutParams(params);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mTitleBar.getLayoutParams();
            params.topMargin = StatusBarUtils.getStatusBarHeight(this);
            mTitleBar.setLayoutParams(params);
        }

    }

    /**
     * 更新pager状态
     *
     * @param type       更新操作类型
     * @param hintResId  用户提示
     */
    @Override
    public void updatePagerState(int type, int hintResId) {
        // The helper is created on the first call and then reused. If called before init() has set
        // viewPager, the helper is still created but nothing is handled.
        if (scrollHelper == null)
            scrollHelper = new com.ss.android.essay.baseview.feed.uikit.FeedPagerStateHelper(this);
        if (viewPager != null)
            scrollHelper.handlePagerState(viewPager, type, hintResId);
    }

    /**
     * Subclasses can override this to show a different edge-scroll hint.
     */
    public int getScrollFirstHintResId() {
        return R.string.toast_detail_scroll_first;
    }

    @Override
    public void onDestroy() {
        // The helper is released before the base onDestroy, which cancels the slide hint timer and
        // closes its dialog.
        if (scrollHelper != null) {
            scrollHelper.release();
        }

        super.onDestroy();
    }
}
