/*
 * Shows a list of published essays, either the signed-in user's own list or another user's list
 * chosen from intent extras, and offers share and image preview dialogs. initData has to run
 * before showEssayList, because the fragment choice depends on the normalized user id. The share
 * dialog and its lifecycle helper are built lazily on first use, so every lifecycle callback
 * checks for null before forwarding. Both list fragments are added under the same tag,
 * "ugc_my_list".
 */
package com.ss.android.essay.base.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.common.app.BaseActivity;
import com.ss.android.common.util.DisposableTracker;
import com.ss.android.common.util.StringUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.ShareHelper;
import com.ss.android.essay.base.callback.ChannelPopupListener;
import com.ss.android.essay.base.callback.ShareableActivity;
import com.ss.android.essay.base.config.AppConfig;
import com.ss.android.essay.base.fragment.MyPublishFragment;
import com.ss.android.essay.base.fragment.UserEssayFragment;
import com.ss.android.newmedia.app.PopupLifecycleHelper;
import com.ss.android.newmedia.app.ShareDialog;
import com.ss.android.sdk.app.AccountManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * ugc发表段子列表
 *
 */
public class UgcMyEssayActivity extends BaseActivity implements ShareableActivity, ChannelPopupListener {

    /**
     * Read from the "is_my_publish" extra; when true, the own-list fragment is used whatever the
     * user id is.
     */
    private boolean isMyPublish = false;

    private long userId;
    private String userName;

    /**
     * Set only when the own-list fragment is created, so it stays null when another user's list is
     * shown.
     */
    private WeakReference fragmentRef;
    IWXAPI wxApi;
    private AppConfig appConfig;
    private AccountManager userManager;
    private ShareDialog shareDialog;
    private DisposableTracker releasableHelper;
    /**
     * Stays null until a share or preview dialog is first opened.
     */
    private PopupLifecycleHelper pageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ugc_my_publish_essay);

        initData();
        // A recreated screen keeps its restored list fragment.
        if (savedInstanceState == null)
            showEssayList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.pageHelper != null)
            this.pageHelper.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.pageHelper != null)
            this.pageHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracker is released on destroy, which ends whatever was registered with it.
        if (this.releasableHelper != null)
            this.releasableHelper.release();
        if (this.pageHelper != null)
            this.pageHelper.onDestroy();
    }

    private void showEssayList() {
        // Worked example: a signed-in user with id 42 whose intent carries user_id 42 has the id
        // reset to -1 in initData, so this branch picks MyPublishFragment. A signed-out user with
        // no user_id extra keeps -1 but is not signed in, so UserEssayFragment receives id -1.
        if ((userId <= 0 && userManager.isLogin()) || isMyPublish) {
            MyPublishFragment fragment = new MyPublishFragment();
            fragmentRef=new WeakReference(fragment);
            fragment.setArguments(new Bundle());
            FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
            mTransaction.add(R.id.ugc_my_list,fragment,"ugc_my_list");
            mTransaction.commit();
        } else {
            UserEssayFragment userEssayFragment = new UserEssayFragment();
            Bundle bundle = new Bundle();
            bundle.putString("user_name", userName);
            bundle.putLong("user_id", userId);
            userEssayFragment.setArguments(bundle);
            FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
            mTransaction.add(R.id.ugc_my_list,userEssayFragment,"ugc_my_list");
            mTransaction.commit();
        }
    }

    @Override
    public IWXAPI getWxApi() {
        return wxApi;
    }

    private void initData(){
        this.releasableHelper = new DisposableTracker();
        appConfig = AppConfig.getInstance();
        userManager = AccountManager.getInstance();
        String wxAppId = appConfig.getWxAppId();
        // The WeChat API object is created only for a non-empty app id, so getWxApi can return
        // null.
        if (!StringUtils.isEmpty(wxAppId)) {
            wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
            wxApi.registerApp(wxAppId);
        }
        Intent intent = getIntent();
        if (intent != null) {
            userName = intent.getStringExtra("user_name");
            // A missing "user_id" extra defaults to -1, which the code treats as "no specific
            // user".
            userId = intent.getLongExtra("user_id", -1);
            isMyPublish = intent.getBooleanExtra("is_my_publish",false);
        }
        // Viewing one's own id, or giving no id, while signed in is normalized to -1 so that
        // showEssayList picks the own-list fragment.
        if (userManager.isLogin() && (userManager.getUserId() == userId || userId <= 0)) {
            userId = -1;
        }
    }

    @Override
    public void showShareDialog(String title, String content, Bitmap mImage) {
        // A call with an empty title, on a destroyed view, or while a dialog is already showing is
        // ignored. The first accepted call builds the dialog and its lifecycle helper, reusing the
        // tracker from initData.
        if (!StringUtils.isEmpty(title) && !this.isViewDestroyed() && (this.shareDialog == null || !this.shareDialog.isShowing())) {
            if (this.shareDialog == null) {
                ShareHelper dContext = new ShareHelper(this);
                this.shareDialog = new ShareDialog(this, dContext, true);
                this.pageHelper = new PopupLifecycleHelper(this, this.releasableHelper, dContext, this.shareDialog, this.shareDialog);
                this.shareDialog.setLifecycleHelper(this.pageHelper);
            }

            this.shareDialog.setShareContent(title, content, mImage);
            this.shareDialog.show();
            this.shareDialog.updateViews();
        }
    }

    @Override
    public void showImagePreview(List urls, int index) {
        // The index must lie inside the list; with 3 URLs, indexes 0 to 2 are accepted and 3 is
        // rejected.
        if (null != urls && !urls.isEmpty() && index >=0 && index < urls.size()
                && !this.isViewDestroyed()
                && (this.shareDialog == null || !this.shareDialog.isShowing())) {
            if (this.shareDialog == null) {
                ShareHelper dContext = new ShareHelper(this);
                this.shareDialog = new ShareDialog(this, dContext, true);
                // On this path the lifecycle helper is built on a fresh tracker that replaces the
                // one from initData, and onDestroy releases that fresh tracker.
                this.releasableHelper = new DisposableTracker();
                this.pageHelper = new PopupLifecycleHelper(this, this.releasableHelper, dContext, this.shareDialog, this.shareDialog);
                this.shareDialog.setLifecycleHelper(this.pageHelper);
            }

            this.shareDialog.setImages(urls, index);
            this.shareDialog.show();
            this.shareDialog.updateViews();
        }
    }
}
