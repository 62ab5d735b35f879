/*
 * Opens an ad's link in whatever activity resolves it, first replacing a back-link marker with an
 * encoded link back into the app. Returns false when nothing resolves the intent or starting it
 * throws.
 */
package com.ss.android.essay.module.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.net.URLEncoder;
import java.util.List;

public class AdIntentLauncher {
    public static ChangeQuickRedirect patchRedirect;

    public static boolean openSchemeUrl(Context context, String url, long adId, String logExtra) {
        if (PatchProxy.isSupport(new Object[]{context, url, new Long(adId), logExtra}, null, patchRedirect, true, 11465, new Class[]{Context.class, String.class, Long.TYPE, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, url, new Long(adId), logExtra}, null, patchRedirect, true, 11465, new Class[]{Context.class, String.class, Long.TYPE, String.class}, Boolean.TYPE)).booleanValue();
        }
        // Everything from the marker onward is replaced; a marker at index 0 is left in the URL
        // unchanged.
        int index = url.lastIndexOf("__back_url__");
        if (index > 0) {
            String prefix = url.substring(0, index) + "backurl=";
            StringBuilder sb = new StringBuilder("snssdk53://joke?");
            sb.append("source=ad");
            sb.append("&aid=" + adId);
            if (!TextUtils.isEmpty(logExtra)) {
                sb.append("&log_extra=" + logExtra);
            }
            url = prefix + URLEncoder.encode(sb.toString());
        }

        try {
            Intent intent = new Intent();
            intent.putExtra("handle_error_when_start_activity", true);
            intent.setData(Uri.parse(url));
            // Needed because the context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List<ResolveInfo> resolveInfos = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (CollectionUtils.isEmpty(resolveInfos)) {
                return false;
            } else {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
