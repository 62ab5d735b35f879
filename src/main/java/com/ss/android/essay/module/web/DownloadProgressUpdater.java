/*
 * Applies one progress callback to the fragment's download bar, running on the handler
 * DownloadStatusListener posts it to. Callbacks for any record other than the listener's
 * downloadId are ignored.
 */
package com.ss.android.essay.module.web;

import android.view.View;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.AppDownloadManager;

public class DownloadProgressUpdater
  implements Runnable
{
  final BrowserDownloadFragment.DownloadStatusListener listener;
  final AppDownloadManager.DownloadInfo downloadInfo;
  final int status;
  final long totalSize;
  final long downloadedSize;

  DownloadProgressUpdater(BrowserDownloadFragment.DownloadStatusListener listener, AppDownloadManager.DownloadInfo downloadInfo, int status, long totalSize, long downloadedSize)
  {
    this.listener = listener;
    this.downloadInfo = downloadInfo;
    this.status = status;
    this.totalSize = totalSize;
    this.downloadedSize = downloadedSize;
  }

  @Override
  public void run()
  {
    // A null record or a mismatched id leaves the bar unchanged.
    if ((this.downloadInfo != null) && (this.downloadInfo.id == this.listener.downloadId))
      try
      {
        BrowserDownloadFragment fragment = this.listener.getFragment();
        // The callback's record becomes the bound one, so later taps act on it.
        fragment.currentDownload = this.downloadInfo;
        // Defaults: buttonText, hidden progress and plain background, which stay for any status
        // not matched below.
        String text = fragment.buttonText;
        fragment.downloadProgressBar.setVisibility(View.GONE);
        fragment.downloadStatusText.setBackgroundResource(R.drawable.detail_download_bg);
        fragment.downloadStatusText.setTextColor(fragment.getResources().getColor(R.color.s8));
        // Callback status 1 shows the pause label and status 2 the resume label, both with visible
        // progress.
        if (this.status == 1)
        {
          text = fragment.getResources().getString(R.string.detail_pause_download);
          fragment.downloadProgressBar.setVisibility(View.VISIBLE);
          fragment.downloadStatusText.setBackgroundResource(0);
          fragment.downloadStatusText.setTextColor(fragment.getResources().getColor(R.color.s8));
        }
        else if (this.status == 2)
        {
          text = fragment.getResources().getString(R.string.detail_resume_download);
          fragment.downloadProgressBar.setVisibility(View.VISIBLE);
          fragment.downloadStatusText.setBackgroundResource(0);
          fragment.downloadStatusText.setTextColor(fragment.getResources().getColor(R.color.s8));
        }
        else if (this.status == 3)
        {
          if (fragment.currentDownload.status == 16)
          {
            text = fragment.getResources().getString(R.string.detail_download_restart);
            fragment.downloadProgressBar.setVisibility(View.GONE);
            fragment.downloadStatusText.setBackgroundResource(R.drawable.detail_download_bg);
            fragment.downloadStatusText.setTextColor(fragment.getResources().getColor(R.color.s8));
          }
          else if (fragment.currentDownload.status == 8)
          {
            text = PackageUtils.isApkInstalled(fragment.context, fragment.currentDownload.filePath)
                ? fragment.getResources().getString(R.string.detail_download_open)
                : fragment.getResources().getString(R.string.detail_download_install);
            fragment.downloadProgressBar.setVisibility(View.GONE);
            fragment.downloadStatusText.setBackgroundResource(R.drawable.detail_download_success_bg);
            fragment.downloadStatusText.setTextColor(fragment.getResources().getColor(R.color.s8));
          }
        }
        // Whole percent, e.g. 3,000 of 12,000 bytes gives 300,000 / 12,000 = 25; a zero total
        // shows 0.
        if (this.totalSize > 0L)
        {
          int progress = (int)(this.downloadedSize * 100L / this.totalSize);
          fragment.downloadProgressBar.setProgress(progress);
        }
        else
        {
          fragment.downloadProgressBar.setProgress(0);
        }
        fragment.downloadStatusText.setText(text);
      }
      catch (Exception e)
      {
        // Any failure, for example a detached fragment, is only printed.
        e.printStackTrace();
      }
  }
}
