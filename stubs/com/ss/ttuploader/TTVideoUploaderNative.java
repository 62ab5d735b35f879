package com.ss.ttuploader;

import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.util.BaseConstants;
import com.ss.android.common.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * Stand-in: the Java side of the native video uploader library "ttvideouploader" (the uploader
 * SDK's libttvideouploader; its C part is stubs/native/ttvideouploader_standin.c, which hands each
 * native method of {@link TTVideoUploader} to the static method of the same name here). The real
 * library cuts the file into slices, sends them to the uploader's own service on its own threads
 * and answers with the video's id and a cover taken from the frame at the poster time. This one,
 * on start, sends the file whole on a thread of its own through the app's HTTP layer (which points
 * every host at the local server): it announces the video at the video upload domain's
 * {@code /neihan/video/upload_info/} (the app's upload host when the caller names no domain), posts
 * the bytes to the address the answer gives, and takes the answer's {@code vid} as the video's id.
 * A failed try is tried again up to the file retry count; then the uploader is told of the failure.
 * No frame is taken for a cover (that needs the device's decoder), so the cover url and uri stay
 * unset. Events reach the uploader through {@link TTVideoUploader#onNotify}, as from the library.
 */
public final class TTVideoUploaderNative {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong();
    private static final Map<Long, Upload> UPLOADS = new ConcurrentHashMap<>();

    private TTVideoUploaderNative() {
    }

    /** One uploader's settings and the state of its upload. */
    private static final class Upload {
        final TTVideoUploader owner;
        final Map<Integer, String> strings = new ConcurrentHashMap<>();
        final Map<Integer, Integer> ints = new ConcurrentHashMap<>();
        volatile float poster;
        volatile boolean stopped;
        volatile Thread worker;
        volatile String videoId;
        volatile String log;

        Upload(TTVideoUploader owner) {
            this.owner = owner;
        }
    }

    static long create(TTVideoUploader owner) {
        long handle = NEXT_HANDLE.incrementAndGet();
        UPLOADS.put(handle, new Upload(owner));
        return handle;
    }

    static void setStringValue(long handle, int key, String value) {
        Upload upload = UPLOADS.get(handle);
        if (upload != null && value != null) {
            upload.strings.put(key, value);
        }
    }

    static void setPoster(long handle, float value) {
        Upload upload = UPLOADS.get(handle);
        if (upload != null) {
            upload.poster = value;
        }
    }

    static void setIntValue(long handle, int key, int value) {
        Upload upload = UPLOADS.get(handle);
        if (upload != null) {
            upload.ints.put(key, value);
        }
    }

    static void start(long handle) {
        final Upload upload = UPLOADS.get(handle);
        if (upload == null || upload.worker != null) {
            return;
        }
        upload.worker = new Thread(() -> run(upload), "ttvideouploader-" + handle);
        upload.worker.setDaemon(true);
        upload.worker.start();
    }

    /** Stops the upload (nothing more is told to the uploader) and gives its log. */
    static String stop(long handle) {
        Upload upload = UPLOADS.get(handle);
        if (upload == null) {
            return null;
        }
        upload.stopped = true;
        if (upload.log == null) {
            upload.log = log("stop", upload, null, 0, 0);
        }
        return upload.log;
    }

    static void close(long handle) {
        Upload upload = UPLOADS.remove(handle);
        if (upload != null) {
            upload.stopped = true;
        }
    }

    static String getStringValue(long handle, int key) {
        Upload upload = UPLOADS.get(handle);
        if (upload == null) {
            return null;
        }
        switch (key) {
            case TTVideoUploader.KeyIsGetVideoId:
                return upload.videoId;
            case TTVideoUploader.KeyIsGetCoverUrl:
            case TTVideoUploader.KeyIsGetCoverUrI:
                return null;
            case TTVideoUploader.KeyIsGetLog:
                return upload.log;
            default:
                return upload.strings.get(key);
        }
    }

    private static void run(Upload upload) {
        long begin = System.currentTimeMillis();
        String path = upload.strings.get(TTVideoUploader.KeyIsPathName);
        File file = path == null ? null : new File(path);
        int tries = 1 + Math.max(0, upload.ints.getOrDefault(TTVideoUploader.KeyIsFileRetryCount, 0));
        Exception last = null;
        int attempt = 0;
        while (file != null && file.isFile() && attempt < tries && !upload.stopped) {
            attempt++;
            try {
                JSONObject slot = data(NetworkUtils.executeGet(0, announceUrl(upload)));
                String target = slot.optString("upload_url");
                if (target.isEmpty()) {
                    throw new IOException("no upload address in " + slot);
                }
                JSONObject sent = data(NetworkUtils.postFile(0, target, "video", path));
                String vid = sent.optString("vid");
                if (vid.isEmpty()) {
                    throw new IOException("no video id in " + sent);
                }
                if (upload.stopped) {
                    return;
                }
                upload.videoId = vid;
                upload.log = log("success", upload, null, attempt, System.currentTimeMillis() - begin);
                upload.owner.onNotify(TTVideoUploader.MsgIsUpdateProgress, 100);
                upload.owner.onNotify(TTVideoUploader.MsgIsComplete, 100);
                return;
            } catch (Exception e) {
                last = e;
            }
        }
        if (upload.stopped) {
            return;
        }
        String error = last != null ? String.valueOf(last) : "no file at " + path;
        upload.log = log("fail", upload, error, attempt, System.currentTimeMillis() - begin);
        upload.owner.onNotify(TTVideoUploader.MsgIsFail, 0);
    }

    /** Where the video is announced: the video upload domain set on the uploader, else the app's upload host. */
    private static String announceUrl(Upload upload) {
        String domain = upload.strings.get(TTVideoUploader.KeyIsVideoUploadDomain);
        String base = domain == null || domain.isEmpty() ? BaseConstants.UPLOAD_HOST
                : domain.contains("://") ? domain : "https://" + domain;
        return base + "/neihan/video/upload_info/";
    }

    private static JSONObject data(String response) throws Exception {
        JSONObject answer = new JSONObject(response == null ? "" : response);
        if (!JsonCommonParams.isApiSuccess(answer) || answer.optJSONObject("data") == null) {
            throw new IOException("refused: " + response);
        }
        return answer.getJSONObject("data");
    }

    private static String log(String result, Upload upload, String error, int attempts, long costMs) {
        JSONObject log = new JSONObject();
        try {
            log.put("result", result);
            log.put("vid", upload.videoId);
            log.put("path", upload.strings.get(TTVideoUploader.KeyIsPathName));
            log.put("attempts", attempts);
            log.put("cost_ms", costMs);
            log.put("error", error);
        } catch (Exception ignored) {
            // put only fails for a non-finite number, which none of these is
        }
        return log.toString();
    }
}
