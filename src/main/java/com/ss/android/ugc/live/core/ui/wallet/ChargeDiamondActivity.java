/*
 * Diamond top-up screen that places a ChargeDiamondFragment under a header. An optional "title"
 * extra replaces the header text, but only when it is non-empty. The right icon opens
 * ChargeRecordActivity and the back icon finishes the screen. addFragment() reuses a charge
 * fragment already in the container, such as one restored by the fragment manager, rather than
 * adding a second one.
 */
package com.ss.android.ugc.live.core.ui.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.ies.live.sdk.wallet.ChargeRecordActivity;
import com.ss.android.ies.livebroadcast.withdraw.ui.ChargeDiamondFragment;
import com.ss.android.sdk.activity.SSActivity;
import com.ss.android.ugc.live.core.ui.R;

public class ChargeDiamondActivity extends SSActivity implements View.OnClickListener {
    TextView diamondText;
    ImageView rightButton;
    ImageView backButton;
    private ChargeDiamondFragment contentFragment;
    private String title;

    /**
     * The layout must be set before initViews(), because initViews looks up the header views by
     * id.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_diamond);
        Intent intent = getIntent();
        if (intent != null) {
            this.title = intent.getStringExtra("title");
        }
        initViews();
    }

    protected boolean useImmerseMode() {
        return true;
    }

    protected int getStatusBarColor() {
        // Status-bar colour for the immersive header, parsed from a fixed hex string.
        return Color.parseColor("#FFED5D");
    }

    private void initViews() {
        this.diamondText = (TextView) findViewById(R.id.tv_diamond);
        this.rightButton = (ImageView) findViewById(R.id.iv_right);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        if (!TextUtils.isEmpty(this.title)) {
            this.diamondText.setText(this.title);
        }
        this.rightButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        addFragment();
        // The "recharge" event is logged once per onCreate, after the fragment has been set up.
        MobClickCombiner.onEvent(this, "recharge", "my_profile");
    }

    private void addFragment() {
        // After a recreation, the container may already hold the restored fragment; keeping that
        // instance avoids stacking a duplicate over it.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChargeDiamondFragment) {
            this.contentFragment = (ChargeDiamondFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return;
        }
        this.contentFragment = ChargeDiamondFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment_container, this.contentFragment);
        // commitAllowingStateLoss lets the add go through even if it runs after the state has been
        // saved.
        ft.commitAllowingStateLoss();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.iv_right) {
            startActivity(new Intent(this, ChargeRecordActivity.class));
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
