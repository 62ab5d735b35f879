/*
 * Hosts the feedback screen, switching one fragment container between an FAQ fragment and a "my
 * feedback" CommentListFragment. Intent extras set the app key, animation, swipe direction and
 * which tab opens first. The FAQ URL is built from AppConfig with a night-mode flag, common
 * parameters and an optional anchor. Back and swipe actions go from my feedback to the FAQ, or
 * close the activity and restart the app's launch intent when this activity is the task root. The
 * static launchFeedback starts a background task that reads the last feedback time and starts a
 * FeedbackFetchThread with it.
 */
package com.ss.android.essay.module.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.bytedance.ies.uikit.layout.SwipeOverlayFrameLayout;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.common.util.ImageCache;
import com.ss.android.essay.api.Availability;
import com.ss.android.essay.api.TabInfo;
import com.ss.android.image.ImageConfig;
import com.ss.android.newmedia.AppConfig;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.app.ImagePreviewDialog;
import com.ss.android.newmedia.app.ImagePreviewManager;
import com.ss.android.sdk.activity.BaseActivity;

import java.io.File;

public class FeedbackActivity extends BaseActivity {

    /**
     * When false, a right swipe closes the screen; when true, a left swipe does.
     */
    boolean slideOutLeft = false;

    private String appKey = null;

    private boolean useAnim;
    /**
     * use swipe for closing
     */
    private boolean useSwipe;

    private boolean keepAlive = false;

    private boolean ready = true;

    private ImageConfig imageHelper;
    private ImageCache fileLoader;

    private SwipeOverlayFrameLayout swipeOverlay;
    private View nightModeOverlay;

    private BaseAppData appSettings;

    /**
     * Created together with loadingDialog in showShareDialog. Until then the lifecycle forwards
     * below are skipped.
     */
    private ImagePreviewManager shareHelper;
    private ImagePreviewDialog loadingDialog;

    private String faqUrl;
    /**
     * Each fragment is created once and afterwards only shown or hidden in the shared container.
     */
    private AbsFragment myFeedbackFragment;
    private AbsFragment faqFragment;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRootView = findViewById(R.id.root_view);

        ready = true;

        imageHelper = new ImageConfig(this);
        fileLoader = new ImageCache();

        appSettings = BaseAppData.inst();
        // Opening the screen clears the new-feedback flag.
        appSettings.setHasNewFeedback(false);
        // parseIntent runs first, so the first fragment transaction and the right button's
        // visibility are set before initViews attaches listeners and looks up nightModeOverlay.
        parseIntent();
        initViews();
    }

    private void parseIntent() {
        String anchor = null;
        boolean showFeedback = false;
        Intent intent = getIntent();
        if (intent != null) {
            appKey = intent.getStringExtra("key_appkey");
            useAnim = intent.getBooleanExtra("use_anim", false);
            useSwipe = intent.getBooleanExtra("use_swipe", false);
            slideOutLeft = intent.getBooleanExtra("slide_out_left", false);
            anchor = intent.getStringExtra("anchor");
            showFeedback = intent.getBooleanExtra("show_feedback", false);
        }

        // Keeps appKey non-null, so the feedback fragment always receives a string argument.
        if (appKey == null) {
            appKey = "";
        }

        // With night mode on, the URL becomes FAQ_FEEDBACK_URL?night_mode=1 followed by the common
        // parameters. An anchor "x" then adds "#x" at the very end, after the whole query. faqUrl
        // is read only when the FAQ fragment is first created.
        faqUrl = AppConfig.FAQ_FEEDBACK_URL + "?night_mode=" + (ThemeConfig.isNightModeToggled() ? 1 : 0);
        faqUrl = AppDownloadUtils.addCommonParams(faqUrl);
        if (!StringUtils.isEmpty(anchor)) {
            faqUrl += "#" + anchor;
        }

        if (showFeedback) {
            showMyFeedback();
        } else {
            showFaq();
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in parseIntent return the new extras. Existing fragments are
        // reused, so a changed faqUrl reaches the FAQ only if that fragment has not been created
        // yet.
        setIntent(intent);
        parseIntent();
    }

    protected void onResume() {
        super.onResume();
        if (shareHelper != null) {
            shareHelper.onResume();
        }
        if (ready) {
            nightModeOverlay.setVisibility(View.GONE);
        } else {
            nightModeOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (shareHelper != null) {
            shareHelper.onStop();
        }
    }

    protected void onDestroy() {
        // The dialog is dismissed and dropped before the base class is destroyed. The preview
        // manager and image cache are released afterwards.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
        if (shareHelper != null) {
            shareHelper.onDestroy();
        }
        if (fileLoader != null) {
            fileLoader.release();
        }
    }

    private void initViews() {
        if (mBackBtn != null) {
            mBackBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        if (mTitleView != null) {
            mTitleView.setText(R.string.title_feedback);
        }
        if (mRightBtn != null) {
            mRightBtn.setText(R.string.feedback_tab_my);
            mRightBtn.setTextColor(getResources().getColor(R.color.s20));
            mRightBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showMyFeedback();
                }
            });
        }
        nightModeOverlay = findViewById(R.id.night_mode_overlay);
        View v = findViewById(R.id.swipe_overlay);
        if (v instanceof SwipeOverlayFrameLayout) {
            swipeOverlay = (SwipeOverlayFrameLayout)v;
        }

        if (useSwipe && swipeOverlay != null) {
            swipeOverlay.setOnSwipeListener(new SwipeOverlayFrameLayout.OnSwipeListener() {
                // The return value tells the layout whether the swipe was handled. Only the
                // direction that matches slideOutLeft closes the screen.
                public boolean onSwipeRight() {
                    boolean ret;
                    if (ret = !slideOutLeft) {
                        finishOrHome();
                    }
                    return ret;
                }

                public boolean onSwipeLeft() {
                    boolean ret;
                    if (ret = slideOutLeft) {
                        finishOrHome();
                    }
                    return ret;
                }
            });
        }
    }

    /**
     * The right button opens this tab, so it is hidden while the tab shows. The fragment gets the
     * app key and animation flag at creation, and the FAQ is hidden only if it was already added.
     */
    private void showMyFeedback() {
        if (mRightBtn != null) {
            mRightBtn.setVisibility(View.GONE);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (myFeedbackFragment == null) {
            myFeedbackFragment = new CommentListFragment();
            Bundle args = new Bundle();
            args.putString("key_appkey", appKey);
            args.putBoolean("use_anim", useAnim);
            myFeedbackFragment.setArguments(args);
            transaction.add(R.id.fragment_container, myFeedbackFragment,
                    "_tab_my_feedback_");
        }
        if (faqFragment != null && faqFragment.isAdded()) {
            transaction.hide(faqFragment);
        }
        transaction.show(myFeedbackFragment);
        transaction.commit();
    }

    private void showFaq() {
        if (mRightBtn != null) {
            // The right button is visible only once the user has sent feedback.
            mRightBtn.setVisibility(BaseAppData.inst().hasSentFeedback() ? View.VISIBLE : View.GONE);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (faqFragment == null) {
            TabInfo tabInfo = FeedbackManager.getInstance().getTabInfo();
            // Without a TabInfo set through FeedBackCreator, the transaction is dropped
            // uncommitted and whatever is shown stays.
            if (tabInfo == null) {
                return;
            }
            faqFragment = tabInfo.createFragment();
            Bundle args = new Bundle();
            args.putString("bundle_url", faqUrl);
            faqFragment.setArguments(args);
            transaction.add(R.id.fragment_container, faqFragment,
                    "_tab_faq_");
        }
        if (myFeedbackFragment != null && myFeedbackFragment.isAdded()) {
            transaction.hide(myFeedbackFragment);
        }
        transaction.show(faqFragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1002 finishes the activity only on RESULT_OK and is not passed to the base
        // class.
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    void showShareDialog(final String text, final String imagePath, final Bitmap smallImage) {
        // Returns when the view is no longer valid or the text is empty.
        if (!isViewValid() ||
                StringUtils.isEmpty(text)) {
            return;
        }
        if (loadingDialog == null) {
            // The dialog and manager are built once and linked both ways. The dialog is passed for
            // two of the manager's parameters.
            loadingDialog = new ImagePreviewDialog(this, imageHelper, true);
            shareHelper = new ImagePreviewManager(this, fileLoader, imageHelper, loadingDialog, loadingDialog);
            loadingDialog.setPreviewManager(shareHelper);
        }
        // A dialog that is already showing keeps its content, and the new arguments are dropped.
        if (!loadingDialog.isShowing()) {
            loadingDialog.setContent(text, imagePath, smallImage);
            loadingDialog.show();
            loadingDialog.onShown();
        }
    }

    /**
     * A static class, so it holds no reference to the activity, only the application context.
     */
    private static class LastTimeLoadTask extends AsyncTask<Void, Integer, Void> {

        private final Context context;
        private final String appKey;

        private FeedbackResultHandler callback;
        private final com.bytedance.common.utility.collection.WeakHandler handler;

        public LastTimeLoadTask(Context context, String appKey) {
            this.context = context.getApplicationContext();
            this.appKey = appKey;
            callback = new FeedbackResultHandler();
            // Messages from FeedbackFetchThread reach FeedbackResultHandler on the main thread
            // through this handler.
            handler = new com.bytedance.common.utility.collection.WeakHandler(context.getMainLooper(), callback);
        }

        protected Void doInBackground(Void... params) {
            long lastTime = FeedbackDb.getInstance(context).getLastTime(true);

            // a legacy prefs file may still hold the last time; read it once and remove it
            File file = new File(context.getFilesDir().getParent() + "/shared_prefs", "feedback_last_time.xml");
            if (file != null && file.exists()) {
                if (lastTime <= 0) {
                    SharedPreferences preferences = context.getSharedPreferences("feedback_last_time",
                            Context.MODE_PRIVATE);
                    if (preferences.contains("key_last_time")) {
                        lastTime = preferences.getLong("key_last_time", -1);
                    }
                }
                file.delete();
            }
            // The fetch runs on its own thread, so this task returns at once.
            FeedbackQuery request = new FeedbackQuery(appKey, 0L, lastTime, 50, 0L, 2);
            new FeedbackFetchThread(handler, context, request).start();
            return null;
        }

    }

    public static void launchFeedback(Context context, String appKey) {
        // execute() moves the database read off the main thread, and nothing is returned to the
        // caller.
        new LastTimeLoadTask(context, appKey).execute();
    }

    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        // While my feedback is shown, back switches to the FAQ. Otherwise the activity closes,
        // unless the FAQ fragment is shown and reports isAvailable(); then the press is ignored
        // here. super.onBackPressed is never called.
        if (isFragmentShown(myFeedbackFragment)) {
            showFaq();
        } else if (!isFragmentShown(faqFragment) ||
                !(faqFragment instanceof Availability) ||
                !((Availability) faqFragment).isAvailable()){
            finishOrHome();
        }
    }

    private boolean isFragmentShown(AbsFragment fragment) {
        // All four checks must pass: the fragment exists, is active, is visible and is not being
        // removed.
        return fragment != null && fragment.isActive() && fragment.isVisible() && !fragment.isRemoving();
    }

    private void finishOrHome() {
        if (isFinishing()) {
            return;
        }
        Intent intent = null;
        // The launch intent is taken before finish and started after it, so the app's launch
        // activity replaces this one. A null intent simply finishes the activity.
        if (isTaskRoot()) {
            intent = DownloadFileUtils.getLaunchIntent(this, getPackageName());
        }
        finish();
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feedback_activity;
    }
}
