/*
 * Uploads the image of a chat message and reports progress and outcome to registered listeners.
 * uploadImage first checks the message, its image extra, the local file and the network, and
 * reports any failed check straight away on the calling thread. Once those checks pass, it builds
 * an upload config and hands the file to the UploadManager resolved through ServiceLocator. The
 * uploader's progress, success and failure callbacks are posted to the main thread, where
 * listeners are notified while holding the shared lock. On a successful response with an image
 * uri, the message is filled, stored in MessageStore, and then reported as 200.
 */
package com.ss.android.essay.module_im.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.service.message.MessageStore;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.AppLogUrls;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.api.EssayApiUrls;
import com.ss.android.essay.mi_upload.UploadConfigBase;
import com.ss.android.essay.mi_upload.UploadListener;
import com.ss.android.essay.mi_upload.UploadManager;
import com.ss.android.essay.mi_upload.UploadRequests;
import com.ss.android.essay.mi_upload.UploadUrl;
import com.ss.android.essay.module_im_baseui.bubble.MessageContents;
import com.ss.android.sdk.EssayMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener list is shared by all uploads started through this instance, so every listener
 * hears about every message; the message passed back is what tells them apart.
 */
public class ImageUploadManager {

    /**
     * Hot-fix hook read by PatchProxy; when it holds no patch for a method, that method's own body
     * runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null until the first upload, so read it through getUploader rather than directly.
     */
    private UploadManager uploader;
    /**
     * Every read and write of this list holds lock, including the loops that notify listeners.
     */
    private List<UploadProgressListener> listeners = new ArrayList();
    /**
     * Java monitors are reentrant, so a listener callback that adds or removes listeners on the
     * same thread would change the list during the loop over it; callbacks should not do that.
     */
    private Object lock = new Object();
    /**
     * Bound to the main looper in the constructor, so every posted callback reaches listeners on
     * the main thread, whichever thread built the manager.
     */
    private Handler handler;
    /**
     * Used for the network check and to obtain AppLog.
     */
    private Context context;

    private UploadManager getUploader() {
        // When PatchProxy reports a patch for this method, the patched code runs and its result is
        // returned instead of the body; every method and anonymous class below starts with the
        // same check.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9816, new Class[0], UploadManager.class)) {
            return (UploadManager) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9816, new Class[0], UploadManager.class);
        }
        // Looked up on the first upload and reused afterwards.
        if (this.uploader == null) {
            this.uploader = ServiceLocator.get(UploadManager.class);
        }
        return this.uploader;
    }

    public ImageUploadManager(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The list allows duplicates, so adding the same listener twice makes it notified twice per
     * event.
     */
    public void addListener(UploadProgressListener uploadProgressListener) {
        if (PatchProxy.isSupport(new Object[]{uploadProgressListener}, this, changeQuickRedirect, false, 9817, new Class[]{UploadProgressListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uploadProgressListener}, this, changeQuickRedirect, false, 9817, new Class[]{UploadProgressListener.class}, Void.TYPE);
            return;
        }
        synchronized (this.lock) {
            this.listeners.add(uploadProgressListener);
        }
    }

    /**
     * Removes one occurrence; removing a listener that was never added does nothing.
     */
    public void removeListener(UploadProgressListener uploadProgressListener) {
        if (PatchProxy.isSupport(new Object[]{uploadProgressListener}, this, changeQuickRedirect, false, 9818, new Class[]{UploadProgressListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uploadProgressListener}, this, changeQuickRedirect, false, 9818, new Class[]{UploadProgressListener.class}, Void.TYPE);
            return;
        }
        synchronized (this.lock) {
            this.listeners.remove(uploadProgressListener);
        }
    }

    // Status codes passed to listeners: 101 no image content, 100 missing file,
    // 102 no network, 200 uploaded, 300 bad response, otherwise the uploader's error code.
    public void uploadImage(final ChatMessage2 message) {
        // Only a non-null message of type 2 goes further; a null message or any other type returns
        // without telling listeners anything.
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 9819, new Class[]{ChatMessage2.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 9819, new Class[]{ChatMessage2.class}, Void.TYPE);
        } else if (message != null && message.getMsgType() == 2) {
            // A null result means the extra could not be read as image content, which is reported
            // as 101.
            MessageContents.ImageContent imageContent = MessageContents.ImageContent.fromJson(message.getExtra());
            if (imageContent == null) {
                // The statuses 101, 100 and 102 are delivered synchronously on the caller's
                // thread, unlike the uploader callbacks, which go through handler.
                synchronized (this.lock) {
                    for (UploadProgressListener listener : this.listeners) {
                        listener.onStatus(message, 101);
                    }
                }
            } else if (TextUtils.isEmpty(imageContent.filePath)) {
                synchronized (this.lock) {
                    for (UploadProgressListener listener : this.listeners) {
                        listener.onStatus(message, 100);
                    }
                }
            } else {
                // A non-empty path that names no existing file gets status 100, the same as an
                // empty path.
                File file = new File(imageContent.filePath);
                if (file == null || !file.exists()) {
                    synchronized (this.lock) {
                        for (UploadProgressListener listener : this.listeners) {
                            listener.onStatus(message, 100);
                        }
                    }
                } else if (!NetworkUtils.isNetworkAvailable(this.context)) {
                    // The network is checked only here, before the upload starts.
                    synchronized (this.lock) {
                        for (UploadProgressListener listener : this.listeners) {
                            listener.onStatus(message, 102);
                        }
                    }
                } else {
                    // Files larger than 30 KB use mode 0, smaller ones mode 2
                    int i = file.length() > 30720L ? 0 : 2;
                    // Captured as final so the callbacks can use it for the rate metric and the
                    // failure report. A file of exactly 30720 bytes gets mode 2, because the size
                    // check is strictly greater than.
                    final long length = file.length();
                    // The config carries the mode from the size check, the local file path and a
                    // single upload URL.
                    UploadConfigBase config = UploadRequests.create(0);
                    config.setMode(i).setEnabled(true).setFilePath(imageContent.filePath).setUrls(new UploadUrl[]{new UploadUrl(EssayApiUrls.messageUploadUrl, "", 15000L)});
                    // Common AppLog parameters are attached only when AppLog returns an instance;
                    // otherwise null is passed as the parameter map.
                    AppLog appLog = AppLog.getInstance(this.context);
                    HashMap<String, String> map = null;
                    if (appLog != null) {
                        map = new HashMap<>();
                        AppLogUrls.putCommonParams(map, true);
                    }
                    // Taken just before upload is called, so the measured time runs from here
                    // until onSuccess.
                    final long startTime = System.currentTimeMillis();
                    // The anonymous listener captures message, length and startTime. Its onStatus
                    // and onComplete are empty, so listeners hear only about progress, success and
                    // failure.
                    getUploader().upload(config, map, new UploadListener() {

                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onStatus(int status) {
                        }

                        @Override
                        public void onProgress(long current, long total, final double progress) {
                            if (PatchProxy.isSupport(new Object[]{new Long(current), new Long(total), new Double(progress)}, this, changeQuickRedirect, false, 9804, new Class[]{Long.TYPE, Long.TYPE, Double.TYPE}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{new Long(current), new Long(total), new Double(progress)}, this, changeQuickRedirect, false, 9804, new Class[]{Long.TYPE, Long.TYPE, Double.TYPE}, Void.TYPE);
                                return;
                            }
                            // Each call posts its own Runnable carrying that call's progress value
                            // unchanged; current and total are not forwarded.
                            handler.post(new Runnable() {

                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void run() {
                                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9831, new Class[0], Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9831, new Class[0], Void.TYPE);
                                        return;
                                    }
                                    // Taking the lock here on the main thread waits for any
                                    // addListener or removeListener running on another thread.
                                    synchronized (lock) {
                                        for (UploadProgressListener listener : listeners) {
                                            listener.onProgress(message, progress);
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess(String key, String response) {
                            if (PatchProxy.isSupport(new Object[]{key, response}, this, changeQuickRedirect, false, 9805, new Class[]{String.class, String.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{key, response}, this, changeQuickRedirect, false, 9805, new Class[]{String.class, String.class}, Void.TYPE);
                                return;
                            }
                            // Success is recorded as soon as onSuccess fires, before the response
                            // is parsed, so a response later reported as 300 still counts as
                            // success here.
                            EssayMonitor.monitorStatusRate("essay_comment_image_upload", 0, null);
                            // The rate is in bytes per second: a 61440-byte file finishing 2000 ms
                            // after startTime gives 1000 * 61440 / 2000 = 30720.
                            EssayMonitor.monitorDirectOnTimer("image_upload_rate", "image_upload_rate", 1000.0F * length / (System.currentTimeMillis() - startTime));
                            try {
                                // A response that is not valid JSON throws here and ends in the
                                // catch below with status 300.
                                JSONObject json = new JSONObject(response);
                                // A parsed response that JsonCommonParams does not accept as
                                // success is reported as 300, and nothing is stored.
                                if (!JsonCommonParams.isSuccess(json)) {
                                    handler.post(new Runnable() {

                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        @Override
                                        public void run() {
                                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9824, new Class[0], Void.TYPE)) {
                                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9824, new Class[0], Void.TYPE);
                                                return;
                                            }
                                            synchronized (lock) {
                                                for (UploadProgressListener listener : listeners) {
                                                    listener.onStatus(message, 300);
                                                }
                                            }
                                        }
                                    });
                                    return;
                                }
                                // A missing data object is replaced by an empty one, so the opt
                                // calls below return an empty string and zeros instead of
                                // throwing; that path ends in status 300.
                                JSONObject data = json.optJSONObject("data");
                                if (data == null) {
                                    data = new JSONObject();
                                }
                                final String imageUri = data.optString("image_uri");
                                // Width and height default to 0 when absent; only the uri decides
                                // between 200 and 300.
                                final int width = data.optInt("image_width");
                                final int height = data.optInt("image_height");
                                if (!StringUtils.isEmpty(imageUri)) {
                                    handler.post(new Runnable() {

                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        @Override
                                        public void run() {
                                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9830, new Class[0], Void.TYPE)) {
                                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9830, new Class[0], Void.TYPE);
                                                return;
                                            }
                                            // The message is filled and inserted on the main
                                            // thread before any listener sees 200, so listeners
                                            // get the updated, stored message.
                                            MessageContents.fillImageExtra(message, imageUri, width, height);
                                            ChatServiceLocator.get(MessageStore.class).insert(message);
                                            synchronized (lock) {
                                                for (UploadProgressListener listener : listeners) {
                                                    listener.onStatus(message, 200);
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // A response accepted as success but lacking an image uri is
                                    // reported the same way as a rejected response.
                                    handler.post(new Runnable() {

                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        @Override
                                        public void run() {
                                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9823, new Class[0], Void.TYPE)) {
                                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9823, new Class[0], Void.TYPE);
                                                return;
                                            }
                                            synchronized (lock) {
                                                for (UploadProgressListener listener : listeners) {
                                                    listener.onStatus(message, 300);
                                                }
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException ignored) {
                                // Parse errors are turned into status 300 and are not sent to the
                                // monitor.
                                handler.post(new Runnable() {

                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void run() {
                                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9829, new Class[0], Void.TYPE)) {
                                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9829, new Class[0], Void.TYPE);
                                            return;
                                        }
                                        synchronized (lock) {
                                            for (UploadProgressListener listener : listeners) {
                                                listener.onStatus(message, 300);
                                            }
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(String key, int errorCode, Throwable throwable) {
                            if (PatchProxy.isSupport(new Object[]{key, new Integer(errorCode), throwable}, this, changeQuickRedirect, false, 9806, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{key, new Integer(errorCode), throwable}, this, changeQuickRedirect, false, 9806, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE);
                            } else {
                                // These details go only to the monitor; listeners receive just the
                                // error code.
                                JSONObject json = new JSONObject();
                                try {
                                    if (throwable != null) {
                                        // Class.toString prefixes the name with "class", so an
                                        // IOException with message timeout is recorded as class
                                        // java.io.IOException:timeout.
                                        json.put("error", throwable.getClass().toString() + ":" + throwable.getMessage());
                                    }
                                    // size is the file length read before the upload; a
                                    // JSONException here is dropped, and the post below still
                                    // runs.
                                    json.put("size", length);
                                } catch (JSONException ignored) {
                                }
                                // Posted for every failure code, whether or not the code is sent
                                // to the monitor.
                                handler.post(new Runnable() {

                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void run() {
                                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9822, new Class[0], Void.TYPE)) {
                                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9822, new Class[0], Void.TYPE);
                                            return;
                                        }
                                        synchronized (lock) {
                                            for (UploadProgressListener listener : listeners) {
                                                // Forwards the uploader's own error code.
                                                listener.onStatus(message, errorCode);
                                            }
                                        }
                                    }
                                });
                                // Runs on the uploader's thread right after posting, so it is
                                // usually recorded before listeners see the status. Only 1000003
                                // goes to the monitor.
                                if (errorCode == 1000003) {
                                    EssayMonitor.monitorStatusRate("essay_comment_image_upload", 1, json);
                                }
                            }
                        }

                        @Override
                        public void onComplete(String key) {
                        }
                    });
                }
            }
        }
    }
}
