/*
 * Routes four share actions. Three first try ShareUtils.shareCoverToWx: when it returns true the
 * method reports success and the rest happens in onPathReady; otherwise the matching host-bridge
 * method runs directly. In that callback, the session and timeline paths share the image plus text
 * from buildShareText when possible and fall back to the host bridge, while the direct-image path
 * stores the file path on the content. buildShareText picks its text from a host config string, a
 * settings template or a built-in sentence.
 */
package com.alvabex.feature.fantasy.utils;

import android.text.TextUtils;

import com.bytedance.common.utility.io.FileUtils;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.ShareResultCallback;

public class ShareHelper {
    /**
     * callback is passed only to the host-bridge calls; a direct ShareUtils share does not report
     * through it.
     */
    public static boolean shareToSession(final FantasyShareContent content, final ShareResultCallback callback) {
        if (ShareUtils.shareCoverToWx(content, new ShareUtils.ShareCallback() {
            @Override
            public void onPathReady(String path) {
                boolean success = false;
                String defaultText = buildShareText(content);

                // The direct share needs both an existing file at path and the com.tencent.mm
                // package installed. Otherwise success stays false and the host bridge's
                // shareContent handles it.
                if (FileUtils.exists(path) && com.ss.android.common.util.IntentUtils.isAppInstalled(FantasyHost.getApplication(), "com.tencent.mm")) {
                    success = ShareUtils.shareToTimeLine(FantasyHost.getApplication(), path, defaultText);
                }

                if (!success) {
                    if (FantasyHost.getHostBridge().shareContent(content, callback)) {
                        return;
                    }
                }
            }
        })) {
            return true;
        }

        // Reached only when shareCoverToWx returns false, so the host bridge shares without a
        // prepared cover path.
        return FantasyHost.getHostBridge().shareContent(content, callback);
    }

    public static boolean shareToTimeline(final FantasyShareContent content, final ShareResultCallback callback) {
        // Follows the same flow as shareToSession, but the direct share goes through
        // shareImageToFriend and the fallback is shareCopyLink.
        if (ShareUtils.shareCoverToWx(content, new ShareUtils.ShareCallback() {
            @Override
            public void onPathReady(String path) {
                boolean success = false;
                String defaultText = buildShareText(content);

                if (FileUtils.exists(path) && com.ss.android.common.util.IntentUtils.isAppInstalled(FantasyHost.getApplication(), "com.tencent.mm")) {
                    success = ShareUtils.shareImageToFriend(FantasyHost.getApplication(), path, defaultText);
                }

                if (!success) {
                    if (FantasyHost.getHostBridge().shareCopyLink(content, callback)) {
                        return;
                    }
                }
            }
        })) {
            return true;
        }

        return FantasyHost.getHostBridge().shareCopyLink(content, callback);
    }

    public static boolean shareToDirectImage(final FantasyShareContent share_info, final ShareResultCallback callback) {
        if (ShareUtils.shareCoverToWx(share_info, new ShareUtils.ShareCallback() {
            @Override
            public void onPathReady(String path) {
                if (share_info != null) {
                    // share_info is changed in place: its image URL becomes the file path, or null
                    // when no file exists at path.
                    share_info.setImageUrl(FileUtils.exists(path) ? path : null);
                }
                FantasyHost.getHostBridge().shareToMoments(share_info, callback);
            }
        })) {
            return true;
        }

        return FantasyHost.getHostBridge().shareToMoments(share_info, callback);
    }

    public static boolean shareToOther(final FantasyShareContent share_info, final ShareResultCallback callback) {
        // No cover image is prepared; the content goes unchanged to shareToQq on the host bridge.
        return FantasyHost.getHostBridge().shareToQq(share_info, callback);
    }

    private static String buildShareText(FantasyShareContent shareContent) {
        // A non-empty "default_share_text" host config overrides every other source and is
        // returned unchanged.
        String configText = FantasyHost.getStringConfig("default_share_text", "");

        // Null content counts as zero bonus and zero questions, which selects the general text
        // branch.
        long bonus = shareContent != null ? shareContent.getBonus() : 0;
        int question = shareContent != null ? shareContent.getQuestionNum() : 0;

        if (TextUtils.isEmpty(configText)) {
            String appName = FantasyHost.getAppName();
            String inviteCode = ShareUtils.getInviteCode();
            // Both counts must be positive for the win text. The template then receives the
            // question count, the formatted bonus and the invite code, in that order.
            if (bonus > 0 && question > 0) {
                String itemWINText = FantasySettings.getInstance().shareImageTextWinString.getValue();
                String bonusMix = NumberFormatter.formatCountWithUnit(bonus);
                if (!TextUtils.isEmpty(itemWINText)) {
                    try {
                        // A template whose conversions do not fit these arguments throws and falls
                        // through to the built-in sentence. For example, %d in the slot for the
                        // formatted bonus string fails.
                        return String.format(itemWINText, question, bonusMix, inviteCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return "我在百万英雄答对了 " + question + " 道题，获得 " + bonusMix + " 元，下次挑战一百万！ 填写我的邀请码 " + inviteCode + " 可获得一次复活机会~";
            } else {
                String itemShareText = FantasySettings.getInstance().shareImageTextString.getValue();
                if (!TextUtils.isEmpty(itemShareText)) {
                    try {
                        // The general template receives the app name, then the invite code. An
                        // empty template or a format error falls back to the built-in sentence
                        // below.
                        return String.format(itemShareText, appName, inviteCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return "下载最新版" + appName + " APP，一起来瓜分百万现金！使用邀请码 " + inviteCode + "，可获得一次复活机会～ 知识就是金钱呐老铁们！";
            }
        } else {
            return configText;
        }
    }
}
