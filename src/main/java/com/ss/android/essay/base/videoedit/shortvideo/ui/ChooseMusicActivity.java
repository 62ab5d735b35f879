/*
 * Lets the user choose background music from a two-tab pager, with tab titles from the
 * choose_music_tabs string array shown by a PagerSlidingTabStrip. ChooseMusicPagerAdapter creates
 * a BaiduMusicFragment for the first tab and a LocalMusicFragment for any other, and tracks the
 * primary fragment through a weak reference. When a child screen returns RESULT_OK with a music
 * path, that Intent is passed on as this activity's own result and the activity finishes, so the
 * pick reaches whoever started it; the close button finishes without setting a result.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.common.utility.Logger;
import com.bytedance.ies.uikit.viewpager.BaseFragmentPagerAdapter;
import com.bytedance.ies.uikit.viewpager.SSViewPager;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.videoedit.shortvideo.fragment.BaiduMusicFragment;
import com.ss.android.essay.base.videoedit.shortvideo.fragment.LocalMusicFragment;
import com.ss.android.essay.base.videoedit.widget.PagerSlidingTabStrip;
import com.ss.android.sdk.activity.BaseActivity;

import java.lang.ref.WeakReference;

public class ChooseMusicActivity extends BaseActivity implements View.OnClickListener {

    SSViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    ImageView closeButton;
    ChooseMusicPagerAdapter pagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_music);
        initViews();
        // The adapter uses the support FragmentManager, so its pages are support Fragments.
        pagerAdapter = new ChooseMusicPagerAdapter(this.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // A limit of 2 keeps up to two pages on each side of the current one alive, so with two
        // tabs neither fragment is destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabStrip.setViewPager(viewPager);
        tabStrip.setHighlightTitle(true);
        closeButton.setOnClickListener(this);

    }

    private void initViews() {
        viewPager = (SSViewPager) findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab_strip);
        closeButton = (ImageView) findViewById(R.id.close);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.close)
            finish();
    }

    class ChooseMusicPagerAdapter extends BaseFragmentPagerAdapter {
        /**
         * getCount follows this array while tabSources and tabKeys hold two entries each, so the
         * array must have no more than two titles for createFragment to index them.
         */
        private final String[] tabTitles = ChooseMusicActivity.this.getResources().getStringArray(R.array.choose_music_tabs);
        private final String[] tabSources = {"baidu", "local"};
        private final String[] tabKeys = {"baidu", "local"};
        private WeakReference<Fragment> fragmentRef;
        public ChooseMusicPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment createFragment(int position) {
            // Position 0 gives the baidu fragment and any other position the local one, each
            // passed the same string as both source and key.
            return position == 0 ? BaiduMusicFragment.newInstance(tabSources[position], tabKeys[position]) : LocalMusicFragment.newInstance(tabSources[position], tabKeys[position]);
        }

        public int getCount() {
            return tabTitles.length;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Only Fragment objects are removed from the base adapter's fragments collection; any
            // exception there is logged as a warning instead of propagating.
            if(object instanceof Fragment) {
                try {
                    Fragment fragment = (Fragment)object;
                    if(fragments != null) {
                        fragments.remove(fragment);
                    }
                } catch (Exception e) {
                    Logger.w("ChooseMusicActivity", "destroyItem remove fragment exception: " + e);
                }

            }
        }

        public CharSequence getPageTitle(int position) {
            return this.tabTitles[position];
        }

        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // A null primary item clears the reference, and a different fragment replaces it,
            // while the same fragment keeps the existing WeakReference, which does not keep the
            // fragment alive.
            if(object == null) {
                this.fragmentRef = null;
            } else {
                Fragment current = this.fragmentRef != null?this.fragmentRef.get():null;
                if(current != object) {
                    this.fragmentRef = new WeakReference<>((Fragment)object);
                }
            }

        }
    }
    /**
     * Initialised with the other field declarations, before onCreate runs, so it exists when
     * onCreate registers it with the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves this screen open, and a RESULT_OK Intent without
        // EXTRA_MUSIC_PATH is ignored as well.
        if(resultCode == Activity.RESULT_OK){
            if(data.getStringExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_PATH") != null) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }
}
