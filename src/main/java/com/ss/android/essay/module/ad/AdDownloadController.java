/*
 * Logs analytics events and keeps install bookkeeping for ad APK downloads, reading each
 * download's stored JSON extra to find its display_position, package name, open URL and log_extra.
 * When a package is reported to the two-argument method, a background task searches the finished
 * APK downloads for the matching one, records it through AdInstallTracker and passes state 4 back
 * into the event method. The event method turns a state number and the display position into an
 * event label and sends it through MobClickCombiner. The boolean method registers pending installs
 * with AdInstallManager, and state 4 removes them again.
 */
package com.ss.android.essay.module.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDownloadController implements com.ss.android.socialbase.appdownloader.b.b {

	/** context */
	private Context context;
    /**
     * Hook for the Robust hot-patch library: each method here first asks PatchProxy.isSupport
     * whether a patch is registered, and if so forwards the call through accessDispatch and skips
     * its own body.
     */
    public static ChangeQuickRedirect changeRedirect;

    public AdDownloadController(Context context) {
		// Only the application context is kept, so the controller does not hold on to the caller's
		// activity; the downloader and the install manager are both looked up with it.
		this.context = context.getApplicationContext();
	}

	@Override
	public void a(Context ctx, String packageName) {
        if (PatchProxy.isSupport(new Object[]{ctx, packageName}, this, changeRedirect, false, 11353, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ctx, packageName}, this, changeRedirect, false, 11353, new Class[]{Context.class, String.class}, Void.TYPE);
            return;
        }
		if (Logger.debug()) {
			Logger.d("launcher_ad", "DownloadReceiver packageName = " + packageName);
		}
		// The tracker is told on the calling thread. The scan below runs on a background task
		// because it walks every successful APK download and may inspect the files.
		AdInstallTracker.getInstance().onAppOpened(packageName);
		com.bytedance.common.utility.concurrent.AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
            public static ChangeQuickRedirect changeRedirect;

            @Override
            public Void doInBackground(Void... params) {
                return processInBackground(params);
            }

            public Void processInBackground(Void... params) {
                if (PatchProxy.isSupport(new Object[]{params}, this, changeRedirect, false, 11411, new Class[]{Void[].class}, Void.class)) {
                    return (Void) PatchProxy.accessDispatch(new Object[]{params}, this, changeRedirect, false, 11411, new Class[]{Void[].class}, Void.class);
                }
                // ctx and packageName are checked inside the task, so a null context or an empty
                // package name ends the task without a scan.
                if (ctx == null || StringUtils.isEmpty(packageName))
                    return null;
                // Only successful downloads with the APK MIME type are candidates. A null or empty
                // result leaves nothing to match.
                List<DownloadInfo> infos = Downloader.getInstance(context).getSuccessedDownloadInfosWithMimeType("application/vnd.android.package-archive");
                if (infos == null || infos.size() == 0)
                    return null;
                for (DownloadInfo info : infos) {
                    if (info == null)
                        continue;
                    if (Logger.debug()) {
                        Logger.d("launcher_ad", "handleAppInstalled id = " + info.getId());
                    }
                    // An empty extra leaves jsonPackageName and openUrl null, and so does a
                    // malformed one because the exception is caught. In either case only the APK
                    // file check below can match.
                    String extra = info.getExtra();
                    String jsonPackageName = null;
                    String openUrl = null;
                    if (!TextUtils.isEmpty(extra)) {
                        try {
                            JSONObject jobj = new JSONObject(extra);
                            if (jobj != null) {
                                jsonPackageName = jobj.optString("package_name");
                                openUrl = jobj.optString("open_url");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String fileName = info.getName();
                    if (!StringUtils.isEmpty(fileName)) {
                        // A download matches if its target file is an APK of the reported package.
                        // Otherwise it matches if the extra names the same package and
                        // openSchemeOrUrl returns true. Because of short-circuit evaluation,
                        // openSchemeOrUrl is called only when the file check fails and the package
                        // names are equal.
                        if (DownloadFileUtils.isApkFileOfPackage(ctx, info.getTargetFilePath(), packageName) || (packageName.equals(jsonPackageName) && AppDownloadUtils.openSchemeOrUrl(ctx, jsonPackageName, openUrl))) {
                            // The install event is sent only when markHandled returns true. State
                            // 4 makes the event method log install_finish and remove this id from
                            // the pending installs.
                            if (AdInstallTracker.getInstance().markHandled(packageName)) {
                                AdDownloadController.this.a(info.getId(), 4, packageName, -3, info.getDownloadTime());
                            }
                            com.ss.android.socialbase.downloader.c.c.b().a(info.getId());
                            // The loop stops at the first matching download, so at most one
                            // download is handled for each reported package.
                            break;
                        }
                    }
                }
                return null;
            }
        }, new Void[0]);
    }
	
	/** 事件回调 */
	@Override
	public void a(int id, int state, String event, int extraValue, long param) {
        if (PatchProxy.isSupport(new Object[]{new Integer(id), new Integer(state), event, new Integer(extraValue), new Long(param)}, this, changeRedirect, false, 11354, new Class[]{Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(id), new Integer(state), event, new Integer(extraValue), new Long(param)}, this, changeRedirect, false, 11354, new Class[]{Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
		// Events are built only from the download's stored extra. A missing context, an unknown
		// id, STATUS_NONE or an empty extra means nothing is logged.
		if (context == null)
			return;
        Downloader downloader = Downloader.getInstance(context);
        DownloadInfo info = downloader.getDownloadInfo(id);
        if (info == null || info.getStatus() == DownloadInfo.STATUS_NONE) {
            return;
        }
        String extra = info.getExtra();
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jobj = new JSONObject(extra);
                if (jobj == null)
                    return;
                long adId = jobj.optLong("", 0);
                // display_position defaults to -1, so an extra without a position fails the check
                // below and no event is logged.
                int displayPosition = jobj.optInt("display_position", -1);
                JSONObject extraJson = new JSONObject();
                try {
                    String logExtra = jobj.optString("log_extra");
                    // Position 9 sends log_extra under the key "extra" and without is_ad_event.
                    // Every other position sends it as log_extra and adds is_ad_event "1". An
                    // exception here is caught, so the event still goes out with whatever was
                    // already put.
                    if (displayPosition == 9) {
                        if (!StringUtils.isEmpty(logExtra)) {
                            extraJson.put("extra", logExtra);
                        }
                    } else {
                        if (!StringUtils.isEmpty(logExtra)) {
                            extraJson.put("log_extra", logExtra);
                        }
                        extraJson.put("is_ad_event", "1");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only non-negative positions are logged, and a negative adId is clamped to 0
                // first.
                if (displayPosition >= 0) {
                    if (adId < 0)
                        adId = 0;
                    String tag = getEventTag(displayPosition);
                    String adEventLabel = "";
                    // The state picks the label: 1 is a finish or a failure, 2 is click_open, 3 is
                    // click_install, 4 is install_finish, 5 is a pause and 6 is a continue. Any
                    // other state keeps the empty label, but the event is still sent. For example,
                    // state 5 at position 10 gives click_pause_detail, and at position 3 it gives
                    // click_pause.
                    switch (state) {
                        case 2:
                            adEventLabel = "click_open";
                            break;
                        case 3:
                            adEventLabel = "click_install";
                            break;
                        case 1:
                            if (displayPosition == 7) {
                                tag = "";
                            }
                            // State 1 counts as download_finish unless the download is FAILED or
                            // CANCELED. The failure label depends on the position: position 8 gets
                            // download_failed, while position 3 gets download_fail.
                            if (info.getStatus() != DownloadInfo.STATUS_FAILED && info.getStatus() != DownloadInfo.STATUS_CANCELED) {
                                adEventLabel = "download_finish";
                            } else {
                                if (displayPosition == 7 || displayPosition == 8) {
                                    adEventLabel = "download_failed";
                                } else {
                                    adEventLabel = "download_fail";
                                }
                            }
                            break;
                        case 4:
                            adEventLabel = "install_finish";
                            // The install has completed, so the id is dropped from the pending
                            // installs that the boolean method registers.
                            AdInstallManager.getInstance(context.getApplicationContext()).removePendingInstall((long) id);
                            break;
                        case 5:
                            if (displayPosition == 6 || displayPosition == 10)
                                adEventLabel = "click_pause_detail";
                            else
                            adEventLabel = "click_pause";
                            break;
                        case 6:
                            if (displayPosition == 6 || displayPosition == 10)
                                adEventLabel = "click_continue_detail";
                            else
                                adEventLabel = "click_continue";
                            break;
                        default:
                            break;
                    }
                    // The position's tag, the label, the ad id, a zero second value and the extra
                    // JSON are sent together as one event.
                    MobClickCombiner.onEvent(context, tag, adEventLabel, adId, 0L, extraJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}

    @Override
	public boolean a(int id, boolean isPause) {
        if (PatchProxy.isSupport(new Object[]{new Integer(id), new Byte(isPause ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 11355, new Class[]{Integer.TYPE, Boolean.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(id), new Byte(isPause ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 11355, new Class[]{Integer.TYPE, Boolean.TYPE}, Boolean.TYPE)).booleanValue();
        } else if (context == null) {
            return false;
        } else {
            // Returns true only when the extra's display_position is 1 to 6 or 10, and only after
            // registering the id and the isPause flag with AdInstallManager. Other positions, an
            // unknown download, an empty extra or a malformed extra all return false.
            boolean shouldPause = false;
            Downloader downloader = Downloader.getInstance(context);
            DownloadInfo info = downloader.getDownloadInfo(id);
            if (info == null || info.getStatus() == DownloadInfo.STATUS_NONE) {
                return false;
            }
            String extra = info.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject jobj = new JSONObject(extra);
                    if (jobj != null) {
                        int displayPosition = jobj.optInt("display_position", -1);
                        switch (displayPosition) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 10:
                                AdInstallManager.getInstance(context.getApplicationContext()).addPendingInstall(id, isPause);
                                shouldPause = true;
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return shouldPause;
        }
	}

	/**
	 * Maps a display position to the tag that the event method passes to MobClickCombiner.
	 * Positions without their own case use the default branch, and for state 1 the caller replaces
	 * position 7's tag.
	 */
	public static String getEventTag(int position) {
		String tag = "";
		switch (position) {
			case 1:
			case 6:
                tag = "";
                break;
			case 2:
                tag = "";
                break;
			case 3:
                tag =  "";
                break;
			case 4:
				tag =  "";
                break;
			case 5:
				tag = "";
                break;
			case 9:
                tag = "";
                break;
			case 10:
				tag = "";
                break;
			case 1001:
				tag = "";
                break;
			default:
				tag = "";
                break;
		}
		return tag;
	}

}
