/*
 * Feed list fragment for one mixed channel identified by mixType, which comes from the arguments,
 * is kept in instance state and is copied into requests, play intents and the adapter. Page
 * selection and resume choose how to call loadFeed: showHotCommentPopup reports whether the
 * channel's cache period has passed since the page was last left. If a request is already running,
 * the load is deferred through pendingDislikeGuide until onQueryFinished. A first-time dislike
 * guide popup is scheduled through DislikeGuideTask and torn down on pause or when the fragment is
 * hidden. Most methods first ask PatchProxy whether a redirect is registered in patchRedirect and,
 * if so, return its dispatched result instead of running their own body.
 */
package com.ss.android.essay.base.feed.ui;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.location.LocationProvider;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EssayAppUtils;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.channel.CategoryManager;
import com.ss.android.essay.base.channel.data.CategoryInfo;
import com.ss.android.essay.base.event.DislikeEvent;
import com.ss.android.essay.base.event.ListReleaseEvent;
import com.ss.android.essay.base.feed.adapter.multipart.bottombar.MultiPartFeedAdapter;
import com.ss.android.essay.base.uikit.PopupNotification;
import com.ss.android.essay.basemodel.essay.api.FeedRequest;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.model.ContextAction;
import com.ss.android.essay.basemodel.essay.model.FeedReference;
import com.ss.android.essay.basemodel.essay.stats.EssayStatsManager;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.sdk.EssayMonitor;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MixFeedFragment extends FeedCommentFragment {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Channel id. It is matched against CategoryInfo.level, sent with requests, and used as the
     * key for leave timestamps.
     */
    protected int mixType;
    /**
     * Cached category key. Once it is non-empty, getCategoryName returns it without scanning the
     * categories.
     */
    protected String topBarKey;
    /**
     * Popup built by scheduleHotCommentGuide. It is released on pause and whenever the fragment
     * becomes invisible.
     */
    private PopupNotification dislikeGuide;
    private WeakHandler weakHandler;
    /**
     * A single instance, so that uiHandler.removeCallbacks cancels exactly the task that
     * showHotCommentGuide posted.
     */
    private final Runnable dislikeGuideTask;
    /**
     * True from onPrimaryPageSet until onPrimaryPageUnset. It gates requestFeedData and the reload
     * check in onResume, and it decides whether onPause records a leave time.
     */
    private boolean isResumed2;
    /**
     * Set when a load was wanted while requesting was true; onQueryFinished then runs that load.
     * It defers feed loading, not the guide popup.
     */
    private boolean pendingDislikeGuide;

    public MixFeedFragment() {
        weakHandler = new WeakHandler(this);
        dislikeGuideTask = new DislikeGuideTask(this);
        isResumed2 = false;
        pendingDislikeGuide = false;
    }

    @Override
    public int getSortIndex() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3519, new Class[0], Integer.TYPE)) return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3519, new Class[0], Integer.TYPE)).intValue();
        // Example: mixType -101 gives 100 * 101 + 1 = 10101. The absolute value keeps negative
        // channel ids from producing negative indexes.
        return 100 * Math.abs(mixType) + 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.essay_feed_list_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 3520, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 3520, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Falls back to -101 when the arguments lack the key. If this page is visible but
                // the state manager tracks another feed, this channel becomes current and its data
                // is refreshed.
                mixType = bundle.getInt("mix_type", -101);
                if (getUserVisibleHintCompat() && stateManager.getCurrentVisibleFeedId() != mixType) {
                    stateManager.setCurrentVisibleFeedId(mixType);
                    refreshFeedData();
                }
            }
            super.onActivityCreated(savedInstanceState);
            // A load that was flagged before the adapter and list existed is shown now. The flag
            // is cleared so the loading state is set only once.
            if (pendingLoading && adapter != null && listView != null) {
                adapter.setLoading(true);
                pendingLoading = false;
            }
            EssayStatsManager.getInstance().onCategoryVisibilityChanged(context, mixType, getCategoryName(), true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.isSupport(new Object[]{outState}, this, patchRedirect, false, 3521, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{outState}, this, patchRedirect, false, 3521, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            if (outState != null) {
                // Saved under the same key the arguments use, so onViewStateRestored can read it
                // back.
                outState.putInt("mix_type", mixType);
            }
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 3522, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 3522, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onViewStateRestored(savedInstanceState);
            if (savedInstanceState != null) {
                // getInt without a default yields 0 when the key is absent, and that 0 replaces
                // the id taken from the arguments.
                mixType = savedInstanceState.getInt("mix_type");
            }
        }
    }

    @Override
    public String getCategoryName() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3523, new Class[0], String.class)) return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3523, new Class[0], String.class);
        String category = null;
        CategoryManager manager;
        List<CategoryInfo> categoryInfos;
        // A cached key wins. Otherwise the category whose level equals mixType gives its tag plus
        // "_topbar"; for example, tag T becomes "T_topbar".
        if (!StringUtils.isEmpty(topBarKey)) {
            category = topBarKey;
        } else {
            manager = CategoryManager.getInstance(getActivity());
            categoryInfos = manager.getCategories();
            for (CategoryInfo c : categoryInfos) {
                if (c.level == mixType) {
                    category = c.tag + "_topbar";
                    break;
                }
            }
            // When no category matches, null is cached, so the scan runs again on the next call.
            topBarKey = category;
        }
        return category;
    }

    @Override
    public void setDefaultFeedType() {
        // filterDuplicates reports repetitions only while feedStyle is 64.
        feedStyle = 64;
    }

    @Override
    public int getMixType() {
        return mixType;
    }

    @Override
    public void prepareRequest(FeedRequest reqeust) {
        if (PatchProxy.isSupport(new Object[]{reqeust}, this, patchRedirect, false, 3524, new Class[]{FeedRequest.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{reqeust}, this, patchRedirect, false, 3524, new Class[]{FeedRequest.class}, Void.TYPE);
        } else {
            super.prepareRequest(reqeust);
            // The channel id goes on every request. For mixType -301, offset is reset to 0 after
            // the superclass has filled it, so that channel always requests from the start.
            reqeust.mixType = mixType;
            if (mixType == -301) {
                reqeust.offset = 0;
            }
        }
    }

    @Override
    public void putPlayPosition(Intent intent, FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{intent, item}, this, patchRedirect, false, 3525, new Class[]{Intent.class, FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent, item}, this, patchRedirect, false, 3525, new Class[]{Intent.class, FeedItem.class}, Void.TYPE);
        } else {
            super.putPlayPosition(intent, item);
            intent.putExtra("mix_type", mixType);
            // topBarKey is read directly and is still null here if getCategoryName has not run or
            // found no match.
            intent.putExtra("mix_event", topBarKey);
            // Same statistics tag that createAdapter builds, for example "mix_feed_-101".
            intent.putExtra("action_statistics_string", "mix_feed_" + String.valueOf(mixType));
        }
    }

    @Override
    public void requestFeedData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3526, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3526, new Class[0], Void.TYPE);
        } else if (isResumed2 || CollectionUtils.isEmpty(items)) {
            Logger.d("ExecuteTime", "put into thread pool time " + String.valueOf(System.currentTimeMillis()));
            super.requestFeedData();
            requestStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public boolean shouldRestorePosition() {
        // The list position is restored only when the channel is not due for a reload.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3527, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3527, new Class[0], Boolean.TYPE)).booleanValue() : !showHotCommentPopup();
    }

    @Override
    public FeedListAdapter createAdapter() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3528, new Class[0], FeedListAdapter.class)) return (FeedListAdapter) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3528, new Class[0], FeedListAdapter.class);
        // The large title bar height in pixels is passed to the adapter as its maximum title
        // height.
        int maxTitleHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height_large);
        String actionStatisticsString = "mix_feed_" + String.valueOf(mixType);
        return new MultiPartFeedAdapter(context, false, this, feedSourceType, getCategoryName(), false, maxTitleHeight, "feed", actionStatisticsString, true, mixType, true, this);
    }

    private void removeDislikedItem(FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 3529, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 3529, new Class[]{FeedItem.class}, Void.TYPE);
        } else {
            // Null items and items no longer in the list are ignored, so disliking the same item
            // twice changes nothing the second time.
            if (item == null) {
                return;
            }
            if (!items.remove(item)) {
                return;
            } else {
                if (item.essay != null) {
                    // The stored copy is removed on its own ThreadPlus thread, and only for items
                    // with an essay, because RemoveItemTask reads essay.mItemId. The adapter
                    // refresh and the toast happen immediately on the calling thread.
                    new ThreadPlus(new RemoveItemTask(this, item),
                            "remove-db-list-item-thread", true).start();
                }
                refreshAdapterData();
                ToastHelper.show(getActivity(), 1, R.string.dislike_notify);
            }
        }
    }

    @Override
    public void showHotCommentGuide() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3530, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3530, new Class[0], Void.TYPE);
        } else {
            // Scheduled only while the first-dislike flag is set; DislikeGuideTask checks the flag
            // again when it runs.
            if (stateManager.isFirstDislikeShow()) {
                uiHandler.postDelayed(dislikeGuideTask, 600L);
            }
            super.showHotCommentGuide();
        }
    }

    // Shows the dislike guide popup anchored on the first matching item that is on screen.
    final boolean scheduleHotCommentGuide() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3531, new Class[0], Boolean.TYPE)) return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3531, new Class[0], Boolean.TYPE)).booleanValue();
        View dislikeBtn = null;
        // Returns false at once when hidden, or when items is null or empty.
        if (!getUserVisibleHintCompat() || items == null || items.isEmpty()) {
            return false;
        }
        // Finds the first item that can be disliked (it shows the dislike button). The adapter then maps it to a list
        // position, and the header count is added.
        int index = 0;
        for (; index < items.size();
             ++index) {
            if (items.get(index).canDislike()) {
                break;
            }
        }
        if (index < items.size()) {
            // Example: if the first dislikable item is at index 2, the adapter maps it to position
            // 3, and the list has one header, the list position is 4.
            index = adapter.getPositionOf(items.get(index), index);
            index += listView.getHeaderViewsCount();
        } else {
            return false;
        }
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        // Only rows on screen have child views. getChildAt takes an offset from the first visible
        // row, so with position 4 and first visible 2 it reads child 2.
        if (index >= first && index <= last) {
            View view = getView();
            if (view != null) {
                int[] loc = new int[2];
                view.getLocationOnScreen(loc);
                // The popup is attempted only when the fragment view's left edge is at screen x =
                // 0.
                if (loc[0] != 0) {
                    return false;
                }
            }
            View child = listView.getChildAt(index - first);
            if (child != null) {
                dislikeBtn = child.findViewById(R.id.dislike_btn);
            }
            if (dislikeBtn != null && isViewValid()) {
                dislikeGuide = PopupNotification.Builder.create(getActivity())
                        .setTextRes(R.string.dislike_guide)
                        .setAnchor(dislikeBtn)
                        .setOffset(0, -1 * dislikeBtn.getPaddingBottom())
                        .setCancelable(true).setDuration(30000L).build();
                // Success requires that the built popup reports it is showing; only then does
                // DislikeGuideTask clear the first-dislike flag.
                return dislikeGuide != null && dislikeGuide.isShowing();
            }
        }
        return false;
    }

    @Override
    public void onPrimaryPageSet() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3532, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3532, new Class[0], Void.TYPE);
        } else {
            // The state manager is told which feed is visible before the superclass handles the
            // page change.
            stateManager.setCurrentVisibleFeedId(getMixType());
            super.onPrimaryPageSet();
            // Set after the superclass call, so any requestFeedData reached from inside
            // super.onPrimaryPageSet still sees the previous value.
            isResumed2 = true;
            if (isActive()) {
                boolean showPop = showHotCommentPopup();
                // loadFeed gets false when the channel is due for a reload. While a load is
                // running, the reload is deferred to onQueryFinished.
                if (!requesting) {
                    loadFeed(!showPop);
                    pendingDislikeGuide = false;
                } else {
                    pendingDislikeGuide = true;
                }
                // Reported only while active, matching the hidden report in onPrimaryPageUnset.
                EssayStatsManager.getInstance().onCategoryVisibilityChanged(context, mixType, getCategoryName(), true);
            }
        }
    }

    // True when auto positioning is on and the channel's cache period (at least an hour) has passed since it was last left.
    private boolean showHotCommentPopup() {
        List<CategoryInfo> categoryInfos;
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3533, new Class[0], Boolean.TYPE)) return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3533, new Class[0], Boolean.TYPE)).booleanValue();
        // Auto positioning off means no reload is ever due.
        boolean isVideo = AppData.inst().isAutoPosition();
        if (!isVideo) {
            return false;
        }
        CategoryManager cm = CategoryManager.getInstance(getActivity());
        categoryInfos = cm.getCategories();
        long cacheDuration = -1L;
        for (CategoryInfo c : categoryInfos) {
            if (c.level == mixType) {
                cacheDuration = c.cacheDuration;
                // Example: a cacheDuration of 600 is raised to 3600. A channel missing from the
                // list keeps -1 and returns false.
                if (cacheDuration < 3600L) {
                    cacheDuration = 3600L;
                }
                break;
            }
        }
        if (cacheDuration < 3600L) {
            return false;
        }
        long lastTimeStamp = AppData.inst().getLastLeaveTimeStamp(mixType);
        // cacheDuration is in seconds, hence the factor of 1000; with 3600, the page must have
        // been left more than 3,600,000 ms ago. A stored timestamp of 0 or less returns false.
        return lastTimeStamp > 0L && System.currentTimeMillis() - lastTimeStamp > 1000L * cacheDuration;
    }

    @Override
    public void onPrimaryPageUnset() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3534, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3534, new Class[0], Void.TYPE);
        } else {
            super.onPrimaryPageUnset();
            // Both flags are cleared every time; the leave time is recorded only while active.
            isResumed2 = false;
            pendingDislikeGuide = false;
            if (isActive()) {
                AppData.inst().setLastLeaveTimeStamp(mixType,
                        System.currentTimeMillis());
                EssayStatsManager.getInstance().onCategoryVisibilityChanged(context, mixType, getCategoryName(), false);
            }
        }
    }

    @Override
    public void setUserVisibleHintCompat(boolean isVisibleToUser) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 3535, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 3535, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            super.setUserVisibleHintCompat(isVisibleToUser);
            if (!isVisibleToUser) {
                // Hiding cancels a pending guide task and drops the popup reference. Becoming
                // visible adds nothing here.
                uiHandler.removeCallbacks(dislikeGuideTask);
                if (dislikeGuide != null) {
                    dislikeGuide.canDismiss();
                    dislikeGuide = null;
                }
            }
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3536, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3536, new Class[0], Void.TYPE);
        } else {
            super.onResume();
            // After a resume, a page that is still primary loads with loadFeed(false) only when a
            // reload is due. If a request is running, the load is deferred just as in
            // onPrimaryPageSet.
            boolean showPop = showHotCommentPopup();
            if (isResumed2 && showPop) {
                if (!requesting) {
                    loadFeed(false);
                    pendingDislikeGuide = false;
                } else {
                    pendingDislikeGuide = true;
                }
            }
        }
    }

    @Override
    public void onQueryFinished(boolean success, FeedRequest request) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(success ? (byte) 1 : (byte) 0), request}, this, patchRedirect, false, 3537, new Class[]{Boolean.TYPE, FeedRequest.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(success ? (byte) 1 : (byte) 0), request}, this, patchRedirect, false, 3537, new Class[]{Boolean.TYPE, FeedRequest.class}, Void.TYPE);
        } else {
            super.onQueryFinished(success, request);
            // The deferred load evaluates showHotCommentPopup again instead of reusing the earlier
            // result, and it runs whether or not the query succeeded.
            if (pendingDislikeGuide) {
                loadFeed(!showHotCommentPopup());
                pendingDislikeGuide = false;
            }
        }
    }

    @Override
    public List<FeedItem> filterDuplicates(
            List<FeedItem> oldList, String callingMethod, boolean byRefresh) {
        if (PatchProxy.isSupport(new Object[]{oldList, callingMethod, Byte.valueOf(byRefresh ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 3538, new Class[]{List.class, String.class, Boolean.TYPE}, List.class)) return (List) PatchProxy.accessDispatch(new Object[]{oldList, callingMethod, Byte.valueOf(byRefresh ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 3538, new Class[]{List.class, String.class, Boolean.TYPE}, List.class);
        // newList is the state manager's result for the current items and the incoming oldList;
        // the size difference is later reported as repeats.
        List<FeedItem> newList = stateManager.getCleanList(items, oldList);
        if (byRefresh && newList != null && newList.size() > 0) {
            if (items != null && items.size() > 0) {
                FeedItem lastOldItem = items.get(items.size() - 1);

                // On a refresh, if the last existing item and the first new one are both type 5,
                // the new one is dropped.
                if (lastOldItem.type == 5 && newList.get(0).type == 5) {
                    newList.remove(0);
                }
            }
        }

        if (feedStyle == 64) {
            // Example: 20 incoming and 17 kept reports a count of 3, with ids from
            // buildRepeatedIdsJson. The type-5 drop above also counts, and an empty oldList
            // reports nothing.
            if (oldList != null && newList != null && oldList.size() != 0 && oldList.size() > newList.size()) {
                EventTracker.getInstance().onEvent(getActivity(), "repetition", String.valueOf(mixType), oldList.size() - newList.size(), 0L, buildRepeatedIdsJson(oldList, newList, callingMethod));
            }
        }
        return newList;
    }

    @Override
    public  void onListReady() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3539, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3539, new Class[0], Void.TYPE);
        } else {
            // requestStartTime now holds the milliseconds since requestFeedData. Only values
            // strictly between 0 and 300000 are sent, so an unset start of 0, which gives a huge
            // elapsed time, is skipped.
            requestStartTime = System.currentTimeMillis() - requestStartTime;
            if (requestStartTime > 0L && requestStartTime < 300000L) {
                // Channels without a local category name are not reported.
                String localCategory = EssayAppUtils.getFeedCategory(mixType);
                if (!TextUtils.isEmpty(localCategory)) {
                    String city = null;
                    Address address = LocationProvider.getInstance(context).getAddress();
                    if (address != null) {
                        city = address.getLocality();
                    }
                    JSONObject categories = new JSONObject();
                    JSONObject extraJson = new JSONObject();
                    try {
                        // A JSONException is swallowed and the duration is still sent with
                        // whatever was set. A null city leaves that key out, since JSONObject.put
                        // with null removes the mapping.
                        categories.put(localCategory, (float) requestStartTime);
                        extraJson.put("city", city);
                        extraJson.put("host", "api.service.example");
                    } catch (JSONException jsonException) {}
                    EssayMonitor.monitorDuration("essay_feed_refresh", categories, extraJson);
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3540, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3540, new Class[0], Void.TYPE);
        } else {
            super.onPause();
            // Pausing cancels the guide task, drops the popup and forgets any deferred load, so an
            // onQueryFinished arriving after the pause does not trigger one.
            uiHandler.removeCallbacks(dislikeGuideTask);
            if (dislikeGuide != null) {
                dislikeGuide.canDismiss();
                dislikeGuide = null;
            }
            pendingDislikeGuide = false;
            if (isResumed2) {
                // This leave time is what showHotCommentPopup compares against on the next resume
                // or page selection.
                AppData.inst().setLastLeaveTimeStamp(mixType, System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onEvent(ContextAction action) {
        if (PatchProxy.isSupport(new Object[]{action}, this, patchRedirect, false, 3541, new Class[]{ContextAction.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{action}, this, patchRedirect, false, 3541, new Class[]{ContextAction.class}, Void.TYPE);
        } else {
            if (action instanceof DislikeEvent) {
                // The item is removed locally first; then the action is performed and AppData's
                // first-dislike flag is cleared.
                removeDislikedItem(((DislikeEvent) action).getItem());
                action.perform(getActivity());
                AppData.inst().setFirstDislikeShow(false);
            } else if (action instanceof ListReleaseEvent) {
                // The adapter is told the list is gone before the release action runs.
                adapter.onListDestroyed(listView);
                action.perform(getActivity());
            } else {
                super.onEvent(action);
            }
        }
    }

    public void onEvent(FeedReference event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 3542, new Class[]{FeedReference.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 3542, new Class[]{FeedReference.class}, Void.TYPE);
        } else if (event.handled) {
            return;
        } else {
            event.handled = true;
            showNoticeDialog(event);
        }
    }

    private void showNoticeDialog(FeedReference event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 3543, new Class[]{FeedReference.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 3543, new Class[]{FeedReference.class}, Void.TYPE);
        } else {
            // FeedStateManager serves as the dialog here. It receives the reference, position and
            // key before show, and its dismiss listener posts a NoopContextAction for video
            // essays.
            FeedStateManager dialog = new FeedStateManager(getActivity());
            dialog.setOnDismissListener(new DialogDismissListener(this, event));
            dialog.setReference(event.reference);
            dialog.setPosition(event.position);
            dialog.setKey(event.key);
            dialog.show();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 3544, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 3544, new Class[]{Message.class}, Void.TYPE);
        } else {
            super.handleMsg(msg);
            if (!isActive())
                return;
        }
    }

    @Override
    public void onItemDelete(FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 3545, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 3545, new Class[]{FeedItem.class}, Void.TYPE);
        } else if (item != null) {
            AlertDialog.Builder builder
                    = ThemeConfig.getThemedAlertDlgBuilder(context);
            builder.setMessage(getString(R.string.batch_delete_one_publish_info));
            builder.setPositiveButton(R.string.batch_label_confirm_delete,
                    new DeleteEssayListener(this, item));
            builder.setNegativeButton(R.string.batch_label_cancel_delete, null);
            builder.show();
        }
    }

    @Override
    public boolean isPublishEnabled() {
        // Publishing is enabled only for channel -101, the same id used as the default when the
        // arguments lack mix_type.
        return mixType == -101;
    }

    @Override
    public int getListType() {
        return 2;
    }

}
