package com.ss.ttuploader;

import org.json.JSONObject;

/**
 * Stand-in for the maker's video uploader SDK (com.ss.ttuploader.TTVideoUploader), a native
 * sliced uploader to the maker's video cloud, which cannot be had. It keeps its settings and,
 * when started, logs one event and reports failure (status 2) from a worker thread, so callers
 * take their own upload path instead.
 */
public class TTVideoUploader {
    private b listener;
    private final String[] values = new String[8];
    private volatile boolean stopped;

    public void setListener(b listener) {
        this.listener = listener;
    }

    public void setStringValue(int key, String value) {
        if (key >= 0 && key < values.length) {
            values[key] = value;
        }
    }

    public void setPoster(float poster) {
    }

    public void setFileRetryCount(int count) {
    }

    public void setSliceReTryCount(int count) {
    }

    public void setSliceSize(int size) {
    }

    public void setSliceTimeout(int timeout) {
    }

    public void setSocketNum(int num) {
    }

    public void setMaxFailTime(int time) {
    }

    public void start() {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject event = new JSONObject();
                try {
                    event.put("event", "video_upload_unavailable");
                } catch (Exception ignored) {
                }
                UploadEventManager.instance.add(event);
                b l = listener;
                if (l != null && !stopped) {
                    l.a(2, 0L, null);
                }
            }
        }, "ttuploader-stand-in").start();
    }

    public void stop() {
        stopped = true;
    }

    public void close() {
        stopped = true;
        listener = null;
    }
}
