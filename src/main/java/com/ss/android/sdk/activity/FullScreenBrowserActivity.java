/*
 * Reuses BrowserActivity with a full-screen layout. init runs the parent setup first, then makes
 * the title bar transparent and hides the right button and title, overriding the parent's report
 * button for app ads.
 */
package com.ss.android.sdk.activity;

import android.view.View;
import com.bytedance.common.utility.Logger;
import com.ss.android.newmedia.R;

public class FullScreenBrowserActivity extends BrowserActivity
{
  @Override
  protected int getLayout()
  {
    return R.layout.browser_fullscreen_activity;
  }

  @Override
  protected void init()
  {
    Logger.w("FullScreenBrowser", "init");
    super.init();
    this.mTitleBar.setBackgroundResource(R.drawable.transparent);
    this.mRightBtn.setVisibility(View.GONE);
    this.mTitleView.setVisibility(View.GONE);
  }
}
