/*
 * Extends SplashAdActivity, changing only what getBrowserClass returns, which becomes
 * SimpleBrowserActivity.
 */
package com.ss.android.essay.base.app;

import com.ss.android.essay.base.web.SimpleBrowserActivity;
import com.ss.android.essay.module.ad.SplashAdActivity;

public class SimpleAdActivity extends SplashAdActivity {

    @Override
    public Class<?> getBrowserClass() {
        return SimpleBrowserActivity.class;
    }

}
