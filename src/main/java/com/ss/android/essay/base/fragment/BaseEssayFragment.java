package com.ss.android.essay.base.fragment;

import com.bytedance.ies.uikit.base.AbsFragment;

/**
 * The base of the app's own list pages that are not feed lists (the profile's comment tabs): a
 * fragment of the app framework that tells which page it is, for the page statistics.
 */
public class BaseEssayFragment extends AbsFragment {

    /** The page's statistics id; a page that is counted overrides it. */
    public int getPageId() {
        return 0;
    }
}
