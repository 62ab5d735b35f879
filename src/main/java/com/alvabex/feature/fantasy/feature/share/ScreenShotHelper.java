/*
 * Captures a view, or a dimmed pair of windows, into a JPEG file on a background thread and
 * reports the outcome on the main thread. Each capture starts a new ThreadPlus, draws into an
 * ARGB_8888 bitmap sized to the view, and hands it to saveBitmap, which writes it to the cache
 * directory. The path or an error text is posted as a Message (what 64 for a saved file, 128 for a
 * failure) to a WeakHandler on the main looper, and handleMsg forwards it to the callback. The
 * callback is held only weakly, so call setCallback before capturing and keep a strong reference
 * elsewhere, or results are lost.
 */
package com.alvabex.feature.fantasy.feature.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class ScreenShotHelper implements WeakHandler.IHandler {

    /**
     * Both methods run on the main thread through handleMsg, receiving either the saved file path
     * or an error text.
     */
    public interface ScreenShotCallback {
        void onScreenShotSaved(String filePath);

        void onScreenShotFailed(String error);
    }

    /**
     * Bound to the main looper so results reach the callback on the UI thread even though captures
     * run on worker threads.
     */
    private WeakHandler handler;
    private WeakReference<ScreenShotCallback> callbackRef;

    public ScreenShotHelper() {
        handler = new WeakHandler(Looper.getMainLooper(), this);
    }

    // Draws the second window, dims it, then draws the first window on top
    public void captureWindows(final Window mainWindow, final Window overlayWindow) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                View decorView1 = (mainWindow != null) ? mainWindow.getDecorView() : null;
                View decorView2 = (overlayWindow != null) ? overlayWindow.getDecorView() : null;
                if (decorView1 == null) {
                    sendError("window is null");
                    return;
                }
                // The bitmap takes the main decor view's size, so any part of the overlay window
                // beyond that area is clipped.
                Bitmap bitmap = Bitmap.createBitmap(decorView1.getWidth(), decorView1.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                if (decorView2 != null) {
                    decorView2.draw(canvas);
                }
                // Alpha 128 of 255 black is painted over the overlay so it shows half-dimmed
                // beneath the main window.
                canvas.drawColor(Color.argb(128, 0, 0, 0));
                if (decorView1 != null) {
                    decorView1.draw(canvas);
                }

                String path = saveBitmap(bitmap);
                // An empty path means saveBitmap failed and already posted an error, so no success
                // message is sent.
                if (!TextUtils.isEmpty(path)) {
                    Message msg = Message.obtain();
                    msg.what = 64;
                    msg.obj = path;
                    handler.sendMessage(msg);
                }
            }
        };
        new ThreadPlus(runnable, "ScreenShot-Thread", true).start();
    }

    /**
     * A null window is reported as "window is null" through the failure callback; otherwise the
     * decor view is captured like any view.
     */
    public void captureWindow(final Window window) {
        if (window == null) {
            sendError("window is null");
        } else {
            captureView(window.getDecorView());
        }
    }

    public void captureView(final View view) {
        if (view == null) {
            sendError("view is null");
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The view must already be laid out: createBitmap needs a positive width and
                    // height, and the drawing uses the view's current state from the worker
                    // thread.
                    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    view.draw(canvas);
                    String path = saveBitmap(bitmap);
                    if (!TextUtils.isEmpty(path)) {
                        Message msg = Message.obtain();
                        msg.what = 64;
                        msg.obj = path;
                        handler.sendMessage(msg);
                    }
                }
            };
            new ThreadPlus(runnable, "ScreenShot-Thread", true).start();
        }
    }

    // Writes the bitmap as JPEG and recycles it; returns the file path, or null on failure
    private String saveBitmap(Bitmap bitmap) {
        String filePath = null;
        if (bitmap != null) {
            try {
                // The name carries the current time in milliseconds, e.g. fantasy_<millis>.jpg, so
                // successive captures normally get separate files.
                String path = StorageUtils.getCacheDir(FantasyHost.getApplication()) + File.separator + "fantasy_" + System.currentTimeMillis() + ".jpg";
                FileOutputStream outputStream = new FileOutputStream(path);
                // JPEG at quality 90 of 100; JPEG keeps no alpha channel, so transparent areas are
                // not preserved.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.close();
                filePath = path;
            } catch (Throwable e) {
                sendError(e.getMessage());
            } finally {
                // Recycling in finally frees the pixels on success and failure alike, so nobody
                // may use the bitmap after this call.
                bitmap.recycle();
            }
        }
        return filePath;
    }

    /**
     * Safe to call from the worker thread; the text arrives on the main looper as
     * onScreenShotFailed.
     */
    private void sendError(String error) {
        Message msg = Message.obtain();
        msg.what = 128;
        msg.obj = error;
        handler.sendMessage(msg);
    }


    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            // msg.obj holds the saved file path here and the error text in the 128 case.
            case 64: {
                if (callbackRef != null) {
                    ScreenShotCallback callback = callbackRef.get();
                    if (callback != null) {
                        callback.onScreenShotSaved((String) msg.obj);
                    }
                }
                break;
            }
            case 128: {
                if (callbackRef != null) {
                    ScreenShotCallback callback = callbackRef.get();
                    if (callback != null) {
                        callback.onScreenShotFailed((String) msg.obj);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * If the callback is collected before a message is handled, that result is silently dropped.
     */
    public void setCallback(ScreenShotCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }
}
