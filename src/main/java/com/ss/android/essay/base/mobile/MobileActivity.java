package com.ss.android.essay.base.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.mobile.login.BindMobileFragment;
import com.ss.android.essay.base.mobile.login.BindMobileFragment2;
import com.ss.android.essay.base.mobile.login.ChangePasswordFragment;
import com.ss.android.essay.base.mobile.login.ChangePhoneFragment;
import com.ss.android.essay.base.mobile.login.OldPhoneVerifyFragment;
import com.ss.android.essay.base.mobile.login.PasswordLoginFragment;
import com.ss.android.essay.base.mobile.login.VerifyMobileFragment;
import com.ss.android.sdk.activity.BaseActivity;

/**
 * The screen of the mobile-number flows. The "flow_type" extra picks the first step (the steps
 * then replace each other in the same container, see BaseMobileFragment.switchFragment): 1 verify
 * the bound number before unbinding it, 2 bind the given number by code, 3 change the password by
 * the code just sent, 4 bind a number, 5 change the bound number, 6 verify the old number then go
 * on with "bundle_after_validate_flow_type", 7 verify the given number; anything else: sign in by
 * mobile and password. Every extra is handed to the first step as its arguments. A finished step
 * sets the result and closes the screen.
 */
public class MobileActivity extends BaseActivity {
    public static final String EXTRA_FLOW_TYPE = "flow_type";
    static final String TAG_FLOW = "mobile_flow";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activity;
    }

    @Override
    protected void init() {
        super.init();
        if (getSupportFragmentManager().findFragmentByTag(TAG_FLOW) != null) {
            return;
        }
        Intent intent = getIntent();
        int flowType = intent != null ? intent.getIntExtra(EXTRA_FLOW_TYPE, 0) : 0;
        Fragment fragment = createFlowFragment(flowType);
        Bundle args = intent != null && intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        fragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment, TAG_FLOW);
        ft.commit();
    }

    /** The first step of a flow. */
    public static Fragment createFlowFragment(int flowType) {
        switch (flowType) {
            case 1:
            case 6:
                return new OldPhoneVerifyFragment();
            case 2:
                return new BindMobileFragment2();
            case 3:
                return new ChangePasswordFragment();
            case 4:
                return new BindMobileFragment();
            case 5:
                return new ChangePhoneFragment();
            case 7:
                return new VerifyMobileFragment();
            default:
                return new PasswordLoginFragment();
        }
    }
}
