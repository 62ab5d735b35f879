/*
 * Prepares a share image and hands it to an external share activity. shareCoverToWx either returns
 * an existing image path or, on a worker thread, downloads a cover into the cache directory,
 * redraws it at 750 by 1334 with the invite code and an optional bonus amount painted on, and
 * saves it as a JPEG. It then posts the path to the callback on the main thread. shareToTimeLine
 * and shareImageToFriend send such a path to fixed external components, and getInviteCode supplies
 * the text drawn on the cover.
 */
package com.alvabex.feature.fantasy.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.common.utility.io.FileUtils;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.alvabex.feature.fantasy.host.FantasyHost;

import java.io.File;
import java.io.FileOutputStream;

public final class ShareUtils {

    /**
     * Receives the image path. From the worker path it runs on the main thread and gets null when
     * no image could be made.
     */
    public interface ShareCallback {
        void onPathReady(String path);
    }

    /**
     * Mutable holder, so the worker thread can clear thumbPath even though the captured local is
     * final, and the main-thread callback sees that change.
     */
    private static class SharePaths {
        String coverPath;
        String thumbPath;
    }

    /**
     * Returns false without calling back when sharing is off, the content or callback is null, or
     * the invite code, app name, cover URL or its file name is empty. True means the callback has
     * run or will run once.
     */
    static boolean shareCoverToWx(FantasyShareContent content, ShareCallback callback) {
        if (content == null || !FantasyShareContent.imageShareEnabled || callback == null) {
            return false;
        }
        boolean withBonus;
        String appName = FantasyHost.getAppName();
        String inviteCode = getInviteCode();
        if (TextUtils.isEmpty(inviteCode) || TextUtils.isEmpty(appName)) {
            return false;
        }
        // An image URL that already names an existing file is passed back as is, synchronously,
        // with no redraw.
        if (FileUtils.exists(content.getImageUrl())) {
            callback.onPathReady(content.getImageUrl());
            return true;
        }
        if (content.getBonus() > 0) {
            withBonus = true;
        } else {
            withBonus = false;
        }
        String coverUrl;
        // A positive bonus selects the win cover setting and later adds the amount text to the
        // image.
        if (withBonus) {
            coverUrl = FantasySettings.getInstance().shareImageTextWinUrl.getValue();
        } else {
            coverUrl = FantasySettings.getInstance().shareImageTextUrl.getValue();
        }
        if (TextUtils.isEmpty(coverUrl)) {
            return false;
        }
        final String fileName = MiscUtils.getFileName(coverUrl);
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        final String cacheDir = StorageUtils.getCacheDir(FantasyHost.getApplication());
        final SharePaths paths = new SharePaths();
        // The cover is cached under its URL file name, so a later call with the same URL skips the
        // download. The output always goes to one fixed file name, so each call overwrites the
        // previous result.
        paths.coverPath = cacheDir + "/" + fileName;
        paths.thumbPath = cacheDir + "/" + "fantasy_wxshare.png";
        final String url = coverUrl;
        final String codeText = inviteCode;
        final FantasyShareContent fantasyShareContent = content;
        final boolean showBonus = withBonus;
        new ThreadPlus("wxshare_download_cover") {
            @Override
            public void run() {
                try {
                    // Downloads only when the cover is not cached and a network is available. If
                    // no file appears, the existence check below leads to a null path.
                    if (!FileUtils.exists(paths.coverPath) && NetworkUtils.isNetworkAvailable(FantasyHost.getApplication())) {
                        FantasyHost.getHostDelegate().downloadFile(url, 4096, cacheDir, fileName);
                    }
                    if (FileUtils.exists(paths.coverPath)) {
                        Bitmap image = null;
                        Bitmap out = null;
                        FileOutputStream os = null;
                        try {
                            // Output size; the cover is stretched to fill it, and x = 375 below is
                            // its horizontal centre.
                            out = Bitmap.createBitmap(750, 1334, Bitmap.Config.ARGB_4444);
                            image = BitmapFactory.decodeFile(paths.coverPath);
                            // A file that does not decode as an image yields a null path.
                            if (image == null) {
                                paths.thumbPath = null;
                                if (out != null) {
                                    out.recycle();
                                }
                                if (image != null) {
                                    image.recycle();
                                }
                                if (os != null) {
                                    try {
                                        os.close();
                                    } catch (Throwable ignored) {
                                    }
                                }
                            } else {
                                Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
                                pt.setFilterBitmap(true);
                                Canvas cvs = new Canvas(out);
                                cvs.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), new RectF(0.0f, 0.0f, 750.0f, 1334.0f), pt);
                                TextPaint textPaint = new TextPaint(5);
                                textPaint.setColor(Color.WHITE);
                                int textSize = 100;
                                textPaint.setTextSize(100);
                                textPaint.setFakeBoldText(true);
                                textPaint.setTextAlign(Paint.Align.CENTER);
                                // Baseline for the invite code at the starting size of 100.
                                int dy = 838;
                                float w = textPaint.measureText(codeText);
                                // Shrink the invite code until it fits the cover width
                                while (w > 430.0f) {
                                    // Each step lowers the size by 9 and the baseline by 3: 100,
                                    // 91, 82 … 46, 37. The loop stops once the size falls below
                                    // 40, even if the text is still wider than 430, so the
                                    // smallest size is 37 at baseline 817.
                                    textSize -= 9;
                                    dy -= 3;
                                    textPaint.setTextSize((float) textSize);
                                    w = textPaint.measureText(codeText);
                                    if (textSize < 40) {
                                        break;
                                    }
                                }
                                cvs.drawText(codeText, 375.0f, (float) dy, textPaint);
                                if (showBonus) {
                                    String pv_txt;
                                    textPaint.setTextSize(78.0f);
                                    // The bonus is in hundredths: 1234 gives "12.34", 1205 gives
                                    // "12.05" and 1200 gives "12".
                                    long plat_val = fantasyShareContent.getBonus() / 100;
                                    long resv_val = fantasyShareContent.getBonus() % 100;
                                    if (resv_val <= 0) {
                                        pv_txt = plat_val + "";
                                    } else {
                                        pv_txt = plat_val + "." + (resv_val >= 10 ? Long.valueOf(resv_val) : "0" + resv_val);
                                    }
                                    textPaint.setFakeBoldText(true);
                                    w = textPaint.measureText(pv_txt);
                                    // The amount is centred at 365, and the unit sign is drawn
                                    // left-aligned at 375 + w/2, which puts it 10 pixels past the
                                    // amount's right edge.
                                    cvs.drawText(pv_txt + "", 365.0f, 545.0f, textPaint);
                                    textPaint.setTextAlign(Paint.Align.LEFT);
                                    textPaint.setTextSize(28.0f);
                                    cvs.drawText("元", w / 2.0f + 375.0f, 543.0f, textPaint);
                                }
                                os = new FileOutputStream(paths.thumbPath);
                                out.compress(Bitmap.CompressFormat.JPEG, 80, os);
                                // The same release of both bitmaps and the stream is repeated on
                                // the success, undecodable-image and exception branches instead of
                                // in a finally block.
                                if (out != null) {
                                    out.recycle();
                                }
                                if (image != null) {
                                    image.recycle();
                                }
                                if (os != null) {
                                    try {
                                        os.close();
                                    } catch (Throwable ignored) {
                                    }
                                }
                            }
                        } catch (Throwable error) {
                            // Any drawing or writing failure yields a null path; an out-of-memory
                            // error also asks for a garbage collection.
                            if (error instanceof OutOfMemoryError) {
                                System.gc();
                            }
                            paths.thumbPath = null;
                            if (out != null) {
                                out.recycle();
                            }
                            if (image != null) {
                                image.recycle();
                            }
                            if (os != null) {
                                try {
                                    os.close();
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    } else {
                        paths.thumbPath = null;
                    }
                } catch (Throwable e) {
                    // Failures before the drawing block are only logged; the callback below still
                    // runs.
                    Logger.throwException(e);
                }
                try {
                    if (!TextUtils.isEmpty(paths.thumbPath)) {
                        // Makes the written JPEG readable by all users, so a separate app can open
                        // it; failures are ignored.
                        Runtime.getRuntime().exec("chmod a+r " + paths.thumbPath);
                    }
                } catch (Throwable ignored) {
                }
                // Posted whatever happened above, so the callback always runs once on the main
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPathReady(paths.thumbPath);
                    }
                });
            }
        }.start();
        return true;
    }

    /**
     * Returns true once startActivity returns without throwing, and false when, for example, the
     * target activity is absent or path is null. A path to a missing file still launches the
     * activity, just without an image stream.
     */
    static boolean shareToTimeLine(Context context, String path, String desc) {
        boolean success = false;
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
            intent.setAction("android.intent.action.SEND");
            intent.setType("image/*");
            intent.putExtra("Kdescription", desc == null ? "" : desc);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            File file = new File(path);
            if (file.exists()) {
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
            }
            context.startActivity(intent);
            success = true;
        } catch (Throwable e) {
            Logger.throwException(e);
        }
        return success;
    }

    /**
     * Same intent and result rules as shareToTimeLine, aimed at a different component of the same
     * external package.
     */
    public static boolean shareImageToFriend(Context context, String path, String desc) {
        boolean success = false;
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.setAction("android.intent.action.SEND");
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("Kdescription", desc == null ? "" : desc);
            File file = new File(path);
            if (file.exists()) {
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
            }
            context.startActivity(intent);
            success = true;
        } catch (Throwable e) {
            Logger.throwException(e);
        }
        return success;
    }

    /**
     * Uppercases the relive text, so "abc12" gives "ABC12"; when that text is empty it falls back
     * to the host's default_invite_code config.
     */
    public static String getInviteCode() {
        String code = FantasyState.getInstance().getReliveText();
        if (TextUtils.isEmpty(code)) {
            return FantasyHost.getStringConfig("default_invite_code", "BAIWAN");
        }
        return code.toUpperCase();
    }
}
