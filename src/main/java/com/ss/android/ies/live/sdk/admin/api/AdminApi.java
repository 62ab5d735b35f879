/*
 * Wraps the two admin HTTP calls: a POST that grants or revokes admin for one user, and a GET that
 * loads a user's admin list for a room and decodes it with AdminUserParser. Both are blocking
 * static calls that pass any failure up as an exception, which the task classes calling them hand
 * on unchanged.
 */
package com.ss.android.ies.live.sdk.admin.api;

import com.bytedance.ies.api.ApiClient;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.admin.model.AdminUserBean;

import java.util.ArrayList;
import java.util.Locale;

public class AdminApi {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void requestSetAdmin(final boolean isAdmin, final long userId) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Byte(isAdmin ? (byte) 1 : (byte) 0), new Long(userId)}, null,
                changeQuickRedirect, true, 7635, new Class[]{boolean.class, long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isAdmin ? (byte) 1 : (byte) 0), new Long(userId)}, null,
                    changeQuickRedirect, true, 7635, new Class[]{boolean.class, long.class}, void.class);
            return;
        }
        // The flag only picks the set or unset path, and userId is formatted with Locale.US so the
        // digits stay ASCII whatever the device locale is.
        String url = isAdmin ? String.format(Locale.US, "https://live-api.example/app/user/%d/_set_admin/", userId)
                : String.format(Locale.US, "https://live-api.example/app/user/%d/_unset_admin/", userId);
        // The request carries an empty parameter list and no parser, and the return value is
        // ignored, so failure reaches the caller only as a thrown exception.
        ApiClient.executePost(url, new ArrayList<>(), (ApiClient.ResponseParser) null);
    }

    public static AdminUserBean fetchAdminUsers(long roomId, long userId) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), new Long(userId)}, null, changeQuickRedirect, true, 7636,
                new Class[]{long.class, long.class}, AdminUserBean.class)) {
            return (AdminUserBean) PatchProxy.accessDispatch(new Object[]{new Long(roomId), new Long(userId)}, null,
                    changeQuickRedirect, true, 7636, new Class[]{long.class, long.class}, AdminUserBean.class);
        }
        String url = String.format(Locale.US, "https://live-api.example/app/user/%d/_admins/", userId);
        // room_id is the only query parameter: room 42 for user 7 gives a path ending in
        // /user/7/_admins/?room_id=42.
        url += "?room_id=" + roomId;
        return (AdminUserBean) ApiClient.executeGet(url, new AdminUserParser());
    }
}
