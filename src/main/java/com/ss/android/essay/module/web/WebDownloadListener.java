/*
 * Forwards the web view's download callback to the fragment, passing every page-started download
 * unchanged to handleDownload, which applies the allow check and the dialog.
 */
package com.ss.android.essay.module.web;

import android.webkit.DownloadListener;

public class WebDownloadListener
  implements DownloadListener
{
  final BrowserDownloadFragment fragment;

  WebDownloadListener(BrowserDownloadFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
  {
    this.fragment.handleDownload(url, userAgent, contentDisposition, mimeType, contentLength);
  }
}
