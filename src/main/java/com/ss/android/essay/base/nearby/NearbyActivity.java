/*
 * Shows nearby content in one of two layouts, picked in init from BaseAppData's IM-group flag.
 * With the flag on, a two-page pager with a tab strip holds an IM discover page and a
 * nearby-friends page, and a page listener swaps the top-right button between creating a group and
 * opening the sex chooser. With the flag off, the pager and tabs are hidden and one NearbyFragment
 * is added under the tag "nearby_friend". The activity listens to LocationProvider from init until
 * onDestroy, and refresh either refreshes the pages or requests a location. Most methods first let
 * a PatchProxy hot patch take over the call.
 */
package com.ss.android.essay.base.nearby;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ies.uikit.viewpager.FragmentPagerAdapter;
import com.bytedance.ies.uikit.viewpager.SSViewPager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.location.LocationProvider;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.channel.data.CategoryInfo;
import com.ss.android.essay.base.main.widget.CategoryTabStrip;
import com.ss.android.essay.basemodel.essay.location.EssayStateChecker;
import com.ss.android.essay.module_im.ui.group.create.CreateGroupActivity;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NearbyActivity extends BaseActivity implements LocationProvider.LocationListener, CategoryTabStrip.OnTabClickListener {
    /**
     * Hot-patch hook consulted by the PatchProxy.isSupport check at the top of most methods; when
     * that check passes, the patch runs and the method's own body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Created in onCreate, so it is bound to the looper of the thread that runs onCreate.
     */
    protected Handler handler;
    /**
     * Pager pages in position order, built in initViewPager only when IM groups are enabled;
     * getItem picks the fragment type from each entry's categoryId, not from its position.
     */
    private List<CategoryInfo> channels;
    /**
     * Stays null when IM groups are disabled, which is why refresh tests it before use.
     */
    private NearbyPagerAdapter pagerAdapter;
    private CategoryTabStrip tabStrip;
    private SSViewPager viewPager;
    /**
     * Lazily loaded, with bounds set to the drawable's minimum size because setCompoundDrawables
     * draws nothing without bounds; cached and reused by setupTopBar and the page listener.
     */
    private Drawable addGroupIcon;
    private Drawable selectIcon;
    /**
     * Right-button action on the IM group page: logs the create_group event, then opens
     * CreateGroupActivity.
     */
    private View.OnClickListener addGroupClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onClick(View view) {
            if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 2245, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 2245, new Class[]{View.class}, Void.TYPE);
                return;
            }
            EventTracker.getInstance().onEvent(NearbyActivity.this.getApplicationContext(), "nearby_group", "create_group");
            NearbyActivity.this.startActivity(new Intent(NearbyActivity.this, CreateGroupActivity.class));
        }
    };
    /**
     * Remembered visibility for the choose button, set by setRightButtonVisible and read whenever
     * that button is shown; true until changed.
     */
    private boolean rightButtonEnabled = true;
    private ViewGroup friendContainer;
    /**
     * Read once in init before any view setup, because setupTopBar, initViewPager, initTabStrip
     * and the friends-fragment lookups all branch on it.
     */
    private boolean imGroupEnabled;
    /**
     * Right-button action on the friends page; the fragment comes from the adapter in the pager
     * layout or from the fragment manager by tag otherwise, and the click does nothing while that
     * fragment is still null, for example before getItem has built page 1.
     */
    private View.OnClickListener chooseClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onClick(View view) {
            if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 2240, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 2240, new Class[]{View.class}, Void.TYPE);
                return;
            }
            NearbyFragment friendFragment = null;
            if (NearbyActivity.this.imGroupEnabled) {
                friendFragment = NearbyActivity.this.pagerAdapter.getFriendFragment();
            } else {
                friendFragment = (NearbyFragment) NearbyActivity.this.getSupportFragmentManager().findFragmentByTag("nearby_friend");
            }
            if (friendFragment != null) {
                friendFragment.showSexChooser(view);
            }
        }
    };

    /**
     * Supplies the pager's fragments and the tab strip's titles and channel info from channels,
     * and tracks which page is primary so setRightButtonVisible can tell whether the friends page
     * is showing.
     */
    private class NearbyPagerAdapter extends FragmentPagerAdapter implements CategoryTabStrip.TabInfoProvider {
        public static ChangeQuickRedirect patchRedirect;
        /**
         * Captured when getItem builds each page, so these stay null until the pager first asks
         * for that page; a later getItem call for the same page overwrites them.
         */
        private NearbyFragment friendFragment;
        private ImDiscoverFragment imFragment;
        /**
         * Weak, so the adapter does not keep a removed page alive; holds the object last passed to
         * setPrimaryItem.
         */
        private WeakReference<?> primaryFragmentRef;

        public NearbyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 2234, new Class[]{Integer.TYPE}, Fragment.class)) {
                return (Fragment) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 2234, new Class[]{Integer.TYPE}, Fragment.class);
            }
            Fragment fragment = null;
            // A categoryId other than 0 or 1 leaves fragment null, and null is returned.
            switch (NearbyActivity.this.channels.get(position).categoryId) {
                case 0:
                    fragment = new ImDiscoverFragment();
                    this.imFragment = (ImDiscoverFragment) fragment;
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_url", "https://api.example/app/page/im/discover/index.html");
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    fragment = new NearbyFragment();
                    this.friendFragment = (NearbyFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (PatchProxy.isSupport(new Object[]{container, new Integer(position), object}, this, patchRedirect, false, 2235, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{container, new Integer(position), object}, this, patchRedirect, false, 2235, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE);
                return;
            }
            super.setPrimaryItem(container, position, object);
            // A new weak reference is made only when the page differs from the one already held,
            // so repeated calls for the same page allocate nothing; a null object clears it.
            if (object == null) {
                this.primaryFragmentRef = null;
            } else if ((this.primaryFragmentRef != null ? this.primaryFragmentRef.get() : null) != object) {
                this.primaryFragmentRef = new WeakReference(object);
            }
        }

        /**
         * Returns null when no page is primary, the page has been collected, or the held object is
         * not a Fragment.
         */
        public Fragment getPrimaryFragment() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2236, new Class[0], Fragment.class)) {
                return (Fragment) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2236, new Class[0], Fragment.class);
            }
            Fragment fragment = null;
            if (this.primaryFragmentRef != null) {
                Object fragmentObj = this.primaryFragmentRef.get();
                if (fragmentObj instanceof Fragment) {
                    fragment = (Fragment) fragmentObj;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2237, new Class[0], Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2237, new Class[0], Integer.TYPE)).intValue();
            }
            // initViewPager fills channels before creating this adapter, so the count is 2 in the
            // pager layout.
            return NearbyActivity.this.channels.size();
        }

        @Override
        public CategoryInfo getChannelInfo(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 2238, new Class[]{Integer.TYPE}, CategoryInfo.class)) {
                return (CategoryInfo) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 2238, new Class[]{Integer.TYPE}, CategoryInfo.class);
            }
            return NearbyActivity.this.channels.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 2239, new Class[]{Integer.TYPE}, CharSequence.class)) {
                return (CharSequence) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 2239, new Class[]{Integer.TYPE}, CharSequence.class);
            }
            return NearbyActivity.this.channels.get(position).title;
        }

        public NearbyFragment getFriendFragment() {
            return this.friendFragment;
        }

        public ImDiscoverFragment getImFragment() {
            return this.imFragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 2201, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 2201, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        this.handler = new Handler();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2202, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2202, new Class[0], Void.TYPE);
            return;
        }
        // Pairs with the addListener call in init, so this activity stops being registered for
        // location callbacks once destroyed.
        LocationProvider.getInstance(this).removeListener(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_nearby;
    }

    @Override
    public void reloadData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2203, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2203, new Class[0], Void.TYPE);
        } else {
            refresh();
        }
    }

    /**
     * Refreshes the pages only when EssayStateChecker reports ready and the pager layout is in
     * place; otherwise it requests a location instead. In the single-fragment layout pagerAdapter
     * is null, so this always takes the location branch.
     */
    public void refresh() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2204, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2204, new Class[0], Void.TYPE);
        } else if (new EssayStateChecker().isReady() && this.viewPager != null && this.pagerAdapter != null) {
            // The IM page is refreshed only if getItem has already created it.
            if (this.pagerAdapter.getImFragment() != null) {
                this.pagerAdapter.getImFragment().refreshPage();
            }
            refreshFriendFragment();
        } else {
            LocationProvider.getInstance(this).requestLocation();
        }
    }

    @Override
    public void init() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2205, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2205, new Class[0], Void.TYPE);
            return;
        }
        super.init();
        // Registered here and removed in onDestroy.
        LocationProvider.getInstance(this).addListener(this);
        this.imGroupEnabled = BaseAppData.inst().getEnableImGroup();
        setupTopBar();
        // The pager is set up before the tab strip because initTabStrip binds the strip to
        // viewPager.
        initViewPager();
        initTabStrip();
        // In the single-fragment layout the friends page lives in its own container instead of the
        // pager.
        if (!this.imGroupEnabled) {
            addFriendFragment();
        }
    }

    /**
     * Looks up the friends fragment the same way as chooseClickListener and does nothing when it
     * does not exist yet.
     */
    public void refreshFriendFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2206, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2206, new Class[0], Void.TYPE);
            return;
        }
        NearbyFragment fragment = null;
        if (this.imGroupEnabled) {
            fragment = this.pagerAdapter.getFriendFragment();
        } else {
            fragment = (NearbyFragment) getSupportFragmentManager().findFragmentByTag("nearby_friend");
        }
        if (fragment != null) {
            fragment.refreshState();
        }
    }

    /**
     * Shows the container and adds a NearbyFragment only when none with the nearby_friend tag
     * exists, so a fragment restored by the fragment manager after recreation is not added twice.
     */
    private void addFriendFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2207, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2207, new Class[0], Void.TYPE);
            return;
        }
        this.friendContainer = (ViewGroup) findViewById(R.id.nearby_friend_container);
        this.friendContainer.setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        if (((NearbyFragment) fm.findFragmentByTag("nearby_friend")) == null) {
            NearbyFragment fragment = new NearbyFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.nearby_friend_container, fragment, "nearby_friend");
            // commit is asynchronous, so findFragmentByTag may still return null for this fragment
            // until the transaction has run.
            transaction.commit();
        }
    }

    private void setupTopBar() {
        // i stays 0, which equals View.VISIBLE, and is used as the visible value below.
        int i = 0;
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2208, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2208, new Class[0], Void.TYPE);
            return;
        }
        this.mTitleView.setText(R.string.nearby_title);
        // The pager starts on page 0, the IM page, so the add-group button is shown
        // unconditionally here; onPageSelected swaps it later.
        if (this.imGroupEnabled) {
            this.mRightBtn.setText(R.string.nearby_right_add_group);
            if (this.addGroupIcon == null) {
                this.addGroupIcon = getResources().getDrawable(R.drawable.icon_add_group);
                this.addGroupIcon.setBounds(0, 0, this.addGroupIcon.getMinimumWidth(), this.addGroupIcon.getMinimumHeight());
            }
            this.mRightBtn.setCompoundDrawables(this.addGroupIcon, null, null, null);
            this.mRightBtn.setOnClickListener(this.addGroupClickListener);
            this.mRightBtn.setVisibility(View.VISIBLE);
            return;
        }
        // Single-fragment layout: the choose button takes whatever rightButtonEnabled last
        // recorded, GONE when it is false.
        this.mRightBtn.setText(R.string.nearby_right_choose);
        if (this.selectIcon == null) {
            this.selectIcon = getResources().getDrawable(R.drawable.icon_select);
            this.selectIcon.setBounds(0, 0, this.selectIcon.getMinimumWidth(), this.selectIcon.getMinimumHeight());
        }
        this.mRightBtn.setCompoundDrawables(this.selectIcon, null, null, null);
        this.mRightBtn.setOnClickListener(this.chooseClickListener);
        this.mRightBtn.setVisibility(!this.rightButtonEnabled ? View.GONE : i);
    }

    private void initTabStrip() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2209, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2209, new Class[0], Void.TYPE);
            return;
        }
        this.tabStrip = (CategoryTabStrip) findViewById(R.id.nearby_tab);
        // Only the pager layout shows tabs; the strip follows night mode, drives viewPager and
        // reports taps to onTabClick.
        if (this.imGroupEnabled) {
            this.tabStrip.setNight(AppData.inst().isNightModeToggled());
            this.tabStrip.setViewPager(this.viewPager);
            this.tabStrip.setOnTabClickListener(this);
            this.tabStrip.setBackgroundColor(getResources().getColor(R.color.white));
            return;
        }
        // The tab strip is only used with the pager.
        this.tabStrip.setVisibility(View.GONE);
    }

    private void initViewPager() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2210, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2210, new Class[0], Void.TYPE);
            return;
        }
        this.viewPager = (SSViewPager) findViewById(R.id.viewpager);
        if (this.imGroupEnabled) {
            this.channels = new ArrayList();
            // The order of these two entries fixes page 0 as the IM page and page 1 as the friends
            // page, which onPageSelected relies on.
            this.channels.add(new CategoryInfo(0, getString(R.string.nearby_im_group), 0, null, null));
            this.channels.add(new CategoryInfo(1, getString(R.string.nearby_duan_friends), 0, null, null));
            this.pagerAdapter = new NearbyPagerAdapter(getSupportFragmentManager());
            this.viewPager.setAdapter(this.pagerAdapter);
            // Swaps the right button's text, icon and action to match the selected page.
            this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                // Repeats setupTopBar's two branches per page: page 0 always shows add-group, page
                // 1 shows choose only when rightButtonEnabled is true; any other position leaves
                // the button as it is.
                @Override
                public void onPageSelected(int position) {
                    if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 2248, new Class[]{Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 2248, new Class[]{Integer.TYPE}, Void.TYPE);
                    } else if (position == 0) {
                        NearbyActivity.this.mRightBtn.setText(R.string.nearby_right_add_group);
                        if (NearbyActivity.this.addGroupIcon == null) {
                            NearbyActivity.this.addGroupIcon = NearbyActivity.this.getResources().getDrawable(R.drawable.icon_add_group);
                            NearbyActivity.this.addGroupIcon.setBounds(0, 0, NearbyActivity.this.addGroupIcon.getMinimumWidth(), NearbyActivity.this.addGroupIcon.getMinimumHeight());
                        }
                        NearbyActivity.this.mRightBtn.setCompoundDrawables(NearbyActivity.this.addGroupIcon, null, null, null);
                        NearbyActivity.this.mRightBtn.setOnClickListener(NearbyActivity.this.addGroupClickListener);
                        NearbyActivity.this.mRightBtn.setVisibility(View.VISIBLE);
                    } else if (position == 1) {
                        NearbyActivity.this.mRightBtn.setText(R.string.nearby_right_choose);
                        if (NearbyActivity.this.selectIcon == null) {
                            NearbyActivity.this.selectIcon = NearbyActivity.this.getResources().getDrawable(R.drawable.icon_select);
                            NearbyActivity.this.selectIcon.setBounds(0, 0, NearbyActivity.this.selectIcon.getMinimumWidth(), NearbyActivity.this.selectIcon.getMinimumHeight());
                        }
                        NearbyActivity.this.mRightBtn.setCompoundDrawables(NearbyActivity.this.selectIcon, null, null, null);
                        NearbyActivity.this.mRightBtn.setOnClickListener(NearbyActivity.this.chooseClickListener);
                        NearbyActivity.this.mRightBtn.setVisibility(NearbyActivity.this.rightButtonEnabled ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
            });
            return;
        }
        // The single-fragment layout uses nearby_friend_container instead.
        this.viewPager.setVisibility(View.GONE);
    }

    public void setRightButtonVisible(boolean visible) {
        int i = 0;
        if (PatchProxy.isSupport(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 2215, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 2215, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // The flag is kept even when visibility isn't changed now, so setupTopBar and a later
        // switch to the friends page apply it. This method hides with INVISIBLE, while those
        // paths use GONE.
        this.rightButtonEnabled = visible;
        // Example: visible=false while the IM page is primary only records the flag and leaves the
        // button alone; a later swipe to page 1 then makes onPageSelected set it GONE.
        if (this.imGroupEnabled) {
            // Only the nearby-friends page shows the choose button
            if (!(this.pagerAdapter == null || this.pagerAdapter.getPrimaryFragment() == null || !(this.pagerAdapter.getPrimaryFragment() instanceof NearbyFragment))) {
                // i is 0, so visible maps to VISIBLE and hidden maps to INVISIBLE.
                this.mRightBtn.setVisibility(!visible ? View.INVISIBLE : i);
                return;
            }
            return;
        }
        this.mRightBtn.setVisibility(!visible ? View.INVISIBLE : i);
    }

    public void onTabSelected(int position) {
    }

    /**
     * Jumps straight to the tapped page without a scroll animation; the strip is wired to this
     * only in the pager layout, where viewPager is in use.
     */
    @Override
    public void onTabClick(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 2216, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 2216, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            this.viewPager.setCurrentItem(position, false);
        }
    }
}
