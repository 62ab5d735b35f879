/*
 * Drives a feed header carousel of live banners: setBanners copies the list, sizes the pager from
 * a banner's aspect ratio, binds a pager adapter and builds one indicator dot per banner.
 * Auto-scrolling is a self-renewing chain: startAutoScroll registers the page-change listener and
 * posts the scroll task, the task advances one page, and each page selection re-posts the task
 * five seconds out while moving the selected dot and logging a show event. Touches pause the chain
 * and release restarts it. The visible flag, set by setBanners and cleared by onHide, gates show
 * logging.
 */
package com.ss.android.essay.module_live.feed.view.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.bytedance.ies.uikit.viewpager.SSViewPager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.essay.baseview.feed.holder.AbstractFeedViewHolder;
import com.ss.android.essay.baseview.feed.widget.BannerSwipeRefreshLayout;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.view.adapter.BannerPagerAdapter;
import com.ss.android.ies.live.sdk.chatroom.model.Banner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BannerCarousel extends AbstractFeedViewHolder{

    public static ChangeQuickRedirect patchRedirect;
    private View rootView;
    private Context context;
    /**
     * Owned copy of the current banners; setBanners clears and refills it instead of keeping the
     * caller's list, and both the adapter and the show logging read from it.
     */
    private List<Banner> banners = new ArrayList<Banner>();
    /**
     * Passed to the pager adapter when it is first created.
     */
    private String category = "recommend";

    private LinearLayout indicatorContainer;
    /**
     * One dot per banner, in banner order; updateIndicator indexes it by page position modulo its
     * size.
     */
    private List<View> indicatorViews;

    private SSViewPager viewPager;
    private BannerPagerAdapter bannerAdapter;

    private PageChangeListener pageChangeListener;
    private BannerPageListener pageListener;

    /**
     * True from setBanners until onHide; show events are logged only while it is set.
     */
    private boolean visible;
    private AutoScrollTask autoScroller;

    /**
     * Show logging also requires this fragment to report itself visible to the user.
     */
    private AbsFragment fragment;


    public BannerCarousel(View viewRoot, final Context context, BannerSwipeRefreshLayout.OnBannerAttachListener pagerBinder) {
        super(viewRoot);
        this.rootView = viewRoot;
        this.context = context;
        viewPager = (SSViewPager) rootView.findViewById(R.id.viewpager);
        indicatorContainer = (LinearLayout) rootView.findViewById(R.id.indicator_container);
        autoScroller = new AutoScrollTask(viewPager);
        viewPager.removeCallbacks(autoScroller);

        pageListener = new BannerPageListener() {
            @Override
            public void onPageShown(int position) {
                // Page positions are reduced modulo the banner count, so a position past the end
                // still maps to a banner; e.g. position 5 with 3 banners reads banner 2.
                if (!BannerCarousel.this.visible || BannerCarousel.this.banners == null || BannerCarousel.this.banners.get(position % BannerCarousel.this.banners.size()) == null) {
                    return;
                }
                if (BannerCarousel.this.fragment != null && BannerCarousel.this.fragment.getUserVisibleHintCompat()) {
                    MobClickCombiner.onEvent(BannerCarousel.this.context, "banner_show", "live_topbar", BannerCarousel.this.banners.get(position % BannerCarousel.this.banners.size()).getId(), 0);
                }
            }
        };

        pageChangeListener = new PageChangeListener(viewPager, autoScroller, pageListener);


        // Pause auto-scrolling while the user touches the pager, resume once released
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if(action == MotionEvent.ACTION_DOWN) {
                    viewPager.removeCallbacks(autoScroller);

                } else if (action == MotionEvent.ACTION_CANCEL ||
                        action == MotionEvent.ACTION_UP) {
                    // Restarts the chain with the same five-second delay as AUTO_SCROLL_INTERVAL.
                    viewPager.postDelayed(autoScroller, 5000);
                }
                // Returning false leaves the event to the pager so swiping still works.
                return false;
            }
        });
        // Hands the pager and root to the caller-supplied binder once, at construction.
        pagerBinder.onBannerAttach(viewPager,rootView);
    }


    public void setBanners(List<Banner> banners, AbsFragment fragment) {
        // When a patch is registered for this method, the call is forwarded to it and the body
        // below is skipped; the same guard opens each method here.
        if (PatchProxy.isSupport(new Object[]{banners, fragment}, this, patchRedirect, false, 6769, new Class[]{List.class, AbsFragment.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{banners, fragment}, this, patchRedirect, false, 6769, new Class[]{List.class, AbsFragment.class}, Void.TYPE);
            return;
        }
        // The fragment and visibility are refreshed even when the list is unchanged, so a repeated
        // call still re-enables show logging.
        this.fragment = fragment;
        visible = true;
        if (isSameBanners(this.banners, banners)){
            return;
        }

        // Stops any pending scroll before the data and adapter are swapped.
        viewPager.removeCallbacks(autoScroller);

        BannerCarousel.this.banners.clear();
        BannerCarousel.this.banners.addAll(banners);
        // Clearing the adapter before setting it again, possibly the same instance, makes the
        // pager drop its current pages and rebuild from the new list.
        viewPager.setAdapter(null);
        // An empty list collapses the pager to zero height, drops the adapter and hides the dots;
        // auto-scroll stays stopped.
        if (banners.isEmpty()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            params.height = 0;
            viewPager.setLayoutParams(params);
            bannerAdapter = null;
            indicatorContainer.setVisibility(View.GONE);
            return;
        }


        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        // Height follows the aspect ratio of the first banner with a known width
        int height = 0;
        for (Banner banner : banners) {
            if (banner != null && banner.getWidth() != 0) {
                // Integer math scales the banner to screen width, multiplying first; e.g. a
                // 750x300 banner on a 1080-px screen gives 300*1080/750 = 432. If no banner has a
                // nonzero width, height stays 0.
                height = banner.getHeight() * UIUtils.getScreenWidth(context) / banner.getWidth();
                break;
            }
        }
        // Layout params are reassigned only when the height changes, avoiding a needless relayout.
        if (height != params.height) {
            params.height = height;
            viewPager.setLayoutParams(params);
        }

        // The adapter is created once and reused across updates until a list comes in empty.
        if (bannerAdapter == null) {
            bannerAdapter = new BannerPagerAdapter(context, LayoutInflater.from(context), category);
        }
        bannerAdapter.setBanners(this.banners);
        viewPager.setAdapter(bannerAdapter);

        indicatorContainer.setVisibility(View.VISIBLE);
        buildIndicators(banners);

        // A single banner gets no auto-scroll; startAutoScroll checks the same bound.
        if(this.banners.size() > 1) {
            startAutoScroll();
        }
    }


    /**
     * Rebuilds the dot row from scratch: each dot is a square feed_banner_size view with that size
     * as its left margin, and the first dot starts selected to match page 0.
     */
    private void buildIndicators(List<Banner> banners) {
        if (PatchProxy.isSupport(new Object[]{banners}, this, patchRedirect, false, 6770, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{banners}, this, patchRedirect, false, 6770, new Class[]{List.class}, Void.TYPE);
            return;
        }
        if (banners == null || banners.size() == 0) {
            return;
        }
        int count = banners.size();
        indicatorContainer.removeAllViews();
        indicatorViews = new ArrayList<View>(count);
        for (int i = 0; i < count; i++) {
            View indicatorView = new View(context);
            int defaultLen = context.getResources().getDimensionPixelSize(R.dimen.feed_banner_size);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(defaultLen, defaultLen);
            params.setMargins(defaultLen, 0, 0, 0);
            indicatorView.setLayoutParams(params);
            if (i == 0) {
                indicatorView.setBackgroundResource(R.drawable.bg_banner_indicator_select);
            } else {
                indicatorView.setBackgroundResource(R.drawable.bg_banner_indicator_unselected);
            }
            indicatorContainer.addView(indicatorView);
            indicatorViews.add(indicatorView);
        }
    }

    /**
     * Marks the dot at position modulo the dot count as selected and all others unselected; e.g.
     * position 7 with 3 dots selects dot 1.
     */
    private void updateIndicator(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 6771, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 6771, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (indicatorViews == null || indicatorViews.isEmpty()) {
            return;
        }
        int size = indicatorViews.size();
        int currentIndicatorIndex = position % size;
        for (int i = 0; i < size; i++) {
            View view = indicatorViews.get(i);
            if (i != currentIndicatorIndex) {
                view.setBackgroundResource(R.drawable.bg_banner_indicator_unselected);
            } else {
                view.setBackgroundResource(R.drawable.bg_banner_indicator_select);
            }
        }
    }

    /**
     * Removing before posting keeps at most one pending task from this path, so repeated calls
     * reset the delay instead of stacking scrolls.
     */
    private static void postAutoScroll(ViewPager viewPager, Runnable task) {
        if (PatchProxy.isSupport(new Object[]{viewPager, task}, null, patchRedirect, true, 6772, new Class[]{ViewPager.class, Runnable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{viewPager, task}, null, patchRedirect, true, 6772, new Class[]{ViewPager.class, Runnable.class}, Void.TYPE);
            return;
        }
        viewPager.removeCallbacks(task);
        viewPager.postDelayed(task, AUTO_SCROLL_INTERVAL);
    }

    /**
     * Needs at least two banners. Removing the listener before adding it prevents a double
     * registration on repeated calls, which would re-post the task and log shows twice per page.
     * The last step logs a show for position 0.
     */
    public void startAutoScroll() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6773, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6773, new Class[0], Void.TYPE);
            return;
        }
        if (banners == null || banners.size() <= 1 || viewPager == null || indicatorContainer == null){
            return;
        }
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        BannerCarousel.postAutoScroll(viewPager, autoScroller);
        pageListener.onPageShown(0);
    }



    @Override
    public void onHide() {
        visible = false;
    }

    /**
     * Ties page selection to the rest of the carousel; only onPageSelected acts.
     */
    private class PageChangeListener implements SSViewPager.OnPageChangeListener{
        private ViewPager viewPager;
        private AutoScrollTask autoScroller;
        private BannerPageListener listener;

        public PageChangeListener(ViewPager viewPager, AutoScrollTask autoScroller, BannerPageListener listener) {
            this.viewPager = viewPager;
            this.autoScroller = autoScroller;
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Re-posting here keeps the auto-scroll chain alive: every selection, by swipe or by
            // the task, schedules the next advance one interval later.
            postAutoScroll(viewPager, autoScroller);
            updateIndicator(position);
            if (listener != null) {
                listener.onPageShown(position);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Delay in milliseconds between automatic page advances.
     */
    private static final int AUTO_SCROLL_INTERVAL = 5000;

    /**
     * Lists match when they are the same reference, or have equal size and every index pair passes
     * equalWithBanner checked from each non-null side; two nulls at one index count as a match.
     */
    private boolean isSameBanners(List<Banner> firstList, List<Banner> secondList) {
        if (PatchProxy.isSupport(new Object[]{firstList, secondList}, this, patchRedirect, false, 6775, new Class[]{List.class, List.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{firstList, secondList}, this, patchRedirect, false, 6775, new Class[]{List.class, List.class}, Boolean.TYPE);
        }
        if (firstList == secondList) {
            return true;
        }
        if ((firstList != null && secondList == null) || (firstList == null && secondList != null)) {
            return false;
        }
        if (firstList.size() != secondList.size()) {
            return false;
        }
        for (int i = 0; i < firstList.size(); i++) {
            Banner firstBanner = firstList.get(i);
            Banner secondBanner = secondList.get(i);
            if (firstBanner != null && !firstBanner.equalWithBanner(secondBanner)) {
                return false;
            }
            if (secondBanner != null && !secondBanner.equalWithBanner(firstBanner)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Advances the pager by one page each time it runs; it does not re-post itself, the
     * page-change listener does.
     */
    private static class AutoScrollTask implements  Runnable {
        public static ChangeQuickRedirect patchRedirect;
        SSViewPager pager;

        public AutoScrollTask(SSViewPager pager) {
            this.pager = pager;
        }

        @Override
        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6757, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6757, new Class[0], Void.TYPE);
                return;
            }
            // Advance through ViewPager internals so the page change is animated; fall back to the public API
            try {
                Field mpFirstLayout = ViewPager.class.getDeclaredField("mFirstLayout");
                mpFirstLayout.setAccessible(true);
                // Clearing mFirstLayout lets the internal call animate even when the pager has not
                // yet had its first layout.
                mpFirstLayout.set(pager, false);
                mpFirstLayout.setAccessible(false);

                Method setCurrentMethod = ViewPager.class.getDeclaredMethod("setCurrentItemInternal", int.class, boolean.class, boolean.class, int.class);
                setCurrentMethod.setAccessible(true);
                // Arguments are the next index, smooth scroll, always apply, and a velocity of 1.
                setCurrentMethod.invoke(pager, pager.getCurrentItem() + 1, true, true, 1);
                setCurrentMethod.setAccessible(false);
            } catch (Exception e) {
                // Any reflection failure falls back to the public setter with the same target
                // index.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        }
    }



    /**
     * Callback for a page becoming visible; the carousel uses it to log banner_show events.
     */
    interface BannerPageListener {
        void onPageShown(int position);
    }



}
