package com.ss.android.ies.live.broadcast.verify.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.broadcast.verify.contract.VerifyCallbacks;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.sdk.activity.BaseActivity;

import java.util.List;

public class VerifyActivity extends BaseActivity {
    private TextView titleView;
    private TextView rightTextView;
    private TextView backView;
    /**
     * Read from the verify_type extra; only the value 1 matters, and only for wallet entries.
     */
    private int verifyType = 0;
    /**
     * Entry tag from the verify_from extra. It is null when the extra is missing, and the
     * "from_wallet".equals check tolerates that.
     */
    private String verifyFrom = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView = ((TextView) findViewById(R.id.title));
        rightTextView = (TextView) findViewById(R.id.right_text_btn);
        backView = (TextView) findViewById(R.id.back);
        // The toolbar back button acts like the system Back key, so it pops the verify back stack
        // before closing the activity.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyActivity.this.onBackPressed();
            }
        });
        titleView.setText(R.string.real_verify);
        titleView.setTextColor(getResources().getColor(R.color.hs_s1));
        rightTextView.setVisibility(View.GONE);

        Intent intent = getIntent();
        // Without an intent, the defaults 0 and the empty string remain.
        if (intent != null){
            verifyType = intent.getIntExtra("verify_type", 0);
            verifyFrom = intent.getStringExtra("verify_from");
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the earlier screen, so a new
        // one is built and added only when the container is empty.
        Fragment mainFragment = fragmentManager.findFragmentById(R.id.content_container);
        if (mainFragment == null) {
            // Wallet entries get a verify_from argument and choose by verify_type. For example,
            // type 1 with Alipay present gives SelectVerifyFragment, while type 0 gives
            // VerifyDialogFragment even when Alipay is present.
            if ("from_wallet".equals(verifyFrom)) {
                Bundle bundle = new Bundle();
                bundle.putString("verify_from", "from_wallet");
                if (verifyType == 1 && isAlipayInstalled()) {
                    mainFragment = SelectVerifyFragment.newInstance();
                    LiveSDKContext.inst().getMobClick().onEvent(this, "live_certification", "type_sesame");
                } else {
                    mainFragment = VerifyDialogFragment.newInstance();
                    LiveSDKContext.inst().getMobClick().onEvent(this, "live_certification", "type_traditional");
                }
                mainFragment.setArguments(bundle);
            } else if (LiveSettingsManager.getInstance().isZhimaVerifyEnabled()
                    && isAlipayInstalled()) {
                // Other entries get the sesame screen only when the zhima setting is on and Alipay
                // can open; these fragments receive no arguments here.
                mainFragment = SelectVerifyFragment.newInstance();
                LiveSDKContext.inst().getMobClick().onEvent(this, "live_certification", "type_sesame");
            } else {
                mainFragment = VerifyDialogFragment.newInstance();
                LiveSDKContext.inst().getMobClick().onEvent(this, "live_certification", "type_traditional");
            }

            // The first screen is not put on the back stack, so Back from it leaves the activity.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.content_container, mainFragment);
            transaction.commit();
        }

        // Runs for restored fragments as well as new ones, so verify_from is pushed again on every
        // creation.
        if (mainFragment instanceof VerifyCallbacks.PathCallback) {
            ((VerifyCallbacks.PathCallback) mainFragment).setVerifyFrom(verifyFrom);
        }
        // A true "verify" extra makes a new sesame screen submit at once; a screen restored after
        // recreation does not submit again.
        if (savedInstanceState == null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("verify") && mainFragment instanceof SelectVerifyFragment) {
            ((SelectVerifyFragment) mainFragment).submitVerify();
        }

        // Logged on every creation, recreation included.
        LiveSDKContext.inst().getMobClick().onEvent(this, "live_certification", "show");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment mainFragment = fragmentManager.findFragmentById(R.id.content_container);
        // A new intent with "verify" true only triggers submission when the sesame screen is
        // current; the shown fragment and verifyFrom stay unchanged.
        if (intent.getExtras() != null && intent.getExtras().getBoolean("verify") && mainFragment != null && mainFragment instanceof SelectVerifyFragment) {
            ((SelectVerifyFragment) mainFragment).submitVerify();
        }
    }

    /**
     * Modes 0 and 2 reuse the current fragment when it is already of the wanted type and only
     * refresh verify_from. Mode 1 always adds a new VerifyFragment.
     */
    public void showFragment(int mode) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment targetFragment = fragmentManager.findFragmentById(R.id.content_container);
        boolean reCreate = false;
        Bundle bundle = new Bundle();
        bundle.putString("verify_from", verifyFrom);

        // For example, showFragment(0) while SelectVerifyFragment is current only refreshes
        // verify_from, while showFragment(1) always adds a fresh VerifyFragment on top.
        switch (mode) {
            case 0:
                if (!(targetFragment instanceof SelectVerifyFragment)){
                    targetFragment = SelectVerifyFragment.newInstance();
                    reCreate = true;
                }
                break;
            case 1:
                targetFragment = VerifyFragment.newInstance();
                reCreate = true;
                break;
            case 2:
                if (!(targetFragment instanceof VerifyDialogFragment)) {
                    targetFragment = VerifyDialogFragment.newInstance();
                    reCreate = true;
                }
                break;
            default:
                reCreate = true;
                break;
        }

        if (targetFragment instanceof VerifyCallbacks.PathCallback) {
            ((VerifyCallbacks.PathCallback) targetFragment).setVerifyFrom(verifyFrom);
        }

        // New screens are added over the current one rather than replacing it, and go on the back
        // stack under "verify", so Back slides to the previous screen with the same animations.
        if (reCreate) {
            targetFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.fragment_slide_enter,
                    R.anim.fragment_slide_exit,
                    R.anim.fragment_slide_enter,
                    R.anim.fragment_slide_exit
            );
            transaction.add(R.id.content_container, targetFragment);
            transaction.addToBackStack("verify");
            transaction.commit();
        }
    }

    public boolean isAlipayInstalled() {
        boolean install = false;
        PackageManager manager = getPackageManager();
        Intent mAlipayIntent = new Intent(Intent.ACTION_VIEW);
        mAlipayIntent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> resolves = manager.queryIntentActivities(mAlipayIntent, PackageManager.GET_RESOLVED_FILTER);
        if (resolves != null && resolves.size() > 0) {
            install = true;
        }
        return install;
    }

    public void hideKeyboard() {
        // Without a focused view or window token there is no window to hide the keyboard from.
        if (getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
