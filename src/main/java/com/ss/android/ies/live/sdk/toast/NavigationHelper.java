/*
 * Starts the live SDK's screens and builds links into them. The activity classes for the browser,
 * the main screen and the user profile come from the LiveSDKContext singleton. Reports go to
 * ReportActivity, with a report type and ids as extras. buildWebViewUri relies on isHttpUrl to
 * decide whether to wrap an address in an sslocal webview link, and requireLogin gates actions
 * behind the login dialog helper. Each method first defers to a Robust patch when redirect holds
 * one.
 */
package com.ss.android.ies.live.sdk.toast;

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

public class NavigationHelper {
    public static ChangeQuickRedirect redirect;

    public static boolean isHttpUrl(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, null, redirect, true, 7665, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{url}, null, redirect, true, 7665, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        } else if (StringUtils.isEmpty(url) || (!url.startsWith("http://") && !url.startsWith("https://"))) {
            return false;
        } else {
            return true;
        }
    }

    public static void openBrowser(Context activity, String url, String title) throws UnsupportedEncodingException {
        if (PatchProxy.isSupport(new Object[]{activity, url, title}, null, redirect, true, 7666, new Class[]{Context.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, url, title}, null, redirect, true, 7666, new Class[]{Context.class, String.class, String.class}, Void.TYPE);
            return;
        }
        // The url goes in unchanged as the intent data and the title travels as the "title" extra,
        // for whichever activity LiveSDKContext names as the browser.
        Intent intent = new Intent(activity, LiveSDKContext.inst().getBrowserActivity());
        intent.setData(Uri.parse(url));
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    public static void openMainActivity(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, redirect, true, 7667, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, redirect, true, 7667, new Class[]{Context.class}, Void.TYPE);
        } else {
            context.startActivity(new Intent(context, LiveSDKContext.inst().getMainActivity()));
        }
    }

    public static void openUserProfile(Context activity, User user) {
        if (PatchProxy.isSupport(new Object[]{activity, user}, null, redirect, true, 7668, new Class[]{Context.class, User.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, user}, null, redirect, true, 7668, new Class[]{Context.class, User.class}, Void.TYPE);
        } else if (user != null) {
            Intent intent = new Intent(activity, LiveSDKContext.inst().getUserProfileActivity());
            intent.putExtra("user_id", user.getId());
            activity.startActivity(intent);
        }
    }

    public static void openReportUser(Context activity, long userId) {
        if (PatchProxy.isSupport(new Object[]{activity, new Long(userId)}, null, redirect, true, 7669, new Class[]{Context.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Long(userId)}, null, redirect, true, 7669, new Class[]{Context.class, Long.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("com.ss.android.ugc.live.intent.extra.REPORT_USER_ID", userId);
        // Report type 2 marks a user report. openReportRoom instead uses type 3 with the room and
        // room-owner extras.
        intent.putExtra("com.ss.android.ugc.live.intent.extra.REPORT_TYPE", 2);
        activity.startActivity(intent);
    }

    public static void openReportRoom(Context activity, long userId, long ownerId) {
        if (PatchProxy.isSupport(new Object[]{activity, new Long(userId), new Long(ownerId)}, null, redirect, true, 7670, new Class[]{Context.class, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Long(userId), new Long(ownerId)}, null, redirect, true, 7670, new Class[]{Context.class, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("com.ss.android.ugc.live.intent.extra.REPORT_TYPE", 3);
        intent.putExtra("com.ss.android.ugc.live.intent.extra.REPORT_ROOM_ID", userId);
        intent.putExtra("com.ss.android.ugc.live.intent.extra.REPORT_ROOM_OWNER_ID", ownerId);
        activity.startActivity(intent);
    }

    public static Uri buildWebViewUri(String url, String title) {
        if (PatchProxy.isSupport(new Object[]{url, title}, null, redirect, true, 7671, new Class[]{String.class, String.class}, Uri.class)) {
            return (Uri) PatchProxy.accessDispatch(new Object[]{url, title}, null, redirect, true, 7671, new Class[]{String.class, String.class}, Uri.class);
        } else if (!isHttpUrl(url)) {
            return Uri.parse(url);
        } else {
            String queryParameter = Uri.parse(url).getQueryParameter("title");
            if (!TextUtils.isEmpty(queryParameter)) {
                title = queryParameter;
            }
            try {
                // Both values are percent-encoded so that characters such as & and = inside the
                // url cannot split the outer query. UTF-8 is a charset every Java platform must
                // support, so the catch is not expected to run.
                url = URLEncoder.encode(url, "UTF-8");
                title = title == null ? null : URLEncoder.encode(title, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            return Uri.parse("sslocal://webview?url=" + url + "&title=" + title);
        }
    }

    /**
     * Returns true after showing the login dialog when the login helper reports it is not enabled,
     * and returns false with no UI otherwise. position and from are passed straight through to the
     * dialog.
     */
    public static boolean requireLogin(Context activity, int position, String from) {
        if (PatchProxy.isSupport(new Object[]{activity, new Integer(position), from}, null, redirect, true, 7672, new Class[]{Context.class, Integer.TYPE, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{activity, new Integer(position), from}, null, redirect, true, 7672, new Class[]{Context.class, Integer.TYPE, String.class}, Boolean.TYPE)).booleanValue();
        } else if (!LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            LiveSDKContext.inst().getLoginDialogHelper().showLoginDialog(activity, position, from, -1);
            return true;
        } else {
            return false;
        }
    }
}
