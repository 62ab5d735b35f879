/*
 * Web fragment for the search page, built on StateAwareWebFragment and using its inherited
 * webView. It supplies a BridgeWebView as its JavaScript bridge handler. It also lets the hosting
 * activity step back in the page history, logging each such step as a 'back_webpage' event under
 * 'search_page'.
 */
package com.ss.android.essay.base.search;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.web.StateAwareWebFragment;
import com.ss.android.essay.base.web.bridge.BridgeWebView;
import com.ss.android.essay.module.web.WebJsBridgeHandler;

public class SearchFragment extends StateAwareWebFragment
{
  public static ChangeQuickRedirect changeQuickRedirect;

  @Override
  public WebJsBridgeHandler createJsBridge()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2264, new Class[0], WebJsBridgeHandler.class))
      return (WebJsBridgeHandler)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2264, new Class[0], WebJsBridgeHandler.class);
    return new BridgeWebView(getContext());
  }

  /**
   * Goes back one page and returns true only when the web view has history. Returning false tells
   * SearchActivity to let the back press close the screen.
   */
  public boolean goBackInWebView()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2266, new Class[0], Boolean.TYPE))
      return ((Boolean)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2266, new Class[0], Boolean.TYPE)).booleanValue();
    if (this.webView.canGoBack())
    {
      EventTracker.getInstance().onEvent(getActivity(), "search_page", "back_webpage");
      this.webView.goBack();
      return true;
    }
    return false;
  }

  @Override
  public void onResume()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2263, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2263, new Class[0], Void.TYPE);
      return;
    }
    // Apart from the redirect check, onResume only defers to the parent class.
    super.onResume();
  }
}
