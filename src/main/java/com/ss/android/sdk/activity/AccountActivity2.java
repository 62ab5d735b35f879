/*
 * Shows BaseAppData's account fragment in the fragment container of the shared fragment_activity
 * layout, passing the screen's intent extras on as its arguments; with no fragment to show, the
 * screen closes at once.
 */
package com.ss.android.sdk.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.R;

/**
 * Hosts the account settings fragment supplied by BaseAppData (tagged "account_fragment", so the
 * screen's save button and edit pages can find it).
 */
public class AccountActivity2 extends BaseActivity {

    @Override
    protected void init() {
        super.init();
        if (mTitleView != null) {
            mTitleView.setText(R.string.ss_account_title);
        }
        Fragment accountFragment = BaseAppData.inst().getAccountFragment();
        if (accountFragment == null) {
            finish();
            return;
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            accountFragment.setArguments(getIntent().getExtras());
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so the container ends up holding only this fragment.
        transaction.replace(R.id.fragment_container, accountFragment, "account_fragment");
        transaction.commit();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_activity;
    }
}
