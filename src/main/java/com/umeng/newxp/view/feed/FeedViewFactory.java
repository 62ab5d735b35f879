/*
 * Builds the view that shows a Feed's promoters, choosing the layout from the feed's style. The
 * two pager styles make one page per promoter inside a DragViewPager. The two icon styles put an
 * inflated ItemClickStrip inside a MeasuredFrameLayout and set the strip's adapter once the real
 * width is known. Every branch sends clicks to the feed's ExchangeDataService and reports
 * impressions through it, keeping feed.reportedPositions as the shared record of positions already
 * counted. adapterStyle turns a style string and promoter type into a Feed.STYLE, and
 * getImageFetcher lazily builds one image fetcher for all callers; the static context must be set
 * before either builder runs.
 */
package com.umeng.newxp.view.feed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.FrameLayout;

import com.umeng.newxp.Promoter;
import com.umeng.newxp.PromoterType;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.AbsHorizontalStrip;
import com.umeng.newxp.view.handler.utils.ImageCache;
import com.umeng.newxp.view.handler.utils.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members and is never instantiated, so all state lives in the two static
 * fields.
 */
public final class FeedViewFactory {

    /**
     * Shared context used for pages, strips, resources, the data service and the image fetcher.
     * Every handled style calls context.getResources(), so it must be assigned before getFeedView;
     * a null here ends in NullPointerException.
     */
    public static Context context;

    /**
     * Created on the first getImageFetcher call and then reused by every later caller.
     */
    private static ImageFetcher mImageFetcher;

    /**
     * Writes params.height for each handled style, so the caller's params object is changed.
     * Styles other than SINGLE_BIGIMG, GROUP_ICON_TB, SINGLE_TUAN and GROUP_ICON_APP fall through
     * every branch and return a FeedView with no children and params untouched.
     */
    public static FeedView getFeedView(final Activity activity, final Feed feed, FrameLayout.LayoutParams params) {

        FeedView feedView = new FeedView(activity);
        final List<Promoter> promoters = feed.getPromoters();
        final ExchangeDataService dataService = feed.getDataService(context);
        final Feed.STYLE style = feed.getStyle();
        if (Feed.STYLE.SINGLE_BIGIMG == style) {
            final DragViewPager pager = new DragViewPager(context);
            pager.setScrollAble(feed.isScrollAble());
            List<View> items = new ArrayList<View>();
            // Tracks the largest margin of any page, so the pager's height can drop by that amount
            // once.
            int tempMargin = 0;
            for (Promoter promoter : promoters) {
                PromoterImageView piv = new PromoterImageView(context, promoter);
                piv.setService(dataService);
                // Keeps the running maximum; with page margins 4, 8 and 6 it ends at 8.
                tempMargin = tempMargin < piv.margin ? piv.margin : tempMargin;
                items.add(piv);
            }
            // The pager's height is the dimension resource minus the largest page margin. With a
            // 200px resource and tempMargin 8 it becomes 192; the int cast drops any fractional
            // pixel.
            params.height = (int) context.getResources().getDimension(FeedRes.dimen_umeng_xp_feed_pager_height(activity)) - tempMargin;
            pager.setLayoutParams(params);
            // Pages are built ahead of time in promoter order, so page index i and
            // promoters.get(i) refer to the same promoter.
            pager.setAdapter(new ViewPagerAdapter(items));
            pager.setOnItemClickListener(new ItemClickViewPager.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    Promoter promoter = null;
                    try {
                        // A position outside the list is caught and leaves promoter null, so no
                        // click is sent.
                        promoter = promoters.get(position);
                    } catch (IndexOutOfBoundsException e) {

                    }
                    if (promoter != null)
                        dataService.clickOnPromoter(activity, promoter);
                }
            });
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int pos) {
                    // pos is autoboxed to an Integer equal to the tag ViewPagerAdapter set on that
                    // page, which is how the page view is found.
                    View view = pager.findViewWithTag(pos);
                    if (view instanceof PromoterImageView) {
                        PromoterImageView piv = (PromoterImageView) view;
                        // Only the first report for a position is sent; later selections of the
                        // same page are ignored.
                        if (piv.promoter != null && !feed.reportedPositions.contains(pos)) {
                            dataService.reportImpression(piv.promoter);
                            feed.reportedPositions.add(pos);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Impressions are reported from three places (page selection, layout passes until the
            // current page exists, and a post after attach), so the first page is counted whichever
            // happens first. The shared
            // feed.reportedPositions check keeps each position to one report, including across
            // views built from the same Feed.
            pager.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Runs on every layout pass until the current page has been instantiated and
                    // tagged.
                    int position = pager.getCurrentItem();
                    View view = pager.findViewWithTag(position);
                    if (view instanceof PromoterImageView) {
                        // Removed only once the page exists; if the page is never found, the
                        // listener stays registered and keeps checking on each layout.
                        pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        PromoterImageView piv = (PromoterImageView) view;
                        if (piv.promoter != null && !feed.reportedPositions.contains(position)) {
                            dataService.reportImpression(piv.promoter);
                            feed.reportedPositions.add(position);
                        }
                    }
                }
            });
            // Runs after the current message queue work, so it checks the pager once more in case
            // neither the page listener nor the layout listener has reported the first page.
            feedView.post(new Runnable() {

                @Override
                public void run() {
                    // report the page shown first, once the view is attached
                    int position = pager.getCurrentItem();
                    View view = pager.findViewWithTag(position);
                    if (view instanceof PromoterImageView) {
                        PromoterImageView piv = (PromoterImageView) view;
                        if (piv.promoter != null && !feed.reportedPositions.contains(position)) {
                            dataService.reportImpression(piv.promoter);
                            feed.reportedPositions.add(position);
                        }
                    }
                }
            });
            // The pager carries its own layout params and is added without any extra ones.
            feedView.addView(pager);
        } else if (Feed.STYLE.GROUP_ICON_TB == style) {
            // Used to get a callback with the measured width, because the strip's item size
            // depends on it.
            MeasuredFrameLayout mfl = new MeasuredFrameLayout(context);
            // Both icon styles use the same height resource; no page margin is taken off here.
            params.height = (int) context.getResources().getDimension(FeedRes.dimen_umeng_xp_feed_simple_height(activity));
            mfl.setLayoutParams(params);
            feedView.addView(mfl, params);
            // Inflated without a parent, so its layout params are given when it is added to mfl
            // below.
            final ItemClickStrip strip = (ItemClickStrip) View.inflate(context, FeedRes.layout_umeng_xp_feed_horizontalstrip(activity), null);
            strip.setScrollAble(feed.isScrollAble());
            // Only taps on an IconPromoterView are forwarded; the promoter comes from the view
            // itself rather than from an index into promoters.
            strip.setOnItemClickListener(new ItemClickStrip.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    if (view instanceof IconPromoterView) {
                        Promoter promoter = ((IconPromoterView) view).promoter;
                        dataService.clickOnPromoter(activity, promoter);
                    }
                }
            });
            strip.setChildVisibleChanged(new AbsHorizontalStrip.OnChildVisibleChangedListener() {

                @Override
                public void onChildVisibleChanged(int start, int end) {
                    // The range is inclusive at both ends, so start 2 and end 4 checks positions
                    // 2, 3 and 4.
                    for (int i = start; i <= end; i++) {
                        // each position is reported only once
                        if (!feed.reportedPositions.contains(i)) {
                            View child = strip.getChildAt(i);
                            try {
                                if (child instanceof IconPromoterView) {
                                    Promoter promoter = ((IconPromoterView) child).promoter;
                                    if (promoter != null)
                                        dataService.reportImpression(promoter);
                                }
                                // The position is marked even when the child is not an
                                // IconPromoterView or has no promoter, so it is never checked
                                // again. If reportImpression throws, this add is skipped and the
                                // position can be tried on a later call.
                                feed.reportedPositions.add(i);
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            });
            // Reports whatever is visible after the first layout that shows any child, since a
            // change in visible children may not be signalled for the first range.
            strip.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    List<Integer> childPositions = strip.getVisibleChild();
                    if (childPositions != null && childPositions.size() > 0) {
                        // Removed only once at least one child is visible; until then each layout
                        // pass checks again.
                        strip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // Visible positions are taken as a span from the first to the last entry
                        // of the list, not as a set.
                        int start = childPositions.get(0);
                        int end = childPositions.get(childPositions.size() - 1);
                        for (int i = start; i <= end; i++) {
                            if (!feed.reportedPositions.contains(i)) {
                                View child = strip.getChildAt(i);
                                try {
                                    if (child instanceof IconPromoterView) {
                                        Promoter promoter = ((IconPromoterView) child).promoter;
                                        if (promoter != null)
                                            dataService.reportImpression(promoter);
                                    }
                                    feed.reportedPositions.add(i);
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }
            });
            // FILL_PARENT makes the strip take the whole frame, whose height was fixed above.
            mfl.addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            mfl.setOnMeasuredListener(new MeasuredFrameLayout.OnMeasuredListener() {

                // Ensures the adapter is created only once, even though onMeasured can run on
                // every measure pass.
                boolean measured = false;

                @Override
                public void onMeasured(int widthMeasureSpec, int heightMeasureSpec) {
                    int width = View.MeasureSpec.getSize(widthMeasureSpec);
                    int height = View.MeasureSpec.getSize(heightMeasureSpec);
                    // A zero width, as in an early or unspecified measure, is skipped so the item
                    // size is never computed from 0.
                    if (!measured && width > 0) {
                        // Fits three items with two margins between them. With width 720 and
                        // margin 15, (720 - 30) / 3 gives 230; integer division drops any
                        // remainder.
                        int m = (width - strip.getLayoutMargin() * 2) / 3;
                        strip.setAdapter(new StripAdapter(promoters, m, dataService));
                        measured = true;
                    }
                }
            });
            // One more check for visible children after the current work is done. It does not
            // remove the layout listener, and it does nothing if no child is visible yet.
            feedView.post(new Runnable() {

                @Override
                public void run() {
                    List<Integer> childPositions = strip.getVisibleChild();
                    if (childPositions != null && childPositions.size() > 0) {
                        int start = childPositions.get(0);
                        int end = childPositions.get(childPositions.size() - 1);
                        for (int i = start; i <= end; i++) {
                            if (!feed.reportedPositions.contains(i)) {
                                View child = strip.getChildAt(i);
                                try {
                                    if (child instanceof IconPromoterView) {
                                        Promoter promoter = ((IconPromoterView) child).promoter;
                                        if (promoter != null)
                                            dataService.reportImpression(promoter);
                                    }
                                    feed.reportedPositions.add(i);
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }
            });
        } else if (Feed.STYLE.SINGLE_TUAN == style) {
            // Same pager approach as SINGLE_BIGIMG, but the height comes from its own resource,
            // with no margin subtracted.
            final DragViewPager pager = new DragViewPager(context);
            pager.setScrollAble(feed.isScrollAble());
            params.height = (int) context.getResources().getDimension(FeedRes.dimen_umeng_xp_feed_pager_tuan_height(activity));
            pager.setLayoutParams(params);
            List<View> items = new ArrayList<View>();
            // Each promoter gets one FeedPagerTuan page. The order matches promoters, which the
            // click handler relies on.
            for (Promoter promoter : promoters) {
                FeedPagerTuan piv = new FeedPagerTuan(context, promoter);
                piv.setService(dataService);
                items.add(piv);
            }
            pager.setAdapter(new ViewPagerAdapter(items));
            pager.setOnItemClickListener(new ItemClickViewPager.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    Promoter promoter = null;
                    try {
                        // As in the image pager, an out-of-range index leaves promoter null and no
                        // click is sent.
                        promoter = promoters.get(position);
                    } catch (IndexOutOfBoundsException e) {

                    }
                    if (promoter != null)
                        dataService.clickOnPromoter(activity, promoter);
                }
            });
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int pos) {
                    // Looks up the selected page by the position tag and reports it only if it is
                    // a FeedPagerTuan with a promoter that has not been counted yet.
                    View view = pager.findViewWithTag(pos);
                    if (view instanceof FeedPagerTuan) {
                        FeedPagerTuan piv = (FeedPagerTuan) view;
                        if (piv.promoter != null && !feed.reportedPositions.contains(pos)) {
                            dataService.reportImpression(piv.promoter);
                            feed.reportedPositions.add(pos);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            pager.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    int pos = pager.getCurrentItem();
                    View view = pager.findViewWithTag(pos);
                    if (view instanceof FeedPagerTuan) {
                        // Stops listening once the current page exists, the same rule as the image
                        // pager's layout listener.
                        pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        FeedPagerTuan piv = (FeedPagerTuan) view;
                        if (piv.promoter != null && !feed.reportedPositions.contains(pos)) {
                            dataService.reportImpression(piv.promoter);
                            feed.reportedPositions.add(pos);
                        }
                    }
                }
            });
            // Catches the first page if it was already laid out before this check runs.
            feedView.post(new Runnable() {

                @Override
                public void run() {
                    int pos = pager.getCurrentItem();
                    View view = pager.findViewWithTag(pos);
                    if (view instanceof FeedPagerTuan) {
                        FeedPagerTuan piv = (FeedPagerTuan) view;
                        if (piv.promoter != null && !feed.reportedPositions.contains(pos)) {
                            dataService.reportImpression(piv.promoter);
                            feed.reportedPositions.add(pos);
                        }
                    }
                }
            });
            feedView.addView(pager);
        } else if (Feed.STYLE.GROUP_ICON_APP == style) {
            // Same structure as GROUP_ICON_TB; only the item count per width and the adapter's
            // extra argument differ.
            MeasuredFrameLayout mfl = new MeasuredFrameLayout(context);
            params.height = (int) context.getResources().getDimension(FeedRes.dimen_umeng_xp_feed_simple_height(activity));
            mfl.setLayoutParams(params);
            feedView.addView(mfl, params);
            final ItemClickStrip strip = (ItemClickStrip) View.inflate(context, FeedRes.layout_umeng_xp_feed_horizontalstrip(activity), null);
            strip.setScrollAble(feed.isScrollAble());
            strip.setOnItemClickListener(new ItemClickStrip.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    if (view instanceof IconPromoterView) {
                        Promoter promoter = ((IconPromoterView) view).promoter;
                        dataService.clickOnPromoter(activity, promoter);
                    }
                }
            });
            strip.setChildVisibleChanged(new AbsHorizontalStrip.OnChildVisibleChangedListener() {

                @Override
                public void onChildVisibleChanged(int start, int end) {
                    for (int i = start; i <= end; i++) {
                        // Same rule as the other strip: each position is tried until it is added
                        // to feed.reportedPositions.
                        if (!feed.reportedPositions.contains(i)) {
                            View child = strip.getChildAt(i);
                            try {
                                if (child instanceof IconPromoterView) {
                                    Promoter promoter = ((IconPromoterView) child).promoter;
                                    if (promoter != null)
                                        dataService.reportImpression(promoter);
                                }
                                feed.reportedPositions.add(i);
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            });
            strip.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    List<Integer> childPositions = strip.getVisibleChild();
                    if (childPositions != null && childPositions.size() > 0) {
                        // Detaches once any child is visible, as in the GROUP_ICON_TB branch.
                        strip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int start = childPositions.get(0);
                        int end = childPositions.get(childPositions.size() - 1);
                        for (int i = start; i <= end; i++) {
                            if (!feed.reportedPositions.contains(i)) {
                                View child = strip.getChildAt(i);
                                try {
                                    if (child instanceof IconPromoterView) {
                                        Promoter promoter = ((IconPromoterView) child).promoter;
                                        if (promoter != null)
                                            dataService.reportImpression(promoter);
                                    }
                                    feed.reportedPositions.add(i);
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }
            });
            mfl.addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            mfl.setOnMeasuredListener(new MeasuredFrameLayout.OnMeasuredListener() {

                boolean measured = false;

                @Override
                public void onMeasured(int widthMeasureSpec, int heightMeasureSpec) {
                    int width = View.MeasureSpec.getSize(widthMeasureSpec);
                    int height = View.MeasureSpec.getSize(heightMeasureSpec);
                    if (!measured && width > 0) {
                        // Fits four items with three margins. With width 720 and margin 12, (720 -
                        // 36) / 4 gives 171.
                        int m = (width - strip.getLayoutMargin() * 3) / 4;
                        // Created only on the first measure with a real width. Until then the
                        // strip has no adapter and no children to report.
                        strip.setAdapter(new StripAdapter(promoters, m, dataService, true));
                        measured = true;
                    }
                }
            });

            // Final check for the first visible range; the visible-change listener handles
            // scrolling after that.
            feedView.post(new Runnable() {

                @Override
                public void run() {
                    List<Integer> childPositions = strip.getVisibleChild();
                    if (childPositions != null && childPositions.size() > 0) {
                        int start = childPositions.get(0);
                        int end = childPositions.get(childPositions.size() - 1);
                        for (int i = start; i <= end; i++) {
                            if (!feed.reportedPositions.contains(i)) {
                                View child = strip.getChildAt(i);
                                try {
                                    if (child instanceof IconPromoterView) {
                                        Promoter promoter = ((IconPromoterView) child).promoter;
                                        if (promoter != null)
                                            dataService.reportImpression(promoter);
                                    }
                                    feed.reportedPositions.add(i);
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }
            });
        }
        return feedView;
    }

    /**
     * Uses full-width, wrap-content params. For the handled styles the height is replaced by a
     * resource dimension anyway.
     */
    public static View getFeedView(final Activity activity, final Feed feed) {
        return getFeedView(activity, feed, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Maps the style string and promoter type to a layout. A null, empty or unknown style string
     * keeps SINGLE_BIGIMG whatever the type. For a matching string, a null type throws
     * NullPointerException when the switch runs.
     */
    public static Feed.STYLE adapterStyle(String style, PromoterType type) {
        Feed.STYLE result = Feed.STYLE.SINGLE_BIGIMG;
        if (!TextUtils.isEmpty(style) && "bigImg".equals(style)) {
            // 显示样式为1张图片
            switch (type) {
                case TUAN:
                    result = Feed.STYLE.SINGLE_TUAN;
                    break;

                case APP:
                    result = Feed.STYLE.SINGLE_APP;
                    break;

                case TB_ITEM:
                    result = Feed.STYLE.SINGLE_BIGIMG;
                    break;

                default:
                    result = Feed.STYLE.SINGLE_BIGIMG;
                    break;
            }
        } else if (!TextUtils.isEmpty(style) && "icon".equals(style)) {
            // For "icon", TB_ITEM gets GROUP_ICON_TB and every other type, TUAN included, gets
            // GROUP_ICON_APP.
            switch (type) {
                case APP:
                    result = Feed.STYLE.GROUP_ICON_APP;
                    break;

                case TB_ITEM:
                    result = Feed.STYLE.GROUP_ICON_TB;
                    break;

                default:
                    result = Feed.STYLE.GROUP_ICON_APP;
                    break;
            }
        } else if (!TextUtils.isEmpty(style) && "smallImg".equals(style)) {
            // For "smallImg", TB_ITEM maps to CUSTOM_STYLE_TB and every other type to
            // CUSTOM_STYLE_APP. getFeedView has no branch for either custom style.
            switch (type) {
                case APP:
                    result = Feed.STYLE.CUSTOM_STYLE_APP;
                    break;

                case TB_ITEM:
                    result = Feed.STYLE.CUSTOM_STYLE_TB;
                    break;

                default:
                    result = Feed.STYLE.CUSTOM_STYLE_APP;
                    break;
            }
        }
        return result;
    }

    public static ImageFetcher getImageFetcher() {
        // Lazy creation without locking; callers reach it from the thread that builds views.
        if (mImageFetcher == null) {
            mImageFetcher = new ImageFetcher(context, 0);
            mImageFetcher.setImageFadeIn(false);
            // The cache is keyed by the name "thumbs" and uses the static context, so context must
            // already be set.
            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, "thumbs");
            // Limits the in-memory part of the cache to a quarter of the share that
            // ImageCacheParams measures against.
            cacheParams.setMemCacheSizePercent(0.25f);
            mImageFetcher.addImageCache(cacheParams);
        }
        return mImageFetcher;
    }

    /**
     * Serves views built in advance instead of creating pages on demand. Each view is its own page
     * key, so the same instances are added and removed as the pager moves.
     */
    public static class ViewPagerAdapter extends PagerAdapter {

        List<View> items;

        public ViewPagerAdapter(List<View> items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the view itself as the
            // key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View item = items.get(position);
            // the position tag lets the pager find the page with findViewWithTag
            item.setTag(Integer.valueOf(position));
            // Adds the same prebuilt instance each time; destroyItem must remove it first, because
            // a view can have only one parent.
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes by position from the list instead of casting object, which gives the same
            // view because the key is the view.
            container.removeView(items.get(position));
        }
    }

}
