/*
 * Drives the signed-in user's profile tab: a header with avatar, name and four counters, a column
 * of entry rows and several badge dots. onActivityCreated reads the fragment arguments and the
 * account, then renderProfile paints either a signed-out placeholder or the last loaded
 * UserProfile. onResume and onHiddenChanged start a ProfileLoader whose MSG_LOADED result comes
 * back through weakHandler to handleMsg, which stores it and paints again. Badges come from the
 * shared FollowFansData through refreshBadges and from sticky EventBus events received while
 * registered. onAccountRefresh rereads the identity on sign-in and drops cached lists and messages
 * on sign-out.
 */
package com.ss.android.essay.base.profile.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.activity.EssayAdUtils;
import com.ss.android.essay.base.antispam.AntiSpamManager;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.event.AgreementRefusedEvent;
import com.ss.android.essay.base.event.PostEvent;
import com.ss.android.essay.base.followFans.data.FollowFansData;
import com.ss.android.essay.base.followFans.helper.FollowFansHelper;
import com.ss.android.essay.base.followFans.activity.FollowFansActivity;
import com.ss.android.essay.base.pm.manager.PrivateMessageManager;
import com.ss.android.essay.base.profile.game.GameRemindManager;
import com.ss.android.essay.base.profile.task.ProfileLoader;
import com.ss.android.essay.base.profile.model.UserProfile;
import com.ss.android.essay.base.profile.ui.FavoriteActivity;
import com.ss.android.essay.base.settings.ui.SettingActivity;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.base.web.IESSimpleBrowserActivity;
import com.ss.android.essay.base.web.SimpleBrowserActivity;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.mi_f.FantasyService;
import com.ss.android.essay.shell.ModuleRouter;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.UIRouter;
import com.ss.android.sdk.activity.BrowserActivity;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AppHost;
import com.alvabex.feature.fantasy.config.FantasySettings;

import de.greenrobot.event.EventBus;

public class MyFragment extends AbsFragment implements WeakHandler.IHandler, FollowFansData.FollowFansListener, AppHost {
    /**
     * Passed to every method's PatchProxy.isSupport check together with that method's index; when
     * the check passes, accessDispatch supplies the result and the method's own body is skipped.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Handed to each ProfileLoader so that the loaded profile is delivered to handleMsg on this
     * fragment.
     */
    protected WeakHandler weakHandler = new WeakHandler(this);
    protected AccountManager accountManager;
    protected AppData appData;

    /**
     * The singleton helper's shared follow/fans counts; this fragment joins its listeners in
     * onCreate, and refreshBadges falls back to this object when called with null.
     */
    private FollowFansData followFansData;
    private FollowFansHelper followFansManager;

    //My Info
    protected String userName;
    protected String userAvatarUrl;
    protected String userDescription;
    /**
     * Starts from the user_id argument, becomes the account id when signed in, and is set to 0 on
     * sign-out; renderProfile compares it with the account id and loadProfile requests this id.
     */
    private long userId;
    private int userGender;
    /**
     * Baselines for refreshBadges, all starting at 0: a badge is raised only when a new count
     * differs from its baseline and is above zero.
     */
    private int lastFollowCount,lastFansCount,lastLikeCount;

    //views
    private ViewGroup rootView;
    private FragmentManager fragmentManager;
    private ImageView rightArrow;
    private RelativeLayout profileHeader;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView activityHatView;
    private TextView screenNameView;
    private TextView selfProfileView;
    private ImageView proUserIcon;
    private TextView loginView;
    private TextView followerNumberView;
    private TextView followingNumberView;
    private TextView scoreNumberView;
    private TextView diggNumberView;
    private LinearLayout followerNumberWrapper;
    private LinearLayout followingNumberWrapper;
    private LinearLayout scoreNumberWrapper;
    private LinearLayout favoriteLayout;
    private LinearLayout liveLayout;
    private LinearLayout walletLayout;
    private LinearLayout settingLayout;
    private LinearLayout publishLayout;
    private LinearLayout flowServiceLayout;
    private LinearLayout gameLayout;
    private LinearLayout fantasyLayout;
    private SimpleDraweeView gameIcon;
    private TextView gameDesc;
    private TextView settingIndicator;
    private TextView gameIndicator;
    private TextView publishIndicator;
    private View followerIndicator;

    /**
     * Last profile delivered by the loader, set only in handleMsg; while it is null, follow and
     * fans launches pass zero counts.
     */
    private UserProfile userProfile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 2638, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 2638, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        followFansManager = FollowFansHelper.getInstance();
        followFansData = followFansManager.getFollowFansData();
        // Registration happens before any view exists; onFollowFansUpdate checks isViewValid, so
        // updates that arrive before onCreateView are dropped.
        followFansData.listeners.add(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, quickRedirect, false, 2639, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, quickRedirect, false, 2639, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        bindViews();
        // On the first creation accountManager is still null, so renderProfile returns at once and
        // the first real paint happens in onActivityCreated; on a view rebuilt later this paints
        // the kept userProfile into the new views.
        renderProfile(userProfile);
        fragmentManager = getFragmentManager();
        return rootView;
    }

    public int getLayoutId() {
        return R.layout.my_fragment;
    }


    /**
     * Caches each view from the inflated rootView and routes every clickable one to the single
     * clickListener; it must run after inflation and before renderProfile or any click handler
     * reads these fields.
     */
    private void bindViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2640, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2640, new Class[0], Void.TYPE);
            return;
        }
        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.avatar);
        activityHatView = (SimpleDraweeView) rootView.findViewById(R.id.activity_hat);
        screenNameView = (TextView) rootView.findViewById(R.id.screen_name);
        selfProfileView = (TextView) rootView.findViewById(R.id.self_profile);
        loginView = (TextView) rootView.findViewById(R.id.login);
        rightArrow = (ImageView) rootView.findViewById(R.id.right_arrow);
        followerNumberView = (TextView) rootView.findViewById(R.id.follower_number);
        followingNumberView = (TextView) rootView.findViewById(R.id.following_number);
        scoreNumberView = (TextView) rootView.findViewById(R.id.score_number);
        diggNumberView = (TextView) rootView.findViewById(R.id.digg_number);
        followerNumberWrapper = (LinearLayout) rootView.findViewById(R.id.follower_number_wrapper);
        followingNumberWrapper = (LinearLayout) rootView.findViewById(R.id.following_number_wrapper);
        scoreNumberWrapper = (LinearLayout) rootView.findViewById(R.id.score_number_wrapper);
        favoriteLayout = (LinearLayout) rootView.findViewById(R.id.my_favorite_layout);
        liveLayout = (LinearLayout) rootView.findViewById(R.id.my_live_layout);
        walletLayout = (LinearLayout) rootView.findViewById(R.id.my_wallet_layout);
        settingLayout = (LinearLayout) rootView.findViewById(R.id.setting_layout);
        gameLayout = (LinearLayout) rootView.findViewById(R.id.my_game_layout);
        fantasyLayout = (LinearLayout) rootView.findViewById(R.id.my_fantasy_layout);
        flowServiceLayout = (LinearLayout) rootView.findViewById(R.id.my_flow_service);
        gameDesc = (TextView) rootView.findViewById(R.id.game_desc);
        gameIndicator = (TextView) rootView.findViewById(R.id.game_indicator);
        gameIcon = (SimpleDraweeView) rootView.findViewById(R.id.game_icon);
        settingIndicator = (TextView) rootView.findViewById(R.id.setting_indicator);

        publishLayout = (LinearLayout) rootView.findViewById(R.id.my_publish_layout);
        profileHeader = (RelativeLayout) rootView.findViewById(R.id.profile_header);
        followerIndicator = rootView.findViewById(R.id.follower_indicator);
        proUserIcon = (ImageView) rootView.findViewById(R.id.ic_pro_user);
        followInfoLayout = (LinearLayout) rootView.findViewById(R.id.follow_info_layout);
        publishIndicator = (TextView) rootView.findViewById(R.id.publish_indicator);

        profileHeader.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
        screenNameView.setOnClickListener(clickListener);
        selfProfileView.setOnClickListener(clickListener);
        rightArrow.setOnClickListener(clickListener);
        followerNumberWrapper.setOnClickListener(clickListener);
        followingNumberWrapper.setOnClickListener(clickListener);
        scoreNumberWrapper.setOnClickListener(clickListener);
        favoriteLayout.setOnClickListener(clickListener);
        liveLayout.setOnClickListener(clickListener);
        walletLayout.setOnClickListener(clickListener);
        settingLayout.setOnClickListener(clickListener);
        followInfoLayout.setOnClickListener(clickListener);
        publishLayout.setOnClickListener(clickListener);
        gameLayout.setOnClickListener(clickListener);
        fantasyLayout.setOnClickListener(clickListener);
        flowServiceLayout.setOnClickListener(clickListener);
        // Runs last because it sets backgrounds on layouts looked up above.
        applyRippleBackgrounds();
    }

    private LinearLayout followInfoLayout;


    /**
     * Opens the fantasy feature through ModuleRouter with the source label click_myprofile_button.
     * Both settings flags are forced off before every open, so the feature always starts outside
     * its test environment and test live source. When no FantasyService is registered the tap does
     * nothing, and the entry event is tracked only when the service exists.
     */
    private void openFantasy() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2641, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2641, new Class[0], Void.TYPE);
            return;
        }
        FantasyService fantasyService = ModuleRouter.getInstance().getService(FantasyService.class);
        FantasySettings.getInstance().useTestEnvironment.setValue(false);
        FantasySettings.getInstance().useTestLiveSource.setValue(false);
        if (fantasyService != null) {
            fantasyService.openFantasy(getContext(), 0L, "click_myprofile_button");
            EventTracker.getInstance().onEvent(getContext(), "enter_million_pound", "click_myprofile_button");
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 2642, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 2642, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // accountManager must be set before readArguments, which calls isLogin, and before
        // renderProfile, whose null guard would otherwise return without painting.
        accountManager = AccountManager.getInstance();
        accountManager.addAccountListener(this);
        appData = AppData.inst();
        readArguments();
        renderProfile(userProfile);
    }


    /**
     * Fills the identity fields from the arguments bundle, which is read directly, so the fragment
     * is expected to be created with arguments.
     */
    private void readArguments() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2643, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2643, new Class[0], Void.TYPE);
            return;
        }
        Bundle bundle = getArguments();
        // A missing key gives -1; renderProfile's placeholder branch tests for 0 or the account
        // id, not for -1.
        userId = bundle.getLong("user_id", -1);
        // The main screen built the tab's arguments once, maybe signed out: signed in, the tab is the account's.
        if (accountManager.isLogin()) {
            userId = accountManager.getUserId();
        }
        // Name, avatar and description come from the arguments even when signed in and are null
        // when the keys are absent; onAccountRefresh and handleMsg overwrite them later.
        userName = bundle.getString("user_name");
        userAvatarUrl = bundle.getString("user_avatar_url");
        userDescription = bundle.getString("user_description");
    }

    /**
     * Gives five entry rows a touch ripple on Lollipop and later, each with its own RippleDrawable
     * since a Drawable holds bounds and state for one view, while the color list is shared. Older
     * versions keep the layout's own backgrounds, and the game, fantasy and flow service rows are
     * not changed here.
     */
    private void applyRippleBackgrounds() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2644, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2644, new Class[0], Void.TYPE);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList colorStateList = getResources().getColorStateList(R.color.ripple_color);
            liveLayout.setBackground(new RippleDrawable(colorStateList, null, getResources().getDrawable(R.drawable.ripple_mask)));
            favoriteLayout.setBackground(new RippleDrawable(colorStateList, null, getResources().getDrawable(R.drawable.ripple_mask)));
            publishLayout.setBackground(new RippleDrawable(colorStateList, null, getResources().getDrawable(R.drawable.ripple_mask)));
            walletLayout.setBackground(new RippleDrawable(colorStateList, null, getResources().getDrawable(R.drawable.ripple_mask)));
            settingLayout.setBackground(new RippleDrawable(colorStateList, null, getResources().getDrawable(R.drawable.ripple_mask)));
        }
    }

    /**
     * Opens login only when signed out; when signed in, tapping the login text does nothing.
     */
    private void onLoginClick() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2645, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2645, new Class[0], Void.TYPE);
            return;
        }
        if (!accountManager.isLogin()) {
            onEvent("profile_login");
            Intent intent = new Intent(getActivity(), EssayLoginActivity.class);
            intent.putExtra("from", "my_profile");
            startActivity(intent);
        }
    }

    /**
     * Signed in, it opens the live list screen resolved from UIRouter action 21, or shows the
     * live_no_plugin toast when nothing resolves; signed out, it tracks profile_login and opens
     * login tagged my_profile_showlive.
     */
    private void onLiveClick() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2646, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2646, new Class[0], Void.TYPE);
            return;
        }
        if (accountManager.isLogin()) {
            // The fragment's own arguments bundle is changed and sent whole as the data extra, so
            // list_id 65 stays in the arguments afterwards; onFavoriteClick writes the same key
            // before its own use.
            Bundle bundle = getArguments();
            bundle.putInt("list_id", 65);
            Class<?> liveActivityClass = UIRouter.getInstance().getAction(21);
            if (liveActivityClass != null) {
                Intent intent = new Intent(getActivity(), liveActivityClass);
                intent.putExtra("data", bundle);
                startActivity(intent);
                EventTracker.getInstance().onEvent(getActivity(), "profile_live_tab", "click_live_tab");
            } else {
                ToastHelper.showToast(getContext(), R.string.live_no_plugin);
            }
        } else {
            onEvent("profile_login");
            Intent intent = new Intent(getActivity(), EssayLoginActivity.class);
            intent.putExtra("from", "my_profile_showlive");
            startActivity(intent);
        }
    }

    /**
     * Signed in, it opens ProfileActivity with the identity fields held here, which may still be
     * argument values or the name from the last loaded profile; signed out, it opens login.
     * Avatar, header, name, arrow, indicator and the publish row all route here.
     */
    private void onAccountClick() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2647, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2647, new Class[0], Void.TYPE);
            return;
        }
        Log.e("MyFragment", "onAccoutClick called");
        if (accountManager.isLogin()) {
            Bundle bundle = new Bundle();
            Log.e("MyFragment", "onAccoutClick mUserId is " + userId);
            bundle.putLong("user_id", userId);
            bundle.putString("user_name", userName);
            bundle.putInt("user_gender", userGender);
            bundle.putString("user_avatar_url", userAvatarUrl);
            bundle.putString("user_description", userDescription);
            Intent intent = new Intent(getActivity(), ProfileActivity.class);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
            // Opening the own profile hides the publish dot that onEvent(PostEvent) raised.
            publishIndicator.setVisibility(View.GONE);
        } else {
            onEvent("profile_login");
            Intent intent = new Intent(getActivity(), EssayLoginActivity.class);
            intent.putExtra("from", "my_profile");
            startActivity(intent);
        }
    }

    /**
     * Opens the game page in SimpleBrowserActivity at the URL held by GameRemindManager, with no
     * sign-in check. It then clears the remind flag through setShowRemind and hides the dot, icon
     * and description at once; renderProfile hides the same three whenever isShowRemind is false.
     */
    private void onGameClick() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2648, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2648, new Class[0], Void.TYPE);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", this.getResources().getString(R.string.profile_my_game));
        Intent intent = new Intent(getActivity(), SimpleBrowserActivity.class);
        intent.putExtras(bundle);
        intent.setData(Uri.parse(GameRemindManager.getGameInfo().getGameUrl()));
        getActivity().startActivity(intent);
        GameRemindManager.getGameInfo().setShowRemind(getContext(), false);
        setDotVisible(gameIndicator, false);
        gameIcon.setVisibility(View.GONE);
        gameDesc.setVisibility(View.GONE);
    }

    /**
     * Opens the flow service web page titled profile_my_flow; it needs no sign-in and tracks no
     * event.
     */
    private void onFlowServiceClick() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2649, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2649, new Class[0], Void.TYPE);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", this.getResources().getString(R.string.profile_my_flow));
        Intent intent = new Intent(getActivity(), IESSimpleBrowserActivity.class);
        intent.putExtras(bundle);
        intent.setData(Uri.parse("http://flowservice.example/udp/neihanCard/flowservice.html"));
        getActivity().startActivity(intent);
    }

    /**
     * Opens FollowFansActivity on its first page, current_item 0, for userId with the counts from
     * the last loaded profile; signed out, it opens login tagged my_profile_follow.
     */
    public void onFollowingClick() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2650, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2650, new Class[0], Void.TYPE);
            return;
        }
        if (accountManager.isLogin()) {
            // Before any profile has loaded both counts are 0, so the target screen starts with
            // zero counts.
            int userFollowCount = (userProfile != null) ? userProfile.followingCount : 0;
            int userFansCount = (userProfile != null) ? userProfile.followerCount : 0;
            Intent intent = new Intent(getActivity(), FollowFansActivity.class);
            intent.putExtra("user_id", userId);
            intent.putExtra("user_follow_count", userFollowCount);
            intent.putExtra("user_fans_count", userFansCount);
            intent.putExtra("current_item", 0);
            startActivity(intent);
            onEvent("enter_follow");
        } else {
            onEvent("profile_login");
            Intent intent = new Intent(getActivity(), EssayLoginActivity.class);
            intent.putExtra("from", "my_profile_follow");
            startActivity(intent);
        }
    }

    /**
     * Same launch as onFollowingClick but on page 1; it also hides the follower dot and marks fans
     * viewed in the shared helper, clearing the dot that refreshBadges raises on a follow count
     * change.
     */
    public void onFansClick() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2651, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2651, new Class[0], Void.TYPE);
            return;
        }
        if (accountManager.isLogin()) {
            int userFollowCount = (userProfile != null) ? userProfile.followingCount : 0;
            int userFansCount = (userProfile != null) ? userProfile.followerCount : 0;
            followerIndicator.setVisibility(View.GONE);
            FollowFansHelper.getInstance().setFansViewed(true);
            Intent intent = new Intent(getActivity(), FollowFansActivity.class);
            intent.putExtra("user_id", userId);
            intent.putExtra("user_follow_count", userFollowCount);
            intent.putExtra("user_fans_count", userFansCount);
            intent.putExtra("current_item", 1);
            startActivity(intent);
            onEvent("enter_fans");
        } else {
            onEvent("profile_login");
            Intent intent = new Intent(getActivity(), EssayLoginActivity.class);
            intent.putExtra("from", "my_profile_fans");
            startActivity(intent);
        }
    }


    /**
     * Reached from the score wrapper: opens BrowserActivity on the help URL from resources, with
     * no sign-in check.
     */
    public void onHelpClick() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2652, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2652, new Class[0], Void.TYPE);
            return;
        }
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("title", getString(R.string.title_help));
        intent.setData(Uri.parse(getString(R.string.my_help_url)));
        startActivity(intent);
    }

    /**
     * Signed in, it opens the wallet screen from UIRouter action 23 when that resolves and
     * silently skips the launch when it does not; signed out, it opens login tagged
     * my_profile_wallet.
     */
    private void onWalletClick() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2653, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2653, new Class[0], Void.TYPE);
            return;
        }
        if (accountManager.isLogin()) {
            Class<?> walletActivityClass = UIRouter.getInstance().getAction(23);
            if (walletActivityClass != null) {
                Intent intent = new Intent(getActivity(), walletActivityClass);
                startActivity(intent);
            }
            // The click event and the withdraw_money anti-spam note are recorded even when no
            // wallet screen resolved.
            EventTracker.getInstance().onEvent(getActivity(), "my_wallet", "click");
            AntiSpamManager.saveExtraInfo(getActivity(), "withdraw_money");
        } else {
            onEvent("profile_login");
            Intent intent = new Intent(getActivity(), EssayLoginActivity.class);
            intent.putExtra("from", "my_profile_wallet");
            startActivity(intent);
        }
    }


    /**
     * Opens FavoriteActivity with all arguments plus list_id 54 as extras; unlike most rows it
     * needs no sign-in.
     */
    public void onFavoriteClick() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2654, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2654, new Class[0], Void.TYPE);
            return;
        }
        Bundle bundle = getArguments();
        bundle.putInt("list_id", 54);
        Intent intent = new Intent(getActivity(), FavoriteActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        onEvent("enter_fav");
    }


    /**
     * Hides the settings dot raised by onEvent(AgreementRefusedEvent) before opening settings,
     * then tracks more_tab.
     */
    private void onSettingClick() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2655, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2655, new Class[0], Void.TYPE);
            return;
        }
        setDotVisible(settingIndicator, false);
        startActivity(new Intent(getActivity(), SettingActivity.class));
        onEvent("more_tab");
    }

    /**
     * Tracks a my_profile event with the given label; the profile_login, enter_fav, enter_follow,
     * enter_fans and more_tab events above all go through here.
     */
    public void onEvent(String label) {
        if (PatchProxy.isSupport(new Object[]{label}, this, quickRedirect, false, 2656, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{label}, this, quickRedirect, false, 2656, new Class[]{String.class}, Void.TYPE);
            return;
        }
        EventTracker.getInstance().onEvent(getActivity(), "my_profile", label);
    }


    /**
     * One listener shared by every clickable view from bindViews, dispatching on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        public static ChangeQuickRedirect quickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 2612, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 2612, new Class[]{View.class}, Void.TYPE);
                return;
            }

            // Ids not listed, such as self_profile and follow_info_layout, end here without any
            // action.
            int id = v.getId();
            if (id == R.id.avatar) {
                onAccountClick();
            } else if (id == R.id.right_arrow) {
                onAccountClick();
            } else if (id == R.id.profile_header) {
                onAccountClick();
            } else if (id == R.id.screen_name) {
                onAccountClick();
            } else if (id == R.id.login) {
                onLoginClick();
            } else if (id == R.id.my_favorite_layout) {
                onFavoriteClick();
            } else if (id == R.id.my_live_layout) {
                onLiveClick();
            } else if (id == R.id.my_wallet_layout) {
                onWalletClick();
            } else if (id == R.id.setting_layout) {
                onSettingClick();
            } else if (R.id.following_number_wrapper == id) {
                onFollowingClick();
            } else if (R.id.follower_number_wrapper == id) {
                onFansClick();
            } else if (R.id.score_number_wrapper == id) {
                onHelpClick();
            } else if (R.id.indicator == id) {
                onAccountClick();
            } else if (R.id.my_publish_layout == id) {
                onAccountClick();
            } else if (R.id.my_game_layout == id) {
                onGameClick();
            } else if (R.id.my_fantasy_layout == id) {
                openFantasy();
            } else if (R.id.my_flow_service == id) {
                onFlowServiceClick();
            }
        }
    };

    /**
     * Defers entirely to the base fragment; no request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{requestCode, resultCode, data}, this, quickRedirect, false, 2657, new Class[]{int.class, int.class, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{requestCode, resultCode, data}, this, quickRedirect, false, 2657, new Class[]{int.class, int.class, Intent.class}, Void.TYPE);
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Paints the header and entry rows from profile and the account state. It needs both an
     * activity and accountManager, so it does nothing until onActivityCreated has run. Signed out
     * with userId 0 or equal to the account id it shows the placeholder; in every other case it
     * needs a non-null profile.
     */
    public void renderProfile(UserProfile profile) {
        if (PatchProxy.isSupport(new Object[]{profile}, this, quickRedirect, false, 2658, new Class[]{UserProfile.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{profile}, this, quickRedirect, false, 2658, new Class[]{UserProfile.class}, Void.TYPE);
            return;
        }
        if (getActivity() == null || accountManager == null) {
            return;
        }
        // Example: after sign-out onAccountRefresh sets userId 0, so with isLogin false this
        // branch resets the avatar, hides the name, hat and follower dot and writes "0" into all
        // four counters, whatever profile holds.
        if (!accountManager.isLogin() && (userId == 0 || userId == accountManager.getUserId())) {
            activityHatView.setVisibility(View.GONE);
            avatarView.setImageResource(R.drawable.my_default_avatar);
            loginView.setVisibility(View.VISIBLE);
            proUserIcon.setVisibility(View.GONE);
            selfProfileView.setVisibility(View.GONE);
            screenNameView.setVisibility(View.GONE);
            scoreNumberView.setText("0");
            diggNumberView.setText("0");
            followingNumberView.setText("0");
            followerNumberView.setText("0");
            followerIndicator.setVisibility(View.GONE);
        } else {
            // Returning here also skips the game and fantasy sections below, so while signed in
            // those rows keep their previous state until the first profile arrives.
            if (profile == null) {
                return;
            }
            loginView.setVisibility(View.GONE);
            screenNameView.setVisibility(View.VISIBLE);
            selfProfileView.setVisibility(View.VISIBLE);
            screenNameView.setText(profile.name);
            scoreNumberView.setText(EssayAdUtils.formatCount(profile.score));
            diggNumberView.setText(EssayAdUtils.formatCount(profile.diggCount));
            followingNumberView.setText(EssayAdUtils.formatCount(profile.followingCount));
            followerNumberView.setText(EssayAdUtils.formatCount(profile.followerCount));

            String url = profile.avatarUrl;
            if (null != url) {
                Uri uri = Uri.parse(url);
                avatarView.setImageURI(uri);
            }
            // The pro badge is only turned on here; only the signed-out branch turns it off.
            if (accountManager.isProUser()) {
                proUserIcon.setVisibility(View.VISIBLE);
            }
            // A missing or empty hat URL hides the hat view so that a hat from an earlier paint
            // does not remain.
            if (profile.activityHatUrl != null && !TextUtils.isEmpty(profile.activityHatUrl)) {
                activityHatView.setImageURI(profile.activityHatUrl);
                activityHatView.setVisibility(View.VISIBLE);
            } else {
                activityHatView.setVisibility(View.GONE);
            }
        }
        // The game row shows only when AppData enables the entry. Its description and icon each
        // need the remind flag plus non-empty text or URL, while the dot follows the flag alone:
        // with the flag set, an empty description and an icon URL, only the icon and dot show.
        if (AppData.inst().showMyGameEntry()) {
            gameLayout.setVisibility(View.VISIBLE);
            GameRemindManager.GameInfo gameInfo = GameRemindManager.getGameInfo();
            boolean showRemind = gameInfo.isShowRemind();
            String desc = gameInfo.getRemindDesc();
            if (!TextUtils.isEmpty(desc) && showRemind) {
                gameDesc.setText(desc);
                gameDesc.setVisibility(View.VISIBLE);
            } else {
                gameDesc.setVisibility(View.GONE);
            }
            String iconUrl = gameInfo.getRemindIconUrl();
            if (!TextUtils.isEmpty(iconUrl) && showRemind) {
                gameIcon.setImageURI(iconUrl);
                gameIcon.setVisibility(View.VISIBLE);
            } else {
                gameIcon.setVisibility(View.GONE);
            }
            setDotVisible(gameIndicator, showRemind);
        } else {
            gameLayout.setVisibility(View.GONE);
        }
        // The fantasy row is only ever made visible here, never hidden, and the entrance-show
        // event is sent once per AppData instance, guarded by mFantasyProfileShowed.
        if (AppData.inst().fantasyOpen()) {
            fantasyLayout.setVisibility(View.VISIBLE);
            if (!AppData.inst().mFantasyProfileShowed) {
                EventTracker.getInstance().onEvent(getContext(), "million_pound_entrance_show", "click_myprofile_button");
                AppData.inst().mFantasyProfileShowed = true;
            }
        }
    }

    /**
     * Each resume reloads the profile when online and signed in, paints the profile held so far at
     * once while the new one arrives later in handleMsg, joins EventBus and refreshes badges.
     */
    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2659, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2659, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        if (hasNetworkAndLogin()) {
            loadProfile(getActivity());
            renderProfile(userProfile);
        }
        // registerSticky delivers any PostEvent or AgreementRefusedEvent posted while
        // unregistered; the isRegistered check keeps the fragment from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        // Runs even when offline or signed out, against the shared follow/fans data.
        refreshBadges(null);
    }

    @Override
    public void onFollowFansUpdate(FollowFansData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 2660, new Class[]{FollowFansData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 2660, new Class[]{FollowFansData.class}, Void.TYPE);
            return;
        }
        if (accountManager != null && isViewValid() && data != null) {
            if (accountManager.isLogin()) {
                refreshBadges(null);
            }
        }
    }

    /**
     * Turns count changes into badges: a fan or like change raises the message tip, a follow count
     * change shows the follower dot, and a private message change stores a message count. A passed
     * null falls back to the shared field.
     */
    public void refreshBadges(FollowFansData followFansData) {
        if (PatchProxy.isSupport(new Object[]{followFansData}, this, quickRedirect, false, 2661, new Class[]{FollowFansData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{followFansData}, this, quickRedirect, false, 2661, new Class[]{FollowFansData.class}, Void.TYPE);
            return;
        }
        // Skipped while inactive or without a view. onPause clears mActive.
        if (!isActive() || !isViewValid()) {
            return;
        }
        if (followFansData == null) {
            followFansData = this.followFansData;
        }

        if (followFansData == null) {
            return;
        }

        boolean showSettingIndicator = false;
        // Example: baseline 0 and 5 fans gives baseline 5 and a tip; a later call with 5 changes
        // nothing; a drop to 0 updates the baseline without a tip.
        if (lastFansCount != followFansData.getFansCount()) {
            lastFansCount = followFansData.getFansCount();
            if (lastFansCount > 0) {
                showSettingIndicator = true;
            }
        }
        if (lastLikeCount != followFansData.getLikeCount()) {
            lastLikeCount = followFansData.getLikeCount();
            if (lastLikeCount > 0) {
                showSettingIndicator = true;
            }
        }
        // The follower dot is only shown here; onFansClick is what hides it.
        if (lastFollowCount != followFansData.followCount) {
            if (followFansData.followCount > 0) {
                setDotVisible(followerIndicator, true);
            }
            lastFollowCount = followFansData.followCount;
        }
        // The stored count is the size of the difference from PrivateMessageManager's baseline,
        // which this method does not update. Example: baseline 3 and 10 gives 7; baseline 10 and 4
        // gives 6 through abs; baseline 3 and 120 gives 117, stored as 99.
        if (PrivateMessageManager.lastPrivateMsgCount != followFansData.privateMsgCount) {
            int privateMsgCount = Math.abs(followFansData.privateMsgCount - PrivateMessageManager.lastPrivateMsgCount);
            // the shown count is capped at 99
            if (privateMsgCount > 99) {
                privateMsgCount = 99;
            }
            BaseAppData.inst().setPrivateMsgCount(privateMsgCount);
            showSettingIndicator = true;
        }
        // The tip is only ever raised here, never cleared.
        if (showSettingIndicator) {
            BaseAppData.inst().setShowMsgTips(true);
        }
    }

    /**
     * True only with an activity, an available network, an account manager and a signed-in
     * account; it gates every profile reload.
     */
    private boolean hasNetworkAndLogin() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2662, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2662, new Class[0], Boolean.TYPE)).booleanValue();
        }
        Context context = getActivity();
        if (context != null && NetworkUtils.isNetworkAvailable(context)
                && accountManager != null && accountManager.isLogin()) {
            return true;
        }
        return false;
    }

    /**
     * EventBus finds this handler by its onEvent name and PostEvent parameter while the fragment
     * is registered. Removing the sticky event after handling keeps the next registerSticky in
     * onResume from delivering it again.
     */
    public void onEvent(PostEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, quickRedirect, false, 2663, new Class[]{PostEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, quickRedirect, false, 2663, new Class[]{PostEvent.class}, Void.TYPE);
            return;
        }
        setDotVisible(publishIndicator, true);
        EventBus.getDefault().removeStickyEvent(event);

    }

    /**
     * Same pattern for the settings dot, which onSettingClick hides.
     */
    public void onEvent(AgreementRefusedEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, quickRedirect, false, 2664, new Class[]{AgreementRefusedEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, quickRedirect, false, 2664, new Class[]{AgreementRefusedEvent.class}, Void.TYPE);
            return;
        }
        setDotVisible(settingIndicator, true);
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Showing or hiding a fragment does not resume it, so becoming visible repeats the reload and
     * badge refresh from onResume; hiding does nothing extra.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 2665, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 2665, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (hasNetworkAndLogin()) {
                loadProfile(getActivity());
                renderProfile(userProfile);
            }
            refreshBadges(null);
        }
    }

    /**
     * Shows or hides a badge dot, ignoring null. Showing acts only on a GONE dot, making it
     * visible and sizing it to a square of profile_dot on each side; a dot that is already visible
     * or INVISIBLE is left as is.
     */
    private void setDotVisible(View dot, boolean visible) {
        if (PatchProxy.isSupport(new Object[]{dot, new Byte(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 2666, new Class[]{View.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dot, new Byte(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 2666, new Class[]{View.class, Boolean.TYPE}, Void.TYPE);
        } else if (dot != null) {
            if (visible) {
                if (dot.getVisibility() == View.GONE) {
                    dot.setVisibility(View.VISIBLE);
                    int width = getResources().getDimensionPixelSize(R.dimen.profile_dot);
                    dot.getLayoutParams().width = width;
                    dot.getLayoutParams().height = width;
                }

            } else {
                dot.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Starts a new ProfileLoader for the current userId with an empty second argument on each
     * call; the result is not returned but posted to weakHandler and handled in handleMsg.
     */
    public final void loadProfile(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 2667, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, 2667, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        ProfileLoader lprt = new ProfileLoader(context, userId, "", weakHandler);
        lprt.start();
    }

    /**
     * Leaves EventBus so no events arrive while paused; sticky events posted meanwhile wait for
     * registerSticky in onResume.
     */
    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2668, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2668, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mActive = false;
    }

    @Override
    public void onAccountRefresh(boolean login, int type) {
        if (PatchProxy.isSupport(new Object[]{new Byte(login ? (byte) 1 : (byte) 0), new Integer(type)}, this, quickRedirect, false, 2669, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(login ? (byte) 1 : (byte) 0), new Integer(type)}, this, quickRedirect, false, 2669, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }

        // Done before the view check so that it holds even when no view exists.
        if (!login) {
            userId = 0;
        }
        if (!isViewValid()) {
            return;
        }
        if (login) {
            // On success the identity is reread from the account and the held profile is painted
            // at once under it; a fresh profile load follows only when still signed in.
            userId = accountManager.getUserId();
            userName = accountManager.getUserName();
            userAvatarUrl = accountManager.getAvatarUrl();
            userDescription = accountManager.getUserDescription();
            renderProfile(userProfile);
            // The callback's flag tells that the refresh succeeded, and a logout reports success
            // too: the clearing branch below runs when isLogin is false then. A failed refresh
            // only zeroes userId.
            if (accountManager.isLogin()) {
                loadProfile(getActivity());
            } else {
                // Sign-out trace: userId, name, avatar and description are cleared, then
                // renderProfile(null) takes its placeholder branch because isLogin is false and
                // userId is 0. Five cached lists, all private messages and the local channel data
                // are dropped afterwards, and channel listeners are notified.
                userId = 0;
                userName = "";
                userAvatarUrl = "";
                userDescription = "";
                renderProfile((UserProfile) null);
                appData.cleanListData(63);
                appData.cleanListData(52);
                appData.cleanListData(65);
                appData.cleanListData(54);
                appData.cleanListData(56);
                PrivateMessageManager.getInstance().clearAll();
                ChannelManager category = ChannelManager.getInstance(getActivity());
                category.clearLocalData();
                category.notifyDataChanged();
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 2670, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 2670, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Results that arrive after the view is gone are dropped and userProfile is left
        // unchanged; only MSG_LOADED is handled.
        if (isViewValid()) {
            switch (msg.what) {
                case ProfileLoader.MSG_LOADED:
                    Object obj = msg.obj;
                    if (obj instanceof UserProfile) {
                        UserProfile profile = (UserProfile) obj;
                        if (profile != null) {
                            // The loaded name replaces userName so onAccountClick passes it on,
                            // while the avatar and description fields keep their earlier values.
                            userProfile = profile;
                            userName = profile.name;
                            renderProfile(userProfile);
                        }
                    }
                    break;


            }
        }
    }


}
