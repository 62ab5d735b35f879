/*
 * Shows a user's profile header above a set of tab pages, each a child list fragment, and keeps
 * the header moving with whichever list is scrolled. initViews reads the user id from the
 * arguments and decides whether the profile is the signed-in user's own. configureTabs then builds
 * the map from tab id to tab position, which sizes the cover image and slides it under the
 * selected tab. Tab clicks go through switchTab, which hides the shown child and shows or creates
 * the child tagged for the new tab, giving every child the one shared ScrollListener. That
 * listener turns list scrolling into a vertical offset for the real header. getHeaderViews hands
 * each list header views sized like the real header, whose taps TapGestureListener forwards to the
 * real header's controls. Count headers and new-item dots are fed by setProfileData, adjustCount
 * and sticky EventBus events.
 */
package com.ss.android.essay.base.profile.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.sm.ServiceManager;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.event.UploadStatusEvent;
import com.ss.android.essay.base.event.PostEvent;
import com.ss.android.essay.base.profile.comment.ProfileCommentFragment;
import com.ss.android.essay.base.profile.comment.ProfileCommentFragment2;
import com.ss.android.essay.base.profile.favorite.FavoriteListFragment;
import com.ss.android.essay.base.profile.list.OtherPostListFragment;
import com.ss.android.essay.base.profile.list.PostListFragment;
import com.ss.android.essay.base.profile.model.UserProfile;
import com.ss.android.essay.baseview.feed.view.HeaderViewProvider;
import com.ss.android.ugc.live.core.ui.follow.view.ScrollListenerHolder;
import com.ss.android.essay.mi_live.LiveFeedBridge;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.module.plugin.PluginUtils;
import com.ss.android.sdk.app.AccountManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProfileFragment extends AbsFragment implements HeaderViewProvider {
    /**
     * Every method here first calls PatchProxy.isSupport with its own index and this field. When
     * that returns true, the call goes to accessDispatch and the method body is skipped, so the
     * bodies below run only when isSupport returns false.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until setProfileData runs, and updateCountText does nothing while it is null.
     * updateCountText edits its postCount and commentCount in place, so the counts on screen and
     * in this object stay equal.
     */
    private UserProfile profileData;
    /**
     * True only when an account is signed in and its id equals the user_id argument. It picks
     * between the own-profile tab ids (52, 56, 65) and the other-user ids (53, 55, 57, 66).
     */
    private boolean isSelf;
    private ProfileView profileView;
    private ImageView coverImage;
    private TextView postTab;
    private TextView postIndicator;
    private TextView liveTab;
    private TextView favoriteTab;
    private TextView commentTab;
    private TextView commentIndicator;
    // maps a tab id to its position in the tab bar
    private SparseIntArray tabIndexes = new SparseIntArray();
    private View fragmentContainer;
    private Fragment currentFragment;
    /**
     * Holds every header that getHeaderViews has handed out, so the global layout listener can
     * resize all of them when the profile view's height changes. Entries are added here and never
     * removed.
     */
    private List<View> fakeHeaderViews = new ArrayList(4);
    private LinearLayout headerContainer;
    /**
     * Count TextViews keyed by the tab id that was current when getHeaderViews made them.
     * refreshCountView and adjustCount look them up by currentTab.
     */
    private SparseArray<TextView> tabCountViews = new SparseArray();
    private GestureDetector gestureDetector;
    /**
     * Filled once by collectTouchables with the header's view groups, children before their
     * parents. TapGestureListener hit-tests taps against it.
     */
    private List<View> touchableViews = new ArrayList();
    /**
     * -1 means no tab has been chosen yet. onResume uses -1 to pick the first tab, and
     * animateCover uses it to skip the slide on that first switch.
     */
    private int currentTab = -1;
    /**
     * One instance serves every child list, so its height cache and header state carry over when
     * the user switches tabs.
     */
    private AbsListView.OnScrollListener scrollListener = new ScrollListener();
    private long userId;
    /**
     * Taken from the arguments and used up by the first setProfileData call, which may send a
     * single follow click.
     */
    private boolean autoFollowed;

    public ProfileFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 2671, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View)PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 2671, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
            this.initViews(rootView);
            return rootView;
        }
    }

    private void initViews(View rootView) {
        if(PatchProxy.isSupport(new Object[]{rootView}, this, changeQuickRedirect, false, 2672, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{rootView}, this, changeQuickRedirect, false, 2672, new Class[]{View.class}, Void.TYPE);
        } else {
            Bundle arguments = this.getArguments();
            // getArguments must not be null here. When user_id is missing, the id is -1.
            this.userId = arguments.getLong("user_id", -1L);
            this.autoFollowed = arguments.getBoolean("auto_followed", false);
            if(AccountManager.getInstance().isLogin() && AccountManager.getInstance().getUserId() == this.userId) {
                this.isSelf = true;
            }

            this.profileView = (ProfileView)rootView.findViewById(R.id.profile_view);
            this.profileView.bindViews();
            this.headerContainer = (LinearLayout)rootView.findViewById(R.id.profile_header_container);
            this.coverImage = (ImageView)rootView.findViewById(R.id.cover_image);
            this.postTab = (TextView)rootView.findViewById(R.id.post_tab);
            this.postIndicator = (TextView)rootView.findViewById(R.id.post_indicator_new);
            this.liveTab = (TextView)rootView.findViewById(R.id.live_tab);
            this.favoriteTab = (TextView)rootView.findViewById(R.id.favorite_tab);
            this.commentTab = (TextView)rootView.findViewById(R.id.comment_tab);
            this.commentIndicator = (TextView)rootView.findViewById(R.id.comment_indicator_new);
            this.fragmentContainer = rootView.findViewById(R.id.fragment_container);
            // configureTabs must run before adjustCoverWidth, because the cover width is divided
            // by tabIndexes.size(). Both branches of configureTabs add at least two entries, so
            // that size is never zero.
            this.configureTabs();
            this.adjustCoverWidth();
            // Touchables are collected now, while the header hierarchy is fresh from inflation.
            // Views added to the header later are not included.
            this.collectTouchables(this.headerContainer);
            this.postTab.setOnClickListener(this.tabClickListener);
            this.liveTab.setOnClickListener(this.tabClickListener);
            this.favoriteTab.setOnClickListener(this.tabClickListener);
            this.commentTab.setOnClickListener(this.tabClickListener);
            // Fires on every layout pass of the tree. The listener is never removed, and its
            // lastHeight check keeps the work to actual height changes.
            this.profileView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                private int lastHeight;
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onGlobalLayout() {
                    if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2613, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2613, new Class[0], Void.TYPE);
                    } else {
                        int measuredHeight = ProfileFragment.this.profileView.getMeasuredHeight();
                        // lastHeight starts at 0, so the first nonzero measurement always counts
                        // as a change.
                        if(this.lastHeight != measuredHeight) {
                            this.lastHeight = measuredHeight;
                            int measuredWidth = ProfileFragment.this.profileView.getMeasuredWidth();
                            // With a zero width or height, or with no headers handed out yet,
                            // there is nothing to size. lastHeight is still updated, so the same
                            // height will not trigger the work again.
                            if(measuredWidth != 0 && measuredHeight != 0 && !ProfileFragment.this.fakeHeaderViews.isEmpty()) {
                                Iterator iterator = ProfileFragment.this.fakeHeaderViews.iterator();

                                while(iterator.hasNext()) {
                                    View fakeHeader = (View)iterator.next();
                                    // Each header takes the profile view's width but the header
                                    // container's height, so the list's top gap matches the whole
                                    // header block.
                                    fakeHeader.setLayoutParams(new FrameLayout.LayoutParams(measuredWidth, ProfileFragment.this.headerContainer.getMeasuredHeight()));
                                }
                            }
                        }
                    }

                }
            });
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2673, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2673, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onActivityCreated(savedInstanceState);
            this.profileView.setActivity(this.getActivity());
            // The touch listeners that getHeaderViews installs call this detector, so it must
            // exist before any header receives touches.
            this.gestureDetector = new GestureDetector(this.getActivity(), new ProfileFragment.TapGestureListener());
            // Sticky registration delivers a PostEvent/UploadStatusEvent posted before this
            // fragment existed. The guard avoids registering twice if the activity is recreated
            // around a retained instance.
            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().registerSticky(this);
            }

        }
    }

    private void configureTabs() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2674, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2674, new Class[0], Void.TYPE);
        } else {
            if(this.isSelf) {
                // Positions count up from 0 in the order the tabs appear. For the own profile,
                // with both live plugin checks passing, the map is 52→0, 65→1, 56→2. Without them
                // it is 52→0, 56→1.
                this.tabIndexes.append(52, 0);
                if(PluginUtils.isMediaLibSoLoaded() && PluginUtils.isLivePluginLoaded()) {
                    this.liveTab.setVisibility(View.VISIBLE);
                    this.tabIndexes.append(65, 1);
                    this.tabIndexes.append(56, 2);
                } else {
                    this.tabIndexes.append(56, 1);
                }
            } else {
                // The favorite tab is made visible only for another user's profile. With live
                // loaded the map is 53→0, 66→1, 55→2, 57→3, giving four positions. Without live it
                // is 53→0, 55→1, 57→2.
                this.favoriteTab.setVisibility(View.VISIBLE);
                this.tabIndexes.append(53, 0);
                if(PluginUtils.isMediaLibSoLoaded() && PluginUtils.isLivePluginLoaded()) {
                    this.liveTab.setVisibility(View.VISIBLE);
                    this.tabIndexes.append(66, 1);
                    this.tabIndexes.append(55, 2);
                    this.tabIndexes.append(57, 3);
                } else {
                    this.tabIndexes.append(55, 1);
                    this.tabIndexes.append(57, 2);
                }
            }

        }
    }

    private void adjustCoverWidth() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2675, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2675, new Class[0], Void.TYPE);
        } else {
            // The inset is applied on both sides, and the rest of the screen is split evenly among
            // the tabs. For example, a 1080 px screen with a 30 px inset and three tabs gives
            // (1080 − 60) / 3 = 340 px. Integer division drops any remainder.
            int tabInset = this.getActivity().getResources().getDimensionPixelSize(R.dimen.profile_tab_margin) + this.getActivity().getResources().getDimensionPixelSize(R.dimen.profile_tab_padding);
            int coverWidth = (UIUtils.getScreenWidth(this.getContext()) - tabInset * 2) / this.tabIndexes.size();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.coverImage.getLayoutParams();
            layoutParams.width = coverWidth;
            this.coverImage.setLayoutParams(layoutParams);
        }
    }

    public void onResume() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2676, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2676, new Class[0], Void.TYPE);
        } else {
            super.onResume();
            // On the first resume no tab is chosen yet. Clicking the post tab sends
            // tabClickListener into switchTab with 52 or 53. Later resumes keep the tab the user
            // chose.
            if(this.currentTab == -1) {
                this.postTab.performClick();
            }

            // The active region is set again on each resume and each time the fragment is
            // un-hidden, so it is in place whenever this screen becomes visible.
            this.updateActiveRegion();
        }
    }

    public void onDestroy() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2677, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2677, new Class[0], Void.TYPE);
        } else {
            super.onDestroy();
            // Matches the guarded sticky registration in onActivityCreated, so unregistering is
            // skipped when registration never happened.
            if(EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }

        }
    }

    public void onHiddenChanged(boolean hidden) {
        if(PatchProxy.isSupport(new Object[]{Byte.valueOf(hidden ? (byte)1 : 0)}, this, changeQuickRedirect, false, 2678, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(hidden ? (byte)1 : 0)}, this, changeQuickRedirect, false, 2678, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            super.onHiddenChanged(hidden);
            if(!hidden) {
                this.updateActiveRegion();
            }

        }
    }

    public void setProfileData(UserProfile profileInfo) {
        if(PatchProxy.isSupport(new Object[]{profileInfo}, this, changeQuickRedirect, false, 2679, new Class[]{UserProfile.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{profileInfo}, this, changeQuickRedirect, false, 2679, new Class[]{UserProfile.class}, Void.TYPE);
        } else {
            this.profileData = profileInfo;
            this.profileView.setProfile(profileInfo);
            // Only the count header of the current tab is refreshed right away. Headers of other
            // tabs pick up the new counts when refreshCount runs for them.
            this.refreshCountView();
            if(this.autoFollowed) {
                // Sends a follow click when no account is signed in, or when the profile belongs
                // to someone else who is not followed yet. It is skipped when the signed-in user
                // opens their own profile or already follows this one.
                if((!AccountManager.getInstance().isLogin() || AccountManager.getInstance().getUserId() != this.profileData.userId && !this.profileData.isFollowing) && this.profileView != null) {
                    this.profileView.onFollowClick();
                }

                // Cleared even when no click was sent, so a later setProfileData call never
                // follows on its own.
                this.autoFollowed = false;
            }

        }
    }

    private void switchTab(int tab) {
        if(PatchProxy.isSupport(new Object[]{Integer.valueOf(tab)}, this, changeQuickRedirect, false, 2680, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(tab)}, this, changeQuickRedirect, false, 2680, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if(this.currentTab != tab) {
            // Called before currentTab changes, because animateCover reads the old value to skip
            // the slide when it is -1.
            this.animateCover(tab);
            this.currentTab = tab;
            this.updateTabColors(this.currentTab);
            FragmentManager fragmentManager = this.getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The old child is hidden, not removed, so its list position and loaded data survive a
            // later return to that tab.
            if(this.currentFragment != null) {
                transaction.hide(this.currentFragment);
                ((AbsFragment)this.currentFragment).setUserVisibleHintCompat(false);
            }

            String tag = this.makeFragmentTag(tab);
            // Tags depend only on the tab id, so a child made before is found again, including
            // after the child fragment manager restores its fragments.
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if(fragment == null) {
                fragment = this.makeFragment(tab);
                transaction.add(R.id.fragment_container, fragment, tag);
            } else {
                transaction.show(fragment);
                // A found child gets the shared listener again here. makeFragment only attaches it
                // when a child is first created.
                if(fragment instanceof ScrollListenerHolder) {
                    ((ScrollListenerHolder)fragment).setScrollListener(this.scrollListener);
                }
            }

            ((AbsFragment)fragment).setUserVisibleHintCompat(true);
            // commitAllowingStateLoss lets the switch go through even after the host has saved its
            // state. In that case the switch may be lost if the state is restored.
            transaction.commitAllowingStateLoss();

            try {
                // Runs the transaction right away so the new child is attached before
                // currentFragment is updated. Any exception is printed and the switch continues.
                fragmentManager.executePendingTransactions();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.currentFragment = fragment;
        }

    }

    private String makeFragmentTag(int tab) {
        if(PatchProxy.isSupport(new Object[]{Integer.valueOf(tab)}, this, changeQuickRedirect, false, 2681, new Class[]{Integer.TYPE}, String.class)) {
            return (String)PatchProxy.accessDispatch(new Object[]{Integer.valueOf(tab)}, this, changeQuickRedirect, false, 2681, new Class[]{Integer.TYPE}, String.class);
        } else {
            if(Logger.debug()) {
                Logger.d("ProfileFragment", "makeFragmentTag tag is TabFragment:" + tab);
            }

            // For example, tab 56 gives "TabFragment:56". makeFragmentTag gives the same tag for
            // the same id every time, which is what lets switchTab find an existing child.
            return "TabFragment:" + tab;
        }
    }

    /**
     * Builds the list fragment for a tab id. For live tabs it returns null when no LiveFeedBridge is
     * registered. Every non-null result must implement ScrollListenerHolder, because of the cast
     * below.
     */
    private Fragment makeFragment(int tab) {
        if(PatchProxy.isSupport(new Object[]{Integer.valueOf(tab)}, this, changeQuickRedirect, false, 2682, new Class[]{Integer.TYPE}, Fragment.class)) {
            return (Fragment)PatchProxy.accessDispatch(new Object[]{Integer.valueOf(tab)}, this, changeQuickRedirect, false, 2682, new Class[]{Integer.TYPE}, Fragment.class);
        } else {
            if(Logger.debug()) {
                Logger.d("ProfileFragment", "makeFragment called");
            }

            Fragment fragment = null;
            Bundle arguments = new Bundle();
            LiveFeedBridge liveService;
            // Tab ids with no case, and live ids when no LiveFeedBridge is registered, leave
            // fragment null.
            switch(tab) {
                case 52:
                    fragment = new PostListFragment();
                    break;
                case 53:
                    fragment = new OtherPostListFragment();
                    break;
                case 55:
                    fragment = new FavoriteListFragment();
                    break;
                case 56:
                    fragment = new ProfileCommentFragment();
                    break;
                case 57:
                    fragment = new ProfileCommentFragment2();
                    break;
                case 65:
                case 66:
                    liveService = ServiceManager.get(LiveFeedBridge.class);
                    if(liveService != null) {
                        fragment = liveService.getFragment();
                    }
            }

            // Each child receives its own tab id as list_id and the profile's user id. An existing
            // arguments bundle on the live fragment is replaced.
            arguments.putInt("list_id", tab);
            arguments.putLong("user_id", this.userId);
            if(fragment != null) {
                fragment.setArguments(arguments);
                ((ScrollListenerHolder)fragment).setScrollListener(this.scrollListener);
            }

            return fragment;
        }
    }

    private void updateTabColors(int tab) {
        if(PatchProxy.isSupport(new Object[]{Integer.valueOf(tab)}, this, changeQuickRedirect, false, 2683, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(tab)}, this, changeQuickRedirect, false, 2683, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // The selected tab's text gets color s1 and the other three get s3. Ids that share a
            // tab, such as 52 and 53, share a case.
            switch(tab) {
                case 52:
                case 53:
                    this.postTab.setTextColor(this.getResources().getColor(R.color.s1));
                    this.commentTab.setTextColor(this.getResources().getColor(R.color.s3));
                    this.liveTab.setTextColor(this.getResources().getColor(R.color.s3));
                    this.favoriteTab.setTextColor(this.getResources().getColor(R.color.s3));
                    // Only the own post tab (52) and own comment tab (56) clear their new-item
                    // dot. The other-user ids leave the dots as they are.
                    if(tab == 52) {
                        this.setIndicatorVisible(false, this.postIndicator);
                    }
                    break;
                case 55:
                    this.postTab.setTextColor(this.getResources().getColor(R.color.s3));
                    this.commentTab.setTextColor(this.getResources().getColor(R.color.s3));
                    this.liveTab.setTextColor(this.getResources().getColor(R.color.s3));
                    this.favoriteTab.setTextColor(this.getResources().getColor(R.color.s1));
                    break;
                case 56:
                case 57:
                    this.postTab.setTextColor(this.getResources().getColor(R.color.s3));
                    this.commentTab.setTextColor(this.getResources().getColor(R.color.s1));
                    this.liveTab.setTextColor(this.getResources().getColor(R.color.s3));
                    this.favoriteTab.setTextColor(this.getResources().getColor(R.color.s3));
                    if(tab == 56) {
                        this.setIndicatorVisible(false, this.commentIndicator);
                    }
                    break;
                case 65:
                case 66:
                    this.postTab.setTextColor(this.getResources().getColor(R.color.s3));
                    this.commentTab.setTextColor(this.getResources().getColor(R.color.s3));
                    this.liveTab.setTextColor(this.getResources().getColor(R.color.s1));
                    this.favoriteTab.setTextColor(this.getResources().getColor(R.color.s3));
            }

        }
    }

    private void setIndicatorVisible(boolean visible, TextView indicator) {
        if(PatchProxy.isSupport(new Object[]{Byte.valueOf(visible ? (byte)1 : 0), indicator}, this, changeQuickRedirect, false, 2684, new Class[]{Boolean.TYPE, TextView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(visible ? (byte)1 : 0), indicator}, this, changeQuickRedirect, false, 2684, new Class[]{Boolean.TYPE, TextView.class}, Void.TYPE);
        } else if(visible) {
            indicator.setVisibility(View.VISIBLE);
            // 20 px is used when the fragment has no activity, because getResources needs one.
            // Otherwise the message_tab_dot dimension sets both the width and the height.
            int size = 20;
            if(this.getActivity() != null) {
                size = this.getResources().getDimensionPixelSize(R.dimen.message_tab_dot);
            }

            indicator.getLayoutParams().width = size;
            indicator.getLayoutParams().height = size;
        } else {
            indicator.setVisibility(View.GONE);
        }

    }

    private void refreshCountView() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2685, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2685, new Class[0], Void.TYPE);
        } else {
            // SparseArray.get returns null for an unknown key, so nothing happens when currentTab
            // is -1 or has no count header.
            TextView countView = this.tabCountViews.get(this.currentTab);
            if(countView != null) {
                this.refreshCount(countView);
            }

        }
    }

    private void updateActiveRegion() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2687, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2687, new Class[0], Void.TYPE);
        } else {
            IVideoPlayControlService service = ServiceManager.get(IVideoPlayControlService.class);
            if(service != null) {
                // The region starts below the title bar plus the header's hidden height. Its other
                // edges are 0, and the service decides what that means.
                int top = this.getResources().getDimensionPixelSize(R.dimen.title_bar_height) + this.getResources().getDimensionPixelSize(R.dimen.profile_second_header_invisi_height);
                service.setActiveRegion(new Rect(0, top, 0, 0));
            }

        }
    }

    private void animateCover(int tab) {
        if(PatchProxy.isSupport(new Object[]{Integer.valueOf(tab)}, this, changeQuickRedirect, false, 2686, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(tab)}, this, changeQuickRedirect, false, 2686, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if(this.currentTab != -1) {
            // Moves the cover by whole cover widths, one per position. For example, with a 340 px
            // cover, tab index 2 gives translationX 680. An id missing from tabIndexes returns 0
            // and slides back to the first tab.
            int offset = this.coverImage.getMeasuredWidth() * this.tabIndexes.get(tab);
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.coverImage, "translationX", new float[]{(float)offset});
            animator.setDuration(200L);
            animator.start();
        }
    }

    @Override
    public List<View> getHeaderViews() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2688, new Class[0], List.class)) {
            return (List)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2688, new Class[0], List.class);
        } else {
            ArrayList headerViews = new ArrayList();
            // Each call inflates new views and adds one more entry to fakeHeaderViews, so a list
            // that asks again gets separate views.
            View fakeHeaderRoot = this.getActivity().getLayoutInflater().inflate(R.layout.profile_tab_fake_header, (ViewGroup)null);
            View fakeHeader = fakeHeaderRoot.findViewById(R.id.profile_fake_header);
            // Sized from the header container's current measurement, which is 0 before the first
            // layout. The global layout listener fixes the size once the profile view's height
            // changes.
            fakeHeader.setLayoutParams(new FrameLayout.LayoutParams(this.headerContainer.getMeasuredWidth(), this.headerContainer.getMeasuredHeight()));
            headerViews.add(fakeHeaderRoot);
            this.fakeHeaderViews.add(fakeHeader);
            fakeHeader.setOnTouchListener(new View.OnTouchListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean onTouch(View view, MotionEvent event) {
                    if(PatchProxy.isSupport(new Object[]{view, event}, this, changeQuickRedirect, false, 2698, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
                        return ((Boolean)PatchProxy.accessDispatch(new Object[]{view, event}, this, changeQuickRedirect, false, 2698, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
                    } else {
                        // Every touch goes to the gesture detector, and returning true claims the
                        // whole gesture. Only confirmed single taps reach TapGestureListener.
                        ProfileFragment.this.gestureDetector.onTouchEvent(event);
                        return true;
                    }
                }
            });
            // Only post and comment tabs get a count header, matching the two cases that
            // updateCountText fills in.
            if(this.currentTab == 52 || this.currentTab == 53 || this.currentTab == 56 || this.currentTab == 57) {
                View countHeader = this.getActivity().getLayoutInflater().inflate(R.layout.profile_tab_count_header, (ViewGroup)null);
                TextView countView = (TextView)countHeader.findViewById(R.id.tab_count);
                this.refreshCount(countView);
                headerViews.add(countHeader);
                // append with a key that is already present replaces the stored view. A second
                // call for the same tab therefore moves updates to the newest count view.
                this.tabCountViews.append(this.currentTab, countView);
            }

            return headerViews;
        }
    }

    @Override
    public void adjustCount(int delta) {
        if(PatchProxy.isSupport(new Object[]{Integer.valueOf(delta)}, this, changeQuickRedirect, false, 2689, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(delta)}, this, changeQuickRedirect, false, 2689, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            TextView countView = this.tabCountViews.get(this.currentTab);
            if(countView != null) {
                // The sign is flipped before the count is applied, so adjustCount(1) lowers the
                // shown count by one. For example, a postCount of 5 becomes 4.
                this.updateCountText(countView, -delta);
            }

        }
    }

    private void refreshCount(TextView countView) {
        if(PatchProxy.isSupport(new Object[]{countView}, this, changeQuickRedirect, false, 2690, new Class[]{TextView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{countView}, this, changeQuickRedirect, false, 2690, new Class[]{TextView.class}, Void.TYPE);
        } else {
            // A delta of 0 re-renders the stored count without changing it.
            this.updateCountText(countView, 0);
        }
    }

    private void updateCountText(TextView countView, int delta) {
        if(PatchProxy.isSupport(new Object[]{countView, Integer.valueOf(delta)}, this, changeQuickRedirect, false, 2691, new Class[]{TextView.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{countView, Integer.valueOf(delta)}, this, changeQuickRedirect, false, 2691, new Class[]{TextView.class, Integer.TYPE}, Void.TYPE);
        } else if(this.getActivity() != null) {
            Resources resources = this.getActivity().getResources();
            if(resources != null && this.profileData != null) {
                Object text = "";
                int count = 0;
                // Which count changes depends on currentTab, not on which view was passed in. The
                // text stays empty for favorite and live tabs, which hides the view.
                switch(this.currentTab) {
                    case 52:
                    case 53:
                        this.profileData.postCount += delta;
                        count = this.profileData.postCount;
                        text = resources.getString(R.string.profile_post_count, new Object[]{Integer.valueOf(this.profileData.postCount)});
                        break;
                    case 56:
                    case 57:
                        this.profileData.commentCount += delta;
                        count = this.profileData.commentCount;
                        text = resources.getString(R.string.profile_comment_count, new Object[]{Integer.valueOf(this.profileData.commentCount)});
                }

                // A zero count hides the header too. For example, a commentCount of 0 after a
                // delta of -1 from 1 leaves the view GONE.
                if(!TextUtils.isEmpty((CharSequence)text) && count != 0) {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText((CharSequence)text);
                } else {
                    countView.setVisibility(View.GONE);
                }

            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(PatchProxy.isSupport(new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data}, this, changeQuickRedirect, false, 2692, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data}, this, changeQuickRedirect, false, 2692, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
        } else {
            if(this.profileView != null) {
                // Results go to the profile view, which handles this fragment's activity results.
                this.profileView.onActivityResult(requestCode, resultCode, data);
            }

        }
    }

    public void onEvent(PostEvent event) {
        if(PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 2693, new Class[]{PostEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 2693, new Class[]{PostEvent.class}, Void.TYPE);
        } else {
            // A post event marks the post tab unless the own post list (52) is already showing.
            if(this.currentTab != 52) {
                this.setIndicatorVisible(true, this.postIndicator);
            }

            // The sticky copy is removed once handled, so a later sticky registration does not
            // mark the tab again for the same event.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    public void onEvent(UploadStatusEvent event) {
        if(PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 2694, new Class[]{UploadStatusEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 2694, new Class[]{UploadStatusEvent.class}, Void.TYPE);
        } else {
            // An upload status event marks the comment tab unless the own comment list (56) is
            // showing. It is removed from the sticky store the same way.
            if(this.currentTab != 56) {
                this.setIndicatorVisible(true, this.commentIndicator);
            }

            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    private void collectTouchables(View view) {
        if(PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2695, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 2695, new Class[]{View.class}, Void.TYPE);
        } else {
            // Plain views are not stored. Only view groups are stored, and each group is added
            // after all of its descendants.
            if(view != null && view instanceof ViewGroup) {
                int childCount = ((ViewGroup)view).getChildCount();

                for(int i = 0; i < childCount; ++i) {
                    this.collectTouchables(((ViewGroup)view).getChildAt(i));
                }

                this.touchableViews.add(view);
            }

        }
    }

    public UserProfile getProfileData() {
        return this.profileData;
    }

    /**
     * Each tab view maps to an own-profile id or an other-user id, based on isSelf. The favorite
     * tab always maps to 55.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onClick(View view) {
            if(PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2614, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 2614, new Class[]{View.class}, Void.TYPE);
            } else {
                int id = view.getId();
                if(R.id.post_tab == id) {
                    if(ProfileFragment.this.isSelf) {
                        ProfileFragment.this.switchTab(52);
                    } else {
                        ProfileFragment.this.switchTab(53);
                    }
                } else if(R.id.live_tab == id) {
                    if(ProfileFragment.this.isSelf) {
                        ProfileFragment.this.switchTab(65);
                    } else {
                        ProfileFragment.this.switchTab(66);
                    }
                } else if(R.id.favorite_tab == id) {
                    ProfileFragment.this.switchTab(55);
                } else if(R.id.comment_tab == id) {
                    if(ProfileFragment.this.isSelf) {
                        ProfileFragment.this.switchTab(56);
                    } else {
                        ProfileFragment.this.switchTab(57);
                    }
                }

            }
        }
    };

    /**
     * Tracks the first visible row of whichever child list is scrolling. It turns the rows above
     * that one into a pixel offset that moves the real header.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {
        /**
         * True while the header is following the scroll offset. It turns false once the header has
         * been pushed fully past the profile view.
         */
        private boolean headerPinned;
        /**
         * Keyed by adapter position. It holds the last seen height and top of each row that was
         * ever first visible. Rows never seen first stay missing and count as 0 in the offset.
         */
        private SparseArray<ItemHeight> heightCache;
        private int firstVisiblePosition;
        public static ChangeQuickRedirect changeQuickRedirect;

        private ScrollListener() {
            this.heightCache = new SparseArray(0);
            this.firstVisiblePosition = 0;
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(PatchProxy.isSupport(new Object[]{view, Integer.valueOf(scrollState)}, this, changeQuickRedirect, false, 2606, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view, Integer.valueOf(scrollState)}, this, changeQuickRedirect, false, 2606, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE);
            } else {
                // Settling to idle records the final row position, which can differ from the last
                // onScroll report.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    this.updateHeightCache(view);
                }

            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(PatchProxy.isSupport(new Object[]{view, Integer.valueOf(firstVisibleItem), Integer.valueOf(visibleItemCount), Integer.valueOf(totalItemCount)}, this, changeQuickRedirect, false, 2607, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view, Integer.valueOf(firstVisibleItem), Integer.valueOf(visibleItemCount), Integer.valueOf(totalItemCount)}, this, changeQuickRedirect, false, 2607, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            } else {
                // The listener's own arguments are ignored, and the position is read straight from
                // the list.
                this.updateHeightCache(view);
            }
        }

        private void updateHeightCache(AbsListView listView) {
            if(PatchProxy.isSupport(new Object[]{listView}, this, changeQuickRedirect, false, 2608, new Class[]{AbsListView.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{listView}, this, changeQuickRedirect, false, 2608, new Class[]{AbsListView.class}, Void.TYPE);
            } else {
                // The position is stored in a field because computeScrollOffset reads it instead
                // of taking a parameter.
                this.firstVisiblePosition = listView.getFirstVisiblePosition();
                View firstChild = listView.getChildAt(0);
                if(firstChild != null) {
                    ProfileFragment.ScrollListener.ItemHeight itemHeight = this.heightCache.get(this.firstVisiblePosition);
                    if(itemHeight == null) {
                        itemHeight = new ProfileFragment.ScrollListener.ItemHeight();
                    }

                    itemHeight.height = firstChild.getHeight();
                    itemHeight.top = firstChild.getTop();
                    // append replaces any older entry for this position, keeping the latest height
                    // and top.
                    this.heightCache.append(this.firstVisiblePosition, itemHeight);
                    int offset = this.computeScrollOffset(listView);
                    this.updateHeaderOffset(offset);
                }

            }
        }

        // sums the cached heights of the items above the first visible one
        private int computeScrollOffset(AbsListView listView) {
            if(PatchProxy.isSupport(new Object[]{listView}, this, changeQuickRedirect, false, 2609, new Class[]{AbsListView.class}, Integer.TYPE)) {
                return ((Integer)PatchProxy.accessDispatch(new Object[]{listView}, this, changeQuickRedirect, false, 2609, new Class[]{AbsListView.class}, Integer.TYPE)).intValue();
            } else {
                int offset = 0;

                // For example, cached rows 0 and 1 of 300 and 200 px, with row 2 first visible at
                // top -50, give 500 - (-50) = 550 px scrolled.
                for(int i = 0; i < this.firstVisiblePosition; ++i) {
                    ProfileFragment.ScrollListener.ItemHeight itemHeight = this.heightCache.get(i);
                    if(itemHeight != null) {
                        offset += itemHeight.height;
                    }
                }

                ProfileFragment.ScrollListener.ItemHeight current = this.heightCache.get(this.firstVisiblePosition);
                if(current == null) {
                    current = new ProfileFragment.ScrollListener.ItemHeight();
                }

                // The top of the first visible row is 0 or negative once it scrolls up, so
                // subtracting it adds the hidden part of that row.
                return offset - current.top;
            }
        }

        private void updateHeaderOffset(int offset) {
            if(PatchProxy.isSupport(new Object[]{Integer.valueOf(offset)}, this, changeQuickRedirect, false, 2610, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{Integer.valueOf(offset)}, this, changeQuickRedirect, false, 2610, new Class[]{Integer.TYPE}, Void.TYPE);
            } else if(offset <= ProfileFragment.this.profileView.getMeasuredHeight()) {
                ProfileFragment.this.headerContainer.setY((float)(-offset));
                if(!this.headerPinned) {
                    this.headerPinned = true;
                    ProfileFragment.this.fragmentContainer.bringToFront();
                }
            } else if(this.headerPinned) {
                // Past the profile view's height, the header comes to the front and stays at minus
                // that height. Only its tab bar part stays visible, and the flag stops this from
                // repeating on every scroll.
                ProfileFragment.this.headerContainer.bringToFront();
                ProfileFragment.this.headerContainer.setY((float)(-ProfileFragment.this.profileView.getMeasuredHeight()));
                this.headerPinned = false;
            }

        }

        /**
         * Both fields start at 0, so a missing row's top adds nothing in computeScrollOffset.
         */
        class ItemHeight {
            int height = 0;
            int top = 0;

            ItemHeight() {
            }
        }
    }

    /**
     * Turns a confirmed single tap on a list header into a click on whichever header control lies
     * under the finger. Screen coordinates are used, so the header's translation is taken into
     * account.
     */
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        private TapGestureListener() {
        }

        public boolean onSingleTapConfirmed(MotionEvent event) {
            if(PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 2697, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
                return ((Boolean)PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 2697, new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
            } else {
                // With no collected groups the tap is not handled. Otherwise it counts as handled
                // whether or not a control was hit.
                if(!ProfileFragment.this.touchableViews.isEmpty()) {
                    boolean clicked = false;

                    for(View view : ProfileFragment.this.touchableViews) {
                        if(view.getVisibility() == View.VISIBLE) {
                            // forwards the tap to the header child under the touch point
                            for(View touchable : view.getTouchables()) {
                                int[] location = new int[2];
                                touchable.getLocationOnScreen(location);
                                // Bounds come from the on-screen position and the current size, so
                                // they follow the header's translationY and setY changes.
                                RectF bounds = new RectF((float)location[0], (float)location[1], (float)(location[0] + touchable.getWidth()), (float)(location[1] + touchable.getHeight()));
                                if(bounds.contains(event.getRawX(), event.getRawY())) {
                                    touchable.performClick();
                                    clicked = true;
                                    break;
                                }
                            }

                            if(clicked) {
                                return true;
                            }
                        }
                    }

                    // A miss still returns true, so the tap is treated as handled even though no
                    // control was clicked.
                    return true;
                } else {
                    // Nothing was collected from the header, so the tap is left unhandled and
                    // passes on to the detector's caller.
                    return false;
                }
            }
        }
    }
}
