/*
 * Hosts the home screen's channel pager: a ViewPager of per-category pages with a CategoryTabStrip
 * above it. syncChannels copies the list from CategoryManager into channels, and the inner
 * TabPagerAdapter builds one page fragment per entry. The adapter keeps a weak reference to the
 * primary page, so pause, resume, refresh and visibility calls reach only the page on screen. A
 * WeakHandler brings the dongtai sync task's results and the game-remind check back into
 * handleMsg, which updates the tab strip's red dots or schedules the game pop-up. EventBus and
 * account listeners are registered and removed in paired lifecycle callbacks.
 */
package com.ss.android.essay.base.main;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.bytedance.ies.uikit.viewpager.FragmentPagerAdapter;
import com.bytedance.ies.uikit.viewpager.SSViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.activity.EssayAdUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.app.LoginStateListener;
import com.ss.android.essay.base.channel.CategoryManager;
import com.ss.android.essay.base.channel.listener.CategoryListener;
import com.ss.android.essay.base.channel.data.CategoryInfo;
import com.ss.android.essay.base.feed.ui.DuanYouFragment;
import com.ss.android.essay.base.feed.ui.EssayBaseFragment;
import com.ss.android.essay.base.feed.ui.MixFeedFragment;
import com.ss.android.essay.base.feed.ui.SameCityFragment;
import com.ss.android.essay.base.followFans.task.DongtaiSyncTask;
import com.ss.android.essay.base.followFans.helper.FollowFansHelper;
import com.ss.android.essay.base.main.widget.CategoryTabStrip;
import com.ss.android.essay.base.main.widget.TopBarCallback;
import com.ss.android.essay.base.profile.game.GameRemindManager;
import com.ss.android.essay.base.widget.UserAgreementDialog;
import com.ss.android.essay.basemodel.essay.stats.EssayStatsManager;
import com.ss.android.essay.baseview.feed.contract.FeedPageCallbacks;
import com.ss.android.essay.baseview.feed.listener.FeedItemCallback;
import com.ss.android.essay.mi_live.LiveFeedBridge;
import com.ss.android.essay.mi_live.support.LiveEvent;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.module.ad.AdInstallManager;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AppHost;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainFragment extends AbsFragment implements WeakHandler.HandlerCallback, LoginStateListener, CategoryListener, CategoryTabStrip.OnTabClickListener, TopBarCallback {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Read by checkDongtaiSync, which starts a sync only while this is false; both sync-task
     * messages in handleMsg set it back to false.
     */
    private boolean awaitingDongtai;
    private ViewGroup container;
    /**
     * True from the moment showGameRemind builds the pop-up until hideGameRemind starts the
     * slide-out, so a second hide call, such as the auto-hide timer firing after a click, does
     * nothing.
     */
    private boolean gameRemindShown;
    /**
     * The inflated game pop-up while it is on screen or sliding out; it is null otherwise, and
     * showGameRemind only builds a new one while it is null.
     */
    private View gameRemindView;
    private SimpleDraweeView gameIconView;
    private TextView gameTitleView;
    /**
     * Set by a LiveEvent or setLiveFlag; while true, updateDongtaiRedDot leaves the tab strip's
     * new-live flag on even when there is no new dongtai.
     */
    private boolean hasNewLive;
    /**
     * Mirrors onHiddenChanged; setFeedPlaying skips the page shown/hidden callbacks and stats
     * while the fragment is hidden.
     */
    private boolean hidden;
    /**
     * Receives the DongtaiSyncTask and GameRemindManager messages in handleMsg and runs every
     * delayed runnable posted here.
     */
    private WeakHandler handler;
    /**
     * Time the last sync result arrived (message 1063); a new sync needs 300000 ms (five minutes)
     * since then.
     */
    private long lastDongtaiCheckTime;
    /**
     * Time the last sync was started; a new one needs 60000 ms (one minute) since then.
     */
    private long lastDongtaiSyncTime;
    /**
     * Set when categories change while the fragment is not active, so onResume runs syncChannels
     * then.
     */
    private boolean pendingRefresh;
    /**
     * Built in onActivityCreated, added to AccountManager in onResume and removed in onPause.
     */
    private AppHost dongtaiListener;
    AppData appData;
    CategoryTabStrip tabStrip;
    FeedItemCallback topBarListener;
    View topVideoHolder;
    /**
     * Makes restoreLastTab run only once for this fragment instance, on the first onResume.
     */
    private boolean tabsRestored;
    private SSViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Starts at -101 and is overwritten with the selected category id in onActivityCreated;
     * onTabEnter does not show the title view when it equals -10002.
     */
    int currentChannelId;
    /**
     * The pager's data source: the adapter's count, titles and page types all read this list, so
     * it must change only through syncChannels, which notifies the adapter afterwards.
     */
    List<CategoryInfo> channels;
    public MixFeedFragment feedFragment;
    /**
     * Counts calls to showAgreementDialogIfNeeded made while logged in; the dialog appears only
     * once this reaches the threshold.
     */
    int agreementShowCount;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Position of the first channel whose level is -20003, recorded when GameRemindManager asks
     * for a reminder.
     */
    int gamePopTabIndex;

    /**
     * Page adapter over MainFragment.channels that also gives the tab strip each tab's
     * CategoryInfo. Besides building pages, it forces every page to be recreated after the channel
     * list changes and tells pages when they become or stop being the primary page.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter implements CategoryTabStrip.TabInfoProvider {
        public static ChangeQuickRedirect patchRedirect;
        /**
         * Number of upcoming getItemPosition calls that will report POSITION_NONE;
         * notifyCountChanged sets it, and each such call uses one up.
         */
        private int cachedCount;
        /**
         * Weak so the adapter does not keep a destroyed page fragment alive; getCurrentFeed
         * returns null once the page has been collected.
         */
        private WeakReference<?> currentItemRef = null;
        /**
         * Filled by reflection in the constructor and stays null if the lookup fails.
         */
        private Field transactionField = null;

        /**
         * The reflective lookup of the superclass's mCurTransaction field is wrapped in a catch,
         * so a missing or inaccessible field is only logged and the adapter still works without
         * it.
         */
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            try {
                this.transactionField = FragmentPagerAdapter.class.getDeclaredField("mCurTransaction");
                this.transactionField.setAccessible(true);
            } catch (Exception e) {
                Logger.w("MainFragment", "get mCurTransaction Field exception: " + e);
            }
        }

        public void notifyDataSetChanged() {
            // Most methods here and in MainFragment start with this check: when
            // PatchProxy.isSupport reports support for the method's index, the call and its
            // arguments go to accessDispatch, whose result is returned in place of running the
            // body below.
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4611, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4611, new Class[0], Void.TYPE);
                return;
            }
            super.notifyDataSetChanged();
        }

        /**
         * Used when the channel list has changed, as opposed to notifyDataSetChanged: the new
         * count is stored first, so the getItemPosition calls made during the following refresh
         * report pages as removed and the pager rebuilds them for the new channels.
         */
        public void notifyCountChanged() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4612, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4612, new Class[0], Void.TYPE);
                return;
            }
            this.cachedCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * A return of -2 is PagerAdapter.POSITION_NONE, which makes the ViewPager destroy that
         * page and ask getItem again. Example: after a change to 4 channels cachedCount is 4, so
         * the next 4 calls return -2 and later calls fall back to the default answer.
         */
        public int getItemPosition(Object object) {
            if (PatchProxy.isSupport(new Object[]{object}, this, patchRedirect, false, 4613, new Class[]{Object.class}, Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[]{object}, this, patchRedirect, false, 4613, new Class[]{Object.class}, Integer.TYPE)).intValue();
            } else if (this.cachedCount > 0) {
                // Each existing page is reported as gone once, so all pages get recreated.
                this.cachedCount--;
                return -2;
            } else {
                return super.getItemPosition(object);
            }
        }

        /**
         * Chooses the page class from the channel's categoryId and passes its level and other
         * settings as arguments. For ids 1 and 5, a SameCityFragment is used only when topicMode
         * is set and the level matches, -301 or -302. Otherwise the page is a MixFeedFragment.
         */
        public Fragment getItem(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 4614, new Class[]{Integer.TYPE}, Fragment.class)) {
                return (Fragment) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 4614, new Class[]{Integer.TYPE}, Fragment.class);
            }
            CategoryInfo data = MainFragment.this.channels.get(position);
            Fragment fragment = null;
            Bundle args = new Bundle();
            // For id 6 the page comes from the LiveFeedBridge service; when that service is not
            // registered, fragment stays null and null is returned.
            if (data.categoryId == 6) {
                LiveFeedBridge liveFeedBridge = ServiceLocator.getService(LiveFeedBridge.class);
                if (liveFeedBridge != null) {
                    fragment = liveFeedBridge.createFragment();
                    args.putInt("mix_type", data.level);
                    args.putLong("refresh_interval", data.cacheDuration);
                    args.putInt("preload_num", AppData.inst().getFeedPreLoadmoreNum());
                }
            } else if (data.categoryId == 1) {
                args.putInt("mix_type", data.level);
                // The two SameCity arguments are the reverse of the id 5 branch below: this one
                // turns recommend on and same-city off.
                if (data.level == -301 && data.topicMode) {
                    args.putBoolean("is_essay_show_SAME_CITY", false);
                    args.putBoolean("is_essay_show_recommend", true);
                    args.putBoolean("is_duan_you_show_double", data.topicMode);
                    fragment = new SameCityFragment();
                } else {
                    fragment = new MixFeedFragment();
                }
            } else if (data.categoryId == 3) {
                fragment = new DuanYouFragment();
                args.putInt("mix_type", data.level);
            } else if (data.categoryId == 4) {
                args.putInt("bundle_list_id", data.level);
                args.putString("bundle_url", data.source);
                args.putBoolean("bundle_use_day_night", true);
                // An id-4 channel whose title equals the localized essence string always gets a
                // FeedFragment with a fixed essence-list URL, overriding data.source. Otherwise
                // level -20003 gives a FeedFragment and any other level gives a WebTabFragment
                // loading data.source.
                String sEssenceTitle = MainFragment.this.getString(R.string.category_essence);
                // An empty resource string counts as no match, so every id-4 channel then goes
                // through the level check.
                if (TextUtils.isEmpty(sEssenceTitle) || !sEssenceTitle.equals(data.title)) {
                    if (data.level == -20003) {
                        fragment = new FeedFragment();
                    } else {
                        fragment = new WebTabFragment();
                    }
                } else {
                    args.putString("bundle_url", "https://web.example/page/essence/list/index.html");
                    fragment = new FeedFragment();
                }
            } else if (data.categoryId == 2) {
                args.putInt("category_id", data.level);
                // EssayBaseFragment pages always get category_level 6, while category_id carries
                // the channel's level.
                args.putInt("category_level", 6);
                fragment = new EssayBaseFragment();
            } else if (data.categoryId == 5) {
                args.putInt("mix_type", data.level);
                if (data.level == -302 && data.topicMode) {
                    args.putBoolean("is_essay_show_SAME_CITY", true);
                    args.putBoolean("is_essay_show_recommend", false);
                    args.putBoolean("is_duan_you_show_double", data.topicMode);
                    fragment = new SameCityFragment();
                } else {
                    fragment = new MixFeedFragment();
                }
            }
            // A categoryId not listed above also leaves fragment null; arguments are attached only
            // to a real fragment.
            if (fragment == null) {
                return fragment;
            }
            fragment.setArguments(args);
            return fragment;
        }

        public int getCount() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4615, new Class[0], Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4615, new Class[0], Integer.TYPE)).intValue();
            }
            // Reads the live list, so the count changes as soon as syncChannels refills channels,
            // before any notify call.
            return MainFragment.this.channels.size();
        }

        public CharSequence getPageTitle(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 4616, new Class[]{Integer.TYPE}, CharSequence.class)) {
                return (CharSequence) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 4616, new Class[]{Integer.TYPE}, CharSequence.class);
            }
            return MainFragment.this.channels.get(position).title;
        }

        /**
         * Lets CategoryTabStrip draw each tab from the same CategoryInfo the page was built from.
         */
        public CategoryInfo getChannelInfo(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 4617, new Class[]{Integer.TYPE}, CategoryInfo.class)) {
                return (CategoryInfo) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 4617, new Class[]{Integer.TYPE}, CategoryInfo.class);
            }
            return MainFragment.this.channels.get(position);
        }

        /**
         * After the superclass has updated the page, compares the new primary page with the one
         * held in currentItemRef. Only when it differs does the old page get onPrimaryPageUnset
         * and the new one onPrimaryPageSet, in that order, so repeated calls for the same page do
         * not fire the callbacks again.
         */
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (PatchProxy.isSupport(new Object[]{container, new Integer(position), object}, this, patchRedirect, false, 4618, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{container, new Integer(position), object}, this, patchRedirect, false, 4618, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE);
                return;
            }
            super.setPrimaryItem(container, position, object);
            // A null primary item clears the reference without calling either callback.
            if (object == null) {
                this.currentItemRef = null;
                return;
            }
            Object current = this.currentItemRef != null ? this.currentItemRef.get() : null;
            if (current != object) {
                this.currentItemRef = new WeakReference<>(object);
                if (current instanceof FeedPageCallbacks) {
                    ((FeedPageCallbacks) current).onPrimaryPageUnset();
                }
                if (object instanceof FeedPageCallbacks) {
                    ((FeedPageCallbacks) object).onPrimaryPageSet();
                }
            }
        }

        /**
         * After the superclass's own handling, the fragment is also queued for removal on the
         * pending transaction, so a destroyed page is removed from the child FragmentManager. Any
         * exception is logged, not thrown.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (PatchProxy.isSupport(new Object[]{container, new Integer(position), object}, this, patchRedirect, false, 4619, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{container, new Integer(position), object}, this, patchRedirect, false, 4619, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE);
                return;
            }
            super.destroyItem(container, position, object);
            if (object instanceof Fragment) {
                try {
                    Fragment fragment = (Fragment) object;
                    if (this.mCurTransaction != null) {
                        this.mCurTransaction.remove(fragment);
                    }
                } catch (Exception e) {
                    Logger.w("MainFragment", "destroyItem remove fragment exception: " + e);
                }
            }
        }

        /**
         * Returns the tracked primary page only if it implements FeedPageCallbacks; every
         * feed-level call in MainFragment goes through this and does nothing when it returns null.
         */
        public FeedPageCallbacks getCurrentFeed() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4620, new Class[0], FeedPageCallbacks.class)) {
                return (FeedPageCallbacks) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4620, new Class[0], FeedPageCallbacks.class);
            }
            Object currentItem = this.currentItemRef != null ? this.currentItemRef.get() : null;
            if (currentItem instanceof FeedPageCallbacks) {
                return (FeedPageCallbacks) currentItem;
            }
            return null;
        }
    }

    /**
     * The WeakHandler and the page-change listener are built here, so both exist before any
     * lifecycle callback uses them.
     */
    public MainFragment() {
        this.channels = new ArrayList();
        this.tabsRestored = false;
        this.currentChannelId = -101;
        this.handler = new WeakHandler(this);
        this.feedFragment = null;
        this.agreementShowCount = 0;
        this.pageChangeListener = new MainPageChangeListener(this);
        this.gameRemindShown = false;
        this.gamePopTabIndex = 0;
    }

    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4720, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4720, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
    }

    /**
     * Finds top_video_holder in the activity's layout rather than this fragment's, so the view is
     * shared with the host. The top-right entry is optional in the layout and gets its click
     * listener only when present.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 4721, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 4721, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        View view = inflater.inflate(R.layout.main_fragment, container, false);
        FragmentActivity activity = getActivity();
        this.topVideoHolder = activity.findViewById(R.id.top_video_holder);
        this.viewPager = (SSViewPager) view.findViewById(R.id.view_pager);
        this.tabStrip = (CategoryTabStrip) view.findViewById(R.id.category_tab);
        ImageView entry = (ImageView) view.findViewById(R.id.tab_top_right_entry);
        if (entry != null) {
            entry.setImageResource(R.drawable.same_city);
            entry.setOnClickListener(new NearbyEntryClickListener(this));
        }
        this.container = (ViewGroup) view.findViewById(R.id.container);
        setupTopVideoClick();
        return view;
    }

    /**
     * The title view belongs to a TabBarHost activity; for any other activity findTopVideoHolder
     * returns null and no listener is set.
     */
    private void setupTopVideoClick() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4722, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4722, new Class[0], Void.TYPE);
            return;
        }
        View titleView = findTopVideoHolder();
        if (titleView != null) {
            titleView.setOnClickListener(new RefreshClickListener(this));
        }
    }

    /**
     * The order matters: pagerAdapter must exist and be attached before syncChannels, which calls
     * its notifyCountChanged. The CategoryManager listener is added just before the first sync, so
     * later category changes arrive through onCategoriesChanged.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 4723, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 4723, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        this.currentChannelId = CategoryManager.getInstance(getActivity()).getSelectedCategoryId();
        this.appData = AppData.inst();
        this.pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabStrip.setNight(this.appData.isNightModeToggled());
        this.tabStrip.setViewPager(this.viewPager);
        this.tabStrip.setOnTabClickListener(this);
        this.tabStrip.setOnPageChangeListener(this.pageChangeListener);
        CategoryManager.getInstance(getActivity()).addListener(this);
        syncChannels();
        // The isRegistered check keeps a second onActivityCreated on the same instance from
        // registering with EventBus twice; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getActivity() instanceof EssayTabActivity) {
            this.topBarListener = ((EssayTabActivity) getActivity()).getFeedTipController();
        }
        this.dongtaiListener = new AccountRefreshListener(this);
    }

    /**
     * Catches up on work deferred while the fragment was away: a pending channel sync, restoring
     * the last tab once, resuming feed playback, the throttled dongtai sync and the game-remind
     * check, which replies through the handler.
     */
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4724, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4724, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        updateVideoRegion();
        if (this.pendingRefresh) {
            syncChannels();
        }
        restoreLastTab();
        setFeedPlaying(true);
        checkDongtaiSync();
        updateDongtaiRedDot();
        GameRemindManager.checkRemind(getContext(), this.handler);
        IVideoPlayControlService service = ServiceLocator.getService(IVideoPlayControlService.class);
        if (service != null) {
            // A video still in full screen when this screen resumes is brought out of full screen.
            if (service.isFullScreen()) {
                service.exitFullScreen();
            }
        }
        AdInstallManager.getInstance(getActivity().getApplicationContext()).removePauseFlag(4);
        // consumeMineTabName gives a category level; the first category with that level becomes
        // the current page, and nothing changes when none matches.
        if (getActivity() instanceof EssayTabActivity) {
            int categoryLevel = ((EssayTabActivity) getActivity()).consumeMineTabName();
            List<CategoryInfo> categoryList = CategoryManager.getInstance(getActivity()).getCategories();
            int count = categoryList.size();
            for (int i = 0; i < count; i++) {
                if (categoryList.get(i).level == categoryLevel) {
                    this.viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
        // Added here and removed in onPause, so account changes are heard only while the fragment
        // is resumed.
        AccountManager.getInstance().addListener(this.dongtaiListener);
    }

    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4725, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4725, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        setFeedPlaying(false);
        AccountManager.getInstance().removeListener(this.dongtaiListener);
    }

    public void onDestroyView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4726, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4726, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Message 1063 carries the DongtaiSyncParams result: it records the receive time for
     * throttling, stores hasNewDongtai and redraws the red dot if the view still exists. Message
     * 1064 only clears the awaiting flag.
     */
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 4727, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 4727, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        int i;
        switch (msg.what) {
            case 1063:
                this.awaitingDongtai = false;
                this.lastDongtaiCheckTime = System.currentTimeMillis();
                DongtaiSyncTask.DongtaiSyncParams data = (DongtaiSyncTask.DongtaiSyncParams) msg.obj;
                this.appData.setHasNewDongtai(data.hasNewDongtai);
                if (isViewValid()) {
                    updateDongtaiRedDot();
                }
                break;
            case 1064:
                this.awaitingDongtai = false;
                break;
            // Only the first channel with level -20003 is used: its index is stored and, if
            // AppData allows the game pop, a TabRefreshRunnable is posted 1 s later. If no channel
            // matches, nothing happens.
            case GameRemindManager.MSG_SHOW_REMIND:
                i = 0;
                while (i < this.channels.size()) {
                    if (this.channels.get(i).level == -20003) {
                        this.gamePopTabIndex = i;
                        if (AppData.inst().showGamePop()) {
                            this.handler.postDelayed(new TabRefreshRunnable(this), 1000);
                        }
                        return;
                    }
                    i++;
                }
                break;
            default:
        }
    }

    /**
     * The FeedRefreshRunnable waits 1000 ms when playback is turned on and runs at once when it is
     * turned off. The current page's stats and onPageShown or onPageHidden are only sent while
     * this fragment is not hidden.
     */
    private void setFeedPlaying(boolean feedPlaying) {
        if (PatchProxy.isSupport(new Object[]{new Byte(feedPlaying ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4728, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(feedPlaying ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4728, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.handler.postDelayed(new FeedRefreshRunnable(this, feedPlaying), feedPlaying ? 1000 : 0);
        if (!this.hidden && this.pagerAdapter != null) {
            FeedPageCallbacks fragment = this.pagerAdapter.getCurrentFeed();
            if (fragment != null) {
                String tabName = fragment.getPageKey();
                int tabType = fragment.getTabIndex();
                EssayStatsManager.getInstance().logTabVisibility(getActivity(), tabType, tabName, feedPlaying);
                if (feedPlaying) {
                    fragment.onPageShown();
                } else {
                    fragment.onPageHidden();
                }
            }
        }
    }

    /**
     * Called when the fragment becomes visible again; it replays onPrimaryPageSet on the current
     * page, since setPrimaryItem only fires it when the page changes.
     */
    private void resumeFeed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4729, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4729, new Class[0], Void.TYPE);
        } else if (this.pagerAdapter != null) {
            FeedPageCallbacks fragment = this.pagerAdapter.getCurrentFeed();
            if (fragment != null) {
                fragment.onPrimaryPageSet();
            }
        }
    }

    /**
     * Counterpart of resumeFeed for when the fragment is hidden; the pager itself keeps the same
     * primary page.
     */
    private void pauseFeed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4730, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4730, new Class[0], Void.TYPE);
        } else if (this.pagerAdapter != null) {
            FeedPageCallbacks fragment = this.pagerAdapter.getCurrentFeed();
            if (fragment != null) {
                fragment.onPrimaryPageUnset();
            }
        }
    }

    /**
     * When position memory is on, clicking the saved tab view goes through the strip's normal
     * click path, which also changes the page. When it is off, the saved position is reset to 0.
     * In both cases this runs once.
     */
    private void restoreLastTab() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4731, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4731, new Class[0], Void.TYPE);
        } else if (!this.tabsRestored) {
            if (this.appData.isRememberPosition()) {
                // getTabView can return null, for example when the saved position is past the
                // current number of tabs; then no tab is clicked.
                View tab = this.tabStrip.getTabView(this.appData.getLastTabPosition());
                if (tab != null) {
                    tab.performClick();
                }
            } else {
                this.appData.saveLastTabPosition(0);
            }
            this.tabsRestored = true;
        }
    }

    /**
     * Passes the result to every child fragment, the pager's pages included, before the superclass
     * handles it. Null entries in the child fragment list are skipped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 4732, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 4732, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tapping the tab that is already selected refreshes the current feed, with refresh_topbar as
     * the reason.
     */
    public void onTabReselected(int checkId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(checkId)}, this, patchRedirect, false, 4733, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(checkId)}, this, patchRedirect, false, 4733, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            refreshCurrentFeed("refresh_topbar");
        }
    }

    /**
     * The top bar is reset first. The event is logged only for a non-empty refer, but onRefresh is
     * called either way when there is a current page.
     */
    public void refreshCurrentFeed(String refer) {
        if (PatchProxy.isSupport(new Object[]{refer}, this, patchRedirect, false, 4734, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{refer}, this, patchRedirect, false, 4734, new Class[]{String.class}, Void.TYPE);
            return;
        }
        resetTopBar();
        if (this.pagerAdapter != null) {
            FeedPageCallbacks fragment = this.pagerAdapter.getCurrentFeed();
            if (fragment != null) {
                if (!TextUtils.isEmpty(refer)) {
                    EventTracker.getInstance().logEvent(getActivity(), fragment.getPageKey(), refer);
                }
                fragment.onRefresh(refer);
            }
        }
    }

    /**
     * The page jump is not animated (smooth scroll off). The index must be valid for channels,
     * because the tag is read before the jump.
     */
    public void onTabClick(int index) {
        if (PatchProxy.isSupport(new Object[]{new Integer(index)}, this, patchRedirect, false, 4735, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, patchRedirect, false, 4735, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        EventTracker.getInstance().logEvent(getActivity(), "click_topbar", this.channels.get(index).tag);
        this.viewPager.setCurrentItem(index, false);
        if (this.topBarListener != null) {
            this.topBarListener.onPause();
        }
    }

    /**
     * Nothing happens when the view no longer exists; syncChannels will run anyway once
     * onActivityCreated runs again. While the view exists but the fragment is inactive, the sync
     * is left for onResume through pendingRefresh.
     */
    public void onCategoriesChanged() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4736, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4736, new Class[0], Void.TYPE);
        } else if (isViewValid()) {
            if (isActive()) {
                syncChannels();
            } else {
                this.pendingRefresh = true;
            }
        }
    }

    /**
     * The counter rises only while logged in. A threshold of zero or less becomes 2. Example: with
     * a stored threshold of 0, the first call makes the count 1 and shows nothing. The second call
     * makes it 2, which shows the dialog if the sync-dialog flag is set and it was never shown
     * before; after that the saved flag keeps it from showing again.
     */
    public void showAgreementDialogIfNeeded() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4737, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4737, new Class[0], Void.TYPE);
        } else if (AccountManager.getInstance().isLogin()) {
            this.agreementShowCount++;
            boolean showSyncDialog = this.appData.shouldShowSyncDialog();
            boolean showAgreeDialog = this.appData.hasShowedAgreementDialog();
            int showAgreeThreshold = this.appData.getAgreementDialogThreshold();
            if (showAgreeThreshold <= 0) {
                showAgreeThreshold = 2;
            }
            if (!showAgreeDialog && showSyncDialog && this.agreementShowCount >= showAgreeThreshold) {
                new UserAgreementDialog(getActivity()).show();
                this.appData.setHasShowedAgreementDialog(true);
            }
        }
    }

    /**
     * Returns the first position whose level equals the argument, and 0 for an empty list or no
     * match, so callers always get a usable page index.
     */
    private int findChannelIndex(int channelLevel) {
        if (PatchProxy.isSupport(new Object[]{new Integer(channelLevel)}, this, patchRedirect, false, 4738, new Class[]{Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(channelLevel)}, this, patchRedirect, false, 4738, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
        }
        if (this.channels.size() <= 0) {
            return 0;
        }
        for (int pos = 0; pos < this.channels.size(); pos++) {
            if (this.channels.get(pos).level == channelLevel) {
                return pos;
            }
        }
        return 0;
    }

    /**
     * Does nothing unless the manager's list differs from the current one, so repeated syncs do
     * not rebuild pages. When it differs, channels is refilled first, because getCount and the tab
     * strip read it. Then every page is forced to rebuild, the tabs are redrawn and the pager
     * jumps to the selected category, or position 0.
     */
    private void syncChannels() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4739, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4739, new Class[0], Void.TYPE);
            return;
        }
        this.pendingRefresh = false;
        List<CategoryInfo> dataList = CategoryManager.getInstance(getActivity()).getCategories();
        if (!CollectionUtils.isEqual(dataList, this.channels)) {
            this.channels.clear();
            this.channels.addAll(dataList);
            this.pagerAdapter.notifyCountChanged();
            this.tabStrip.refreshTabs();
            this.viewPager.setCurrentItem(findChannelIndex(CategoryManager.getInstance(getActivity()).getSelectedCategoryId()));
        }
    }

    /**
     * The title view is shown only if it exists, has no ad tag and the current channel id is not
     * -10002; the click listener is set again each time it is shown. The current page, if it is an
     * EssayBaseFragment, gets onCardsLoaded(true).
     */
    public void onTabEnter(LoginStateListener fragment) {
        if (PatchProxy.isSupport(new Object[]{fragment}, this, patchRedirect, false, 4740, new Class[]{LoginStateListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{fragment}, this, patchRedirect, false, 4740, new Class[]{LoginStateListener.class}, Void.TYPE);
            return;
        }
        View titleView = findTopVideoHolder();
        if (!(titleView == null || EssayAdUtils.hasTag(titleView) || -10002 == this.currentChannelId)) {
            titleView.setVisibility(View.VISIBLE);
            setupTopVideoClick();
        }
        if (this.pagerAdapter != null) {
            FeedPageCallbacks fragment2 = this.pagerAdapter.getCurrentFeed();
            if (fragment2 instanceof EssayBaseFragment) {
                ((EssayBaseFragment) fragment2).onCardsLoaded(true);
            }
        }
    }

    /**
     * The title view stays visible while the host reports the home tab as showing. If a video play
     * service exists, the top video holder goes invisible at once, and an UnbindVideoRunnable
     * follows after 100 ms.
     */
    public void onTabLeave(LoginStateListener fragment) {
        if (PatchProxy.isSupport(new Object[]{fragment}, this, patchRedirect, false, 4741, new Class[]{LoginStateListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{fragment}, this, patchRedirect, false, 4741, new Class[]{LoginStateListener.class}, Void.TYPE);
            return;
        }
        View titleView = findTopVideoHolder();
        if (!(titleView == null || ((EssayTabActivity) getActivity()).isHomeTabShowing())) {
            titleView.setVisibility(View.GONE);
        }
        IVideoPlayControlService videoPlayService = ServiceLocator.getService(IVideoPlayControlService.class);
        if (!(videoPlayService == null || this.topVideoHolder == null)) {
            this.topVideoHolder.setVisibility(View.INVISIBLE);
            this.handler.postDelayed(new UnbindVideoRunnable(this, videoPlayService), 100);
        }
        if (this.pagerAdapter != null) {
            FeedPageCallbacks fragment2 = this.pagerAdapter.getCurrentFeed();
            if (fragment2 instanceof EssayBaseFragment) {
                ((EssayBaseFragment) fragment2).onCardsLoaded(false);
            }
        }
    }

    /**
     * A channel page of the pager started a refresh of its own (not a tap on the tab): its list
     * goes back to the top, so the top bar is put back in place too.
     */
    public void onFeedRefresh() {
        resetTopBar();
    }

    /**
     * Forwards to the host activity only when it implements TopBarCallback; with any other host it
     * does nothing.
     */
    public void resetTopBar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4742, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4742, new Class[0], Void.TYPE);
        } else if (getActivity() instanceof TopBarCallback) {
            ((TopBarCallback) getActivity()).resetTopBar();
        }
    }

    public View getView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4743, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4743, new Class[0], View.class);
        }
        return super.getView();
    }

    /**
     * The title view is owned by the activity, so it can only be reached through the TabBarHost
     * interface.
     */
    private View findTopVideoHolder() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4744, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4744, new Class[0], View.class);
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof TabBarHost) {
            return ((TabBarHost) activity).getTitleView();
        }
        return null;
    }

    /**
     * Only the hidden branch hides the game pop-up. Showing again does not rebuild it; it restores
     * the video region, the primary-page callback and the throttled dongtai check.
     */
    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4745, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4745, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (hidden) {
            pauseFeed();
            hideGameRemind();
            return;
        }
        updateVideoRegion();
        resumeFeed();
        checkDongtaiSync();
    }

    /**
     * Sets the video service's region with 0 on the left and right, the large title-bar height on
     * top and the tab height at the bottom.
     */
    private void updateVideoRegion() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4746, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4746, new Class[0], Void.TYPE);
            return;
        }
        IVideoPlayControlService videoPlayService = ServiceLocator.getService(IVideoPlayControlService.class);
        if (videoPlayService != null) {
            videoPlayService.setActiveRegion(new Rect(0, getResources().getDimensionPixelSize(R.dimen.title_bar_height_large), 0, getResources().getDimensionPixelSize(R.dimen.tab_height)));
        }
    }

    public void setLiveFlag(boolean hasLive) {
        this.hasNewLive = hasLive;
    }

    /**
     * The red dot follows AppData's flag. When there is no new dongtai, the new-live flag is
     * cleared too, but only if no live event has set hasNewLive.
     */
    public void updateDongtaiRedDot() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4747, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4747, new Class[0], Void.TYPE);
        } else if (AppData.inst().hasNewDongtai()) {
            this.tabStrip.setDongtaiRedDotFlag(true);
        } else {
            this.tabStrip.setDongtaiRedDotFlag(false);
            if (!this.hasNewLive) {
                this.tabStrip.setDongtaiNewLiveFlag(false);
            }
        }
    }

    /**
     * Delivered by EventBus between onActivityCreated and onDestroyView. Logged-out users never
     * get the new-live mark.
     */
    public void onEvent(LiveEvent ev) {
        if (PatchProxy.isSupport(new Object[]{ev}, this, patchRedirect, false, 4748, new Class[]{LiveEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ev}, this, patchRedirect, false, 4748, new Class[]{LiveEvent.class}, Void.TYPE);
        } else if (AccountManager.getInstance().isLogin()) {
            this.hasNewLive = true;
            this.tabStrip.setDongtaiNewLiveFlag(true);
        }
    }

    /**
     * Logging out clears the new-dongtai flag at once. A sync then starts only if the user is
     * logged in, no new dongtai is already known, none is awaited, the network is up and both time
     * gaps have passed. Example: a sync starts at 0 s and its result comes at 2 s. At 100 s the 60
     * s gap has passed but the 300 s gap has not, so nothing starts; at 302 s both have passed.
     */
    private void checkDongtaiSync() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4749, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4749, new Class[0], Void.TYPE);
            return;
        }
        boolean logined = AccountManager.getInstance().isLogin();
        if (!logined) {
            AppData.inst().setHasNewDongtai(false);
        }
        if (logined && !this.appData.hasNewDongtai() && !this.awaitingDongtai) {
            long current = System.currentTimeMillis();
            if (current - this.lastDongtaiSyncTime >= 60000 && current - this.lastDongtaiCheckTime >= 300000 && NetworkUtils.isNetworkAvailable(getActivity())) {
                this.lastDongtaiSyncTime = current;
                DongtaiSyncTask.DongtaiSyncParams params = new DongtaiSyncTask.DongtaiSyncParams();
                params.userId = FollowFansHelper.getInstance().getUserId();
                new DongtaiSyncTask(this.handler, params).execute();
            }
        }
    }

    /**
     * Builds the pop-up only when the context and container exist and no pop-up is present, and
     * marks the reminder shown before displaying it. The view slides in from 100 dp to the right
     * with deceleration and fades from 0.5 to 1 over 300 ms.
     */
    final void showGameRemind(final int tabIndex) {
        if (PatchProxy.isSupport(new Object[]{new Integer(tabIndex)}, this, patchRedirect, false, 4750, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(tabIndex)}, this, patchRedirect, false, 4750, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (getContext() != null && this.container != null && this.gameRemindView == null) {
            this.gameRemindShown = true;
            final GameRemindManager.GameRemindInfo info = GameRemindManager.getInfo();
            int delay = info.getDelaySeconds();
            // The auto-hide delay is capped at 10 s; for example, a reminder asking for 25 s is
            // hidden after 10000 ms.
            if (delay > 10) {
                delay = 10;
            }
            info.markShown(getContext(), false);
            this.gameRemindView = LayoutInflater.from(getContext()).inflate(R.layout.layout_remind_game, this.container, false);
            this.gameTitleView = (TextView) this.gameRemindView.findViewById(R.id.game_title);
            this.gameIconView = (SimpleDraweeView) this.gameRemindView.findViewById(R.id.game_icon);
            this.container.addView(this.gameRemindView);
            // Adding an empty string turns the title into a String for setText.
            this.gameTitleView.setText(info.getTitle() + "");
            this.gameIconView.setImageURI(info.getIconUrl());
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.gameRemindView, "translationX", new float[]{UIUtils.dip2Px(getContext(), 100.0f), 0.0f}).setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
            ObjectAnimator.ofFloat(this.gameRemindView, "alpha", new float[]{0.5f, 1.0f}).setDuration(300).start();
            // Hides the pop-up when the delay ends; hideGameRemind does nothing if a click has
            // already hidden it.
            this.handler.postDelayed(new Runnable() {
                public static ChangeQuickRedirect patchRedirect;

                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4754, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4754, new Class[0], Void.TYPE);
                    } else {
                        MainFragment.this.hideGameRemind();
                    }
                }
            }, delay * 1000);
            // A click hides the pop-up, jumps without animation to the tab index given to this
            // method and logs the game id.
            this.gameRemindView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 4770, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 4770, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    MainFragment.this.hideGameRemind();
                    MainFragment.this.viewPager.setCurrentItem(tabIndex, false);
                    GameRemindManager.logShow(info.getGameId() + "", "");
                }
            });
            GameRemindManager.logShow(info.getGameId() + "", "");
        }
    }

    /**
     * Needs the container, the view and gameRemindShown all set. It clears the flag first, then
     * slides the view right by its measured width plus its right margin, so it ends fully past the
     * edge.
     */
    final void hideGameRemind() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4751, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4751, new Class[0], Void.TYPE);
        } else if (this.container != null && this.gameRemindView != null && this.gameRemindShown) {
            this.gameRemindShown = false;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.gameRemindView.getLayoutParams();
            ObjectAnimator.ofFloat(this.gameRemindView, "translationX", new float[]{0.0f, this.gameRemindView.getMeasuredWidth() + params.rightMargin}).setDuration(300).start();
            // Remove the view once the slide-out animation has finished.
            this.handler.postDelayed(new Runnable() {
                public static ChangeQuickRedirect patchRedirect;

                // Checks again before removing, because the view or container may already have
                // been cleared during the 300 ms wait.
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4626, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4626, new Class[0], Void.TYPE);
                    } else if (MainFragment.this.container != null && MainFragment.this.gameRemindView != null) {
                        MainFragment.this.container.removeView(MainFragment.this.gameRemindView);
                        MainFragment.this.gameRemindView = null;
                    }
                }
            }, 300);
        }
    }
}
