/*
 * Click handler for the download status bar; it holds the fragment, but a tap does nothing.
 */
package com.ss.android.essay.module.web;

import android.view.View;

public class StatusBarClickListener
implements View.OnClickListener
{
  final BrowserDownloadFragment fragment;

  StatusBarClickListener(BrowserDownloadFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
  }
}
