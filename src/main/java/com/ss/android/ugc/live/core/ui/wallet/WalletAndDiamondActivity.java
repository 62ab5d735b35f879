/*
 * Two-page wallet screen: page 0 holds walletFragment and page 1 a ChargeDiamondFragment, inside a
 * pager whose header tabs mirror the selection. The selected tab is saved to the "tab_id"
 * preferences under "fragment_id" in onStop and read back in initViews, so the screen reopens on
 * the last tab. updateTabs() is the one place that sets currentTab together with the underline
 * visibility and tab text colours. The header's right icon opens withdraw records or charge
 * records depending on currentTab.
 */
package com.ss.android.ugc.live.core.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.ies.uikit.viewpager.SSViewPager;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.ies.live.sdk.wallet.ChargeRecordActivity;
import com.ss.android.ies.livebroadcast.withdraw.ui.ChargeDiamondFragment;
import com.ss.android.ies.livebroadcast.withdraw.ui.WithdrawFragment;
import com.ss.android.ies.livebroadcast.withdraw.ui.WithdrawRecordActivity;
import com.ss.android.sdk.activity.SSActivity;
import com.ss.android.ugc.live.core.ui.R;

import java.util.ArrayList;
import java.util.List;

public class WalletAndDiamondActivity extends SSActivity implements View.OnClickListener {
    View line1View;
    View line2View;
    TextView firepowerText;
    TextView diamondText;
    ImageView rightButton;
    ImageView backButton;
    SSViewPager viewPager;
    private WithdrawFragment walletFragment;
    private ChargeDiamondFragment diamondFragment;
    /**
     * The list order fixes page positions, and the adapter reads this same list: index 0 is the
     * wallet page and index 1 the diamond page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private WalletPagerAdapter pagerAdapter;
    private int currentTab;
    /**
     * Seeded from currentTab when the pager is set up.
     */
    int pageIndex;

    /**
     * Serves pages straight from the shared list, so getItem(position) returns the fragment at
     * that index and getCount() returns the list size.
     */
    class WalletPagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> pageFragments = null;

        public WalletPagerAdapter(FragmentManager fm, List<Fragment> pageFragments) {
            super(fm);
            this.pageFragments = pageFragments;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        public Fragment getItem(int position) {
            return (Fragment) this.pageFragments.get(position);
        }

        public int getCount() {
            return this.pageFragments.size();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_diamond);
        initViews();
    }

    protected boolean useImmerseMode() {
        return true;
    }

    protected int getStatusBarColor() {
        return Color.parseColor("#FFED5D");
    }

    protected void onStop() {
        super.onStop();
        // commit() writes synchronously, so the tab is saved by the time onStop returns.
        SharedPreferences.Editor editor = getSharedPreferences("tab_id", Context.MODE_PRIVATE).edit();
        editor.putInt("fragment_id", this.currentTab);
        editor.commit();
    }

    private void initViews() {
        boolean isFirstTab;
        int line1Visibility;
        // Only the selected tab shows its underline.
        int line2Visibility = View.VISIBLE;
        this.line1View = findViewById(R.id.line1);
        this.line2View = findViewById(R.id.line2);
        this.firepowerText = (TextView) findViewById(R.id.tv_firepower);
        this.diamondText = (TextView) findViewById(R.id.tv_diamond);
        this.rightButton = (ImageView) findViewById(R.id.iv_right);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.viewPager = (SSViewPager) findViewById(R.id.viewpager);
        this.firepowerText.setOnClickListener(this);
        this.diamondText.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        // Defaults to 0, the first tab, when nothing has been saved.
        this.currentTab = getSharedPreferences("tab_id", Context.MODE_PRIVATE).getInt("fragment_id", 0);
        // Only 0 counts as the first tab; any other stored value gets the second tab's look. For a
        // stored 1: line1 is INVISIBLE, line2 is VISIBLE, the first tab's text is tab_color, the
        // second is s1, and the event logged is "recharge".
        if (this.currentTab == 0) {
            isFirstTab = true;
        } else {
            isFirstTab = false;
        }
        if (isFirstTab) {
            line1Visibility = View.VISIBLE;
        } else {
            line1Visibility = View.INVISIBLE;
        }
        if (isFirstTab) {
            line2Visibility = View.INVISIBLE;
        }
        // The selected tab gets the s1 colour and the other tab gets tab_color.
        updateTabs(line1Visibility, line2Visibility, this.currentTab, getResources().getColor(isFirstTab ? R.color.s1 : R.color.tab_color), getResources().getColor(isFirstTab ? R.color.tab_color : R.color.s1));
        // Runs after updateTabs, so setupViewPager opens the pager on the restored currentTab.
        setupViewPager();
        MobClickCombiner.onEvent(this, isFirstTab ? "huoli_page" : "recharge", "my_wallet");
    }

    private void setupViewPager() {
        // Runs once per initViews; calling it again would append two more pages to the list.
        this.walletFragment = FirepowerFragment.newInstance();
        this.diamondFragment = ChargeDiamondFragment.newInstance();
        this.fragments.add(this.walletFragment);
        this.fragments.add(this.diamondFragment);
        this.pagerAdapter = new WalletPagerAdapter(getSupportFragmentManager(), this.fragments);
        this.viewPager.setAdapter(this.pagerAdapter);
        // WalletPageChangeListener receives this activity.
        this.viewPager.setOnPageChangeListener(new WalletPageChangeListener(this));
        this.viewPager.setCurrentItem(this.currentTab);
        // With a limit of 1 and only two pages, the pager keeps the neighbouring page alive, so
        // both fragments stay in place while the user switches tabs.
        this.viewPager.setOffscreenPageLimit(1);
        this.pageIndex = this.currentTab;
    }

    /**
     * Package-visible rather than private, so other classes in this package can change the tab
     * state. The visibility arguments take View constants and the colour arguments take resolved
     * colour ints.
     */
    final void updateTabs(int tab1Status, int tab2Status, int currentTab, int tab1TextColor, int tab2TextColor) {
        this.currentTab = currentTab;
        this.line1View.setVisibility(tab1Status);
        this.line2View.setVisibility(tab2Status);
        this.firepowerText.setTextColor(tab1TextColor);
        this.diamondText.setTextColor(tab2TextColor);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.tv_firepower) {
            // The literals 0 and 4 are View.VISIBLE and View.INVISIBLE: tapping the first tab
            // shows its underline, hides the other one, and selects page 0.
            updateTabs(0, 4, 0, getResources().getColor(R.color.s1), getResources().getColor(R.color.tab_color));
            this.viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.tv_diamond) {
            updateTabs(4, 0, 1, getResources().getColor(R.color.tab_color), getResources().getColor(R.color.s1));
            this.viewPager.setCurrentItem(1);
        } else if (v.getId() == R.id.iv_right) {
            // currentTab decides which record screen opens: 0 opens withdraw records and logs an
            // event, 1 opens charge records, and any other value does nothing.
            switch (this.currentTab) {
                case 0:
                    startActivity(new Intent(this, WithdrawRecordActivity.class));
                    MobClickCombiner.onEvent(this, "withdraw_record", "my_wallet");
                    return;
                case 1:
                    startActivity(new Intent(this, ChargeRecordActivity.class));
                    return;
                default:
                    return;
            }
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
