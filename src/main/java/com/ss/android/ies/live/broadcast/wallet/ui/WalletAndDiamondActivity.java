/*
 * Hosts a two-page pager, page 0 a WalletFragment and page 1 a DiamondFragment, with two tab
 * labels above a sliding indicator line. onCreate reads the launch extra and then calls initViews.
 * initViews picks the starting tab: tab 0 when the extra is 1, otherwise the tab that onStop saved
 * in preferences. It then places the indicator once layout is done and builds the pager. Tab taps
 * and pager callbacks both go through selectTab, which keeps currentTab in step with the
 * highlighted label. The right icon opens a record screen chosen by currentTab, and analytics
 * events are sent on entry and on each page change.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.base.ToastBaseActivity;
import com.bytedance.ies.uikit.viewpager.SSViewPager;
import com.bytedance.ugc.wallet.ui.ChargeRecordActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.broadcast.wallet.ui.home.WalletFragment;
import com.ss.android.ies.live.sdk.diamond.DiamondFragment;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

import java.util.ArrayList;
import java.util.List;

public class WalletAndDiamondActivity extends ToastBaseActivity implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = WalletAndDiamondActivity.class.getSimpleName();

    TextView firepowerTab;
    TextView diamondTab;
    ImageView rightIcon;
    ImageView backIcon;
    /**
     * Indicator line under the tabs. Its position is set by the posted layout callback,
     * onPageScrolled, onPageSelected and the idle scroll state.
     */
    View indicator;
    RelativeLayout tabLayout;
    SSViewPager viewPager;
    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * 单个tabView的宽度
     */
    private int tabWidth;
    /**
     * tab区域总宽度
     */
    private int indicatorWidth;
    /**
     * 当前页
     */
    private static int currentPage = 0;//0:火力页  1:钻石页
    /**
     * 当前页
     */
    private int currentTab;//0:火力页  1:钻石页
    /**
     * Launch extra read in readIntentExtras. A value of 1 forces the first tab; any other value,
     * including the default 0 when the extra is absent, restores the saved tab.
     */
    private int fromResource;
    /**
     * Last page that produced an analytics event in onPageSelected. setupViewPager seeds it with
     * currentTab.
     */
    private int previousPage;
    /**
     * The adapter receives this same list instance, so its order defines page positions: index 0
     * is the wallet page and index 1 is the diamond page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private WalletPagerAdapter pagerAdapter;

    private WalletFragment firepowerFragment;
    private DiamondFragment diamondFragment;
    /**
     * 直线起始位置
     */
    private float indicatorStartX = 0;

    @Override
    public boolean useImmerseMode() {
        return true;
    }

    @Override
    public int getStatusBarColor() {
        // Each method starts with this guard. When PatchProxy.isSupport reports a replacement for
        // this method id, accessDispatch runs it and its result is returned instead of the body
        // below.
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,7265,new Class[0],Integer.TYPE)){
            return (Integer) PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,7265,new Class[0],Integer.TYPE);
        }
        return getResources().getColor(R.color.neihan_wallet_gradient_start);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{savedInstanceState},this,changeQuickRedirect,false,7264,new Class[]{Bundle.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{savedInstanceState},this,changeQuickRedirect,false,7264,new Class[]{Bundle.class},Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_diamond);
        // readIntentExtras must run before initViews, because initViews reads fromResource to
        // choose the starting tab.
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,7266,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,7266,new Class[0],Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        // With no intent, fromResource stays 0, so the saved tab is used.
        if(intent != null){
            fromResource = intent.getIntExtra("com.ss.android.ugc.live.intent.extra.WALLET_FROM_RESOURCE",0);
        }
    }

    @Override
    public void onStop() {
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,7267,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,7267,new Class[0],Void.TYPE);
            return;
        }
        super.onStop();
        // The file and key names must match the read in initViews. apply()
        // writes in the background, so stopping is not blocked.
        SharedPreferences preferences = getSharedPreferences("tab_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // currentTab holds whatever selectTab last set, whether from a tab tap or a page change.
        editor.putInt("fragment_id", currentTab);
        editor.apply();
    }

    private void initViews(){
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,7268,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,7268,new Class[0],Void.TYPE);
            return;
        }
        indicator = findViewById(R.id.line);
        tabLayout = (RelativeLayout) findViewById(R.id.tab);
        firepowerTab = (TextView) findViewById(R.id.tv_firepower);
        diamondTab = (TextView) findViewById(R.id.tv_diamond);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        viewPager = (SSViewPager) findViewById(R.id.viewpager);

        firepowerTab.setOnClickListener(this);
        diamondTab.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        if(fromResource == 1){
            currentTab = 0;
        }else {
            // Falls back to 0 when nothing has been saved yet.
            currentTab = getSharedPreferences("tab_id",Context.MODE_PRIVATE).getInt("fragment_id", 0);
        }

        // 布局完成后根据tab宽度定位指示线
        firepowerTab.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,7259,new Class[0],Void.TYPE)){
                    PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,7259,new Class[0],Void.TYPE);
                    return;
                }
                // The runnable is posted so it runs after layout. Before layout, getWidth returns
                // 0 and the line would get zero width.
                tabWidth = firepowerTab.getWidth();
                Context context = LiveSDKContext.inst().getContext();
                screenWidth = UIUtils.getScreenWidth(context);
                indicatorWidth = (int) UIUtils.dip2Px(context, 101);
                // Centers the indicator span on screen. Example: screenWidth 1080 and 101dp at
                // density 3 give indicatorWidth 303, so (1080 - 303) / 2 = 388 by integer
                // division, which is then stored as a float.
                indicatorStartX = (screenWidth - indicatorWidth) / 2;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                if (currentTab == 0) {
                    params.leftMargin = (int) indicatorStartX;
                } else {
                    // Tab 1 puts the line flush with the right end of the span. With tabWidth 150
                    // this gives 388 + 303 - 150 = 541.
                    params.leftMargin = (int) (indicatorStartX + indicatorWidth - tabWidth);
                }
                // The line is as wide as one tab label, so between the two pages it travels
                // indicatorWidth - tabWidth pixels.
                params.width = tabWidth;
                indicator.setLayoutParams(params);
            }
        });
        selectTab(currentTab, true, false);
        setupViewPager();

        String tag;
        // The entry event tag follows the starting tab: huoli_page for 0 and recharge for 1.
        // onPageSelected uses the same mapping.
        if (currentTab == 0) {
            tag = "huoli_page";
        } else {
            tag = "recharge";
        }
        LiveSDKContext.inst().getMobClick().onEvent(this,tag,"my_wallet");
    }
    
    private void setupViewPager() {
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,7269,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,7269,new Class[0],Void.TYPE);
            return;
        }
        firepowerFragment = WalletFragment.newInstance();
        diamondFragment = DiamondFragment.newInstance();
        fragments.add(firepowerFragment);
        fragments.add(diamondFragment);
        pagerAdapter = new WalletPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(PatchProxy.isSupport(new Object[]{new Integer(position),new Float(positionOffset),new Integer(positionOffsetPixels)},this,changeQuickRedirect,false,7168,
                        new Class[]{int.class,float.class,int.class},Void.TYPE)){
                    PatchProxy.accessDispatch(new Object[]{new Integer(position),new Float(positionOffset),new Integer(positionOffsetPixels)},this,changeQuickRedirect,false,7168,
                            new Class[]{int.class,float.class,int.class},Void.TYPE);
                    return;
                }

                Logger.e(TAG, "position=" + position + "   positionOffset=" + positionOffset
                        + "positionOffsetPixels:" + positionOffsetPixels);
                // currentPage is static, so every instance of this activity shares it. The IDLE
                // branch of onPageScrollStateChanged reads it to snap the line.
                currentPage = position;
                // A zero pixel offset means the page is settled, so the line is left for
                // onPageSelected and the IDLE state to place.
                if (positionOffsetPixels != 0) {
                    // The offset runs from 0 to 1 while moving from page 0 toward page 1. Example:
                    // offset 0.5 with indicatorWidth 303 and tabWidth 150 gives (int)(0.5 * 153) =
                    // 76, so the line's x becomes 388 + 76 = 464. setDuration(0) makes the move
                    // immediate.
                    int translationX = (int) (1.0 * positionOffset * (indicatorWidth - tabWidth));
                    indicator.animate().x(translationX + indicatorStartX).setDuration(0).start();
                }
            }

            @Override
            public void onPageSelected(int position) {
                if(PatchProxy.isSupport(new Object[]{new Integer(position)},this,changeQuickRedirect,false,7169,new Class[]{int.class},Void.TYPE)){
                    PatchProxy.accessDispatch(new Object[]{new Integer(position)},this,changeQuickRedirect,false,7169,new Class[]{int.class},Void.TYPE);
                    return;
                }

                viewPager.setCurrentItem(position);
                // Logs only on a real change, and the tag names the page being entered. Leaving 0
                // for 1 logs recharge and leaving 1 for 0 logs huoli_page, matching the entry tag
                // chosen in initViews.
                if (position != previousPage) {
                    LiveSDKContext.inst().getMobClick().onEvent(WalletAndDiamondActivity.this, previousPage == 0 ? "recharge" : "huoli_page","my_wallet");
                    previousPage = position;
                }
                // Snaps the line to its end of the span and updates currentTab and the label
                // highlighting. Positions other than 0 and 1 do nothing.
                switch (position) {
                    case 0:
                        indicator.setX(indicatorStartX);
                        selectTab(0, true, false);
                        break;
                    case 1:
                        indicator.setX(indicatorStartX + indicatorWidth - tabWidth);
                        selectTab(1, false, true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if(PatchProxy.isSupport(new Object[]{new Integer(state)},this,changeQuickRedirect,false,7170,new Class[]{int.class},Void.TYPE)){
                    PatchProxy.accessDispatch(new Object[]{new Integer(state)},this,changeQuickRedirect,false,7170,new Class[]{int.class},Void.TYPE);
                    return;
                }

                switch (state) {
                    // When scrolling settles, the line snaps to the page last reported by
                    // onPageScrolled, so no fractional position is left over from the drag.
                    case ViewPager.SCROLL_STATE_IDLE:
                        Logger.e(TAG, "stop");
                        switch (currentPage) {
                            case 0:
                                indicator.setX(indicatorStartX);
                                break;
                            case 1:
                                indicator.setX(indicatorStartX + indicatorWidth - tabWidth);
                                break;
                        }
                        break;
                }
            }
        });

        // previousPage is seeded first, so an onPageSelected fired by the jump to currentTab below
        // sees no change and logs no second event.
        previousPage = currentTab;
        viewPager.setCurrentItem(currentTab);
        // With a limit of 1 and only two pages, both fragments stay attached while either one is
        // shown.
        viewPager.setOffscreenPageLimit(1);
    }


    private void selectTab(int current, boolean firepowerSelect, boolean diamondSelect) {
        if(PatchProxy.isSupport(new Object[]{new Integer(current),new Byte(firepowerSelect?(byte)1:(byte)0),new Byte(diamondSelect?(byte)1:(byte)0)},this,changeQuickRedirect,false,7270,new Class[]{int.class,boolean.class,boolean.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{new Integer(current),new Byte(firepowerSelect?(byte)1:(byte)0),new Byte(diamondSelect?(byte)1:(byte)0)},this,changeQuickRedirect,false,7270,new Class[]{int.class,boolean.class,boolean.class},Void.TYPE);
            return;
        }

        // currentTab is the value onStop saves and onClick reads for the right icon. The two flags
        // are set independently, so callers pass the matching pair.
        currentTab = current;
        firepowerTab.setSelected(firepowerSelect);
        diamondTab.setSelected(diamondSelect);
    }

    @Override
    public void onClick(View v) {
        if(PatchProxy.isSupport(new Object[]{v},this,changeQuickRedirect,false,7271,new Class[]{View.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{v},this,changeQuickRedirect,false,7271,new Class[]{View.class},Void.TYPE);
            return;
        }

        int id = v.getId();
        if (id == R.id.tv_firepower) {
            selectTab(0, true, false);
            // Tapping a tab updates the selection at once. If the page actually changes,
            // onPageSelected then moves the line and applies the same selection again.
            viewPager.setCurrentItem(0);
        } else if (id == R.id.tv_diamond) {
            selectTab(1, false, true);
            viewPager.setCurrentItem(1);
        } else if(id == R.id.iv_right){
            // The record screen depends on the current tab. Tab 0 opens WithdrawRecordActivity and
            // logs withdraw_record; tab 1 opens ChargeRecordActivity and logs no event.
            switch (currentTab) {
                case 0:
                    Intent intent = new Intent(this, WithdrawRecordActivity.class);
                    startActivity(intent);
                    LiveSDKContext.inst().getMobClick().onEvent(WalletAndDiamondActivity.this,"withdraw_record","my_wallet");
                    break;

                case 1:
                    startActivity(new Intent(this, ChargeRecordActivity.class));
                    break;
            }
        } else if(id == R.id.iv_back){
            finish();
        }
    }

    @Override
    public int getToastMode() {
        return 0;
    }

    /**
     * Serves the fragments built in setupViewPager by position. It keeps a reference to the
     * activity's own list, so its count and order follow that list.
     */
    class WalletPagerAdapter extends FragmentStatePagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        List<Fragment> fragments = null;

        public WalletPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if(PatchProxy.isSupport(new Object[]{container,new Integer(position)},this,changeQuickRedirect,false,7172,new Class[]{ViewGroup.class,int.class},Object.class)){
                return PatchProxy.accessDispatch(new Object[]{container,new Integer(position)},this,changeQuickRedirect,false,7172,new Class[]{ViewGroup.class,int.class},Object.class);
            }

            // Only delegates to FragmentStatePagerAdapter.
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int i) {
            if(PatchProxy.isSupport(new Object[]{new Integer(i)},this,changeQuickRedirect,false,7173,new Class[]{int.class},Fragment.class)){
                return (Fragment) PatchProxy.accessDispatch(new Object[]{new Integer(i)},this,changeQuickRedirect,false,7173,new Class[]{int.class},Fragment.class);
            }
            // Returns the prebuilt instance rather than creating a new one, so i must be 0 or 1
            // here; any other index makes List.get throw.
            return this.fragments.get(i);
        }

        @Override
        public int getCount() {
            if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,7174,new Class[0],Integer.TYPE)){
                return (Integer) PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,7174,new Class[0],Integer.TYPE);
            }
            return this.fragments.size();
        }
    }
}
