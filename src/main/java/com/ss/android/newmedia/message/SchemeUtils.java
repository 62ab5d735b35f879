package com.ss.android.newmedia.message;

import android.net.Uri;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.sdk.SharedStringHolder;

public class SchemeUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Throws NullPointerException on null input. Any string that begins with "snssdk" matches,
     * whatever follows the prefix.
     */
    public static boolean isSnssdkUrl(String str) {
        return PatchProxy.isSupport(new Object[]{str}, null, changeQuickRedirect, true, 9315, new Class[]{String.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{str}, null, changeQuickRedirect, true, 9315, new Class[]{String.class}, Boolean.TYPE)).booleanValue() : str.startsWith("snssdk");
    }

    /**
     * Rewrites an sslocal or localsdk URL to this app's snssdk scheme. Other schemes, empty or
     * null input and parse failures return the input unchanged.
     */
    public static String resolveLocalScheme(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, null, changeQuickRedirect, true, 9316, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{url}, null, changeQuickRedirect, true, 9316, new Class[]{String.class}, String.class);
        } else if (!StringUtils.isEmpty(url)) {
            try {
                String scheme = Uri.parse(url).getScheme();
                String snssdkScheme = getSnssdkScheme();
                if ("sslocal".equals(scheme) || "localsdk".equals(scheme)) {
                    url = snssdkScheme + url.substring(scheme.length());
                }
            } catch (Exception unused) {
            }
        }
        return url;
    }

    private static String getSnssdkScheme() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 9317, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 9317, new Class[0], String.class);
        }
        // The result always starts with "snssdk", followed by the shared value.
        return "snssdk" + SharedStringHolder.getSharedValue();
    }

    /**
     * Returns true for "sslocal" or for exactly this app's snssdk scheme. "localsdk" is not
     * accepted here, although resolveLocalScheme rewrites it.
     */
    public static boolean isAppScheme(String scheme) {
        if (PatchProxy.isSupport(new Object[]{scheme}, null, changeQuickRedirect, true, 9318, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{scheme}, null, changeQuickRedirect, true, 9318, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        } else if (StringUtils.isEmpty(scheme)) {
            return false;
        } else {
            if ("sslocal".equals(scheme)) {
                return true;
            }
            String snssdkScheme = getSnssdkScheme();
            return !StringUtils.isEmpty(snssdkScheme) && snssdkScheme.equals(scheme);
        }
    }

    /**
     * A scheme of another app of the same SDK family ("snssdk" and its id), which may open the url
     * for this one; this app's own scheme is not one.
     */
    public static boolean isSdkScheme(String scheme) {
        return !StringUtils.isEmpty(scheme) && scheme.startsWith("snssdk") && !isAppScheme(scheme);
    }

    /** A link in the app's local scheme ("sslocal", "localsdk") in this app's own scheme. */
    public static String convertScheme(String url) {
        return resolveLocalScheme(url);
    }

    /** An ad's open link as the app can open it (local schemes resolved). */
    public static String normalizeUrl(String url) {
        return resolveLocalScheme(url);
    }

    /** Opens a local-scheme link of a page in the app (through the deep-link router). */
    public static void handleScheme(String url) {
        android.content.Context context = com.ss.android.common.util.NetworkUtils.getAppContext();
        String resolved = resolveLocalScheme(url);
        if (context != null && !StringUtils.isEmpty(resolved)) {
            com.ss.android.newmedia.appbase.AdsAppBaseActivity.openUrl(context, resolved, null);
        }
    }
}
