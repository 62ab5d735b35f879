/*
 * Builds JSON reports about live playback and stream health and POSTs them as UTF-8 bodies. Play
 * stats merge caller-supplied JSON with memory and CPU readings, measured against a static
 * start-memory baseline that setStartMemory sets and that an "onPlayEnd" report or
 * resetStartMemory clears to 0. Monitor reports carry the url, device id, status and an optional
 * error. The Async variants wrap each call in StatsUploadTask or MonitorUploadTask and commit it
 * to the task manager, so the network work runs off the caller's thread.
 */
package com.ss.android.ies.live.sdk.live.stats;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.toast.SystemMonitor;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;

import org.json.JSONObject;

public class StatsReporter {

    public static ChangeQuickRedirect changeRedirect;

    /**
     * Baseline that reportPlayStats subtracts to get the memory used since it was set; at 0 the
     * used value equals the current reading.
     */
    private static float startMemory = 0;

    /**
     * tt_url, did, uid, data, net_type, net_des
     * @param url 音视频URL
     * @param data 数据
     * @throws Exception
     */
    public static void reportPlayStats(String url, String data) throws Exception {
        // When a patch redirect claims this method, the call is dispatched to it and the body
        // below is skipped.
        if(PatchProxy.isSupport(new Object[]{url, data}, null, changeRedirect, true, 8568, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, data}, null, changeRedirect, true, 8568, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        JSONObject stats = null;

        try{

            // Example: if getTotalMemory() returns 204800, curMemory is 200.0, and with
            // startMemory at 150.0 usedMemory is 50.0; these are sent as "200.0MB" and "50.0MB".
            float curMemory = SystemMonitor.getTotalMemory() / 1024f;
            float usedMemory = curMemory - startMemory;
            String if_content = LiveSDKContext.inst().getContext().getPackageName();
            String cpuUsedRate = SystemMonitor.getProcessCpuUsage(if_content);

            stats = new JSONObject();
            JSONObject dataJson = new JSONObject(data);
            dataJson.put("memory",curMemory + "MB");
            // Only the URL prefix decides the key: "rtmp" URLs record push memory, "http" URLs
            // (including "https") record pull memory, and any other URL gets neither key.
            if (url.startsWith("rtmp")) {
                dataJson.put("live_push_memory",usedMemory + "MB");
            }else if(url.startsWith("http")) {
                dataJson.put("live_pull_memory",usedMemory + "MB");
            }
            dataJson.put("start_memory",startMemory + "MB");
            // An empty CPU reading is sent as "0".
            dataJson.put("cpu", "".equals(cpuUsedRate) ? "0" : cpuUsedRate);
            // The enriched data object is stored as a JSON string, not as a nested object.
            stats.put("data", dataJson.toString());

            stats.put("tt_url", url);
            stats.put("did", LiveSDKContext.inst().getAppLog().getDeviceId());
            stats.put("uid", CurrentUserManager.getInstance().getUserId());
            Context context = LiveSDKContext.inst().getContext();
            stats.put("net_type", NetworkUtils.getNetworkAccessType(context));
            stats.put("net_des", NetworkUtils.getNetworkOperatorCode(context));

            // getString throws if body_type is missing; the catch below swallows that after stats
            // is fully filled, so the report is still sent but the baseline is not reset.
            if ("onPlayEnd".equals(dataJson.getString("body_type"))){
                resetStartMemory();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        // Posting happens outside the try, so encoding or network exceptions propagate to the
        // caller, and in the async path they propagate out of StatsUploadTask.call().
        if (stats != null){
            byte[] body = stats.toString().getBytes("UTF-8");
            ApiClient.executePost(LiveSDKContext.inst().getAppLog().addCommonParams("https://live-api.example/live/stats/", false), 4096, body, null);
        }
    }

    /**
     * Runs {@link #reportPlayStats(String, String)} on a background task.
     */
    public static void reportPlayStatsAsync(String url, String data) {

        if(PatchProxy.isSupport(new Object[]{url, data}, null, changeRedirect, true, 8569, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, data}, null, changeRedirect, true, 8569, new Class[]{String.class, String.class}, Void.TYPE);

        }else {
            TaskManager.inst().commit(null, new StatsUploadTask(url,data), 0);
        }

    }

    /**
     * 1.did, status, url, error
     * @param url      音视频URL
     * @param status   状态
     * @param errMsg   错误信息
     * @throws Exception
     */
    public static void reportMonitorStatus(String url, int status, String errMsg) throws Exception{
        if(PatchProxy.isSupport(new Object[]{url, new Integer(status), errMsg}, null, changeRedirect, true, 8570, new Class[]{String.class, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, new Integer(status), errMsg}, null, changeRedirect, true, 8570, new Class[]{String.class, Integer.TYPE, String.class}, Void.TYPE);
            return;
        }
        JSONObject stats = new JSONObject();
        stats.put("url", url);
        stats.put("did", LiveSDKContext.inst().getAppLog().getDeviceId());
        stats.put("status", status);


        // The extra object is added only for a non-empty message, so a null or empty errMsg posts
        // just url, did and status.
        if (!StringUtils.isEmpty(errMsg)) {
            JSONObject extra = new JSONObject();
            extra.put("error", errMsg);
            stats.put("extra", extra);
        }
        byte[] body = stats.toString().getBytes("UTF-8");
        // Unlike the play-stats post, this URL is not passed through addCommonParams.
        ApiClient.executePost("https://live-api.example/live/monitor/", 4096, body, null);
    }


    /**
     * @param url 音视频url
     * @param status 状态
     * @param errMsg 错误信息
     */
    public static void reportMonitorStatusAsync(String url, int status, String errMsg) {

        if(PatchProxy.isSupport(new Object[]{url, new Integer(status), errMsg}, null, changeRedirect, true, 8571, new Class[]{String.class, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, new Integer(status), errMsg}, null, changeRedirect, true, 8571, new Class[]{String.class, Integer.TYPE, String.class}, Void.TYPE);
        }else {
            TaskManager.inst().commit(null, new MonitorUploadTask(url,status,errMsg), 0);
        }

    }

    /**
     * 用于确认内存占用
     * @param start_memory 起始内存, MB
     */
    public static void setStartMemory(float start_memory) {
        // Negative inputs are ignored and the previous baseline is kept; for example, -1 leaves
        // 150.0 in place.
        if (start_memory < 0) {
            return;
        }
        startMemory = start_memory;
    }

    public static void resetStartMemory() {
        startMemory = 0;
    }

}
