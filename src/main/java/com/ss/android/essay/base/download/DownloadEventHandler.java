/*
 * Handles download-engine events for the link selector and the image layer: on start, and on
 * failures other than a full disk, a non-empty task URL goes to LinkSelector.reportFailure, while
 * on success the file's target path goes to ImageUtils.onFileDownloaded with the context stored at
 * construction. Each callback first lets PatchProxy run a replacement registered on the static
 * quickRedirect, and skips its own body when one exists.
 */
package com.ss.android.essay.base.download;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.image.ImageUtils;
import com.ss.android.linkselector.LinkSelector;
import com.ss.android.socialbase.downloader.depend.DownloadEventDepend;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public final class DownloadEventHandler implements DownloadEventDepend {

	final Context appContext;

	/***
	 * Constructor method
	 */
	DownloadEventHandler(Context context) {
		appContext = context;
	}

	@Override
	public void onDownloadStart(DownloadInfo downloadInfo) {
		if(PatchProxy.isSupport(new Object[]{downloadInfo}, this, quickRedirect, false, 4251, new Class[]{DownloadInfo.class}, void.class)){
			PatchProxy.accessDispatch(new Object[]{downloadInfo}, this, quickRedirect, false, 4251, new Class[]{DownloadInfo.class}, void.class);
			return;
		}
		if (!TextUtils.isEmpty(downloadInfo.getUrl()))
			LinkSelector.getInstance().reportFailure(downloadInfo.getUrl(), null);
	}

	@Override
	public boolean onDownloadFailed(DownloadInfo info, Exception exception) {
		if(PatchProxy.isSupport(new Object[]{info,exception}, this, quickRedirect, false, 4252, new Class[]{DownloadInfo.class,Exception.class}, boolean.class)){
			return (boolean) PatchProxy.accessDispatch(new Object[]{info,exception}, this, quickRedirect, false, 4252, new Class[]{DownloadInfo.class,Exception.class}, boolean.class);
		}
		// ENOSPC: no space left on the device
		if (exception != null && exception.getMessage() != null
				&& exception.getMessage().contains("ENOSPC"))
			return true;
		// Reached only when the exception or its message is null, or the message lacks ENOSPC;
		// those failures report the URL and return false, whereas a full disk returns true without
		// reporting anything.
		if (!TextUtils.isEmpty(info.getUrl()))
			LinkSelector.getInstance().reportFailure(info.getUrl(), null);
		return false;
	}

	@Override
	public void onDownloadSuccess(DownloadInfo info) {
		if(PatchProxy.isSupport(new Object[]{info}, this, quickRedirect, false, 4253, new Class[]{DownloadInfo.class}, void.class)){
			PatchProxy.accessDispatch(new Object[]{info}, this, quickRedirect, false, 4253, new Class[]{DownloadInfo.class}, void.class);
			return;
		}
		// A null info is ignored; otherwise its target path is passed on unchecked, so a null path
		// reaches ImageUtils as is.
		if (info != null){
			String fileReference = info.getTargetFilePath();
			ImageUtils.onFileDownloaded(appContext, fileReference);
		}
	}


	/**
	 * Static, so one value serves every instance; it starts as null and is read by each PatchProxy
	 * check above.
	 */
	public static ChangeQuickRedirect quickRedirect;
}
