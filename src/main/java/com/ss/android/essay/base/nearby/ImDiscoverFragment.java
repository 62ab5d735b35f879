package com.ss.android.essay.base.nearby;

import com.ss.android.essay.base.discovery.WebDiscoveryFragment;

/**
 * The "nearby groups" page of the nearby screen: the web page named by the bundle_url argument.
 */
public class ImDiscoverFragment extends WebDiscoveryFragment {

    /** Loads the page again (the activity calls it when the location changed). */
    public void refreshPage() {
        if (isViewValid()) {
            reloadPage();
        }
    }
}
