/*
 * Hosts the withdraw flow in one container. onCreate adds the fragment that
 * WithdrawFragmentFactory builds for the platform, and a WithdrawItem received over EventBus swaps
 * it for a result fragment. The platform value is kept for the activity's life and passed to that
 * result fragment.
 */
package com.ss.android.ies.livebroadcast.withdraw.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.bytedance.ies.uikit.base.BaseActivity;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.livebroadcast.R;
import com.ss.android.ies.live.broadcast.wallet.ui.WithdrawFragmentFactory;
import com.ss.android.ies.live.broadcast.wallet.ui.WithdrawResultFragment;
import com.ss.android.ies.live.broadcast.wallet.ui.model.WithdrawItem;

import de.greenrobot.event.EventBus;

public class WithdrawActivity extends BaseActivity {

    /**
     * Used when the launching intent carries no platform extra.
     */
    private String platform = "weixin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        Intent intent = getIntent();
        if (intent.hasExtra("platform"))
            platform = intent.getStringExtra("platform");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, WithdrawFragmentFactory.createFragment(platform));
        transaction.commit();
        // Reports an enter event under withdraw_money every time onCreate runs.
        LiveSDKContext.inst().getMobClick().onEvent(this, "withdraw_money", "enter");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started. onStop unregisters before super, so a
        // WithdrawItem posted while stopped is not delivered here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onStop();
    }

    /**
     * Invoked by EventBus through the onEvent naming convention. It replaces the entry fragment
     * with a WithdrawResultFragment carrying the amount, its label and the platform.
     */
    public void onEvent(WithdrawItem event) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new WithdrawResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("money", event.amount);
        bundle.putString("text", event.label);
        bundle.putString("platform", platform);
        fragment.setArguments(bundle);
        // No back stack entry is added, so Back does not bring the entry fragment back.
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }
}
