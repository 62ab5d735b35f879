/*
 * An Android Service that brings a gift resource package up to the version the server advertises.
 * It downloads the package as a zip that can resume across runs and unpacks it into the hot-update
 * directory. Each start command runs checkUpdate, which compares the stored local version with the
 * target version and, using the persisted download record, starts, resumes or clears a download.
 * DownloadThread does the network, file, MD5 and unzip work off the main thread and reports only
 * through message codes 0 to 5 on the WeakHandler. handleMsg then updates the downloading flag,
 * saves the new version, reloads engine resources and records success or failure events.
 */
package com.ss.android.ies.live.sdk.gift;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.gift.event.GiftUpdateEvent;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.helper.GiftUpdateUtils;
import com.ss.ugc.live.cocos2dx.LiveCocos2dEngine;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import org.json.JSONException;

public class GiftHotUpdateService extends Service implements WeakHandler.IHandler {

    /**
     * Static so the running DownloadThread can read it. The thread checks it after every buffer
     * write; when it is true the loop stops and code 1 is sent. onCreate resets it to false.
     */
    public static boolean paused;
    /**
     * Set true once a DownloadThread starts and cleared by every outcome code in handleMsg.
     * checkUpdate reads it to decide whether a saved download may be resumed or deleted.
     */
    private boolean downloading = false;
    private WeakHandler handler;
    /**
     * Counts unzip failures (code 4). The first three each trigger a fresh checkUpdate; the fourth
     * gives up, resets the count to 0 and clears the download.
     */
    private int retryCount;
    /**
     * The target version captured by the latest checkUpdate. It is saved as the local version on
     * success and attached to every success and failure event.
     */
    private int remoteVersion;

    public static ChangeQuickRedirect patchRedirect;


    @Override
    public void onCreate() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7390, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7390, new Class[0], Void.TYPE);
            return;
        }
        super.onCreate();
        // Created in onCreate, so messages sent from DownloadThread are handled on the service's
        // main thread.
        this.handler = new WeakHandler(this);
        paused = false;
        this.retryCount = 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (PatchProxy.isSupport(new Object[]{intent, new Integer(flags), new Integer(startId)}, this, patchRedirect, false, 7391, new Class[]{Intent.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{intent, new Integer(flags), new Integer(startId)}, this, patchRedirect, false, 7391, new Class[]{Intent.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        // Every start re-runs checkUpdate, including repeat starts while a download is running.
        // With START_STICKY the system may restart the service with a null intent, which
        // checkUpdate never reads.
        checkUpdate();
        return START_STICKY;
    }

    /**
     * Does nothing unless both the target record and the local record exist. needUpdate is true
     * only when the local version is strictly lower: local 3 against target 5 downloads, while
     * local 5 against target 5 does not.
     */
    private void checkUpdate() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7392, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7392, new Class[0], Void.TYPE);
            return;
        }
        JSONObject downloadInfo = getDownloadInfo();
        JSONObject targetVersion = getTargetInfo();
        JSONObject currentVersion = getLocalInfo();
        if (targetVersion == null || currentVersion == null) {
            return;
        }
        Logger.d("GiftHotUpdateService", "target " + JSON.toJSONString(targetVersion));
        Logger.d("GiftHotUpdateService", "local " + JSON.toJSONString(currentVersion));

        boolean needUpdate = false;
        // Stored before the comparison, so later success and failure reports carry the target
        // version.
        this.remoteVersion = targetVersion.getIntValue("version");
        if (currentVersion.getIntValue("version") < targetVersion.getIntValue("version")) {
            needUpdate = true;
        }

        // With a saved record, four cases apply. If an update is needed and the target URL
        // differs, the old partial file is discarded and a fresh download starts. If no update is
        // needed and nothing is running, the leftover file is deleted. If an update is needed, the
        // URL matches and nothing is running, the saved download resumes. If a download is running
        // in any other case, nothing changes.
        if (downloadInfo != null) {
            Logger.d("GiftHotUpdateService", "downloadInfo " + downloadInfo.toString());
            String lastUrl = downloadInfo.getString("url");
            if (needUpdate && !lastUrl.equals(targetVersion.getString("url"))) {
                Logger.d("GiftHotUpdateService", "clear last download task");
                clearDownload();
                startDownload();
            } else if (!needUpdate && !downloading) {
                clearDownload();
            } else if (needUpdate && !downloading) {
                Logger.d("GiftHotUpdateService", "continue download task");
                resumeDownload();
            }

        } else {
            // With no saved record, a download starts only when the local version is outdated.
            if (needUpdate) {
                startDownload();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7393, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7393, new Class[0], Void.TYPE);
        } else {
            super.onDestroy();
        }
    }

    private JSONObject getLocalInfo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7394, new Class[0], JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7394, new Class[0], JSONObject.class);
        }
        return GiftUpdateUtils.getLocalGiftVersionInfo(this);
    }

    private JSONObject getTargetInfo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7395, new Class[0], JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7395, new Class[0], JSONObject.class);
        }
        return GiftUpdateUtils.getGiftVersionInfo(this);
    }

    private JSONObject getDownloadInfo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7396, new Class[0], JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7396, new Class[0], JSONObject.class);
        }
        return GiftUpdateUtils.getGiftPatchDownloadInfo(this);
    }

    private void saveDownloadInfo(String json) {
        if (PatchProxy.isSupport(new Object[]{json}, this, patchRedirect, false, 7397, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{json}, this, patchRedirect, false, 7397, new Class[]{String.class}, Void.TYPE);
        } else {
            GiftUpdateUtils.saveGiftPatchDownloadInfo(this, json);
        }
    }

    /**
     * Runs only on Wi-Fi or 4G. It saves url, filePath, targetMd5 and type before starting the
     * thread, so a later checkUpdate can resume against the same file. A blank path, URL or MD5
     * aborts before anything is saved. A blank unzip directory aborts after saving, which leaves
     * downloading false.
     */
    private void startDownload() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7398, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7398, new Class[0], Void.TYPE);
            return;
        }
        if (!isNetworkAllowed()) {
            return;
        }

        JSONObject targetInfo = getTargetInfo();
        if (targetInfo != null) {
            String filePath = GiftUpdateUtils.getDownloadZipPath(this);
            String url = targetInfo.getString("url");
            String targetMd5 = targetInfo.getString("md5");
            int type = targetInfo.getIntValue("type");
            if (!StringUtils.isEmpty(filePath) && !StringUtils.isEmpty(url) && !StringUtils.isEmpty(targetMd5)) {
                JSONObject downloadInfo = new JSONObject();
                downloadInfo.put("url", url);
                downloadInfo.put("filePath", filePath);
                downloadInfo.put("targetMd5", targetMd5);
                downloadInfo.put("type", type);
                saveDownloadInfo(downloadInfo.toJSONString());

                if (handler == null) {
                    handler = new WeakHandler(this);
                }
                String unzipDir = GiftUpdateUtils.getHotUpdateDir(this);
                if (!StringUtils.isEmpty(unzipDir)) {
                    // The constructor repeats these blank checks and throws
                    // IllegalArgumentException. The checks above keep that from happening here.
                    DownloadThread thread = new DownloadThread(handler, downloadInfo, unzipDir);
                    thread.start();
                    downloading = true;
                }
            }
        }
    }

    /**
     * Reuses the saved record as it is, including its filePath and type, instead of rereading the
     * target record. The thread's Range request then continues from the bytes already in that
     * file. It expects a saved record to exist, which checkUpdate makes sure of before calling it.
     */
    private void resumeDownload() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7399, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7399, new Class[0], Void.TYPE);
            return;
        }
        if (!isNetworkAllowed()) {
            return;
        }

        JSONObject downloadInfo = getDownloadInfo();
        String filePath = downloadInfo.getString("filePath");
        String url = downloadInfo.getString("url");
        String targetMd5 = downloadInfo.getString("targetMd5");

        if (!StringUtils.isEmpty(filePath) && !StringUtils.isEmpty(url) && !StringUtils.isEmpty(targetMd5)) {
            if (handler == null) {
                handler = new WeakHandler(this);
            }
            String unzipDir = GiftUpdateUtils.getHotUpdateDir(this);
            if (!StringUtils.isEmpty(unzipDir)) {
                DownloadThread thread = new DownloadThread(handler, downloadInfo, unzipDir);
                thread.start();
                downloading = true;
            }
        }
    }

    /**
     * Deletes the zip file and blanks the saved record, but only when the record has both a
     * filePath and a url. Files already unpacked into the hot-update directory are left in place.
     */
    private void clearDownload() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7400, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7400, new Class[0], Void.TYPE);
            return;
        }
        JSONObject downloadInfo = getDownloadInfo();
        if (downloadInfo != null) {
            String filePath = downloadInfo.getString("filePath");
            String url = downloadInfo.getString("url");
            if (!StringUtils.isEmpty(filePath) && !StringUtils.isEmpty(url)) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                saveDownloadInfo("");
            }
        }
    }

    /**
     * Only Wi-Fi and 4G count. Any other network type makes startDownload and resumeDownload
     * return without work until the next checkUpdate.
     */
    private boolean isNetworkAllowed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7401, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7401, new Class[0], Boolean.TYPE)).booleanValue();
        }
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(this);
        return (networkType.equals(NetworkUtils.NetworkType.WIFI) || networkType.equals(NetworkUtils.NetworkType.MOBILE_4G));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 7402, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 7402, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        long userId = CurrentUserManager.getInstance().getUserId();
        switch (msg.what) {
            // On success the engine reloads its resources from the unpacked files, and the zip and
            // saved record are dropped. remoteVersion is then saved as the local version so the
            // next checkUpdate sees no update, and finally subscribers get a GiftUpdateEvent.
            case 0: {
                Logger.d("GiftHotUpdateService", "success");
                LiveCocos2dEngine.getInstance().reloadResource();
                Logger.d("GiftHotUpdateService", "reloadSuccess");
                clearDownload();
                JSONObject currentVersionInfo = new JSONObject();
                currentVersionInfo.put("version", this.remoteVersion);
                GiftUpdateUtils.saveLocalGiftVersionInfo(this, currentVersionInfo.toJSONString());
                downloading = false;
                LiveSDKContext.inst().getMobClick().onEvent(this, "hot_update_success", "success", userId, remoteVersion);
                EventBus.getDefault().post(new GiftUpdateEvent());
            }
            break;
            // A pause keeps the partial file and the saved record, so the next checkUpdate resumes
            // from them.
            case 1: {
                Logger.d("GiftHotUpdateService", "paused");
                downloading = false;
            }
            break;
            // A network failure also keeps the partial file and record for a later resume.
            case 2: {
                Logger.d("GiftHotUpdateService", "network failed");
                downloading = false;
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    jsonObject.put("reason", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LiveSDKContext.inst().getMobClick().onEventWithExtra(this, "hot_update_fail", "fail", userId, remoteVersion, jsonObject);
            }
            break;
            // File errors, and MD5 mismatches under code 5, discard the partial file, so the next
            // attempt starts again from byte 0.
            case 3: {
                Logger.d("GiftHotUpdateService", "IO failed");
                clearDownload();
                downloading = false;
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    jsonObject.put("reason", 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LiveSDKContext.inst().getMobClick().onEventWithExtra(this, "hot_update_fail", "fail", userId, remoteVersion, jsonObject);
            }
            break;
            case 4: {
                Logger.d("GiftHotUpdateService", "unzip failed");
                String exception = (String) msg.obj;
                Logger.d("GiftHotUpdateService", "unzip failed exception " + exception);
                // Example: the first three unzip failures raise retryCount to 1, 2 and 3. Each
                // clears downloading and re-runs checkUpdate, which can resume the same saved
                // record. The fourth failure reports reason 3 with the exception text.
                if (this.retryCount < 3) {
                    this.retryCount++;
                    downloading = false;
                    checkUpdate();
                } else {
                    this.retryCount = 0;
                    clearDownload();
                    downloading = false;
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    try {
                        jsonObject.put("reason", 3);
                        jsonObject.put("exception", exception);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LiveSDKContext.inst().getMobClick().onEventWithExtra(this, "hot_update_fail", "fail", userId, remoteVersion, jsonObject);
                }
            }
            break;
            case 5: {
                Logger.d("GiftHotUpdateService", "MD5 check failed");
                clearDownload();
                downloading = false;
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    jsonObject.put("reason", 4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LiveSDKContext.inst().getMobClick().onEventWithExtra(this, "hot_update_fail", "fail", userId, remoteVersion, jsonObject);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Downloads into filePath, checks the whole file against targetMd5 and unpacks it into
     * unzipDir. Its field values are fixed at construction, and each outcome is reported as a
     * handler message code.
     */
    private static class DownloadThread extends Thread {

        public static ChangeQuickRedirect patchRedirect;
        private WeakHandler handler;

        private String url;
        private String filePath;
        private String targetMd5;
        private int type;
        private String unzipDir;

        /**
         * Throws IllegalArgumentException for a null handler or record, a blank unzip directory,
         * or a blank filePath, url or targetMd5.
         */
        public DownloadThread(WeakHandler handler, JSONObject downloadInfo, String unzipDir) {
            if (handler == null || downloadInfo == null ||
                    StringUtils.isEmpty(unzipDir)) {
                throw new IllegalArgumentException();
            }
            this.handler = handler;
            this.filePath = downloadInfo.getString("filePath");
            this.url = downloadInfo.getString("url");
            this.targetMd5 = downloadInfo.getString("targetMd5");
            this.type = downloadInfo.getIntValue("type");
            this.unzipDir = unzipDir;
            if (StringUtils.isEmpty(this.filePath) || StringUtils.isEmpty(this.url)
                    || StringUtils.isEmpty(this.targetMd5)) {
                throw new IllegalArgumentException();
            }
        }

        @Override
        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7389, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7389, new Class[0], Void.TYPE);
                return;
            }

            OkHttpClient okHttpClient = new OkHttpClient();
            Request.Builder builder = new Request.Builder().url(url);
            try {
                // Mode "rwd" creates the file if it is missing. A new file has length 0, so there
                // is no decrement and the Range starts at bytes=0-. With 1000 bytes already on
                // disk, the request asks for bytes=999-.
                RandomAccessFile file = new RandomAccessFile(new File(filePath), "rwd");
                long position = file.length();
                file.close();
                // Resume one byte before the current end of the partial file.
                if (position > 0) {
                    position = position - 1;
                }
                Logger.d("GiftHotUpdateService", "current size " + position);
                builder.addHeader("Range", "bytes=" + position + "-");
            } catch (Exception e) {
                this.handler.sendEmptyMessage(3);
                return;
            }
            Request request = builder.build();
            BufferedInputStream bis = null;
            RandomAccessFile file = null;

            try {
                Response response = okHttpClient.newCall(request).execute();

                // A reply that is not successful sends code 2 and leaves the partial file as it
                // is.
                if (!response.isSuccessful()) {
                    response.body().close();
                    handler.sendEmptyMessage(2);
                } else {
                    byte[] buffer = new byte[4096];
                    bis = new BufferedInputStream(response.body().byteStream());
                    int len = 0;
                    file = new RandomAccessFile(new File(filePath), "rwd");
                    long position = file.length();
                    // On a 206 reply the write offset repeats the request's calculation so the
                    // first received byte lands where the range started: 999 in the example,
                    // overwriting that same byte. Any other reply is written from the start.
                    if (position > 0) {
                        position = position - 1;
                    }
                    if (response.code() != 206) {
                        position = 0;
                    }
                    file.seek(position);
                    Logger.d("GiftHotUpdateService", "start position " + position);
                    // paused is checked only after each 4096-byte write. A pause therefore stops
                    // within one buffer, and the bytes written so far stay on disk for the next
                    // Range request.
                    while ((len = bis.read(buffer)) != -1) {
                        file.write(buffer, 0, len);

                        if (paused) {
                            break;
                        }
                    }
                    // A pause skips the MD5 check. Otherwise the whole file on disk is hashed and
                    // compared with targetMd5.
                    if (paused) {
                        Logger.d("GiftHotUpdateService", "download pause");
                        handler.sendEmptyMessage(1);
                    } else {
                        Logger.d("GiftHotUpdateService", "download success");
                        String md5 = GiftUpdateUtils.getFileMd5(new File(filePath));
                        if (!TextUtils.isEmpty(md5) && md5.equals(targetMd5)) {
                            // Type 1 wipes the hot-update directory first, so the zip's contents
                            // replace it. Any other type unpacks over the existing files.
                            if (type == 1) {
                                GiftUpdateUtils.deleteRecursively(unzipDir);
                            }
                            Logger.d("GiftHotUpdateService", "start unzip");
                            long unzipStart = System.currentTimeMillis();
                            try {
                                GiftUpdateUtils.unzip(filePath, unzipDir);
                                handler.sendEmptyMessage(0);
                                Logger.d("GiftHotUpdateService",
                                        "success unzip time " + (System.currentTimeMillis() - unzipStart));
                            } catch (Exception e) {
                                // The exception text travels in msg.obj and is added to the
                                // failure event once retries run out.
                                Message msg = handler.obtainMessage(4);
                                msg.obj = e.toString();
                                handler.sendMessage(msg);
                                Logger.d("GiftHotUpdateService", "failed unzip");
                            }
                            Logger.d("GiftHotUpdateService", "end unzip");
                        } else {
                            handler.sendEmptyMessage(5);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception during the request, the transfer or a file write is reported as
                // code 2, which keeps the partial file for resuming.
                handler.sendEmptyMessage(2);
            } finally {
                // Both streams are closed on every path; errors while closing are only printed.
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
