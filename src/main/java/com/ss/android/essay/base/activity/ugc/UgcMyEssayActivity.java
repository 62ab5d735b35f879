/*
 * Lists essays either for the signed-in user or for another user whose id and name arrive as
 * intent extras, and hosts the share dialog and WeChat API that the list fragments use. onCreate
 * sets the layout, then initData reads the extras and normalises userId. On a fresh start
 * addListFragment picks the fragment; after recreation the fragment is looked up again by its tag.
 * The share dialog and ShareManager are built on the first share request and reused, and
 * ShareManager receives this activity's resume, stop and destroy calls.
 */
package com.ss.android.essay.base.activity.ugc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.common.app.BaseFragmentActivity;
import com.ss.android.common.util.AppUtils;
import com.ss.android.common.util.StatHelper;
import com.ss.android.common.util.StringUtils;
import com.ss.android.essay.base.AppData;
import com.ss.android.essay.base.CategoryManager;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.activity.WXApiProvider;
import com.ss.android.essay.base.share.EssayShareListener;
import com.ss.android.sdk.app.AccountManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

public class UgcMyEssayActivity extends BaseFragmentActivity implements EssayShareListener, WXApiProvider {

    /**
     * is_my_publish forces the own-list fragment in addListFragment, even when nobody is signed
     * in.
     */
    public static void startMyPublish(Context context) {
        Intent intent = new Intent(context, UgcMyEssayActivity.class);
        intent.putExtra("is_my_publish", true);
        context.startActivity(intent);
    }

    /**
     * If the signed-in user passes their own id, initData turns it into -1, so the own list is
     * shown instead of the other-user list.
     */
    public static void startUserEssays(Context context, String userName, long userId) {
        Intent intent = new Intent(context, UgcMyEssayActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        context.startActivity(intent);
    }

    private StatHelper statHelper;
    /**
     * Set when the own-list fragment is added, or when a list fragment is restored. onBackPressed reads it.
     */
    private WeakReference fragmentRef;
    private com.ss.android.newmedia.app.ShareManager shareManager;
    private AccountManager userManager;
    private AppData settings;
    private long userId;
    private String userName;
    /**
     * Left null when the configured WeChat app id is empty; getWXAPI returns it as is.
     */
    IWXAPI wxApi;


    private boolean isMyPublish = false;
    private com.ss.android.newmedia.app.ShareDialog shareDialog;



    /**
     * Example: with userId -1, the user signed in and isMyPublish false, the own list is chosen.
     * With no sign-in, startUserEssays(ctx, "a", 42) gives the other-user fragment with name "a"
     * and id 42. Both branches use the tag "ugc_my_list", which onCreate relies on after
     * recreation.
     */
    private void addListFragment() {
        if ((userId <= 0 && userManager.isLogin()) || isMyPublish) {
                UgcMyEssayFragment listFragment = new UgcMyEssayFragment();
                fragmentRef = new WeakReference(listFragment);
                Bundle args = new Bundle();
                args.putString("tag", CategoryManager.getInstance().getCategoryTag());
                listFragment.setArguments(args);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.ugc_my_list, listFragment, "ugc_my_list");
                transaction.commit();

        } else {
            // No fragmentRef is kept here, so back presses on another user's list go straight to
            // the finish logic.
            UgcUserEssayFragment userFragment = new UgcUserEssayFragment();
            Bundle args = new Bundle();
            args.putString("tag", CategoryManager.getInstance().getCategoryTag());
            args.putString("user_name", userName);
            args.putLong("user_id", userId);
            userFragment.setArguments(args);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.ugc_my_list, userFragment, "ugc_my_list");
            transaction.commit();
        }


    }

    private void initData() {
        statHelper = new StatHelper();
        settings = AppData.getInstance();
        userManager = AccountManager.getInstance();
        String appId = settings.getWeixinAppId();
        if (!StringUtils.isEmpty(appId)) {
            wxApi = WXAPIFactory.createWXAPI(this, appId, true);
            wxApi.registerApp(appId);
        }

        Intent intent = getIntent();
        if (intent != null) {
            userName = intent.getStringExtra("user_name");
            // The default is -1 when the extra is absent, as with startMyPublish.
            userId = intent.getLongExtra("user_id", -1);
            isMyPublish = intent.getBooleanExtra("is_my_publish", false);
        }
        // Example: signed in as user 7 and opened with user_id 7, userId becomes -1. Either way, a
        // signed-in user's own essays always end up with userId -1.
        if (userManager.isLogin() && (userManager.getUserId() == userId || userId <= 0)) {
            userId = -1;
        }



    }

    @Override
    public void showShareDialog(String text, String postParam, Bitmap thumb) {

        // A call with empty text, on a destroyed activity or while the dialog is already showing
        // does nothing, so the data on screen is not replaced mid-share.
        if (StringUtils.isEmpty(text) || isActivityDestroyed()
                || (shareDialog != null && shareDialog.isShowing())) {
            return;
        }
        // The dialog and manager are created together once and kept for later shares; onResume,
        // onStop and onDestroy only reach shareManager after this has run.
        if (shareDialog == null) {
            com.ss.android.essay.base.EssayHelper shareCallBack =new com.ss.android.essay.base.EssayHelper(this);
            shareDialog = new com.ss.android.newmedia.app.ShareDialog(this, shareCallBack, true);
            shareManager = new com.ss.android.newmedia.app.ShareManager(this, statHelper, shareCallBack, shareDialog, shareDialog);
            shareDialog.setShareManager(shareManager);
        }
        // New data is set before show, and refresh runs after show so the visible dialog reflects
        // it.
        shareDialog.setShareData(text, postParam, thumb);
        shareDialog.show();
        shareDialog.refresh();
    }

    @Override
    public IWXAPI getWXAPI() {
        return wxApi;
    }

    @Override
    public void onBackPressed() {

        // The weak reference may have been cleared; in that case, or when the fragment returns
        // false, the activity's own handling below runs.
        if (fragmentRef != null) {
            Object obj = fragmentRef.get();
            if (obj instanceof UgcMyEssayFragment) {
                UgcMyEssayFragment listFragment = (UgcMyEssayFragment) obj;
                if (listFragment != null && listFragment.handleBackPressed()) {
                    return;
                }
            }
        }

        // The isFinishing check keeps repeated back presses from finishing again or launching the
        // start screen twice.
        if (!isFinishing()) {
            Intent intent = null;
            // 如果是主页, 返回时, 要跳转回启动的页面
            if (isTaskRoot()) {
                intent = AppUtils.getLaunchIntent(this, this.getPackageName());
            }

            // finish is called before the launch intent is started, so this screen leaves the
            // stack either way.
            finish();
            if (intent != null) {
                startActivity(intent);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ugc_my_publish_essay);
        this.initData();
        // After recreation the fragment manager has already restored the fragment, so adding one
        // again would stack a duplicate under the same tag.
        if (savedInstanceState == null) {
            addListFragment();
        } else {
            // The restored fragment may be the other-user list; onBackPressed filters it with
            // instanceof.
            fragmentRef = new WeakReference(getSupportFragmentManager().findFragmentByTag("ugc_my_list"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (statHelper != null) {
            // statHelper is always created in initData, but the null check still covers a destroy
            // before onCreate finished.
            statHelper.release();
        }
        if (shareManager != null) {
            shareManager.onDestroy();
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
        if (shareManager != null) {
            shareManager.onResume();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (shareManager != null) {
            shareManager.onStop();
        }
    }


}
