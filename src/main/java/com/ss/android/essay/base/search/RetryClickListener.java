/*
 * Handles taps on the search screen's retry button. When the device reports a network connection,
 * it hides the search activity's error layout and asks the search fragment to load the search page
 * again. Otherwise it only shows a toast asking the user to turn the network on.
 */
package com.ss.android.essay.base.search;

import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;

public class RetryClickListener
  implements View.OnClickListener
{
  public static ChangeQuickRedirect changeQuickRedirect;
  final SearchActivity activity;

  RetryClickListener(SearchActivity searchActivity)
  {
    this.activity = searchActivity;
  }

  @Override
  public void onClick(View view)
  {
    // When PatchProxy reports a redirect on changeQuickRedirect for this method, accessDispatch
    // handles the tap and none of the retry logic below runs.
    if (PatchProxy.isSupport(new Object[] { view }, this, changeQuickRedirect, false, 2267, new Class[] { View.class }, Void.TYPE))
      PatchProxy.accessDispatch(new Object[] { view }, this, changeQuickRedirect, false, 2267, new Class[] { View.class }, Void.TYPE);
    else if (NetworkUtils.isNetworkAvailable(this.activity))
    {
      // The error layout is set to INVISIBLE, so it keeps its space in the layout, and then
      // the page is reloaded.
      if (this.activity.errorView.getVisibility() == View.VISIBLE)
        this.activity.errorView.setVisibility(View.INVISIBLE);
      this.activity.searchFragment.loadUrl("https://app.example/page/search/index.html");
    }
    else
      UIUtils.displayToast(this.activity, R.string.please_open_network);
  }
}
