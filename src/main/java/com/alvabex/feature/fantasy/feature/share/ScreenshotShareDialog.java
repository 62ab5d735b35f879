/*
 * Shows a full-screen dialog that previews a screenshot file with animated entry, and offers share
 * buttons plus two ways to close. onCreate decodes the file into mBm and starts a background
 * thread. That thread may compose a 750x1334 poster from the screenshot, an optional circular
 * avatar, an invite-code line and a downloaded banner. Only when the banner decodes is the poster
 * saved as a JPEG in the cache and mImagePath switched to it. Each click builds share content from
 * the current mImagePath, so a click before the poster is saved shares the original file.
 * Dismissal recycles mBm.
 */
package com.alvabex.feature.fantasy.feature.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.common.utility.io.FileUtils;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.utils.MiscUtils;
import com.alvabex.feature.fantasy.utils.ShareHelper;
import com.alvabex.feature.fantasy.utils.ShareUtils;
import com.alvabex.feature.fantasy.utils.StorageUtils;

import java.io.FileOutputStream;

public class ScreenshotShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional content supplied through setShareContent; when it is null, onClick builds
     * screenshot-style content from mImagePath instead.
     */
    private FantasyShareContent mShareContent;
    /**
     * Holds the constructor path until the drawing thread saves a poster, then holds the poster
     * path; onClick reads it on every click.
     */
    private String mImagePath;
    /**
     * Decoded screenshot used both for the preview and as the poster source; the dismiss listener
     * recycles it and sets it to null.
     */
    private Bitmap mBm;

    public ScreenshotShareDialog(Context context, String path) {
        super(context);
        mImagePath = path;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Android requires window features to be requested before setContentView, so this step
            // must stay ahead of it.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.fantasy_dialog_screenshot_share);
        if (window != null) {
            // Full-screen size lets root_view cover the whole screen, so a tap outside the buttons
            // dismisses the dialog.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawableResource(R.color.fantasy_screenshot_dialog_bg);
        }
        final ImageView imgSreenshot = findViewById(R.id.img_screenshot);
        findViewById(R.id.moment).setOnClickListener(this);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.root_view).setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    if (mBm != null) {
                        mBm.recycle();
                        mBm = null;
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
        // Any failure while decoding, animating or starting the thread dismisses the dialog rather
        // than leaving a broken preview open.
        try {
            mBm = BitmapFactory.decodeFile(mImagePath);
            imgSreenshot.setImageBitmap(mBm);
            // Scales from 130% down to 100% over 300 ms; the pivot is given in pixels from the
            // view's top-left corner, at half the screen width and height.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.3f, 1, 1.3f, 1, UIUtils.getScreenWidth(getContext()) / 2, UIUtils.getScreenHeight(getContext()) / 2);
            scaleAnimation.setDuration(300);
            imgSreenshot.startAnimation(scaleAnimation);
            View shareArea = findViewById(R.id.share_button_layout);
            // Slides the share buttons up from one parent height below their place to their
            // resting position, in step with the scale.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
            translateAnimation.setDuration(300);
            shareArea.startAnimation(translateAnimation);
            new ThreadPlus("draw_screenshot_thread") {
                @Override
                public void run() {
                    super.run();
                    try {
                        // With no banner setting there is no poster, so the thread ends and the
                        // original screenshot path stays in use.
                        String uri = FantasySettings.getInstance().screenshotBanner.getValue();
                        if (TextUtils.isEmpty(uri)) {
                            return;
                        }
                        // Avatar and banner are cached under the file names taken from their URLs,
                        // so a later run reuses files that are already present.
                        String cachePath = StorageUtils.getCacheDir(FantasyHost.getApplication());
                        String avatarUri = FantasyHost.getHostBridge().getAvatarUrl();
                        String fileName = MiscUtils.getFileName(avatarUri);
                        String bannerFile = MiscUtils.getFileName(uri);
                        String headerPath = "";
                        if (!TextUtils.isEmpty(fileName)) {
                            headerPath = cachePath + "/" + fileName;
                        }
                        String screenshotPath = cachePath + "/" + "fantasy_screenshot.png";
                        String footerPath = "";
                        if (!TextUtils.isEmpty(bannerFile)) {
                            footerPath = cachePath + "/" + bannerFile;
                        }

                        // Downloads happen only on Wi-Fi and only for missing files; the avatar
                        // also needs a user-info object and a non-empty avatar URL.
                        boolean isWifi = NetworkUtils.isWifi(FantasyHost.getApplication());
                        if (FantasyState.getInstance().getUserInfo() != null && !FileUtils.exists(headerPath) && isWifi && !TextUtils.isEmpty(avatarUri)) {
                            FantasyHost.getHostDelegate().downloadFile(avatarUri, 8192, cachePath, fileName);
                        }
                        if (!FileUtils.exists(footerPath) && isWifi && !TextUtils.isEmpty(uri)) {
                            FantasyHost.getHostDelegate().downloadFile(uri, 8192, cachePath, bannerFile);
                        }

                        // Declared outside the try so the finally block can recycle whatever was
                        // created, whether drawing succeeded or failed.
                        Bitmap screenshot = null;
                        Bitmap avatar = null;
                        Bitmap footer = null;
                        FileOutputStream fos = null;
                        try {
                            String userId = ShareUtils.getInviteCode();
                            // All coordinates below are in this fixed 750x1334 pixel space.
                            screenshot = Bitmap.createBitmap(750, 1334, Bitmap.Config.ARGB_4444);
                            Canvas canvas = new Canvas(screenshot);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
                            paint.setFilterBitmap(true);
                            canvas.drawColor(Color.parseColor("#2C2642"));
                            // Stretches the screenshot into a 578x1028 box at (86, 32), whatever
                            // its own aspect ratio.
                            canvas.drawBitmap(mBm, new Rect(0, 0, mBm.getWidth(), mBm.getHeight()), new Rect(86, 32, 664, 1060), paint);
                            paint.setColor(Color.WHITE);
                            paint.setStyle(Paint.Style.FILL);
                            // White card from y 1092 to 1240 with 16 px corners; the banner drawn
                            // later from y 1188 covers its lower part.
                            canvas.drawRoundRect(new RectF(0, 1092, 750, 1240), 16, 16, paint);
                            int userTextStartX = 28;
                            if (FileUtils.exists(headerPath)) {
                                avatar = BitmapFactory.decodeFile(headerPath);
                            }
                            if (avatar != null) {
                                // Circular crop: a white circle is drawn first, then the avatar
                                // with SRC_IN, which keeps avatar pixels only where the circle is;
                                // ARGB_8888 provides the alpha channel this needs.
                                Bitmap ava = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                                Canvas avaCanvas = new Canvas(ava);
                                Paint filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                filterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                avaCanvas.drawCircle(48, 48, 48, paint);
                                avaCanvas.drawBitmap(avatar, new Rect(0, 0, avatar.getWidth(), avatar.getHeight()), new RectF(0, 0, 96, 96), filterPaint);
                                // The white circle of radius 52 and the 96 px avatar share the
                                // centre (76, 1124), leaving a 4 px white ring; its top at y 1072
                                // rises above the card.
                                canvas.drawCircle(76, 1124, 52, paint);
                                canvas.drawBitmap(ava, new Rect(0, 0, ava.getWidth(), ava.getHeight()), new RectF(28, 1076, 124, 1172), paint);
                                ava.recycle();
                                // Text then starts 24 px right of the avatar's edge at x 124;
                                // without an avatar it starts at x 28.
                                userTextStartX = 148;
                            }
                            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
                            int grey = Color.parseColor("#1E1E1E");
                            textPaint.setColor(grey);
                            textPaint.setTextSize(34);
                            textPaint.setTextAlign(Paint.Align.LEFT);
                            textPaint.setFakeBoldText(true);
                            canvas.drawText("填写邀请码", userTextStartX, 1150, textPaint);
                            // Each text segment starts at the previous segment's start plus its
                            // measured width plus 2 px; for example, a start of 148 and a prefix
                            // measuring 170 put the code at x 320.
                            int codeStartX = (int) (userTextStartX + (textPaint.measureText("填写邀请码") + 2));
                            // The invite code is drawn in purple, between two dark grey labels.
                            textPaint.setColor(Color.rgb(0x73, 0x4D, 0xF2));
                            canvas.drawText(userId, codeStartX, 1150, textPaint);
                            int afterCodeStartX = (int) (codeStartX + (textPaint.measureText(userId) + 2));
                            textPaint.setColor(grey);
                            canvas.drawText("一起赚钱", afterCodeStartX, 1150, textPaint);

                            // If the banner file is absent or cannot be decoded, nothing is saved
                            // and mImagePath keeps the original screenshot.
                            footer = BitmapFactory.decodeFile(footerPath);
                            if (footer != null) {
                                canvas.drawBitmap(footer, new Rect(0, 0, footer.getWidth(), footer.getHeight()), new RectF(0, 1188, 750, 1334), paint);
                                fos = new FileOutputStream(screenshotPath);
                                // Written as JPEG at quality 80 to the fixed cache file name, so
                                // each run overwrites the previous poster.
                                screenshot.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                                mImagePath = screenshotPath;
                                try {
                                    // Gives every user read permission on the file so that
                                    // processes outside this app can read it; a failure is
                                    // ignored.
                                    Runtime.getRuntime().exec("chmod a+r " + screenshotPath);
                                } catch (Throwable tr) {
                                }
                            }
                        } catch (Throwable tr) {
                            // On OutOfMemoryError a garbage collection is requested; any other
                            // error is dropped and no poster is saved.
                            if (tr instanceof OutOfMemoryError) {
                                System.gc();
                            }
                        } finally {
                            // Recycling the poster after compress is fine because sharing reads
                            // the saved file, not this bitmap.
                            if (screenshot != null) {
                                screenshot.recycle();
                            }
                            if (footer != null) {
                                footer.recycle();
                            }
                            if (avatar != null) {
                                avatar.recycle();
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (Throwable tr) {
                                }
                            }
                        }
                    } catch (Throwable tr) {
                        // Errors outside the drawing block, such as reading settings, building
                        // paths or downloading, go to Logger.
                        Logger.throwException(tr);
                    }
                }
            }.start();
        } catch (Throwable tr) {
            dismiss();
        }
    }

    /**
     * Replaces the content used by later clicks; each click overwrites its image URL with the
     * current mImagePath.
     */
    public void setShareContent(FantasyShareContent content) {
        mShareContent = content;
    }

    @Override
    public void onClick(View v) {
        // Content is built or updated before the id is checked, so the close and root_view clicks
        // also set the image URL.
        int id = v.getId();
        FantasyShareContent content;
        if (mShareContent == null) {
            content = FantasyShareContent.create(FantasyShareContent.ShareStyle.SCREENSHOT, mImagePath);
        } else {
            content = mShareContent;
            content.setImageUrl(mImagePath);
        }
        // A tap on the background and a tap on the close button both only dismiss.
        if (id == R.id.root_view) {
            dismiss();
        } else if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.moment) {
            // Each share button needs a host bridge and a true result from ShareHelper before
            // reportShare runs with that button's own code.
            if (FantasyHost.getHostBridge() != null && ShareHelper.shareToSession(content, null)) {
                FantasyShareContent.reportShare(8, true);
            }
        } else if (id == R.id.wechat) {
            if (FantasyHost.getHostBridge() != null && ShareHelper.shareToTimeline(content, null)) {
                FantasyShareContent.reportShare(16, true);
            }
        } else if (id == R.id.qq) {
            if (FantasyHost.getHostBridge() != null && ShareHelper.shareToDirectImage(content, null)) {
                FantasyShareContent.reportShare(32, true);
            }
        }
    }
}
