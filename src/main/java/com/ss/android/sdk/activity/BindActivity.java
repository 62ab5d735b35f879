/*
 * Hosts the account-binding screen: init() reads launch options from the intent, lets the base
 * activity set up its views, then puts the fragment supplied by BaseAppData into the container
 * with those options as arguments. onBackPressed() finishes the screen and, when it was the last
 * activity in its task, starts the app's launch intent so the user lands back in the app.
 */
package com.ss.android.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.R;

public class BindActivity extends BaseActivity {
    private boolean mUseAnim = false;
    private boolean mUseSwipe = false;

    protected int getThemeMode() {
        return 2;
    }

    protected int getLayout() {
        return R.layout.fragment_activity;
    }

    protected boolean useSwipeRight() {
        return mUseSwipe;
    }

    protected void init() {
        Fragment bindFrag;
        String tip = "";
        boolean checkFirstAuth = false;
        Intent intent = getIntent();
        if (intent != null) {
            // The intent extras are read before super.init(), so useSwipeRight() already returns
            // the intent's value while the base setup runs.
            checkFirstAuth = intent.getBooleanExtra("check_first_auth", false);
            mUseAnim = intent.getBooleanExtra("use_anim", false);
            mUseSwipe = intent.getBooleanExtra("use_swipe", false);
            // getStringExtra returns null when the extra is absent, so tip is "" only when there
            // is no intent at all.
            tip = intent.getStringExtra("tip");
        }
        super.init();
        mTitleView.setText(R.string.ss_bind_title);
        bindFrag = BaseAppData.inst().getBindFragment();
        Bundle args = new Bundle();
        // The flag is added only when true; otherwise the fragment finds no "check_first_auth"
        // key.
        if (checkFirstAuth) {
            args.putBoolean("check_first_auth", true);
        }
        args.putString("tip", tip);
        bindFrag.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, bindFrag, "login_fragment");
        ft.commit();
        MobClickCombiner.onEvent(this, "xiangping", "auth_enter");
    }

    public void onBackPressed() {
        MobClickCombiner.onEvent(this, "login_register", "back");
        if (!isFinishing()) {
            Intent intent = null;
            // isTaskRoot() is checked before finish(), and the launch intent is started after
            // finishing; when that intent is null, nothing is started.
            if (isTaskRoot()) {
                // Relaunch the app when leaving the last activity of the task
                intent = PackageUtils.getLaunchIntentForPackage(this, getPackageName());
            }
            finish();
            if (intent != null) {
                startActivity(intent);
            }
        }
    }
}
