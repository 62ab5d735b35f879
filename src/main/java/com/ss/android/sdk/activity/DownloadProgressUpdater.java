/*
 * Applies one download-status snapshot to the browser fragment's download button and progress bar.
 * The listener captures status, byte counts and download info, and this runnable carries them to
 * wherever it is posted. On run it stores the info on the fragment, resets the button to its idle
 * look, then picks label, background and progress visibility from the status. The download's own
 * result code refines the finished case. Snapshots for any download other than the one the
 * listener tracks are dropped.
 */
package com.ss.android.sdk.activity;

import android.view.View;

import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.DownloadHelper;
import com.ss.android.newmedia.R;

public class DownloadProgressUpdater implements Runnable {
	final BrowserFragment.DownloadStatusListener callback;
	final DownloadHelper.DownloadInfo info;
	final int status;
	final long total;
	final long downloaded;

	DownloadProgressUpdater(BrowserFragment.DownloadStatusListener callback, DownloadHelper.DownloadInfo info,
			int status, long total, long downloaded) {
		this.callback = callback;
		this.info = info;
		this.status = status;
		this.total = total;
		this.downloaded = downloaded;
	}

	@Override
	public void run() {
		// Drops stale snapshots, so a late update from an earlier download cannot overwrite the
		// current button.
		if (info != null && info.id == callback.downloadId) {
			try {
				callback.outer.downloadInfo = info;
				// Starts from the stored idle text, hidden progress and download background, which
				// stay in place when status matches no branch.
				String text = callback.outer.buttonText;
				callback.outer.progressBar.setVisibility(View.GONE);
				callback.outer.button.setBackgroundResource(R.drawable.detail_download_bg);
				callback.outer.button.setTextColor(callback.outer.getResources().getColor(R.color.s8));
				// 1: 下载中, 2: 已暂停, 3: 已结束
				if (status == 1) {
					text = callback.outer.getResources().getString(R.string.detail_pause_download);
					callback.outer.progressBar.setVisibility(View.VISIBLE);
					// Resource 0 removes the button background while the progress bar is shown.
					callback.outer.button.setBackgroundResource(0);
					callback.outer.button.setTextColor(callback.outer.getResources().getColor(R.color.s8));
				} else if (status == 2) {
					text = callback.outer.getResources().getString(R.string.detail_resume_download);
					callback.outer.progressBar.setVisibility(View.VISIBLE);
					callback.outer.button.setBackgroundResource(0);
					callback.outer.button.setTextColor(callback.outer.getResources().getColor(R.color.s8));
				} else if (status == 3) {
					// 16: 下载失败, 8: 下载成功
					if (callback.outer.downloadInfo.status == 16) {
						text = callback.outer.getResources().getString(R.string.detail_download_restart);
						callback.outer.progressBar.setVisibility(View.GONE);
						callback.outer.button.setBackgroundResource(R.drawable.detail_download_bg);
						callback.outer.button.setTextColor(callback.outer.getResources().getColor(R.color.s8));
					} else if (callback.outer.downloadInfo.status == 8) {
						// A finished download reads "open" when the package is already installed
						// and "install" otherwise.
						text = PackageUtils.isInstalledApp(callback.outer.packageName,
								callback.outer.downloadInfo.filePath) ? callback.outer
										.getResources().getString(
												R.string.detail_download_open)
										: callback.outer.getResources()
												.getString(
														R.string.detail_download_install);
						callback.outer.progressBar.setVisibility(View.GONE);
						callback.outer.button.setBackgroundResource(R.drawable.detail_download_success_bg);
						callback.outer.button.setTextColor(callback.outer.getResources().getColor(R.color.s8));
					}
				}
				if (total > 0) {
					// Multiplies before dividing so integer math keeps precision, for example 3 MB
					// of 12 MB gives 3*100/12 = 25; the product is a long, so it does not overflow
					// int.
					int progress = (int) (downloaded * 100 / total);
					callback.outer.progressBar.setProgress(progress);
				} else {
					// A zero or unknown total shows an empty bar instead of dividing by zero.
					callback.outer.progressBar.setProgress(0);
				}
				callback.outer.button.setText(text);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
