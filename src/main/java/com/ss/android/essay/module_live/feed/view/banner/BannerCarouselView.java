/*
 * Shows a list of Banner items as an auto-advancing ViewPager carousel with a row of dot
 * indicators inside a feed row. setBanners rebuilds the pager, its height and the dots only when
 * the incoming list differs from the held one, then startAutoScroll registers PageChangeListener
 * and posts AutoScrollTask five seconds out. Each run of the task moves the pager one page
 * forward, which fires onPageSelected; that reposts the task, moves the selected dot and reports
 * the position to BannerShowStats, so the cycle keeps itself going. BannerTouchListener cancels
 * the pending task on touch down and reposts it on release, while the visible flag and fragment
 * decide whether page views are logged.
 */
package com.ss.android.essay.module_live.feed.view.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.bytedance.ies.uikit.viewpager.SSViewPager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.feed.holder.FeedViewHolder;
import com.ss.android.essay.baseview.feed.widget.BannerSwipeRefreshLayout;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.view.adapter.BannerPagerAdapter;
import com.ss.android.ies.live.sdk.chatroom.model.Banner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BannerCarouselView extends FeedViewHolder {
    public static ChangeQuickRedirect redirect;
    private BannerPagerAdapter adapter;
    /**
     * Passed to the BannerPagerAdapter when setBanners first creates it.
     */
    private String category = "recommend";
    private View rootView;
    /**
     * One dot view per banner, in banner order; addIndicators rebuilds it and selectIndicator
     * reads it.
     */
    private List<View> indicators;
    Context context;
    /**
     * The view's own list of current banners; setBanners refills it in place instead of replacing
     * it, the adapter is given this same list, and BannerShowStats reads it through package
     * access.
     */
    List<Banner> banners = new ArrayList();
    private BannerPageListener bannerPageListener;
    SSViewPager pager;
    private LinearLayout indicatorContainer;
    /**
     * The single task instance shared with PageChangeListener and BannerTouchListener, so a
     * removeCallbacks from any of them cancels the one pending advance.
     */
    AutoScrollTask autoScrollTask;
    private PageChangeListener pageChangeListener;
    /**
     * Set true by setBanners and false by onInvisible; BannerShowStats logs nothing while it is
     * false.
     */
    boolean visible;
    /**
     * The last fragment passed to setBanners; its user-visible hint decides whether banner_show is
     * logged.
     */
    AbsFragment fragment;

    /**
     * Attached to the pager only by startAutoScroll; it keeps auto-scroll running, because
     * AutoScrollTask never reposts itself.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        public static ChangeQuickRedirect redirect;
        private AutoScrollTask autoScrollTask;
        private BannerPageListener listener;
        private ViewPager pager;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public PageChangeListener(ViewPager pager, AutoScrollTask autoScrollTask, BannerPageListener listener) {
            this.pager = pager;
            this.autoScrollTask = autoScrollTask;
            this.listener = listener;
        }

        @Override
        public void onPageSelected(int position) {
            // When PatchProxy reports a replacement for this method, the call is dispatched there
            // and the body below is skipped; the same guard opens every method in these files.
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, redirect, false, 5925, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, redirect, false, 5925, new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            // Reposting here restarts the five-second wait after every page change, whether the
            // change came from the task or from a user swipe.
            BannerCarouselView.postAutoScroll(this.pager, this.autoScrollTask);
            BannerCarouselView.this.selectIndicator(position);
            if (this.listener != null) {
                this.listener.onPageIndexChanged(position);
            }
        }
    }

    /**
     * Advances the pager one page per run and schedules nothing itself, so the next run depends on
     * onPageSelected calling postAutoScroll.
     */
    static class AutoScrollTask implements Runnable {
        public static ChangeQuickRedirect redirect;
        SSViewPager pager;

        public AutoScrollTask(SSViewPager pager) {
            this.pager = pager;
        }

        @Override
        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, redirect, false, 5926, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, redirect, false, 5926, new Class[0], Void.TYPE);
                return;
            }
            // Advances the pager through ViewPager internals; falls back to setCurrentItem if reflection fails.
            try {
                // ViewPager only moves its current item without animating while mFirstLayout is
                // true, so the flag is cleared first to get an animated scroll.
                Field firstLayout = ViewPager.class.getDeclaredField("mFirstLayout");
                firstLayout.setAccessible(true);
                firstLayout.set(this.pager, Boolean.valueOf(false));
                firstLayout.setAccessible(false);
                Method method = ViewPager.class.getDeclaredMethod("setCurrentItemInternal", new Class[]{Integer.TYPE, Boolean.TYPE, Boolean.TYPE, Integer.TYPE});
                method.setAccessible(true);
                // Arguments are the target item, smooth scroll, always dispatch, and a velocity of
                // 1; the target is the current item plus one with no wrap-around here, and
                // ViewPager clamps a target past its last page.
                method.invoke(this.pager, new Object[]{Integer.valueOf(this.pager.getCurrentItem() + 1), Boolean.valueOf(true), Boolean.valueOf(true), Integer.valueOf(1)});
                method.setAccessible(false);
            } catch (Exception e) {
                this.pager.setCurrentItem(this.pager.getCurrentItem() + 1);
            }
        }
    }

    interface BannerPageListener {
        void onPageIndexChanged(int i);
    }

    /**
     * The row view must contain an SSViewPager with id R.id.viewpager and a LinearLayout with id
     * R.id.indicator_container. The listener must be non-null and is handed the pager and row view
     * at once; BannerPagerListener passes them on to a BannerSwipeRefreshLayout.
     */
    public BannerCarouselView(View view, Context context, BannerSwipeRefreshLayout.BannerScrollListener listener) {
        super(view);
        this.rootView = view;
        this.context = context;
        this.pager = (SSViewPager) this.rootView.findViewById(R.id.viewpager);
        this.indicatorContainer = (LinearLayout) this.rootView.findViewById(R.id.indicator_container);
        this.autoScrollTask = new AutoScrollTask(this.pager);
        this.pager.removeCallbacks(this.autoScrollTask);
        this.bannerPageListener = new BannerShowStats(this);
        // Built here but not attached to the pager; startAutoScroll attaches it.
        this.pageChangeListener = new PageChangeListener(this.pager, this.autoScrollTask, this.bannerPageListener);
        this.pager.setOnTouchListener(new BannerTouchListener(this));
        listener.onPagerChanged(this.pager, this.rootView);
    }

    /**
     * The banners argument must be non-null. When sameBanners finds it equal to the held list,
     * only fragment and visible are updated, and the pager, dots and pending auto-scroll are left
     * as they are.
     */
    public void setBanners(List<Banner> banners, AbsFragment fragment) {
        if (PatchProxy.isSupport(new Object[]{banners, fragment}, this, redirect, false, 5927, new Class[]{List.class, AbsFragment.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{banners, fragment}, this, redirect, false, 5927, new Class[]{List.class, AbsFragment.class}, Void.TYPE);
            return;
        }
        this.fragment = fragment;
        this.visible = true;
        if (!sameBanners(this.banners, banners)) {
            // Cancels the pending advance before the list changes, so the task cannot run against
            // a pager that is being rebuilt.
            this.pager.removeCallbacks(this.autoScrollTask);
            this.banners.clear();
            this.banners.addAll(banners);
            // The adapter is detached here and set again below, so the pager builds its pages
            // afresh from the new list.
            this.pager.setAdapter(null);
            // An empty list collapses the pager to zero height, drops the adapter and hides the
            // dots; auto-scroll stays stopped because it was cancelled above.
            if (banners.isEmpty()) {
                FrameLayout.LayoutParams pagerLayout = (FrameLayout.LayoutParams) this.pager.getLayoutParams();
                pagerLayout.height = 0;
                this.pager.setLayoutParams(pagerLayout);
                this.adapter = null;
                this.indicatorContainer.setVisibility(View.GONE);
                return;
            }
            FrameLayout.LayoutParams pagerLayout = (FrameLayout.LayoutParams) this.pager.getLayoutParams();
            int height = 0;
            Iterator it = banners.iterator();
            // Height follows the aspect ratio of the first banner with a known width.
            while (it.hasNext()) {
                Banner banner = (Banner) it.next();
                if (!(banner == null || banner.getWidth() == 0)) {
                    // Scales the banner to the full screen width using integer division. For
                    // example, a 1080 px screen and a 750x300 banner give 1080*300/750 = 432 px.
                    // If every banner is null or has width 0, height stays 0 and the pager
                    // collapses.
                    height = (UIUtils.getScreenWidth(this.context) * banner.getHeight()) / banner.getWidth();
                    break;
                }
            }
            // Layout params are applied again only when the height really changes, which avoids an
            // extra relayout.
            if (height != pagerLayout.height) {
                pagerLayout.height = height;
                this.pager.setLayoutParams(pagerLayout);
            }
            // The adapter is created once and reused for later non-empty lists; only an empty list
            // sets it back to null.
            if (this.adapter == null) {
                this.adapter = new BannerPagerAdapter(this.context, LayoutInflater.from(this.context), this.category);
            }
            this.adapter.setBanners(this.banners);
            this.pager.setAdapter(this.adapter);
            this.indicatorContainer.setVisibility(View.VISIBLE);
            addIndicators(banners);
            // With a single banner no advance is posted, so that banner stays still.
            if (this.banners.size() > 1) {
                startAutoScroll();
            }
        }
    }

    /**
     * Replaces every dot in the container with one square dot per banner, sized by
     * R.dimen.feed_banner_size, with a left margin equal to that size; dot 0 starts selected. A
     * null or empty list leaves the existing dots untouched.
     */
    private void addIndicators(List<Banner> banners) {
        if (PatchProxy.isSupport(new Object[]{banners}, this, redirect, false, 5928, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{banners}, this, redirect, false, 5928, new Class[]{List.class}, Void.TYPE);
        } else if (banners != null && banners.size() != 0) {
            int size = banners.size();
            this.indicators = new ArrayList(size);
            this.indicatorContainer.removeAllViews();
            for (int i = 0; i < size; i++) {
                View indicator = new View(this.context);
                int width = this.context.getResources().getDimensionPixelSize(R.dimen.feed_banner_size);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.setMargins(width, 0, 0, 0);
                indicator.setLayoutParams(params);
                if (i == 0) {
                    indicator.setBackgroundResource(R.drawable.bg_banner_indicator_select);
                } else {
                    indicator.setBackgroundResource(R.drawable.bg_banner_indicator_unselected);
                }
                this.indicatorContainer.addView(indicator);
                this.indicators.add(indicator);
            }
        }
    }

    /**
     * Reduces the position modulo the dot count, so 3 dots and position 7 select dot 1. Does
     * nothing until addIndicators has built dots.
     */
    private void selectIndicator(int index) {
        if (PatchProxy.isSupport(new Object[]{new Integer(index)}, this, redirect, false, 5929, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, redirect, false, 5929, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (this.indicators != null && !this.indicators.isEmpty()) {
            int size = this.indicators.size();
            index %= size;
            for (int i = 0; i < size; i++) {
                View indicator = (View) this.indicators.get(i);
                if (i != index) {
                    indicator.setBackgroundResource(R.drawable.bg_banner_indicator_unselected);
                } else {
                    indicator.setBackgroundResource(R.drawable.bg_banner_indicator_select);
                }
            }
        }
    }

    /**
     * Removing before posting keeps at most one run pending from this path, and each call restarts
     * the full 5000 ms wait.
     */
    private static void postAutoScroll(ViewPager pager, Runnable task) {
        if (PatchProxy.isSupport(new Object[]{pager, task}, null, redirect, true, 5930, new Class[]{ViewPager.class, Runnable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{pager, task}, null, redirect, true, 5930, new Class[]{ViewPager.class, Runnable.class}, Void.TYPE);
            return;
        }
        pager.removeCallbacks(task);
        pager.postDelayed(task, 5000);
    }

    /**
     * Does nothing unless there are at least two banners. Removing the listener before adding it
     * means repeated calls leave it registered once. It then reports position 0 to
     * bannerPageListener, whatever item the pager currently shows.
     */
    public void startAutoScroll() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 5931, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 5931, new Class[0], Void.TYPE);
        } else if (this.banners != null && this.banners.size() > 1 && this.pager != null && this.indicatorContainer != null) {
            this.pager.removeOnPageChangeListener(this.pageChangeListener);
            this.pager.addOnPageChangeListener(this.pageChangeListener);
            postAutoScroll(this.pager, this.autoScrollTask);
            this.bannerPageListener.onPageIndexChanged(0);
        }
    }

    @Override
    public void onInvisible() {
        this.visible = false;
    }

    /**
     * Two lists match when they are the same object, or have the same size and each pair of
     * entries passes equalWithBanner. Two null entries at one index count as equal, and a null
     * list never matches a non-null one.
     */
    private boolean sameBanners(List<Banner> a, List<Banner> b) {
        if (PatchProxy.isSupport(new Object[]{a, b}, this, redirect, false, 5933, new Class[]{List.class, List.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{a, b}, this, redirect, false, 5933, new Class[]{List.class, List.class}, Boolean.TYPE)).booleanValue();
        }
        if (a == b) {
            return true;
        }
        if ((a == null && b != null) || ((a != null && b == null) || a.size() != b.size())) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            Banner bannerA = (Banner) a.get(i);
            Banner bannerB = (Banner) b.get(i);
            // Both directions are checked, so a mismatch seen from either banner's side is enough
            // to report a difference.
            if ((bannerA != null && !bannerA.equalWithBanner(bannerB)) || (bannerB != null && !bannerB.equalWithBanner(bannerA))) {
                return false;
            }
        }
        return true;
    }
}
