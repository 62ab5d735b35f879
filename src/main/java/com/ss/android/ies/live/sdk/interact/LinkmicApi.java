/*
 * Static builders for the link-mic requests. Each method formats a room-specific URL with
 * Locale.US and adds any query parameters, either inline or through UrlBuilder. It then wraps the
 * URL in the matching Callable task and commits it to the TaskManager singleton. Most methods pass
 * a target Handler and message code along with the task, while requestJoinChannel and sendSignal
 * commit the task alone. The class keeps no state between calls.
 */
package com.ss.android.ies.live.sdk.interact;

import android.os.Handler;

import com.bytedance.common.utility.Logger;
import com.bytedance.ies.util.thread.TaskManager;
import com.ss.android.common.util.UrlBuilder;

import java.util.Arrays;
import java.util.Locale;

/**
 * Link-mic API requests; results are delivered to the given handler with the given message code.
 */
public class LinkmicApi {
    public static void requestInit(Handler targetHandler, int msgWhatOnUi, long room_id, int hostVendor, int hostLayout) {
        // Locale.US keeps the room id in ASCII digits whatever the device locale, so room 42
        // always yields the path segment 42.
        String url = String.format(Locale.US, "https://live-api.example/linkmic/%d/init/", room_id);
        UrlBuilder builder = new UrlBuilder(url);
        // UrlBuilder appends vendor and layout as query parameters instead of splicing them into
        // the format string.
        builder.appendParam("linkmic_vendor", hostVendor);
        builder.appendParam("linkmic_layout", hostLayout);
        String url_with_param = builder.build();
        // The handler and message code are handed to TaskManager together with the task; parsing
        // into InteractInitResult happens in LinkmicInitTask.
        TaskManager.inst().commit(targetHandler, new LinkmicInitTask(url_with_param), msgWhatOnUi);
    }

    public static void requestTurnOn(Handler targetHandler, int msgWhatOnUi, long room_id, int sharePercent) {
        String url = String.format(Locale.US, "https://live-api.example/linkmic/%d/turn_on/", room_id);
        UrlBuilder builder = new UrlBuilder(url);
        // sharePercent is sent unchanged; this method makes no range check on it.
        builder.appendParam("linkmic_share_percent", sharePercent);
        String url_with_param = builder.build();
        TaskManager.inst().commit(targetHandler, new TurnOnTask(url_with_param), msgWhatOnUi);
    }

    public static void requestFinish(Handler targetHandler, int msgWhatOnUi, long room_id) {
        String url = String.format(Locale.US, "https://live-api.example/linkmic/%d/finish/", room_id);
        // Finish needs only the room id, so the formatted URL is committed directly without
        // UrlBuilder.
        TaskManager.inst().commit(targetHandler, new FinishTask(url), msgWhatOnUi);
    }

    public static void requestUserList(Handler targetHandler, int msgWhatOnUi, long room_id, int link_status) {
        // link_status is written into the query string as a decimal number, and the list is
        // requested for that status.
        String url = String.format(Locale.US,
                "https://live-api.example/linkmic/%d/list/?link_status=%d", room_id, link_status);
        TaskManager.inst().commit(targetHandler, new UserListTask(url), msgWhatOnUi);
    }

    public static void requestPermit(Handler targetHandler, int msgWhatOnUi, long room_id, long user_id) {
        // %s formats the boxed user_id through Long.toString and gives the same decimal text as
        // %d, so user 1001 becomes to_user_id=1001.
        String url = String.format(Locale.US,
                "https://live-api.example/linkmic/%d/permit/?to_user_id=%s", room_id, user_id);
        TaskManager.inst().commit(targetHandler, new PermitTask(url), msgWhatOnUi);
    }

    public static void requestKickOut(Handler targetHandler, int msgWhatOnUi, long room_id, long user_id) {
        // Builds the same query shape as requestPermit; only the path and the task type differ.
        String url = String.format(Locale.US,
                "https://live-api.example/linkmic/%d/kick_out/?to_user_id=%s", room_id, user_id);
        TaskManager.inst().commit(targetHandler, new KickOutTask(url), msgWhatOnUi);
    }

    public static void requestCheckPermission(Handler targetHandler, int msgWhatOnUi, long room_id) {
        // The permission check carries no parameters beyond the room id in the path.
        String url = String.format(Locale.US,
                "https://live-api.example/linkmic/%d/check_permission/", room_id);
        TaskManager.inst().commit(targetHandler, new CheckPermissionTask(url), msgWhatOnUi);
    }

    public static void requestApply(Handler targetHandler, int msgWhatOnUi, long room_id, int link_type, int vendor, int layout) {
        String url = String.format(Locale.US, "https://live-api.example/linkmic/%d/apply/", room_id);
        UrlBuilder builder = new UrlBuilder(url);
        // The link type and the guest's supported vendor and layout go out as three query
        // parameters in this order.
        builder.appendParam("link_type", link_type);
        builder.appendParam("guest_supported_vendor", vendor);
        builder.appendParam("guest_supported_layout", layout);
        String url_with_param = builder.build();
        TaskManager.inst().commit(targetHandler, new ApplyTask(url_with_param), msgWhatOnUi);
    }

    public static void requestJoinChannel(long room_id) {
        String url = String.format(Locale.US,
                "https://live-api.example/linkmic/%d/join_channel/", room_id);
        // No handler or message code is given, so unlike requestLeave, no result message is routed
        // back through this method.
        TaskManager.inst().commit(new JoinChannelTask(url));
    }

    public static void requestLeave(Handler targetHandler, int msgWhatOnUi, long room_id) {
        String url = String.format(Locale.US, "https://live-api.example/linkmic/%d/leave/", room_id);
        TaskManager.inst().commit(targetHandler, new LeaveLinkmicTask(url), msgWhatOnUi);
    }

    public static void sendSignal(long room_id, String content, long[] toUsers) {
        // The content and recipient ids are logged at info level under the interact tag before the
        // task is built.
        Logger.i("interact", "sendSignal: roomId=" + room_id + " content=" + content + " toUsers=" + Arrays.toString(toUsers));
        String url = String.format(Locale.US,
                "https://live-api.example/linkmic/%d/send_signaling/", room_id);
        // Like requestJoinChannel, this commits the task without a handler, and the POST body is
        // assembled inside SendSignalTask.
        TaskManager.inst().commit(new SendSignalTask(content, toUsers, url));
    }

    public static void requestContributors(Handler targetHandler, int msgWhatOnUi, long room_id, long user_id) {
        // offset is fixed at 0, so each call asks for contributors from the start of the list.
        String url = String.format(Locale.US,
                "https://live-api.example/linkmic/%d/contributors/?user_id=%d&offset=0", room_id, user_id);
        TaskManager.inst().commit(targetHandler, new ContributorsTask(url), msgWhatOnUi);
    }
}
