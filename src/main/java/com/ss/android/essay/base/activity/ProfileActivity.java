/*
 * Shows the logged-in user's own profile by hosting a MyProfileFragment, with arguments copied
 * from AccountManager when initContent runs. The activity registers with AppConfig as a
 * ProfileListener, so onProfileClosed finishes it. Like the other-user profile, it lazily builds
 * one share dialog, tracker and PopupLifecycleHelper on the first share call, and forwards
 * lifecycle events to the helper. A WeChat API object is registered only when an app id is
 * configured.
 */
package com.ss.android.essay.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.common.util.DisposableTracker;
import com.ss.android.common.util.StringUtils;
import com.ss.android.essay.base.EssayDialogContext;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppConfig;
import com.ss.android.essay.base.app.ProfileListener;
import com.ss.android.essay.base.fragment.MyProfileFragment;
import com.ss.android.essay.base.share.ChannelPopupListener;
import com.ss.android.essay.base.share.ShareableActivity;
import com.ss.android.newmedia.app.PopupLifecycleHelper;
import com.ss.android.newmedia.app.ShareDialog;
import com.ss.android.sdk.activity.BaseDiscoveryActivity;
import com.ss.android.sdk.app.AccountManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class ProfileActivity extends BaseDiscoveryActivity implements ProfileListener, ShareableActivity, ChannelPopupListener {
    /**
     * Stays null when AppConfig has no WeChat app id, and getWxApi returns it as is.
     */
    private IWXAPI wxApi = null;
    private PopupLifecycleHelper shareHelper = null;
    private ShareDialog shareDialog = null;
    private DisposableTracker statusTracker = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String wxAppId = AppConfig.getInstance().getWxAppId();
        if (!StringUtils.isEmpty(wxAppId)) {
            this.wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
            this.wxApi.registerApp(wxAppId);
        }
    }

    @Override
    public IWXAPI getWxApi() {
        return this.wxApi;
    }

    /**
     * Starts the screen with no extras; the profile data comes from AccountManager instead.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ProfileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.profile_activity;
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Registering here lets AppConfig call onProfileClosed, which closes this screen.
        AppConfig.getInstance().addProfileListener(this);
        AccountManager instance = AccountManager.getInstance();
        Bundle bundle = new Bundle();
        // The values are read once here, so the fragment's arguments reflect the account as it was
        // when the screen opened. Gender is included, unlike the other-user profile.
        bundle.putLong("user_id", instance.getUserId());
        bundle.putString("user_name", instance.getUserName());
        bundle.putInt("user_gender", instance.getUserGender());
        bundle.putString("user_avatar_url", instance.getUserAvatarUrl());
        bundle.putString("user_description", instance.getUserDescription());
        MyProfileFragment myProfileFragment = new MyProfileFragment();
        myProfileFragment.setArguments(bundle);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.container, myProfileFragment, "my_fragment");
        beginTransaction.commit();
    }

    @Override
    public void onProfileClosed() {
        finish();
    }

    @Override
    public void showShare(String str, String str2, Bitmap bitmap) {
        // Nothing is shown when the first argument is empty, another popup is up, or the share
        // dialog is already visible.
        if (!StringUtils.isEmpty(str) && !isPopupShowing() && (this.shareDialog == null || !this.shareDialog.isShowing())) {
            // All three share objects are created together on the first call, from either share
            // method, and reused.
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
        // The list must be non-empty and the index within it; a 2-item list accepts only 0 or 1.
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
        // These forwards are skipped until a share popup has created the helper.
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
        // The tracker is disposed after the helper has handled onDestroy.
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
