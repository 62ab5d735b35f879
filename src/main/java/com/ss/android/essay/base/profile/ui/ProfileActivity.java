/*
 * Shows one user's profile page. Static helpers build or launch an intent carrying the user id, an
 * optional group id and an auto-follow flag; onCreate reads them back in initData, falling back to
 * the logged-in user, and places a ProfileFragment that gets the same id. Each onResume sets up
 * the shared video player in the top holder and, when the network is up, starts a ProfileLoader
 * whose result comes back through the weak handler into handleMsg, which binds the title bar and
 * passes the profile to the fragment. Activity results are held until the next loaded profile and
 * then forwarded to the fragment. On the user's own page, an account refresh either reloads the
 * profile or, after logout, clears cached user data and closes.
 */
package com.ss.android.essay.base.profile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.pm.manager.PrivateMessageManager;
import com.ss.android.essay.base.profile.model.UserProfile;
import com.ss.android.essay.base.profile.task.ProfileLoader;
import com.ss.android.essay.base.report.ReportActivity;
import com.ss.android.essay.base.share.base.more.MoreActionDialog;
import com.ss.android.essay.base.share.profile.ShareDialogHelper;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.essay.baseview.feed.host.FeedHost;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.OnAccountRefreshListener;

public class ProfileActivity extends BaseActivity implements WeakHandler.IHandler, FeedHost, OnAccountRefreshListener {
    /**
     * When this is set, PatchProxy.isSupport in most methods below takes the call, with its
     * arguments boxed and a per-method number, to accessDispatch, and the method's own body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private IVideoPlayControlService videoPlayService;
    private TextView backButton;
    private TextView rightTextButton;
    private long userId;
    private long groupId;
    private UserProfile profileData;
    private TextView userNameView;
    private TextView liveNickNameView;
    private TextView shareButton;
    /**
     * Loader results reach handleMsg through this handler, which holds the activity by a weak
     * reference.
     */
    private WeakHandler messageHandler = new WeakHandler(this);
    private AppData appData;
    private ProfileFragment profileFragment;
    /**
     * These four fields hold the last activity result until a loaded profile arrives; a newer
     * result overwrites an older one that was not yet delivered.
     */
    private boolean hasPendingResult;
    private int pendingRequestCode;
    private int pendingResultCode;
    private Intent pendingResultData;
    /**
     * Set in onCreate and cleared by setupVideoEnv after the status bar height is added to the
     * video holder's top margin once.
     */
    private boolean needsStatusBarOffset;
    private AccountManager accountManager;
    /**
     * True only when a user is logged in and their id equals userId; it decides the title-bar
     * layout and whether account refreshes are acted on.
     */
    private boolean isSelfProfile;
    private boolean autoFollowed;
    /**
     * Created on the first share and reused afterwards.
     */
    private MoreActionDialog shareDialog;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View view) {
            if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2611, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 2611, new Class[]{View.class}, Void.TYPE);
                return;
            }
            // Back, report and share share this one listener; the report button only gets it in
            // bindProfileData, on other users' pages.
            int id = view.getId();
            if (id == R.id.back) {
                onBackPressed();
            } else if (id == R.id.right_text_btn) {
                openReport();
            } else if (id == R.id.share_text_btn) {
                share();
            }
        }
    };

    public static boolean startProfileWithGroup(Context context, long userId, long groupId) {
        boolean cannotStartForSelf = true;
        if (PatchProxy.isSupport(new Object[]{context, new Long(userId), new Long(groupId)}, null, changeQuickRedirect, true, 2615, new Class[]{Context.class, Long.TYPE, Long.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, new Long(userId), new Long(groupId)}, null, changeQuickRedirect, true, 2615, new Class[]{Context.class, Long.TYPE, Long.TYPE}, Boolean.TYPE)).booleanValue();
        }
        // If the caller is already a ProfileActivity showing this user, nothing is started and
        // false comes back; in every other case the activity is launched and true is returned.
        if (isShowingUser(context, userId)) {
            return false;
        }
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("user_id", userId);
        // The group id is only attached when positive, so startProfile's -1 leaves the extra out
        // and initData reads back its own -1 default.
        if (groupId > 0) {
            intent.putExtra("group_id", groupId);
        }
        context.startActivity(intent);
        return cannotStartForSelf;
    }

    public static boolean startProfile(Context context, long userId) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(userId)}, null, changeQuickRedirect, true, 2616, new Class[]{Context.class, Long.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, new Long(userId)}, null, changeQuickRedirect, true, 2616, new Class[]{Context.class, Long.TYPE}, Boolean.TYPE)).booleanValue();
        }
        return startProfileWithGroup(context, userId, -1);
    }

    /** The name most callers (pages, lists, messages) open a profile by: as startProfile. */
    public static boolean start(Context context, long userId) {
        return startProfile(context, userId);
    }

    public static boolean startProfileForResultWithGroup(Fragment fromFragment, Activity from, long userId, long groupId, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{fromFragment, from, new Long(userId), new Long(groupId), new Integer(requestCode)}, null, changeQuickRedirect, true, 2617, new Class[]{Fragment.class, Activity.class, Long.TYPE, Long.TYPE, Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{fromFragment, from, new Long(userId), new Long(groupId), new Integer(requestCode)}, null, changeQuickRedirect, true, 2617, new Class[]{Fragment.class, Activity.class, Long.TYPE, Long.TYPE, Integer.TYPE}, Boolean.TYPE)).booleanValue();
        } else if (fromFragment == null && from == null) {
            return false;
        } else {
            if (isShowingUser(from, userId)) {
                return false;
            }
            // The intent's context is from when given, else the fragment's activity; the result
            // goes to the fragment when one is given, so a fragment wins over an activity when
            // both are passed.
            Intent intent = new Intent(from != null ? from : fromFragment.getActivity(), ProfileActivity.class);
            intent.putExtra("user_id", userId);
            if (groupId > 0) {
                intent.putExtra("group_id", groupId);
            }
            if (fromFragment != null) {
                fromFragment.startActivityForResult(intent, requestCode);
                return true;
            }
            from.startActivityForResult(intent, requestCode);
            return true;
        }
    }

    public static boolean startProfileForResult(Fragment fromFragment, Activity from, long userId, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{fromFragment, from, new Long(userId), new Integer(requestCode)}, null, changeQuickRedirect, true, 2618, new Class[]{Fragment.class, Activity.class, Long.TYPE, Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{fromFragment, from, new Long(userId), new Integer(requestCode)}, null, changeQuickRedirect, true, 2618, new Class[]{Fragment.class, Activity.class, Long.TYPE, Integer.TYPE}, Boolean.TYPE)).booleanValue();
        }
        return startProfileForResultWithGroup(fromFragment, from, userId, -1, requestCode);
    }

    public static Intent createProfileIntent(Context context, long userId) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(userId)}, null, changeQuickRedirect, true, 2619, new Class[]{Context.class, Long.TYPE}, Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{context, new Long(userId)}, null, changeQuickRedirect, true, 2619, new Class[]{Context.class, Long.TYPE}, Intent.class);
        } else if (userId < 0) {
            return null;
        } else {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("user_id", userId);
            return intent;
        }
    }

    public static Intent createAutoFollowIntent(Context context, long userId, boolean autoFollow) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(userId), new Byte(autoFollow ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 2620, new Class[]{Context.class, Long.TYPE, Boolean.TYPE}, Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{context, new Long(userId), new Byte(autoFollow ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 2620, new Class[]{Context.class, Long.TYPE, Boolean.TYPE}, Intent.class);
        } else if (userId < 0) {
            return null;
        } else {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("user_id", userId);
            // Read back in initData and passed to ProfileFragment in its arguments.
            intent.putExtra("auto_followed", autoFollow);
            return intent;
        }
    }

    // True when the context is a ProfileActivity already showing this user.
    private static boolean isShowingUser(Context context, long userId) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(userId)}, null, changeQuickRedirect, true, 2621, new Class[]{Context.class, Long.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, new Long(userId)}, null, changeQuickRedirect, true, 2621, new Class[]{Context.class, Long.TYPE}, Boolean.TYPE)).booleanValue();
        } else if (!(context instanceof ProfileActivity)) {
            return false;
        } else {
            ProfileActivity profileActivity = (ProfileActivity) context;
            // Ids of 0 or below never count as the same user, so such launches are never blocked
            // here.
            if (userId <= 0) {
                return false;
            }
            if (profileActivity.getProfileUserId() != userId) {
                return false;
            }
            return true;
        }
    }

    private void share() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2622, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2622, new Class[0], Void.TYPE);
            return;
        }
        // The click is logged before the check below, so a failed share is counted as well.
        EventTracker.getInstance().onEvent(this, "profile_share", "click", this.userId, 0L);
        // The share content comes from the fragment's profile; before the fragment has one, a
        // failure toast is shown in place of the dialog.
        if (this.profileFragment == null || this.profileFragment.getProfileData() == null) {
            ToastHelper.showToast(this, R.string.user_profile_share_fail);
            return;
        }
        if (this.shareDialog == null) {
            this.shareDialog = new MoreActionDialog(this, R.style.more_action_dialog);
        }
        // The listener is cleared on each share so the reused dialog does not keep one set
        // elsewhere.
        this.shareDialog.setActionListener((com.ss.android.essay.baseview.feed.comment.CommentDialogView.ActionListener) null);
        new ShareDialogHelper(this, this.profileFragment.getProfileData(), null).showShareDialog(this.shareDialog);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.profile_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2623, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2623, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        this.appData = AppData.inst();
        // The listener is registered before initData, so it is also in place when initData fails
        // and the activity finishes.
        AccountManager.getInstance().addAccountListener((OnAccountRefreshListener) this);
        if (initData()) {
            // Asks the first setupVideoEnv call to push the video holder below the status bar.
            this.needsStatusBarOffset = true;
            initViews();
            return;
        }
        // No usable user id (no intent, or no id and nobody logged in), so the page closes without
        // building views.
        finish();
        return;
    }

    private void initViews() {
        boolean autoFollow = false;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2624, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2624, new Class[0], Void.TYPE);
            return;
        }
        this.backButton = (TextView) findViewById(R.id.back);
        this.rightTextButton = (TextView) findViewById(R.id.right_text_btn);
        this.userNameView = (TextView) findViewById(R.id.user_name);
        this.liveNickNameView = (TextView) findViewById(R.id.live_nick_name);
        this.shareButton = (TextView) findViewById(R.id.share_text_btn);
        // The report button is left without a listener here; bindProfileData wires it once a
        // profile for another user has loaded.
        this.shareButton.setOnClickListener(this.clickListener);
        this.backButton.setOnClickListener(this.clickListener);
        this.profileFragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putLong("user_id", this.userId);
        if (this.autoFollowed) {
            autoFollow = true;
        }
        // The fragment gets the same user id and auto-follow flag the activity read from its
        // intent.
        args.putBoolean("auto_followed", autoFollow);
        this.profileFragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace leaves this fragment as the only one in the container, under the tag
        // my_fragment.
        fragmentTransaction.replace(R.id.container, this.profileFragment, "my_fragment");
        fragmentTransaction.commit();
    }

    private boolean initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2625, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2625, new Class[0], Boolean.TYPE)).booleanValue();
        }
        Log.e("ProfileActivity", "initData called");
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        // -1 marks a missing extra; any id of 0 or below is handled by the fallback below.
        this.userId = intent.getLongExtra("user_id", -1);
        if (this.userId <= 0) {
            // Without a user id, fall back to the logged-in user.
            if (AccountManager.getInstance().isLogin() && AccountManager.getInstance().getUserId() > 0) {
                this.userId = AccountManager.getInstance().getUserId();
            } else {
                Log.e("ProfileActivity", "initData mUserId is " + this.userId);
                return false;
            }
        }
        this.groupId = intent.getLongExtra("group_id", -1);
        this.autoFollowed = intent.getBooleanExtra("auto_followed", false);
        this.accountManager = AccountManager.getInstance();
        // A null manager, a logged-out state or a different id all leave isSelfProfile false.
        if (!(this.accountManager == null || !this.accountManager.isLogin() || this.accountManager.getUserId() != this.userId)) {
            this.isSelfProfile = true;
        }
        return true;
    }

    @Override
    public void onResume() {
        boolean needLoadProfile = true;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2626, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2626, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // The video environment is checked on every resume because onStop tears it down.
        setupVideoEnv();
        // The profile is reloaded on every resume, so returning from another screen refreshes it;
        // with no network nothing loads and the views keep their last state.
        if (!isNetworkAvailable()) {
            needLoadProfile = false;
        }
        if (needLoadProfile) {
            loadProfile();
        }
    }

    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2627, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2627, new Class[0], Void.TYPE);
            return;
        }
        super.onStop();
        if (this.videoPlayService != null) {
            // Releases the player set up for this activity; setupVideoEnv builds it again on the
            // next resume.
            this.videoPlayService.cleanEnv(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2628, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2628, new Class[0], Void.TYPE);
        } else if (this.videoPlayService == null || !this.videoPlayService.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 2629, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 2629, new Class[]{Message.class}, Void.TYPE);
        } else if (ProfileLoader.MSG_LOADED == msg.what && (msg.obj instanceof UserProfile)) {
            this.profileData = (UserProfile) msg.obj;
            bindProfileData();
            this.profileFragment.setProfileData(this.profileData);
            // Forward an activity result that arrived before the profile was loaded.
            if (this.hasPendingResult && this.profileFragment != null) {
                this.profileFragment.onActivityResult(this.pendingRequestCode, this.pendingResultCode, this.pendingResultData);
            }
            // Cleared in every case so a result is forwarded at most once.
            this.hasPendingResult = false;
        }
    }

    @Override
    public boolean isReady() {
        // The FeedHost readiness check always gets false from this activity.
        return false;
    }

    private boolean isNetworkAvailable() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2630, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2630, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return NetworkUtils.isNetworkAvailable(this);
    }

    private void loadProfile() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2631, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2631, new Class[0], Void.TYPE);
            return;
        }
        // Runs the load with the application context; the result arrives in handleMsg through
        // messageHandler.
        new ProfileLoader(getApplicationContext(), this.userId, "", this.messageHandler).start();
    }

    private void bindProfileData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2632, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2632, new Class[0], Void.TYPE);
        } else if (this.profileData != null) {
            this.userNameView.setText(this.profileData.userName);
            // Share is shown only after a profile is bound, matching the share method's need for
            // fragment data.
            this.shareButton.setVisibility(View.VISIBLE);
            // On the user's own page the report button stays hidden, so share moves to the right
            // edge with a 10 dp margin and the live nickname is hidden.
            if (this.isSelfProfile) {
                this.liveNickNameView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.shareButton.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = (int) UIUtils.dip2Px(this, 10.0f);
                this.shareButton.setLayoutParams(layoutParams);
                return;
            }
            // Both parts must be non-empty; for example a label L and nickname N show as "L: N",
            // and otherwise the view keeps its layout visibility.
            if (!(TextUtils.isEmpty(this.profileData.liveLabel) || TextUtils.isEmpty(this.profileData.liveNickName))) {
                this.liveNickNameView.setVisibility(View.VISIBLE);
                this.liveNickNameView.setText(this.profileData.liveLabel + ": " + this.profileData.liveNickName);
            }
            // Reporting is offered only on other users' pages, and its click handler is attached
            // only here.
            this.rightTextButton.setVisibility(View.VISIBLE);
            this.rightTextButton.setOnClickListener(this.clickListener);
        }
    }

    private void openReport() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2633, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2633, new Class[0], Void.TYPE);
            return;
        }
        EventTracker.getInstance().onEvent(this, "other_profile", "profile_report_user");
        Intent intent = new Intent(this, ReportActivity.class);
        // The reported user is this page's user; the meaning of type 1 is defined by
        // ReportActivity.
        intent.putExtra("bundle_user_id", this.userId);
        intent.putExtra("bundle_type", 1);
        startActivity(intent);
    }

    private long getProfileUserId() {
        return this.userId;
    }

    private void setupVideoEnv() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2634, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2634, new Class[0], Void.TYPE);
            return;
        }
        // The service is looked up again on every call, and setup runs only if the environment for
        // this activity is not yet in place.
        this.videoPlayService = ServiceLocator.getService(IVideoPlayControlService.class);
        if (this.videoPlayService != null && !this.videoPlayService.isEnvSetUp(this)) {
            FrameLayout videoHolder = (FrameLayout) findViewById(R.id.top_video_holder);
            // The status bar height is added to the current top margin only once; without clearing
            // the flag, each resume would push the holder down by another status bar height.
            if (this.needsStatusBarOffset) {
                RelativeLayout.LayoutParams videoHolderLP = (RelativeLayout.LayoutParams) videoHolder.getLayoutParams();
                videoHolderLP.topMargin += UIUtils.getStatusBarHeight(this);
                this.needsStatusBarOffset = false;
            }
            this.videoPlayService.setUpEnv(this, videoHolder);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 2635, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 2635, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        this.hasPendingResult = true;
        this.pendingRequestCode = requestCode;
        this.pendingResultCode = resultCode;
        this.pendingResultData = data;
    }

    @Override
    public void onAccountRefresh(boolean newAccount, int platform) {
        if (PatchProxy.isSupport(new Object[]{new Byte(newAccount ? (byte) 1 : (byte) 0), new Integer(platform)}, this, changeQuickRedirect, false, 2636, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(newAccount ? (byte) 1 : (byte) 0), new Integer(platform)}, this, changeQuickRedirect, false, 2636, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (this.isSelfProfile) {
            if (AccountManager.getInstance().isLogin()) {
                // Still logged in, for example after switching or refreshing the account, so the
                // profile is loaded again.
                loadProfile();
                return;
            }
            // Logged out: clear the shown profile and cached user data, then close.
            this.profileData = new UserProfile();
            bindProfileData();
            this.profileFragment.setProfileData(this.profileData);
            // Clears five cached list categories, then private messages and local channel data,
            // and tells channel listeners about the change before the page closes.
            this.appData.cleanListData(63);
            this.appData.cleanListData(52);
            this.appData.cleanListData(65);
            this.appData.cleanListData(54);
            this.appData.cleanListData(56);
            PrivateMessageManager.getInstance().clearAll();
            ChannelManager tmp = ChannelManager.getInstance(this);
            tmp.clearLocalData();
            tmp.notifyDataChanged();
            finish();
        }
    }
}
