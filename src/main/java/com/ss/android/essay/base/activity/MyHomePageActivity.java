/*
 * Profile page for the current account. It shows the name, avatar, score, signature and the counts
 * of the user's essays, comments and repins when logged in, and a login prompt otherwise. init
 * registers the account listeners, binds the views and builds the avatar loader, then starts a
 * UserInfoThread whose reply reaches handleMsg through the weak handler. The cached avatarUrl,
 * signature and score are compared with AccountManager and with fetched info, so views are rebound
 * only when a value changes, and fresh server values are written back to AccountManager. The
 * avatar loader follows the activity lifecycle: it is resumed in onResume, stopped in onStop and
 * destroyed in onDestroy.
 */
package com.ss.android.essay.base.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.HandlerCallback;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.common.util.TaskInfo;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.essay.base.AppData;
import com.ss.android.essay.base.R;
import com.ss.android.image.ImageLoader;
import com.ss.android.image.ImageConfig;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.app.AccountListener;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AccountData.UserInfo;
import com.ss.android.sdk.app.UserInfoThread;
import com.ss.android.sdk.app.UserUpdateListener;

public class MyHomePageActivity extends BaseActivity implements HandlerCallback, AccountListener, UserUpdateListener {
    private ImageView avatarView;
    private TextView nameView;
    private TextView scoreView;
    private TextView descriptionView;
    private View loginButton;
    private TextView myEssayNumberView;
    private TextView myCommentNumberView;
    private TextView myRepinNumberView;
    private View helpButton;
    private View noLoginTip;
    /**
     * Last values put on screen, used to skip rebinding when AccountManager or the server reports
     * the same value again.
     */
    private String avatarUrl;
    private String signature;
    private int score;
    private ImageLoader avatarLoader;
    private TaskInfo imageCache;
    
    AccountManager accountManager = AccountManager.getInstance();
    private AppData settings = AppData.getInstance();
    /**
     * Routes UserInfoThread results back to handleMsg on this activity.
     */
    private WeakHandler messageHandler = new WeakHandler(this);

    @Override
    public void onBackPressed() {
        // Returns early when already finishing, so repeated back presses neither finish twice nor
        // start the launch intent twice.
        if (isFinishing()) {
            return;
        }
        Intent scheduledIntent = null;
        // When this page is the task's root, the app's launch intent is built before finish and
        // started afterwards, so leaving the page opens the launch activity.
        if (isTaskRoot()) {
            scheduledIntent = PackageUtils.getLaunchIntent(this, getPackageName());
        }
        finish();
        if (scheduledIntent != null) {
            startActivity(scheduledIntent);
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.home_page_activity;
    }
    
    @Override
    protected int getDayBackgroundColorId() {
        return R.color.main_bg;
    }
    
    @Override
    protected int getNightBackgroundColorId() {
        return R.color.main_bg_night;
    }
    
    @Override
    protected void init() {
        super.init();
        // Listeners are registered and views bound before the request starts, because its reply
        // writes into those views.
        registerListeners();
        initViews();
        new UserInfoThread(this, -1L, messageHandler).start();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (avatarLoader != null)
            avatarLoader.destroy();
        if (imageCache != null)
            imageCache.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // If the account manager is missing, the URL stays empty; a logged-out account also maps
        // to an empty URL.
        String newAvatarUrl = "";
        if (accountManager != null) {
            if (accountManager.isLogin()) {
                newAvatarUrl = accountManager.getAvatarUrl();
            }
            else {
                newAvatarUrl = "";
            }
        }
        
        if (avatarLoader != null) {
            avatarLoader.resume();
            // The avatar is rebound only when the URL differs from the one last shown, e.g. after
            // logging out it switches to the empty URL once.
            if (!newAvatarUrl.equals(avatarUrl)) {
                avatarUrl = newAvatarUrl;
                avatarLoader.bindAvatar(avatarView, avatarUrl);
            }
        }
        
        if (accountManager != null) {
            // Null becomes empty so equals can be called; any change in the stored description
            // then updates the text view.
            if (signature == null)
                signature = "";
            if (!signature.equals(accountManager.getDescription())) {
                signature = accountManager.getDescription();
                descriptionView.setText(signature);
            }
            
            // The score is reformatted only when it differs from the cached value.
            int newScore = accountManager.getScore();
            if (newScore != score) {
                score = newScore;
                scoreView.setText(String.format(getString(R.string.my_score), score));
            }
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        if (avatarLoader != null) {
            // Pairs with resume() in onResume, pausing avatar loading while the page is hidden.
            avatarLoader.stop();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages can arrive after the views are gone, so they are dropped then.
        if (!isViewValid())
            return;
        // MSG_USER_INFO carries the fetched user info, anything else is a failure
        if (msg.what == UserInfoThread.MSG_USER_INFO) {
            if (msg.obj instanceof UserInfo)
                updateUserInfo((UserInfo) msg.obj);
        } else {
            // With arg1 105 the session is invalidated first, so the isLogin check below sees the
            // new state and the failure toast appears only while still logged in.
            if (msg.arg1 == 105) {
                accountManager.invalidateSession();
            }
            if (accountManager.isLogin()) {
                ToastUtils.showToast(this, R.string.loading_failed);
            }
        }
    }

    /**
     * A null avatar URL or description leaves the current value in place; changed values are also
     * stored in AccountManager so onResume and onAccountRefresh see them.
     */
    private void updateUserInfo(UserInfo info) {
        nameView.setText(info.userName);
        titleView.setText(info.userName);
        
        if (info.avatarUrl != null && !info.avatarUrl.equals(avatarUrl)) {
            avatarUrl = info.avatarUrl;
            accountManager.setAvatarUrl(avatarUrl);
            avatarLoader.bindAvatar(avatarView, avatarUrl);
        }
        
        if (info.description != null && !info.description.equals(signature)) {
            signature = info.description;
            accountManager.setDescription(signature);
            descriptionView.setText(signature);
        }
        
        if (info.score != score) {
            score = info.score;
            scoreView.setText(String.format(getString(R.string.my_score), score));
            accountManager.setScore(info.score);
        }
        
        // A negative count hides its counter; for example 0 shows "0" while -1 hides the view.
        if (info.essayCount >= 0) {
            myEssayNumberView.setVisibility(View.VISIBLE);
            myEssayNumberView.setText(String.valueOf(info.essayCount));
        }
        else {
            myEssayNumberView.setVisibility(View.GONE);
        }
        
        if (info.commentCount >= 0) {
            myCommentNumberView.setVisibility(View.VISIBLE);
            myCommentNumberView.setText(String.valueOf(info.commentCount));
        }
        else {
            myCommentNumberView.setVisibility(View.GONE);
        }
        
        if (info.repinCount >= 0) {
            myRepinNumberView.setVisibility(View.VISIBLE);
            myRepinNumberView.setText(String.valueOf(info.repinCount));
        }
        else {
            myRepinNumberView.setVisibility(View.GONE);
        }
    }

    private void registerListeners() {
        accountManager.addAccountListener((AccountListener)this);
        accountManager.addUserUpdateListener((UserUpdateListener)this);
    }
    
    /**
     * Must run before onAccountRefresh and onResume use these views and avatarLoader.
     */
    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.user_name);
        scoreView = (TextView) findViewById(R.id.score);
        descriptionView = (TextView) findViewById(R.id.description);
        helpButton = findViewById(R.id.help_btn);
        helpButton.setOnClickListener(new HelpClickListener(this));
        
        findViewById(R.id.edit).setVisibility(View.GONE);
        
        findViewById(R.id.setting_my_essay).setOnClickListener(new MyEssayClickListener(this));
        myEssayNumberView = (TextView) findViewById(R.id.setting_item_my_essay_number);
        
        findViewById(R.id.setting_my_comment).setOnClickListener(new MyCommentClickListener(this));
        
        myCommentNumberView = (TextView) findViewById(R.id.setting_item_my_comment_number);
        findViewById(R.id.setting_my_repin).setOnClickListener(new MyRepinClickListener(this));
        myRepinNumberView = (TextView) findViewById(R.id.setting_item_my_repin_number);
        
        noLoginTip = findViewById(R.id.no_login_tip);
        loginButton = findViewById(R.id.login_btn);
        loginButton.setOnClickListener(new LoginClickListener(this));

        // In night mode the avatar is tinted and the night default image is used while loading.
        if(settings.isNightMode()){
            avatarView.setColorFilter(AppData.getNightColorFilter());
        }

        Resources res = getResources();
        int imageSize = res.getDimensionPixelSize(R.dimen.my_avatar_size);
        int imageRadius = res.getDimensionPixelSize(R.dimen.my_avatar_radius);
        // Task state shared with the avatar loader and stopped in onDestroy.
        imageCache = new TaskInfo();
        int defImageResid = R.drawable.my_defalut_avatar;
        if (settings.isNightMode()) {
            defImageResid = R.drawable.my_defalut_avatar_night;
        }
        avatarLoader = new ImageLoader(defImageResid, imageCache, new ImageConfig(this), imageSize, false, imageRadius, true);
        
        // Applies the current login state once at startup, as if the account manager had reported
        // a refresh.
        onAccountRefresh(true, 0);
    }

    @Override
    public void onAccountRefresh(boolean userInfoPermission, int fatalAction) {
        // Account callbacks may arrive after the views are gone, so they are ignored then.
        if (!isViewValid())
            return;
        // Logged in shows the profile views and hides the login prompt; logged out does the
        // reverse and sets the no-login title.
        if (accountManager.isLogin()) {
            nameView.setVisibility(View.VISIBLE);
            scoreView.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.VISIBLE);
            helpButton.setVisibility(View.VISIBLE);
            noLoginTip.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
            
            nameView.setText(accountManager.getUserName());
            titleView.setText(accountManager.getUserName());
            
            signature = accountManager.getDescription();
            descriptionView.setText(signature);
            
            score = accountManager.getScore();
            scoreView.setText(String.format(getString(R.string.my_score), score));
            
            // Null becomes empty so the comparison works; the avatar is then rebound only when
            // AccountManager holds a different URL.
            if (avatarUrl == null)
                avatarUrl = "";
            
            if (!avatarUrl.equals(accountManager.getAvatarUrl())) {
                avatarUrl = accountManager.getAvatarUrl();
                avatarLoader.bindAvatar(avatarView, avatarUrl);
            }
        }
        else {
            nameView.setVisibility(View.GONE);
            scoreView.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
            helpButton.setVisibility(View.GONE);
            noLoginTip.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);
            titleView.setText(R.string.label_no_login);
        }
    }

    @Override
    public void onUserUpdate(boolean addAccount, int fatalAction, String email) {
        // Only the user name is refreshed here, in both the name view and the title.
        if (!isViewValid())
            return;
        nameView.setText(accountManager.getUserName());
        titleView.setText(accountManager.getUserName());
    }

}
