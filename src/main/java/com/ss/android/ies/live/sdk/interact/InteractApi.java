/*
 * Wraps the link-mic HTTP endpoints of a live room as static calls that package their network work
 * in Callables. Each method formats the endpoint path with Locale.US and adds any query or form
 * parameters. It then hands a Callable to TaskManager.inst().commit, and that Callable performs
 * the request through ApiClient and returns the parsed result. Most methods pass a Handler and a
 * what code to commit along with the Callable; requestJoinChannel and sendSignal commit without
 * them. No state is kept between calls, since everything a request needs is captured in final
 * locals.
 */
package com.ss.android.ies.live.sdk.interact;

import android.os.Handler;

import com.bytedance.common.utility.Logger;
import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.http.legacy.param.HttpParam;
import com.ss.android.ies.live.sdk.interact.data.InteractApplyResult;
import com.ss.android.ies.live.sdk.interact.data.InteractInitResult;
import com.ss.android.ies.live.sdk.interact.data.InteractRankItem;
import com.ss.android.ies.live.sdk.interact.data.InteractUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class InteractApi {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void requestInit(Handler callback, int what, long roomId, int vendor, int vDim) {
        // Each public method first asks the Robust PatchProxy whether a hot patch replaces it; if
        // one does, the patch runs and no request is built. The nested Callables carry the same
        // guard on their own changeQuickRedirect fields.
        if (PatchProxy.isSupport(new Object[]{callback, new Integer(what), new Long(roomId), new Integer(vendor), new Integer(vDim)}, null, changeQuickRedirect, true, 8717, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback, new Integer(what), new Long(roomId), new Integer(vendor), new Integer(vDim)}, null, changeQuickRedirect, true, 8717, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Locale.US keeps the room id in ASCII digits whatever the device locale is, so room 42
        // becomes the path segment 42 before init/.
        final String api = String.format(Locale.US, "https://api.live.example/live/linkmic/%d/init/", new Object[]{Long.valueOf(roomId)});
        UrlBuilder builder = new UrlBuilder(api);
        // UrlBuilder adds vendor and layout to the query string. The finished url is final so that
        // the Callable can capture it.
        builder.addParam("linkmic_vendor", vendor);
        builder.addParam("linkmic_layout", vDim);
        final String url = builder.build();
        TaskManager.inst().commit(callback, new Callable<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object call() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8898, new Class[0], Object.class)) {
                    return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8898, new Class[0], Object.class);
                }
                // Performs the GET when TaskManager invokes the task and parses the body into an
                // InteractInitResult.
                return ApiClient.executeGet(url, InteractInitResult.class);
            }
        }, what);
    }

    public static void requestTurnOn(Handler callback, int what, long roomId, int percent) {
        if (PatchProxy.isSupport(new Object[]{callback, new Integer(what), new Long(roomId), new Integer(percent)}, null, changeQuickRedirect, true, 8718, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback, new Integer(what), new Long(roomId), new Integer(percent)}, null, changeQuickRedirect, true, 8718, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        final String api = String.format(Locale.US, "https://api.live.example/live/linkmic/%d/turn_on/", new Object[]{Long.valueOf(roomId)});
        UrlBuilder builder = new UrlBuilder(api);
        // The percent is sent unchanged as linkmic_share_percent, with no range check here.
        builder.addParam("linkmic_share_percent", percent);
        final String url = builder.build();
        TaskManager.inst().commit(callback, new Callable<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object call() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8998, new Class[0], Object.class)) {
                    return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8998, new Class[0], Object.class);
                }
                // The reply is parsed as a plain JSONObject instead of a typed result, leaving
                // field access to whoever handles it.
                return ApiClient.executeGet(url, JSONObject.class);
            }
        }, what);
    }

    public static void requestFinish(Handler callback, int what, long roomId) {
        if (PatchProxy.isSupport(new Object[]{callback, new Integer(what), new Long(roomId)}, null, changeQuickRedirect, true, 8719, new Class[]{Handler.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback, new Integer(what), new Long(roomId)}, null, changeQuickRedirect, true, 8719, new Class[]{Handler.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // Besides the room id, finish takes no parameters, so the path is formatted directly
        // without UrlBuilder.
        final String url = String.format(Locale.US, "https://api.live.example/live/linkmic/%d/finish/", new Object[]{Long.valueOf(roomId)});
        TaskManager.inst().commit(callback, new Callable<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object call() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8897, new Class[0], Object.class)) {
                    return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8897, new Class[0], Object.class);
                }
                return ApiClient.executeGet(url, JSONObject.class);
            }
        }, what);
    }

    public static void requestUserList(Handler callback, int what, long roomId, int linkStatus) {
        if (PatchProxy.isSupport(new Object[]{callback, new Integer(what), new Long(roomId), new Integer(linkStatus)}, null, changeQuickRedirect, true, 8720, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback, new Integer(what), new Long(roomId), new Integer(linkStatus)}, null, changeQuickRedirect, true, 8720, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The format string writes link_status into the query, so status 1 in room 42 gives
        // list/?link_status=1 under the segment 42.
        final String url = String.format(Locale.US, "https://api.live.example/live/linkmic/%d/list/?link_status=%d", new Object[]{Long.valueOf(roomId), Integer.valueOf(linkStatus)});
        TaskManager.inst().commit(callback, new Callable<List<InteractUserInfo>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public List<InteractUserInfo> call() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8976, new Class[0], List.class)) {
                    return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8976, new Class[0], List.class);
                }
                // executeGetList parses the response as a list of InteractUserInfo, which matches
                // the Callable's declared List type.
                return ApiClient.executeGetList(url, InteractUserInfo.class);
            }
        }, what);
    }

    public static void requestPermit(Handler callback, int what, long roomId, long toUserId) {
        if (PatchProxy.isSupport(new Object[]{callback, new Integer(what), new Long(roomId), new Long(toUserId)}, null, changeQuickRedirect, true, 8721, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback, new Integer(what), new Long(roomId), new Long(toUserId)}, null, changeQuickRedirect, true, 8721, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // %s on a Long prints its decimal value, so user 7 gives to_user_id=7, the same as %d
        // would.
        final String url = String.format(Locale.US, "https://api.live.example/live/linkmic/%d/permit/?to_user_id=%s", new Object[]{Long.valueOf(roomId), Long.valueOf(toUserId)});
        TaskManager.inst().commit(callback, new Callable<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object call() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8872, new Class[0], Object.class)) {
                    return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8872, new Class[0], Object.class);
                }
                return ApiClient.executeGet(url, JSONObject.class);
            }
        }, what);
    }

    public static void requestKickOut(Handler callback, int what, long roomId, long toUserId) {
        if (PatchProxy.isSupport(new Object[]{callback, new Integer(what), new Long(roomId), new Long(toUserId)}, null, changeQuickRedirect, true, 8722, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback, new Integer(what), new Long(roomId), new Long(toUserId)}, null, changeQuickRedirect, true, 8722, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // Same url shape as requestPermit, with kick_out in place of permit and the target user
        // again in to_user_id.
        final String url = String.format(Locale.US, "https://api.live.example/live/linkmic/%d/kick_out/?to_user_id=%s", new Object[]{Long.valueOf(roomId), Long.valueOf(toUserId)});
        TaskManager.inst().commit(callback, new Callable<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object call() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8954, new Class[0], Object.class)) {
                    return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8954, new Class[0], Object.class);
                }
                return ApiClient.executeGet(url, JSONObject.class);
            }
        }, what);
    }

    public static void requestCheckPermission(Handler callback, int what, long targetUserId) {
        if (PatchProxy.isSupport(new Object[]{callback, new Integer(what), new Long(targetUserId)}, null, changeQuickRedirect, true, 8723, new Class[]{Handler.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback, new Integer(what), new Long(targetUserId)}, null, changeQuickRedirect, true, 8723, new Class[]{Handler.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // The path slot that the other methods fill with a room id takes targetUserId here, so
        // user 99 gives the segment 99 before check_permission/.
        final String url = String.format(Locale.US, "https://api.live.example/live/linkmic/%d/check_permission/", new Object[]{Long.valueOf(targetUserId)});
        TaskManager.inst().commit(callback, new Callable<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object call() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8892, new Class[0], Object.class)) {
                    return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8892, new Class[0], Object.class);
                }
                return ApiClient.executeGet(url, JSONObject.class);
            }
        }, what);
    }

    public static void requestApply(Handler callback, int what, long roomId, int mediaType, int vendor, int vDim) {
        if (PatchProxy.isSupport(new Object[]{callback, new Integer(what), new Long(roomId), new Integer(mediaType), new Integer(vendor), new Integer(vDim)}, null, changeQuickRedirect, true, 8724, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback, new Integer(what), new Long(roomId), new Integer(mediaType), new Integer(vendor), new Integer(vDim)}, null, changeQuickRedirect, true, 8724, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        final String api = String.format(Locale.US, "https://api.live.example/live/linkmic/%d/apply/", new Object[]{Long.valueOf(roomId)});
        UrlBuilder builder = new UrlBuilder(api);
        // link_type carries mediaType, followed by the guest's supported vendor and layout as
        // separate query parameters.
        builder.addParam("link_type", mediaType);
        builder.addParam("guest_supported_vendor", vendor);
        builder.addParam("guest_supported_layout", vDim);
        final String url = builder.build();
        TaskManager.inst().commit(callback, new Callable<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object call() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8746, new Class[0], Object.class)) {
                    return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8746, new Class[0], Object.class);
                }
                // Parsed into InteractApplyResult; apart from init, this is the only single-object
                // call here with a typed result.
                return ApiClient.executeGet(url, InteractApplyResult.class);
            }
        }, what);
    }

    public static void requestJoinChannel(long roomId) {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId)}, null, changeQuickRedirect, true, 8725, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(roomId)}, null, changeQuickRedirect, true, 8725, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        final String url = String.format(Locale.US, "https://api.live.example/live/linkmic/%d/join_channel/", new Object[]{Long.valueOf(roomId)});
        // Committed without a Handler or what code, so the response is fetched and parsed but this
        // method gives the caller no way to receive it.
        TaskManager.inst().commit(new Callable<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object call() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8868, new Class[0], Object.class)) {
                    return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8868, new Class[0], Object.class);
                }
                return ApiClient.executeGet(url, JSONObject.class);
            }
        });
    }

    public static void requestLeave(Handler callback, int what, long roomId) {
        if (PatchProxy.isSupport(new Object[]{callback, new Integer(what), new Long(roomId)}, null, changeQuickRedirect, true, 8726, new Class[]{Handler.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback, new Integer(what), new Long(roomId)}, null, changeQuickRedirect, true, 8726, new Class[]{Handler.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // Leave needs only the room id, so, as in requestFinish, the path is formatted directly.
        final String url = String.format(Locale.US, "https://api.live.example/live/linkmic/%d/leave/", new Object[]{Long.valueOf(roomId)});
        TaskManager.inst().commit(callback, new Callable<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object call() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8974, new Class[0], Object.class)) {
                    return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8974, new Class[0], Object.class);
                }
                return ApiClient.executeGet(url, JSONObject.class);
            }
        }, what);
    }

    public static void sendSignal(long roomId, final String content, final long[] toUsers) {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), content, toUsers}, null, changeQuickRedirect, true, 8727, new Class[]{Long.TYPE, String.class, long[].class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(roomId), content, toUsers}, null, changeQuickRedirect, true, 8727, new Class[]{Long.TYPE, String.class, long[].class}, Void.TYPE);
            return;
        }
        // Logged before the request is queued, with the id list printed by Arrays.toString.
        Logger.i("interact", "sendSignal: roomId=" + roomId + " content=" + content + " toUsers=" + Arrays.toString(toUsers));
        final String url = String.format(Locale.US, "https://api.live.example/live/linkmic/%d/send_signaling/", new Object[]{Long.valueOf(roomId)});
        TaskManager.inst().commit(new Callable<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object call() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8871, new Class[0], Object.class)) {
                    return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8871, new Class[0], Object.class);
                }
                // Capacity 2 matches the two form fields, content and to_user_ids, which are sent
                // as the POST body.
                ArrayList httpParams = new ArrayList(2);
                httpParams.add(new HttpParam("content", content));
                String toUsersKey = "to_user_ids";
                // Null or empty toUsers sends an empty string; otherwise ids {3, 5} become "[3,
                // 5]". The array is read when the task runs rather than when sendSignal is called,
                // so changes the caller makes to it before then are what get sent.
                String toUsersValue = (toUsers == null || toUsers.length <= 0) ? "" : Arrays.toString(toUsers);
                httpParams.add(new HttpParam(toUsersKey, toUsersValue));
                // A null ResponseParser is passed, so no typed parsing of the reply is requested,
                // and with no Handler committed the caller receives nothing back.
                return ApiClient.executePost(url, httpParams, (ApiClient.ResponseParser) null);
            }
        });
    }

    public static void requestContributors(Handler callback, int what, long roomId, long anchorId) {
        if (PatchProxy.isSupport(new Object[]{callback, new Integer(what), new Long(roomId), new Long(anchorId)}, null, changeQuickRedirect, true, 8728, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback, new Integer(what), new Long(roomId), new Long(anchorId)}, null, changeQuickRedirect, true, 8728, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // offset is fixed at 0, so only the first page of contributors is requested. user_id takes
        // anchorId, so anchor 5 in room 42 gives contributors/?user_id=5&offset=0 under the
        // segment 42.
        final String url = String.format(Locale.US, "https://api.live.example/live/linkmic/%d/contributors/?user_id=%d&offset=0", new Object[]{Long.valueOf(roomId), Long.valueOf(anchorId)});
        TaskManager.inst().commit(callback, new Callable<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object call() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8972, new Class[0], Object.class)) {
                    return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8972, new Class[0], Object.class);
                }
                // Parsed as a list of InteractRankItem, even though the Callable is typed only as
                // Object.
                return ApiClient.executeGetList(url, InteractRankItem.class);
            }
        }, what);
    }
}
