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
        Upload u = UPLOADS.get(handle);
        if (u != null && value != null) {
            u.strings.put(key, value);
        }
    }

    static void setPoster(long handle, float value) {
        Upload u = UPLOADS.get(handle);
        if (u != null) {
            u.poster = value;
        }
    }

    static void setIntValue(long handle, int key, int value) {
        Upload u = UPLOADS.get(handle);
        if (u != null) {
            u.ints.put(key, value);
        }
    }

    static void start(long handle) {
        final Upload u = UPLOADS.get(handle);
        if (u == null || u.worker != null) {
            return;
        }
        u.worker = new Thread(() -> run(u), "ttvideouploader-" + handle);
        u.worker.setDaemon(true);
        u.worker.start();
    }

    /** Stops the upload (nothing more is told to the uploader) and gives its log. */
    static String stop(long handle) {
        Upload u = UPLOADS.get(handle);
        if (u == null) {
            return null;
        }
        u.stopped = true;
        if (u.log == null) {
            u.log = log("stop", u, null, 0, 0);
        }
        return u.log;
    }

    static void close(long handle) {
        Upload u = UPLOADS.remove(handle);
        if (u != null) {
            u.stopped = true;
        }
    }

    static String getStringValue(long handle, int key) {
        Upload u = UPLOADS.get(handle);
        if (u == null) {
            return null;
        }
        switch (key) {
            case TTVideoUploader.KeyIsGetVideoId:
                return u.videoId;
            case TTVideoUploader.KeyIsGetCoverUrl:
            case TTVideoUploader.KeyIsGetCoverUrI:
                return null;
            case TTVideoUploader.KeyIsGetLog:
                return u.log;
            default:
                return u.strings.get(key);
        }
    }

    private static void run(Upload u) {
        long begin = System.currentTimeMillis();
        String path = u.strings.get(TTVideoUploader.KeyIsPathName);
        File file = path == null ? null : new File(path);
        int tries = 1 + Math.max(0, u.ints.getOrDefault(TTVideoUploader.KeyIsFileRetryCount, 0));
        Exception last = null;
        int attempt = 0;
        while (file != null && file.isFile() && attempt < tries && !u.stopped) {
            attempt++;
            try {
                JSONObject slot = data(NetworkUtils.executeGet(0, announceUrl(u)));
                String target = slot.optString("upload_url");
                if (target.isEmpty()) {
                    throw new IOException("no upload address in " + slot);
                }
                JSONObject sent = data(NetworkUtils.postFile(0, target, "video", path));
                String vid = sent.optString("vid");
                if (vid.isEmpty()) {
                    throw new IOException("no video id in " + sent);
                }
                if (u.stopped) {
                    return;
                }
                u.videoId = vid;
                u.log = log("success", u, null, attempt, System.currentTimeMillis() - begin);
                u.owner.onNotify(TTVideoUploader.MsgIsUpdateProgress, 100);
                u.owner.onNotify(TTVideoUploader.MsgIsComplete, 100);
                return;
            } catch (Exception e) {
                last = e;
            }
        }
        if (u.stopped) {
            return;
        }
        String error = last != null ? String.valueOf(last) : "no file at " + path;
        u.log = log("fail", u, error, attempt, System.currentTimeMillis() - begin);
        u.owner.onNotify(TTVideoUploader.MsgIsFail, 0);
    }

    /** Where the video is announced: the video upload domain set on the uploader, else the app's upload host. */
    private static String announceUrl(Upload u) {
        String domain = u.strings.get(TTVideoUploader.KeyIsVideoUploadDomain);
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

    private static String log(String result, Upload u, String error, int attempts, long costMs) {
        JSONObject log = new JSONObject();
        try {
            log.put("result", result);
            log.put("vid", u.videoId);
            log.put("path", u.strings.get(TTVideoUploader.KeyIsPathName));
            log.put("attempts", attempts);
            log.put("cost_ms", costMs);
            log.put("error", error);
        } catch (Exception ignored) {
            // put only fails for a non-finite number, which none of these is
        }
        return log.toString();
    }
}
