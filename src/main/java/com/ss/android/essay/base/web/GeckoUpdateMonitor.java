/*
 * Reports each stage of a package update (the server version check, the package download and the
 * package activation) to EssayMonitor as a status-rate metric, and writes a log line for each.
 * Each stage has its own metric name. Every success callback reports status 0 and every failure
 * reports status 1. The parameters come from buildMonitorParams and carry the channel and the
 * error text. The version-check callbacks pass -1 as the channel, so no gecko_id is written for
 * them. Every method first asks PatchProxy whether a patch is present for it; if one is, the call
 * is forwarded there and the normal body is skipped.
 */
package com.ss.android.essay.base.web;

import android.util.Log;

import com.bytedance.ies.geckoclient.GeckoUpdateListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.sdk.EssayMonitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * gecko升级的监控类
 */
public class GeckoUpdateMonitor extends GeckoUpdateListener {

    /**
     * Static hook shared by all instances, which PatchProxy reads in every method below to decide
     * whether to redirect the call.
     */
    public static ChangeQuickRedirect changeRedirect;

    @Override
    public void onCheckServerVersionSuccess() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1106, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1106, new Class[0], void.class);
        } else {
            // The channel is -1 here, so with no exception the parameters are an empty JSON
            // object.
            EssayMonitor.monitorStatusRate("essay_gecko_check_update_rate", 0, buildMonitorParams(-1, null));
            Log.i("GeckoListener", "onCheckServerVersionSuccess");
        }
    }

    @Override
    public void onCheckServerVersionFail(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, changeRedirect, false, 1107, new Class[]{Exception.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, changeRedirect, false, 1107, new Class[]{Exception.class}, void.class);
        } else {
            EssayMonitor.monitorStatusRate("essay_gecko_check_update_rate", 1, buildMonitorParams(-1, e));
            // The metric gets the exception's full toString() through the parameters, while the
            // log gets only its message.
            Log.w("GeckoListener", "onCheckServerVersionFail errMsg = " + e.getMessage());
        }
    }

    @Override
    public void onDownloadPackageSuccess(int channel) {
        if (PatchProxy.isSupport(new Object[]{new Integer(channel)}, this, changeRedirect, false, 1108, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(channel)}, this, changeRedirect, false, 1108, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // Download results are keyed by channel, so each channel's outcome can be told apart
            // in the metric.
            EssayMonitor.monitorStatusRate("essay_gecko_check_download_rate", 0, buildMonitorParams(channel, null));
            Log.i("GeckoListener", "onDownloadPackageSuccess");
        }
    }

    @Override
    public void onDownloadPackageFail(int channel, Exception e) {
        if (PatchProxy.isSupport(new Object[]{new Integer(channel), e}, this, changeRedirect, false, 1109, new Class[]{Integer.TYPE, Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(channel), e}, this, changeRedirect, false, 1109, new Class[]{Integer.TYPE, Exception.class}, Void.TYPE);
        } else {
            // Same metric name as the success path, with status 1 and the error text added.
            EssayMonitor.monitorStatusRate("essay_gecko_check_download_rate", 1, buildMonitorParams(channel, e));
            Log.i("GeckoListener", "onDownloadPackageFail");
        }
    }

    @Override
    public void onActivatePackageSuccess(int channel) {
        if (PatchProxy.isSupport(new Object[]{new Integer(channel)}, this, changeRedirect, false, 1110, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(channel)}, this, changeRedirect, false, 1110, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            EssayMonitor.monitorStatusRate("essay_gecko_activate_rate", 0, buildMonitorParams(channel, null));
            Log.i("GeckoListener", "onActivatePackageSuccess");
        }
    }

    @Override
    public void onActivatePackageFail(int channel, Exception e) {
        if (PatchProxy.isSupport(new Object[]{new Integer(channel), e}, this, changeRedirect, false, 1111, new Class[]{Integer.TYPE, Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(channel), e}, this, changeRedirect, false, 1111, new Class[]{Integer.TYPE, Exception.class}, Void.TYPE);
        } else {
            EssayMonitor.monitorStatusRate("essay_gecko_activate_rate", 1, buildMonitorParams(channel, e));
            // An activation failure is logged at warn level, while a download failure above is
            // logged only at info.
            Log.w("GeckoListener", "onActivatePackageFail");

        }
    }

    /**
     * Builds the metric parameters, leaving out each field that does not apply. For example,
     * channel 5 with no exception gives {"gecko_id":"5"}, and channel -1 with an exception gives
     * only errorDesc. The channel is stored as a string, not a number. If put throws a
     * JSONException, it is printed and the partly filled object is still returned, so callers
     * never get null from the normal path.
     */
    private JSONObject buildMonitorParams(int channel, Exception e) {
        if (PatchProxy.isSupport(new Object[]{new Integer(channel), e}, this, changeRedirect, false, 1112, new Class[]{Integer.TYPE, Exception.class}, JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[]{new Integer(channel), e}, this, changeRedirect, false, 1112, new Class[]{Integer.TYPE, Exception.class}, JSONObject.class);
        }
        JSONObject ret = new JSONObject();
        try {
            if (channel != -1) {
                ret.put("gecko_id", String.valueOf(channel));
            }
            if (e != null) {
                ret.put("errorDesc", e.toString());
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return ret;
    }
}
