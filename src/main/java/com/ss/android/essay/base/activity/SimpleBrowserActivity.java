/*
 * Browser screen that keeps the base browser behaviour but supplies its own page delegate, reports
 * close clicks before finishing, and swaps the close icon between day and night drawables.
 */
package com.ss.android.essay.base.activity;

import com.ss.android.common.analytics.EventReporter;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.fragment.WebBrowserDelegate;
import com.ss.android.sdk.activity.BrowserActivity;
import com.ss.android.sdk.activity.BrowserDelegate;

/**
 * BrowserActivity的子类
 *
 */
public class SimpleBrowserActivity extends BrowserActivity {

    /* (non-Javadoc)
     * @see com.ss.android.sdk.activity.BrowserActivity#initViews()
     */
    @Override
    protected void initViews() {
        super.initViews();

        // The close icon is set only while the activity is not finishing.
        if (!isFinishing()) {
            closeButton.setImageResource(R.drawable.ic_closeweb);
        }
    }



    /* (non-Javadoc)
     * @see com.ss.android.sdk.activity.BrowserActivity#createDelegate()
     */
    @Override
    protected BrowserDelegate createDelegate() {
        return new WebBrowserDelegate();
    }

    /* (non-Javadoc)
     * @see com.ss.android.sdk.activity.BrowserActivity#onCloseClicked()
     */
    @Override
    protected void onCloseClicked() {
        // The close click is reported before finish(), so it is recorded even though the screen
        // goes away.
        EventReporter.onEvent(this, "webview", "click_close");
        finish();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();

        // Re-applying the theme replaces the icon set in initViews with the night or day variant.
        int id = (isNightMode ? R.drawable.ic_closeweb_night : R.drawable.ic_closeweb);
        closeButton.setImageResource(id);
    }
}
