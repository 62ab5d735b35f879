package com.ss.android.essay.media.effect;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ss.android.common.util.NetworkUtils;

import java.io.File;

/**
 * The icons of the edit screen's special effects (normal, repeat, shine, slow), kept in the app's
 * files under {@code effect/}. Missing ones are fetched from the client file service (one file each,
 * like the media libraries {@code lib.ffmpeg.FFmpegManager} fetches); the progress goes out as the
 * local broadcast {@link #ACTION} with {@code download_progress} (100 when all are there, -1 when
 * one failed).
 */
public class EffectResourceManager {
    public static final String ACTION = "com.ss.android.essay.base.videoedit.shortvideo.effect";
    static final String[] ICONS = {"ic_effect_nomal.webp", "ic_effect_repeat.webp", "ic_effect_shine.webp",
            "ic_effect_slow.webp"};
    private static final String FILE_URL = "https://files.example/neihan/service/client_file/v1/?file=";
    private static EffectResourceManager sInstance;

    private final Context context;
    private boolean downloading;

    private EffectResourceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EffectResourceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EffectResourceManager(context);
        }
        return sInstance;
    }

    /** The icons' folder (ends with a separator). */
    public String getResourceDir() {
        return new File(context.getFilesDir(), "effect").getAbsolutePath() + File.separator;
    }

    /** Whether every icon is there. */
    public boolean isReady() {
        for (String icon : ICONS) {
            if (!new File(getResourceDir() + icon).isFile()) {
                return false;
            }
        }
        return true;
    }

    /** Fetches the missing icons off the main thread (once at a time). */
    public synchronized void startDownload() {
        if (downloading) {
            return;
        }
        downloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int progress = 100;
                for (int i = 0; i < ICONS.length; i++) {
                    String icon = ICONS[i];
                    boolean ok = new File(getResourceDir() + icon).isFile();
                    if (!ok) {
                        try {
                            ok = NetworkUtils.downloadFile(0, FILE_URL + icon, getResourceDir(), icon, icon + ".tmp",
                                    null, null, null, null, null, null);
                        } catch (Exception e) {
                            ok = false;
                        }
                    }
                    if (!ok) {
                        progress = -1;
                        break;
                    }
                    if (i < ICONS.length - 1) {
                        send((i + 1) * 100 / ICONS.length);
                    }
                }
                synchronized (EffectResourceManager.this) {
                    downloading = false;
                }
                send(progress);
            }
        }, "effect-icons").start();
    }

    private void send(int progress) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("download_progress", progress);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
