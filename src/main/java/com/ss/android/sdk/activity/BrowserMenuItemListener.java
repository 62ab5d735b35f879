/*
 * Handles taps in the browser's popup menu by acting on the URL of the activity's current WebView.
 */
package com.ss.android.sdk.activity;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.ss.android.newmedia.R;

public class BrowserMenuItemListener
  implements PopupMenu.OnMenuItemClickListener
{
  final BrowserActivity browserActivity;

  BrowserMenuItemListener(BrowserActivity browserActivity)
  {
    this.browserActivity = browserActivity;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item)
  {
    WebView webView = browserActivity.getCurrentWebView();
    // Without an active WebView the tap does nothing, yet true is still returned, so the click
    // always counts as handled.
    if (webView != null)
    {
      int itemId = item.getItemId();
      String url = webView.getUrl();
      if (itemId == R.id.openwithbrowser)
        browserActivity.openInExternalBrowser(url);
      else if (itemId == R.id.copylink)
        browserActivity.copyLink(url);
      else if (itemId == R.id.refresh)
        browserActivity.refreshPage();
    }
    return true;
  }
}
