/*
 * Supplies a RecommendFragment as the fragment that the BundleHelper base creates and shows for
 * this screen.
 */
package com.ss.android.essay.base.activity;

import com.ss.android.essay.base.fragment.RecommendFragment;
import com.ss.android.newmedia.base.BundleHelper;
import com.ss.android.newmedia.base.FragmentFactory;

public class RecommendActivity extends BundleHelper {
    @Override
    protected FragmentFactory createFragment() {
        return new RecommendFragment();
    }
}
