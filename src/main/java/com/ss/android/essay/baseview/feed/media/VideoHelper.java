/*
 * Decides whether a feed video, scaled to the screen width, is taller than the screen below the
 * status bar and title bar; hasStatusBarOffset is simply the negation of that test.
 */
package com.ss.android.essay.baseview.feed.media;

import android.content.Context;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.statusbar.StatusBarUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.VideoInfo;
import com.ss.android.essay.baseview.R;

/**
 * 视频处理类
 *
 */
public class VideoHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 视频按屏幕宽度缩放后的高度是否超过状态栏与标题栏以下的可见高度
     */
    public static boolean isTallVideo(Context context, Essay essay) {
        if (PatchProxy.isSupport(new Object[]{context, essay}, null, changeQuickRedirect, true, 11009, new Class[]{Context.class, Essay.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, essay}, null, changeQuickRedirect, true, 11009, new Class[]{Context.class, Essay.class}, Boolean.TYPE)).booleanValue();
        }
        if (essay == null) {
            return false;
        }
        // Prefers the 480P info, then 360P, then 720P, skipping any that is null or empty; with
        // none, the height stays 0 and the video never counts as tall.
        VideoInfo videoInfo = essay.m480PVideoInfo != null && !essay.m480PVideoInfo.isEmpty() ? essay.m480PVideoInfo : essay.m360PVideoInfo != null && !essay.m360PVideoInfo.isEmpty() ? essay.m360PVideoInfo : essay.m720PVideoInfo != null && !essay.m720PVideoInfo.isEmpty() ? essay.m720PVideoInfo : null;
        // Computed in double, so a zero mWidth with a positive mHeight gives infinity, cast to
        // Integer.MAX_VALUE, instead of throwing. Example: a 720x1280 video on a 1080-wide screen
        // scales to 1920.
        int videoHeight = videoInfo == null ? 0 : (int) (1.0 * videoInfo.mHeight * UIUtils.getScreenWidth(context) / videoInfo.mWidth);
        // Available height in pixels; e.g. 1920 minus a 60 status bar minus a 144 title bar is
        // 1716, which a 1920 video height exceeds.
        float screenHeight = (((float) UIUtils.getScreenHeight(context)) - ((float) StatusBarUtils.getStatusBarHeight(context))) - context.getResources().getDimension(R.dimen.title_height);
        return ((float) videoHeight) > screenHeight;
    }

    /**
     * Whether a video on a detail page sits below the status and title bars: every video but a
     * tall one, which starts at the very top (as the detail list pads its rows).
     */
    public static boolean hasStatusBarOffset(Context context, Essay essay) {
        return !isTallVideo(context, essay);
    }
}
