/*
 * Static helpers that launch live SDK screens through explicit intents and prepare links for them.
 * The browser, main screen and user profile activities are looked up on LiveSDKContext.inst() at
 * each call. Reports always go to ReportActivity with a type extra. buildWebViewUri relies on
 * isHttpUrl to decide whether a link is wrapped into an sslocal webview URI. requireLogin lets
 * callers stop early by showing the login dialog.
 */
package com.ss.android.ies.live.sdk.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.report.ReportActivity;
import com.ss.android.ies.live.sdk.user.model.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IntentRouter {
    /**
     * This field is shared by every method here. When PatchProxy.isSupport reports a redirect for
     * a method through it, accessDispatch runs in place of the method body and its result is
     * returned.
     */
    public static ChangeQuickRedirect patchRedirect;

    public static boolean isHttpUrl(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, null, patchRedirect, true, 8112, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{url}, null, patchRedirect, true, 8112, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        } else if (StringUtils.isEmpty(url)) {
            return false;
        } else {
            return url.startsWith("http://") || url.startsWith("https://");
        }
    }

    public static void openBrowser(Context ctx, String url, String title) throws UnsupportedEncodingException {
        if (PatchProxy.isSupport(new Object[]{ctx, url, title}, null, patchRedirect, true, 8113, new Class[]{Context.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ctx, url, title}, null, patchRedirect, true, 8113, new Class[]{Context.class, String.class, String.class}, Void.TYPE);
            return;
        }
        // The activity class comes from LiveSDKContext at call time. The URL rides as the intent
        // data and the title as the "title" extra.
        Intent i = new Intent(ctx, LiveSDKContext.inst().getBrowserActivity());
        i.setData(Uri.parse(url));
        i.putExtra("title", title);
        ctx.startActivity(i);
    }

    public static void openMainActivity(Context ctx) {
        if (PatchProxy.isSupport(new Object[]{ctx}, null, patchRedirect, true, 8114, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ctx}, null, patchRedirect, true, 8114, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        ctx.startActivity(new Intent(ctx, LiveSDKContext.inst().getMainActivity()));
    }

    public static void openUserProfile(Context ctx, User user) {
        if (PatchProxy.isSupport(new Object[]{ctx, user}, null, patchRedirect, true, 8115, new Class[]{Context.class, User.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ctx, user}, null, patchRedirect, true, 8115, new Class[]{Context.class, User.class}, Void.TYPE);
        } else if (user != null) {
            Intent intent = new Intent(ctx, LiveSDKContext.inst().getUserProfileActivity());
            intent.putExtra("user_id", user.getId());
            ctx.startActivity(intent);
        }
    }

    public static void openReportUser(Context context, long userId) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(userId)}, null, patchRedirect, true, 8116, new Class[]{Context.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(userId)}, null, patchRedirect, true, 8116, new Class[]{Context.class, Long.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("com.ss.android.ugc.live.intent.extra.REPORT_USER_ID", userId);
        // Under the same type key, openReportRoom sends 3 with room and owner ids, while this call
        // sends 2 with a user id.
        intent.putExtra("com.ss.android.ugc.live.intent.extra.REPORT_TYPE", 2);
        context.startActivity(intent);
    }

    public static void openReportRoom(Context context, long roomId, long ownerId) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(roomId), new Long(ownerId)}, null, patchRedirect, true, 8117, new Class[]{Context.class, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(roomId), new Long(ownerId)}, null, patchRedirect, true, 8117, new Class[]{Context.class, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("com.ss.android.ugc.live.intent.extra.REPORT_TYPE", 3);
        intent.putExtra("com.ss.android.ugc.live.intent.extra.REPORT_ROOM_ID", roomId);
        intent.putExtra("com.ss.android.ugc.live.intent.extra.REPORT_ROOM_OWNER_ID", ownerId);
        context.startActivity(intent);
    }

    public static Uri buildWebViewUri(String url, String defaultTitle) {
        if (PatchProxy.isSupport(new Object[]{url, defaultTitle}, null, patchRedirect, true, 8118, new Class[]{String.class, String.class}, Uri.class)) {
            return (Uri) PatchProxy.accessDispatch(new Object[]{url, defaultTitle}, null, patchRedirect, true, 8118, new Class[]{String.class, String.class}, Uri.class);
        } else if (!isHttpUrl(url)) {
            return Uri.parse(url);
        } else {
            String title = Uri.parse(url).getQueryParameter("title");
            if (!TextUtils.isEmpty(title)) {
                defaultTitle = title;
            }
            try {
                // The whole link is percent-encoded so its own ? and & stay inside the outer url
                // parameter. UTF-8 is always supported in Java; if encoding did fail, the raw link
                // would be used.
                url = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            return Uri.parse("sslocal://webview?url=" + url + "&title=" + Uri.encode(defaultTitle));
        }
    }

    public static boolean requireLogin(Context ctx, int code, String dialogTitle) {
        if (PatchProxy.isSupport(new Object[]{ctx, new Integer(code), dialogTitle}, null, patchRedirect, true, 8119, new Class[]{Context.class, Integer.TYPE, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{ctx, new Integer(code), dialogTitle}, null, patchRedirect, true, 8119, new Class[]{Context.class, Integer.TYPE, String.class}, Boolean.TYPE)).booleanValue();
        } else if (LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            return false;
        } else {
            LiveSDKContext.inst().getLoginDialogHelper().showLoginDialog(ctx, code, dialogTitle, -1);
            return true;
        }
    }
}
