package com.ss.android.ies.livebroadcast.withdraw.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.ies.live.sdk.app.BaseActivity;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.livebroadcast.R;
import com.ss.android.ies.livebroadcast.withdraw.event.WithdrawSuccessEvent;

import de.greenrobot.event.EventBus;

public class WithdrawActivity extends BaseActivity {

    /**
     * Used when the launching intent has no "platform" extra. It is passed to both the first
     * fragment and the success fragment.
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
        transaction.add(R.id.container, WithdrawFragmentFactory.create(platform));
        transaction.commit();
        LiveSDKContext.inst().getMobClick().onEvent(this, "withdraw_money", "enter");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started. onStop unregisters before super, so a
        // WithdrawSuccessEvent posted while stopped is not delivered here.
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
     * with a WithdrawFragment carrying the amount and platform.
     */
    public void onEvent(WithdrawSuccessEvent event) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new WithdrawFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("money", event.money);
        bundle.putString("platform", platform);
        fragment.setArguments(bundle);
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }
}
