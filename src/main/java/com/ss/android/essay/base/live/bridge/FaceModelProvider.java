/*
 * Supplies the live module with host information: whether the app is in the foreground, the path
 * of a license file obtained from the media library resource manager, and a fixed face-tracking
 * model file name.
 */
package com.ss.android.essay.base.live.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.mi_live.support.AppUtils;
import com.ss.android.essay.module.plugin.IMedialibResManager;
import com.ss.android.essay.module.plugin.PluginUtils;
import com.ss.android.newmedia.AppDownloadUtils;

public class FaceModelProvider implements AppUtils {
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Static, so a path found once is shared by every instance and reused for the rest of the
	 * process.
	 */
	private static String licensePath;

	@Override
	public boolean checkApp(Activity activity) {
		if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 4288, new Class[]{Activity.class}, Boolean.TYPE)) {
			return (Boolean) PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, false, 4288, new Class[]{Activity.class}, Boolean.TYPE);
		}
		return AppDownloadUtils.isAppInForeground(activity, activity.getPackageName(), EssayAppData.inst());
	}

	@Override
	public String getLicensePath() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4289, new Class[0], String.class)) {
			return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4289, new Class[0], String.class);
		}
		IMedialibResManager medialibResManager = PluginUtils.getMediaLibResManager();
		if (medialibResManager != null) {
			// A copy is requested only while no path is cached. A null or empty result leaves the
			// cache empty, so the next call tries again.
			if(TextUtils.isEmpty(licensePath)) {
				licensePath = medialibResManager.copyIfAbsentLicense();
			}
			Logger.e("LiveLicense", "SenceTimeLicensePath is " + licensePath);
			return licensePath;
		} else {
			// Without a resource manager the method returns null, even if a path was cached
			// earlier.
			Logger.e("LiveLicense", "medialibResManager null ");
		}
		return null;
	}

	@Override
	public String getFaceModelName() {
		return "face_track.model";
	}

}
