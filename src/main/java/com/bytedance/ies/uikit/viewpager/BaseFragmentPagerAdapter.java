package com.bytedance.ies.uikit.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/** A FragmentPagerAdapter whose pages are made by createFragment. */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment createFragment(int position);

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }
}
