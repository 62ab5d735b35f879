/*
 * Shows another user's profile by hosting an OtherProfileFragment, whose arguments come from
 * intent extras written by buildIntent. The static start helpers send the logged-in user to
 * ProfileActivity instead. A share dialog, its PopupLifecycleHelper and a DisposableTracker are
 * created together on the first showShare or showImageList call and reused after that. The helper
 * is forwarded onResume, onStop and onDestroy. A WeChat API object is registered in onCreate only
 * when AppConfig supplies an app id.
 */
package com.ss.android.essay.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.common.event.EventReporter;
import com.ss.android.common.util.DisposableTracker;
import com.ss.android.common.util.StringUtils;
import com.ss.android.essay.base.EssayDialogContext;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppConfig;
import com.ss.android.essay.base.fragment.OtherProfileFragment;
import com.ss.android.essay.base.share.ChannelPopupListener;
import com.ss.android.essay.base.share.ShareableActivity;
import com.ss.android.newmedia.app.PopupLifecycleHelper;
import com.ss.android.newmedia.app.ShareDialog;
import com.ss.android.sdk.activity.BaseDiscoveryActivity;
import com.ss.android.sdk.app.AccountManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class OtherHomePageActivity extends BaseDiscoveryActivity implements ShareableActivity, ChannelPopupListener {
    /**
     * Set from the "intent_secret" extra in loadUserExtras; when true, the other user fields keep
     * their defaults.
     */
    private boolean isSecret;
    /**
     * Created with the share dialog and disposed in onDestroy; it stays null if no share popup was
     * ever opened.
     */
    private DisposableTracker statusTracker;
    /**
     * Must be positive for a non-secret profile, otherwise the activity finishes in initContent.
     */
    private long userId;
    private String userAvatarUrl = null;
    private String userName = null;
    private String userDescription = null;
    private IWXAPI wxApi = null;
    private PopupLifecycleHelper shareHelper = null;
    private ShareDialog shareDialog = null;

    /**
     * secret marks a secret profile.
     */
    public static void start(Context context, long userId, String userName, String avatarUrl, String description, boolean secret) {
        Intent buildIntent = buildIntent(context, userId, userName, avatarUrl, description, secret);
        if (buildIntent != null) {
            context.startActivity(buildIntent);
        }
    }

    /**
     * When a fragment is given, it starts the activity, so the result arrives in that fragment's
     * onActivityResult. The activity is used only when the fragment is null, and nothing starts if
     * both are null.
     */
    public static void startForResult(Fragment fragment, Activity activity, long userId, String userName, String avatarUrl, String description, boolean secret, int requestCode) {
        Intent buildIntent = buildIntent(activity, userId, userName, avatarUrl, description, secret);
        if (buildIntent != null && fragment != null) {
            fragment.startActivityForResult(buildIntent, requestCode);
        } else if (buildIntent != null && activity != null) {
            activity.startActivityForResult(buildIntent, requestCode);
        }
    }

    public static void start(Context context, long userId, String userName, String avatarUrl, String description) {
        start(context, userId, userName, avatarUrl, description, false);
    }

    // Opens the own profile when the given user is the logged-in user.
    public static Intent buildIntent(Context context, long userId, String userName, String avatarUrl, String description, boolean secret) {
        AccountManager accountManager = AccountManager.getInstance();
        long loginUserId = accountManager.getUserId();
        Intent intent = null;
        // A logged-out viewer always gets this activity, even if the ids match. For example,
        // logged-in id 42 and userId 42 yields a bare ProfileActivity intent with no extras.
        if (!accountManager.isLogin() || loginUserId != userId) {
            intent = new Intent(context, OtherHomePageActivity.class);
            // A secret intent carries only the flag, so loadUserExtras returns before reading any
            // user fields.
            if (secret) {
                intent.putExtra("intent_secret", secret);
            } else {
                intent.putExtra("user_id", userId);
                intent.putExtra("user_name", userName);
                intent.putExtra("user_avatar_url", avatarUrl);
                intent.putExtra("user_description", description);
            }
        } else {
            intent = new Intent();
            intent.setClass(context, ProfileActivity.class);
        }
        return intent;
    }

    public static Intent buildIntent(Context context, long userId, String userName, String avatarUrl, String description) {
        return buildIntent(context, userId, userName, avatarUrl, description, false);
    }

    public static void showConfirmDialog(Context context, CharSequence charSequence, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
        // The dialog is shown at once; "yes" runs the first listener and "cancel" runs the second,
        // each passed through as given.
        AlertDialog.Builder createAlertDialogBuilder = AppConfig.getInstance().createAlertDialogBuilder(context);
        createAlertDialogBuilder.setMessage(charSequence);
        createAlertDialogBuilder.setPositiveButton(context.getResources().getText(R.string.yes), onClickListener);
        createAlertDialogBuilder.setNegativeButton(context.getResources().getText(R.string.cancel), onClickListener2);
        createAlertDialogBuilder.show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String wxAppId = AppConfig.getInstance().getWxAppId();
        // An empty app id leaves wxApi null, which getWxApi then returns to share callers.
        if (!StringUtils.isEmpty(wxAppId)) {
            this.wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
            this.wxApi.registerApp(wxAppId);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.user_profile_activity;
    }

    @Override
    protected int getDayBackgroundRes() {
        return R.color.main_bg;
    }

    @Override
    protected int getNightBackgroundRes() {
        return R.color.main_bg_night;
    }

    @Override
    protected void initContent() {
        super.initContent();
        // finish() followed by return keeps the fragment from being added when the extras are
        // unusable.
        if (!loadUserExtras()) {
            finish();
            return;
        }
        trackEnter("enter");
        // For a secret profile the bundle carries userId 0 and null name, avatar and description,
        // because loadUserExtras never filled those fields.
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", this.userId);
        bundle.putString("user_name", this.userName);
        bundle.putString("user_avatar_url", this.userAvatarUrl);
        bundle.putString("user_description", this.userDescription);
        OtherProfileFragment otherProfileFragment = new OtherProfileFragment();
        otherProfileFragment.setArguments(bundle);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.container, otherProfileFragment, "my_fragment");
        beginTransaction.commit();
    }

    // Reads the user extras; a secret intent needs no user id.
    private boolean loadUserExtras() {
        boolean z;
        Intent intent = getIntent();
        if (intent != null) {
            this.isSecret = intent.getBooleanExtra("intent_secret", false);
            if (this.isSecret) {
                return true;
            }
            // A missing extra reads as -1. That value, like 0, fails the positive check, so the
            // method returns false and the screen closes.
            this.userId = intent.getLongExtra("user_id", -1L);
            if (this.userId > 0) {
                z = true;
            } else {
                z = false;
            }
            if (z) {
                this.userAvatarUrl = intent.getStringExtra("user_avatar_url");
                this.userName = intent.getStringExtra("user_name");
                this.userDescription = intent.getStringExtra("user_description");
                return true;
            }
        }
        return false;
    }

    private void trackEnter(String str) {
        EventReporter.onEvent(this, "other_profile", str);
    }

    @Override
    public IWXAPI getWxApi() {
        return this.wxApi;
    }

    @Override
    public void showShare(String str, String str2, Bitmap bitmap) {
        // Nothing is shown when the first argument is empty, another popup is up, or the share
        // dialog is already visible.
        if (!StringUtils.isEmpty(str) && !isPopupShowing() && (this.shareDialog == null || !this.shareDialog.isShowing())) {
            // The dialog, tracker and lifecycle helper are built once, on whichever share method
            // runs first, and reused for later calls.
            if (this.shareDialog == null) {
                EssayDialogContext essayDialogContext = new EssayDialogContext(this);
                this.shareDialog = new ShareDialog(this, essayDialogContext, true);
                this.statusTracker = new DisposableTracker();
                this.shareHelper = new PopupLifecycleHelper(this, this.statusTracker, essayDialogContext, this.shareDialog, this.shareDialog);
                this.shareDialog.setLifecycleHelper(this.shareHelper);
            }
            this.shareDialog.setShareContent(str, str2, bitmap);
            this.shareDialog.show();
            this.shareDialog.refreshState();
        }
    }

    @Override
    public void showImageList(List list, int i) {
        // The start index must fall inside the list. For example, a 3-item list accepts 0 through
        // 2 only.
        if (list != null && !list.isEmpty() && i >= 0 && i < list.size() && !isPopupShowing() && (this.shareDialog == null || !this.shareDialog.isShowing())) {
            if (this.shareDialog == null) {
                EssayDialogContext essayDialogContext = new EssayDialogContext(this);
                this.shareDialog = new ShareDialog(this, essayDialogContext, true);
                this.statusTracker = new DisposableTracker();
                this.shareHelper = new PopupLifecycleHelper(this, this.statusTracker, essayDialogContext, this.shareDialog, this.shareDialog);
                this.shareDialog.setLifecycleHelper(this.shareHelper);
            }
            this.shareDialog.setShareImages(list, i);
            this.shareDialog.show();
            this.shareDialog.refreshState();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // shareHelper stays null until the first share popup, so these lifecycle forwards are
        // skipped before then.
        if (this.shareHelper != null) {
            this.shareHelper.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.shareHelper != null) {
            this.shareHelper.onDestroy();
        }
        // The tracker is disposed after the helper's onDestroy has run.
        if (this.statusTracker != null) {
            this.statusTracker.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.shareHelper != null) {
            this.shareHelper.onResume();
        }
    }
}
