/*
 * Static helpers that share no state and do not call one another. They check whether a package is
 * installed, classify a set of media files for publishing, and build the text that says which
 * content types a channel accepts. Others map download states to click event tags for reporting,
 * name the feed category of a view type, read the ad type of an essay and pull a query parameter
 * out of a URL. The rest show the duplicate-login alert with its tracked buttons and add a from
 * parameter to a URL. Most methods begin with a PatchProxy guard that can route the call elsewhere
 * and skip the body.
 */
package com.ss.android.essay.base.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.io.FileUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.download.DownloadManagerWrapper.DownloadTask2;
import com.ss.android.essay.api.FeedbackModule;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feedback.FeedbackProvider;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.mi_publish.ChannelSummary;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EssayAppUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns true when the package manager knows the package; the NameNotFoundException it throws
     * for an unknown name yields false.
     */
    public static boolean isPackageInstalled(Context context, String pkg) {
        if (PatchProxy.isSupport(new Object[]{context, pkg}, null, changeQuickRedirect, true, 860,
                new Class[]{Context.class, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, pkg}, null,
                    changeQuickRedirect, true, 860, new Class[]{Context.class, String.class},
                    Boolean.TYPE)).booleanValue();
        }
        try {
            if (context.getPackageManager().getPackageInfo(pkg, 0) != null) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 1: nothing usable, 2: static pictures only, 3: GIFs only, 4: pictures and GIFs
    public static int getPublishMediaType(List<ChannelSummary> summaries) {
        // Both flags are declared before the guard but only read after it; each non-null entry
        // sets exactly one of them.
        boolean hasGif = false;
        boolean hasPicture = false;
        if (PatchProxy.isSupport(new Object[]{summaries}, null, changeQuickRedirect, true, 862,
                new Class[]{List.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{summaries}, null,
                    changeQuickRedirect, true, 862, new Class[]{List.class}, Integer.TYPE))
                            .intValue();
        }
        int resultCode = 1;
        // A null or empty list skips classification and keeps the result at 1.
        if (!CollectionUtils.isEmpty(summaries)) {
            for (ChannelSummary summary : summaries) {
                if (summary != null) {
                    String filePath = summary.originPath;
                    // Any file not recognised as a GIF counts as a picture.
                    if (FileUtils.isGif(new File(filePath))) {
                        hasGif = true;
                    } else {
                        hasPicture = true;
                    }
                }
            }
            // Example: one GIF and two other images give 4, only GIFs give 3, only other images
            // give 2, and a list holding only null entries leaves both flags false and returns 1.
            if (hasGif && hasPicture) {
                resultCode = 4;
            } else if (hasGif && !hasPicture) {
                resultCode = 3;
            } else if (!hasGif && hasPicture) {
                resultCode = 2;
            }
        }
        return resultCode;
    }

    public static String getUgcBarLimitText(Context context, ChannelItem channelItem) {
        String result = "";
        if (PatchProxy.isSupport(new Object[]{context, channelItem}, null, changeQuickRedirect,
                true, 863, new Class[]{Context.class, ChannelItem.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, channelItem}, null,
                    changeQuickRedirect, true, 863, new Class[]{Context.class, ChannelItem.class},
                    String.class);
        }
        // Reads the four content permissions of the channel; together they decide whether any
        // limit text is built.
        boolean support_image = channelItem.allowImagePic();
        boolean support_gif = channelItem.allowImageGif();
        boolean support_video = channelItem.allowVideo();
        boolean support_text = channelItem.allowText();
        // Both the case where all four are allowed and the case where none is allowed give the
        // empty string, so limit text appears only for a partial set.
        if (support_image && support_gif && support_video && support_text) {
            return result;
        } else if (!support_image && !support_gif && !support_video && !support_text) {
            return result;
        } else {
            String limit = context.getString(R.string.ugc_bar_limit);
            StringBuilder contentLimit = new StringBuilder();
            // Parts are joined in the fixed order video, picture, GIF, text, with the joining
            // string placed before every part except the first.
            if (support_video) {
                contentLimit.append(context.getString(R.string.ugc_bar_video));
            }
            if (support_image) {
                if (!TextUtils.isEmpty(contentLimit.toString())) {
                    contentLimit.append(context.getString(R.string.ugc_bar_and));
                }
                contentLimit.append(context.getString(R.string.ugc_bar_pic));
            }
            if (support_gif) {
                if (!TextUtils.isEmpty(contentLimit.toString())) {
                    contentLimit.append(context.getString(R.string.ugc_bar_and));
                }
                contentLimit.append(context.getString(R.string.ugc_bar_gif));
            }
            if (support_text) {
                if (!TextUtils.isEmpty(contentLimit.toString())) {
                    contentLimit.append(context.getString(R.string.ugc_bar_and));
                }
                contentLimit.append(context.getString(R.string.ugc_bar_text));
            }
            // Example: a channel allowing only pictures and text returns the limit prefix, then
            // the picture string, the joining string and the text string.
            return limit + contentLimit.toString();
        }
    }

    /**
     * Maps a download task's status to the event tag reported for a click on its button.
     */
    public static String getDownloadActionTag(Context context, DownloadTask2 info,
            int downloadScene) {
        if (PatchProxy.isSupport(new Object[]{context, info, Integer.valueOf(downloadScene)}, null,
                changeQuickRedirect, true, 864,
                new Class[]{Context.class, DownloadTask2.class, Integer.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(
                    new Object[]{context, info, Integer.valueOf(downloadScene)}, null,
                    changeQuickRedirect, true, 864,
                    new Class[]{Context.class, DownloadTask2.class, Integer.TYPE}, String.class);
        }
        String tag = "";
        String suffix = "";
        // detail scenes report their clicks with a separate suffix
        if (downloadScene == 6 || downloadScene == 10 || downloadScene == 8) {
            suffix = "_detail";
        }
        // A task that does not exist yet is reported as a start click, for example
        // "click_start_detail" in scene 8.
        if (info == null) {
            return ("click_start" + suffix);
        }
        // Statuses 1 and 2 give pause, 4 gives continue, and 8 gives open or install depending on
        // whether the apk at filePath is installed. 16 gives start, and any other status returns
        // the empty string.
        switch (info.status) {
            case 1:
            case 2:
                tag = "click_pause" + suffix;
                break;
            case 4:
                tag = "click_continue" + suffix;
                break;
            case 8:
                if (DownloadFileUtils.isApkInstalled(context, info.filePath)) {
                    tag = "click_open" + suffix;
                    break;
                } else {
                    tag = "click_install" + suffix;
                    break;
                }
            case 16:
                tag = "click_start" + suffix;
                break;
        }
        return tag;
    }

    /**
     * Same mapping as getDownloadActionTag, but for the DownloadInfo model and its own status
     * codes.
     */
    public static String getDownloadInfoActionTag(Context context, DownloadInfo info,
            int downloadScene) {
        if (PatchProxy.isSupport(new Object[]{context, info, Integer.valueOf(downloadScene)}, null,
                changeQuickRedirect, true, 865,
                new Class[]{Context.class, DownloadInfo.class, Integer.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(
                    new Object[]{context, info, Integer.valueOf(downloadScene)}, null,
                    changeQuickRedirect, true, 865,
                    new Class[]{Context.class, DownloadInfo.class, Integer.TYPE}, String.class);
        }
        String tag = "";
        String suffix = "";
        // detail scenes report their clicks with a separate suffix
        if (downloadScene == 6 || downloadScene == 10 || downloadScene == 8) {
            suffix = "_detail";
        }
        if (info == null) {
            return ("click_start" + suffix);
        }
        // -4 and -1 give start, and -3 gives open or install according to the target file. -2
        // gives continue, 1 through 5 give pause, and any other status returns the empty string.
        switch (info.getStatus()) {
            case -4:
            case -1:
                tag = "click_start" + suffix;
                break;
            case -3:
                if (DownloadFileUtils.isApkInstalled(context, info.getTargetFilePath())) {
                    tag = "click_open" + suffix;
                    break;
                } else {
                    tag = "click_install" + suffix;
                    break;
                }
            case -2:
                tag = "click_continue" + suffix;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                tag = "click_pause" + suffix;
                break;
        }
        return tag;
    }

    /**
     * Only the five listed view types map to "feed"; every other type returns the empty string,
     * never null.
     */
    public static String getFeedCategory(int viewType) {
        String category_name = "";
        switch (viewType) {
            case -201:
            case -104:
            case -103:
            case -102:
            case -101:
                category_name = "feed";
                break;
        }
        return category_name;
    }

    /**
     * Returns the ad type only for EssayAd instances; plain essays and null both give null, since
     * instanceof is false for null.
     */
    public static String getEssayAdType(Essay essay) {
        if (essay instanceof EssayAd) {
            return ((EssayAd) essay).mAdType;
        }
        return null;
    }

    public static String getUrlParam(String url, String paramName) {
        if (PatchProxy.isSupport(new Object[]{url, paramName}, null, changeQuickRedirect, true, 868,
                new Class[]{String.class, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{url, paramName}, null,
                    changeQuickRedirect, true, 868, new Class[]{String.class, String.class},
                    String.class);
        }
        try {
            Map<String, String> paramMap = new HashMap<>();
            // Everything after the first '?' is treated as the query; with no '?', indexOf gives
            // -1 and the whole URL is parsed, and a '#' fragment stays attached to the last value.
            String params = url.substring(url.indexOf('?') + 1, url.length());
            // Example: "p?a=1&b=2" gives a as "1" and b as "2"; values are not URL-decoded, and a
            // later duplicate key overwrites the earlier one.
            String[] args = params.split("&");
            for (String p : args) {
                // Each pair is split at its first '=', so "x=1=2" keeps "1=2"; a pair without '='
                // is skipped.
                String[] entity = p.split("=", 2);
                if (entity.length < 2) {
                    continue;
                }
                paramMap.put(entity[0], entity[1]);
            }
            // A missing parameter and any exception, such as one from a null url, both give the
            // empty string, so an absent parameter looks the same as an empty one.
            if (paramMap.containsKey(paramName)) {
                return paramMap.get(paramName);
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    public static void showLoginDupAlert(Activity cxt, boolean immediately,
            boolean manual_login_directly) {
        if (PatchProxy.isSupport(new Object[]{cxt, Byte.valueOf(immediately ? (byte) 1 : (byte) 0),
                Byte.valueOf(manual_login_directly ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 869,
                new Class[]{Activity.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(
                    new Object[] {cxt, Byte.valueOf(immediately ? (byte) 1 : (byte) 0),
                            Byte.valueOf(manual_login_directly ? (byte) 1 : (byte) 0)},
                    null, changeQuickRedirect, true, 869,
                    new Class[]{Activity.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
        } else if (cxt != null) {
            AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(cxt);
            builder.setTitle(R.string.tip);
            // The account manager's own duplicate-login message is used when present; otherwise a
            // fixed string resource is shown.
            if (StringUtils.isEmpty(AccountManager.getInstance().getDupLoginMessage())) {
                builder.setMessage(R.string.ss_states_fail_bind_account);
            } else {
                builder.setMessage(AccountManager.getInstance().getDupLoginMessage());
            }
            // The positive button only records the close event.
            builder.setPositiveButton(cxt.getString(R.string.label_known), new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this,
                            changeQuickRedirect, false, 808,
                            new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(
                                new Object[]{dialog, Integer.valueOf(which)}, this,
                                changeQuickRedirect, false, 808,
                                new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    EventTracker.getInstance().onEvent(cxt, "xiangping", "login_dup_alert_close");
                }
            });
            // The negative button opens the feedback dialog with the two flags passed in, when the
            // feedback service is available, and then records the help event.
            builder.setNegativeButton(cxt.getString(R.string.label_need_help), new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this,
                            changeQuickRedirect, false, 825,
                            new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(
                                new Object[]{dialog, Integer.valueOf(which)}, this,
                                changeQuickRedirect, false, 825,
                                new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    FeedbackModule feedbackModule = ServiceLocator.getService(
                            FeedbackModule.class, FeedbackProvider.INSTANCE);
                    if (feedbackModule != null) {
                        feedbackModule.showFeedbackDialog(cxt, immediately,
                                manual_login_directly);
                    }
                    EventTracker.getInstance().onEvent(cxt, "xiangping", "login_dup_alert_help");
                }
            });
            builder.show();
            // The show event is recorded right after show, once for each dialog shown.
            EventTracker.getInstance().onEvent(cxt, "xiangping", "login_dup_alert");
        }
    }

    /**
     * Appends from=fromIcon as a query parameter; an empty or null url is returned unchanged.
     */
    public static String appendFromParam(String url, String fromIcon) {
        if (PatchProxy
                .isSupport(new Object[]{url, fromIcon}, null, changeQuickRedirect, true, 870,
                        new Class[]{String.class, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{url, fromIcon}, null,
                    changeQuickRedirect, true, 870, new Class[]{String.class, String.class},
                    String.class);
        } else if (!TextUtils.isEmpty(url)) {
            // Uri.Builder encodes the value and appends it even if a from parameter is already
            // present, so a URL can end up with two.
            Uri.Builder builder = Uri.parse(url).buildUpon();
            if (builder != null) {
                builder.appendQueryParameter("from", fromIcon);
                url = builder.build().toString();
            }
        }
        return url;
    }
}
