/*
 * Static helpers that turn ad and feed-item data into display text, icons and download button
 * states for ad cells. getDownloadAction and getAdActionStatus reduce two different status code
 * sets to the same small button state, and getDownloadButtonText turns that state into a label.
 * getButtonText, getAdLabel and getAdIconRes choose by the ad's type string, and formatCount
 * shortens large counts. Every method first asks PatchProxy whether a replacement is registered in
 * changeQuickRedirect and, if so, returns the dispatched result instead of running its own body;
 * that field is the only state kept.
 */
package com.ss.android.essay.base.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.newmedia.AppDownloadUtils;

public class EssayAdUtils {
    /**
     * Consulted by every PatchProxy check in this class; a method's own body runs only when
     * PatchProxy.isSupport reports no replacement.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * True only for a non-null view that carries a non-null tag.
     */
    public static boolean hasTag(View view) {
        return PatchProxy.isSupport(new Object[]{view}, null, changeQuickRedirect, true, 1030, new Class[]{View.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{view}, null, changeQuickRedirect, true, 1030, new Class[]{View.class}, Boolean.TYPE)).booleanValue() : view != null && view.getTag() != null;
    }

    /**
     * Returns an empty string for a null ad; otherwise the ad's own button text wins, and only
     * when that is empty does the ad type pick a default label.
     */
    public static String getButtonText(Context context, EssayAd essayAd) {
        if (PatchProxy.isSupport(new Object[]{context, essayAd}, null, changeQuickRedirect, true, 1031, new Class[]{Context.class, EssayAd.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, essayAd}, null, changeQuickRedirect, true, 1031, new Class[]{Context.class, EssayAd.class}, String.class);
        }
        if (essayAd == null) {
            return "";
        }
        String str = essayAd.mButtonText;
        // Example: an ad with empty mButtonText and type TYPE_APP gets the download label,
        // TYPE_ACTION gets the phone call label, and any other type, including TYPE_WEB or null,
        // gets the detail label.
        return (str == null || TextUtils.isEmpty(str)) ? EssayAd.TYPE_APP.equals(essayAd.mAdType) ? context.getString(R.string.ad_label_download) : EssayAd.TYPE_ACTION.equals(essayAd.mAdType) ? context.getString(R.string.ad_label_phone_call) : context.getString(R.string.ad_label_detail) : str;
    }

    /**
     * Null item or null essay gives false; an ad cell (cellType 5 holding an EssayAd) counts only
     * its display info, while any other item counts if a shown category has a name, the content is
     * non-empty or mIsActivity is non-zero.
     */
    public static boolean hasContent(FeedItem feedItem) {
        return PatchProxy.isSupport(new Object[]{feedItem}, null, changeQuickRedirect, true, 1032, new Class[]{FeedItem.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{feedItem}, null, changeQuickRedirect, true, 1032, new Class[]{FeedItem.class}, Boolean.TYPE)).booleanValue() : (feedItem == null || feedItem.essay == null) ? false : feedItem.cellType == 5 && (feedItem.essay instanceof EssayAd) ? !TextUtils.isEmpty(((EssayAd) feedItem.essay).mAdDisplayInfo) : ((!feedItem.isShowCategory() || StringUtils.isEmpty(feedItem.essay.mCategoryName)) && StringUtils.isEmpty(feedItem.essay.mContent) && feedItem.essay.mIsActivity == 0) ? false : true;
    }

    // Maps a download status to the button state used by getDownloadButtonText.
    public static int getDownloadAction(Context context, EssayAd essayAd, int i, int i2) {
        if (PatchProxy.isSupport(new Object[]{context, essayAd, Integer.valueOf(i), Integer.valueOf(i2)}, null, changeQuickRedirect, true, 1033, new Class[]{Context.class, EssayAd.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{context, essayAd, Integer.valueOf(i), Integer.valueOf(i2)}, null, changeQuickRedirect, true, 1033, new Class[]{Context.class, EssayAd.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        if (essayAd != null && context != null) {
            // Checks run in order, so i2 == 1 yields 1 whatever i is, and i2 == 2 yields 2 unless
            // the first test matched. Example: i = 4 gives 2 (resume label); i = 8 calls
            // AppDownloadUtils.openSchemeOrUrl and gives 4 (open) if it returns true, else 3
            // (install); i = 16 gives 5; an unknown code such as 32 gives 0.
            return (i == 1 || i == 2 || i2 == 1) ? 1 : (i == 4 || i2 == 2) ? 2 : i == 8 ? AppDownloadUtils.openSchemeOrUrl(context, essayAd.mAdPackage, essayAd.mAdOpenUrl) ? 4 : 3 : i == 1002 ? 4 : i == 16 ? 5 : 0;
        }
        // A null ad or context yields 0, which getDownloadButtonText shows as the plain download
        // label.
        return 0;
    }

    /**
     * Produces the same button states as getDownloadAction (1 pause, 2 resume, 3 install, 4 open,
     * 5, 0) but from a different status code set that uses small positive and negative numbers.
     */
    public static int getAdActionStatus(Context context, EssayAd essayAd, int i, int i2) {
        if (PatchProxy.isSupport(new Object[]{context, essayAd, Integer.valueOf(i), Integer.valueOf(i2)}, null, changeQuickRedirect, true, 1034, new Class[]{Context.class, EssayAd.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{context, essayAd, Integer.valueOf(i), Integer.valueOf(i2)}, null, changeQuickRedirect, true, 1034, new Class[]{Context.class, EssayAd.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        if (essayAd != null && context != null) {
            // Example: i = 3 gives 1 (pause), i = -2 gives 2, i = -3 asks openSchemeOrUrl and
            // gives 4 or 3, i = -1 or -4 gives 5, and i = 0 with i2 = 0 gives 0. As before, i2 ==
            // 1 or i2 == 2 overrides most values of i.
            return (i == 1 || i == 2 || i == 3 || i == 4 || i == 5 || i2 == 1) ? 1 : (i == -2 || i2 == 2) ? 2 : i == -3 ? AppDownloadUtils.openSchemeOrUrl(context, essayAd.mAdPackage, essayAd.mAdOpenUrl) ? 4 : 3 : i == 1002 ? 4 : (i == -1 || i == -4) ? 5 : 0;
        }
        return 0;
    }

    /**
     * Context must be non-null because its resources are read directly. States 0, 5 and any
     * unlisted value all fall through to the plain download label.
     */
    public static String getDownloadButtonText(Context context, int i) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(i)}, null, changeQuickRedirect, true, 1035, new Class[]{Context.class, Integer.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, new Integer(i)}, null, changeQuickRedirect, true, 1035, new Class[]{Context.class, Integer.TYPE}, String.class);
        }
        Resources resources = context.getResources();
        return i == 1 ? resources.getString(R.string.detail_pause_download) : i == 2 ? resources.getString(R.string.detail_resume_download) : i == 4 ? resources.getString(R.string.detail_download_open) : i == 3 ? resources.getString(R.string.detail_download_install) : resources.getString(R.string.detail_download);
    }

    /**
     * Returns null for an unknown or null type, unlike getButtonText, which falls back to the
     * detail label; callers must handle null.
     */
    public static String getAdLabel(Context context, String type) {
        if (PatchProxy.isSupport(new Object[]{context, type}, null, changeQuickRedirect, true, 1036, new Class[]{Context.class, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, type}, null, changeQuickRedirect, true, 1036, new Class[]{Context.class, String.class}, String.class);
        }
        if (EssayAd.TYPE_APP.equals(type)) {
            return context.getResources().getString(R.string.ad_label_download);
        }
        if (EssayAd.TYPE_WEB.equals(type)) {
            return context.getResources().getString(R.string.ad_label_detail);
        }
        if (EssayAd.TYPE_ACTION.equals(type)) {
            return context.getResources().getString(R.string.ad_label_phone_call);
        }
        return null;
    }

    /**
     * Returns -1 when the type matches none of the three ad types, so callers must check before
     * using the value as a drawable id.
     */
    public static int getAdIconRes(String type) {
        if (PatchProxy.isSupport(new Object[]{type}, null, changeQuickRedirect, true, 1037, new Class[]{String.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{type}, null, changeQuickRedirect, true, 1037, new Class[]{String.class}, Integer.TYPE)).intValue();
        }
        int iconRes = -1;
        if (EssayAd.TYPE_APP.equals(type)) {
            iconRes = R.drawable.ic_video_download;
        } else if (EssayAd.TYPE_WEB.equals(type)) {
            iconRes = R.drawable.ic_video_detail;
        } else if (EssayAd.TYPE_ACTION.equals(type)) {
            iconRes = R.drawable.ic_video_call;
        }
        return iconRes;
    }

    // Formats large counts with the units for ten thousand and one hundred million.
    public static final String formatCount(int i) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i)}, null, changeQuickRedirect, true, 1038, new Class[]{Integer.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, null, changeQuickRedirect, true, 1038, new Class[]{Integer.TYPE}, String.class);
        }
        float f = 0.0f;
        String str = "";
        // Values up to and including 10000 are returned unchanged, e.g. 10000 gives "10000" and
        // negative counts pass through as plain numbers.
        if (i <= 10000) {
            return String.valueOf(i);
        }
        if (i >= 100000000) {
            // Keeps two decimals for the hundred-million unit, e.g. 100000000 formats as "1.00".
            String format = String.format("%.2f", Float.valueOf((((float) i) * 1.0f) / 1.0E8f));
            // The suffix is added after trimming. Only a double trailing zero is removed together
            // with the separator, so "1.00" becomes "1", but 150000000 keeps "1.50".
            return ('0' == format.charAt(format.length() - 1) && '0' == format.charAt(format.length() - 2)) ? format.substring(0, format.length() - 3) + "\u4ebf" : format + "\u4ebf";
        } else if (i >= 1000000) {
            str = "\u4e07";
            // Integer division drops the fraction from a million upward, e.g. 1234567 / 10000 =
            // 123, which formats as "123.0" and is trimmed to "123".
            f = (float) (i / 10000);
        } else if (i >= 10000) {
            str = "\u4e07";
            // Below a million one decimal is kept, e.g. 15000 gives 1.5 and 12345 gives 1.2345,
            // formatted as "1.5" and "1.2".
            f = (((float) i) * 1.0f) / 10000.0f;
        }
        String format2 = String.format("%.1f", Float.valueOf(f));
        // A trailing "0" is trimmed together with the separator, e.g. 20000 gives "2.0", which
        // becomes "2", while "1.5" is kept as it is.
        return '0' == format2.charAt(format2.length() - 1) ? format2.substring(0, format2.length() - 2) + str : format2 + str;
    }

    /**
     * Builds a themed alert with the given message, a yes button bound to the first listener and a
     * cancel button bound to the second, then shows it right away.
     */
    public static void showConfirmDialog(Context context, CharSequence charSequence, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
        if (PatchProxy.isSupport(new Object[]{context, charSequence, onClickListener, onClickListener2}, null, changeQuickRedirect, true, 1039, new Class[]{Context.class, CharSequence.class, DialogInterface.OnClickListener.class, DialogInterface.OnClickListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, charSequence, onClickListener, onClickListener2}, null, changeQuickRedirect, true, 1039, new Class[]{Context.class, CharSequence.class, DialogInterface.OnClickListener.class, DialogInterface.OnClickListener.class}, Void.TYPE);
            return;
        }
        AlertDialog.Builder themedAlertDlgBuilder = ThemeConfig.getThemedAlertDlgBuilder(context);
        themedAlertDlgBuilder.setMessage(charSequence);
        themedAlertDlgBuilder.setPositiveButton(context.getResources().getText(R.string.yes), onClickListener);
        themedAlertDlgBuilder.setNegativeButton(context.getResources().getText(R.string.cancel), onClickListener2);
        themedAlertDlgBuilder.show();
    }
}
