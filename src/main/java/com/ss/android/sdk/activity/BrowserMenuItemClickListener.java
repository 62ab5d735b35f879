/*
 * Handles picks from the browser's overflow PopupMenu: it reads the URL of the activity's active
 * WebView and, by menu item id, opens it externally, copies it, or reloads the page.
 */
package com.ss.android.sdk.activity;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.ss.android.newmedia.R;

public class BrowserMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final BrowserActivity activity;

    BrowserMenuItemClickListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        WebView webView = activity.getActiveWebView();
        if (webView != null) {
            int resId = item.getItemId();
            String url = webView.getUrl();
            if (resId == R.id.openwithbrowser) {
                activity.openInExternalBrowser(url);
            } else if (resId == R.id.copylink) {
                activity.copyLink(url);
            } else if (resId == R.id.refresh) {
                activity.refreshWebView();
            }
        }
        // Returns true even when the WebView is null or the id matches none of the three items, so
        // the menu consumes every click.
        return true;
    }
}
