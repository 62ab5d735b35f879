package com.ss.android.essay.base.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Shares a picture file with a line of text to the WeChat moments page through the system: the
 * WeChat app's timeline share screen gets the picture and the text.
 */
public class TimelineShareHelper {
    static final String WEIXIN_PACKAGE = "com.tencent.mm";
    static final String TIMELINE_ACTIVITY = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    /**
     * False when there is no picture file or WeChat is not installed; true once the share screen
     * was asked to open (not that the user finished sharing).
     */
    public static boolean shareImage(Activity activity, String imagePath, String text) {
        if (activity == null || TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WEIXIN_PACKAGE, TIMELINE_ACTIVITY));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra("Kdescription", text);
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
