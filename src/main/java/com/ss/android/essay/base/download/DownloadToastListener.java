/*
 * Adds user toasts to the default download listener: each callback runs the AbsDownloadListener
 * method first, then shows a success, disk-full or generic failure message, but only when the
 * stored context is an Activity. Each method first lets PatchProxy run a registered replacement
 * and skips its own body if one exists.
 */
package com.ss.android.essay.base.download;

import android.app.Activity;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public final class DownloadToastListener extends  AbsDownloadListener{

	final Context appContext;

	/***
	 * Constructor method
	 */
	DownloadToastListener(Context context) {
		appContext = context;
	}

	@Override
	public void onSuccessed(DownloadInfo downloadInfo) {
		if(PatchProxy.isSupport(new Object[]{downloadInfo}, this, quickRedirect, false, 4271, new Class[]{DownloadInfo.class}, void.class)){
			PatchProxy.accessDispatch(new Object[]{downloadInfo}, this, quickRedirect, false, 4271, new Class[]{DownloadInfo.class}, void.class);
			return;
		}
		super.onSuccessed(downloadInfo);
		// With a non-Activity context the super call has still run, but no toast is shown.
		if (appContext instanceof Activity)
			ToastHelper.show(appContext, R.string.toast_download_successful);
	}

	@Override
	public void onFailed(DownloadInfo downloadInfo, Exception exception) {
		if(PatchProxy.isSupport(new Object[]{downloadInfo,exception}, this, quickRedirect, false, 4272, new Class[]{DownloadInfo.class,Exception.class}, void.class)){
			PatchProxy.accessDispatch(new Object[]{downloadInfo,exception}, this, quickRedirect, false, 4272, new Class[]{DownloadInfo.class,Exception.class}, void.class);
			return;
		}
		super.onFailed(downloadInfo, exception);
		// Non-Activity contexts return here after super.onFailed. Example: a message containing
		// ENOSPC shows toast_sdcard_full, while a null exception or a null message falls through
		// to toast_download_failed.
		if (!(appContext instanceof Activity))
			return;
		// ENOSPC: no space left on the device
		if (exception != null && exception.getMessage() != null && exception.getMessage().contains("ENOSPC"))
			ToastHelper.show(appContext, R.string.toast_sdcard_full);
		else
			ToastHelper.show(appContext, R.string.toast_download_failed);
	}


	public static ChangeQuickRedirect quickRedirect;
}
