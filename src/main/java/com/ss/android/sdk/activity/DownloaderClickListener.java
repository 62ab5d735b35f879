/*
 * Picks the download path on click: BrowserFragment's default handler when BaseAppData reports the
 * app downloader disabled, otherwise the downloader handler.
 */
package com.ss.android.sdk.activity;

import android.view.View;

import com.ss.android.newmedia.BaseAppData;

public class DownloaderClickListener
  implements View.OnClickListener
{
  final BrowserFragment fragment;

  DownloaderClickListener(BrowserFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    if (!BaseAppData.inst().isAppDownloaderEnable())
    {
      BrowserFragment.onDownloadClickDefault(fragment);
      return;
    }
    BrowserFragment.onDownloadClickWithDownloader(fragment);
  }
}
