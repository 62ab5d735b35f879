package com.bytedance.ies.uikit.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/** A FragmentPagerAdapter whose pages are made by createFragment. */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    /** The pages' fragments made so far (a subclass drops those it destroys). */
    protected final List<Fragment> fragments = new ArrayList<>();

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment createFragment(int position);

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = createFragment(position);
        fragments.add(fragment);
        return fragment;
    }
}
