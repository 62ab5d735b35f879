/*
 * Wraps live chat room actions (creating, entering and leaving a room, chat, barrage, diggs,
 * silencing, sharing, audience pings, room and rank lookups, message polling) as blocking static
 * HTTP calls to fixed endpoints on the live API host. Each method first asks PatchProxy whether a
 * replacement is installed for it; if so, it returns the patched result and skips its own body.
 * Parameters travel either as a HttpParam list, through UrlBuilder, or by string concatenation
 * onto a path formatted with the room or user id. Responses go through Api into model classes, or
 * through DiggColorParser and MessageListParser, and any failure surfaces as an exception to the
 * caller.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import android.text.TextUtils;

import com.bytedance.ies.api.Api;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.http.legacy.param.HttpParam;
import com.ss.android.ies.live.sdk.chatroom.model.Barrage;
import com.ss.android.ies.live.sdk.chatroom.model.ChatResult;
import com.ss.android.ies.live.sdk.chatroom.model.MessageList;
import com.ss.android.ies.live.sdk.chatroom.model.PingResult;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.UserRankResult;
import com.ss.android.ies.live.sdk.chatroom.model.WatchUser;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Interface for chat room.
 */
public class ChatRoomApi {
    /**
     * Patch hook shared by every method below; while no patch is installed, PatchProxy.isSupport
     * reports false and each method runs its normal body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns the created Room parsed from the room endpoint's response; see the per-parameter
     * handling below for what is sent.
     */
    public static Room createRoom(String title, boolean floatingWindow, String coverUri,
            int coverStatus) throws Exception {
        // When a patch exists for this method, its result replaces the whole body; the boolean is
        // boxed as a Byte because the dispatch takes an Object array.
        if (PatchProxy.isSupport(new Object[]{title, new Byte(floatingWindow ? (byte) 1 : (byte) 0), coverUri, new Integer(coverStatus)}, null, changeQuickRedirect, true, 8177, new Class[]{String.class, Boolean.TYPE, String.class, Integer.TYPE}, Room.class)) {
            return (Room) PatchProxy.accessDispatch(new Object[]{title, new Byte(floatingWindow ? (byte) 1 : (byte) 0), coverUri, new Integer(coverStatus)}, null, changeQuickRedirect, true, 8177, new Class[]{String.class, Boolean.TYPE, String.class, Integer.TYPE}, Room.class);
        }
        List<HttpParam> params = new ArrayList();
        // A null or empty title is left out entirely rather than sent blank.
        if (!TextUtils.isEmpty(title)) {
            params.add(new HttpParam("title", title));
        }
        // live_audio is only ever sent as 1; a false floatingWindow omits the key instead of
        // sending 0.
        if (floatingWindow) {
            params.add(new HttpParam("live_audio", String.valueOf(1)));
        }
        // Unlike title, cover_uri is always present, so a null or empty cover is sent as an empty
        // value.
        if (TextUtils.isEmpty(coverUri)) {
            coverUri = "";
        }
        params.add(new HttpParam("cover_uri", coverUri));
        params.add(new HttpParam("cover_status", String.valueOf(coverStatus)));
        return Api.requestEntity("https://live-api.example/live/room/", params, Room.class);
    }

    /**
     * Posts one chat line; message goes out unchanged, with no empty check, and the server reply
     * is parsed into ChatResult.
     */
    public static ChatResult sendMessage(long roomId, String message) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), message}, null, changeQuickRedirect, true, 8178, new Class[]{Long.TYPE, String.class}, ChatResult.class)) {
            return (ChatResult) PatchProxy.accessDispatch(new Object[]{new Long(roomId), message}, null, changeQuickRedirect, true, 8178, new Class[]{Long.TYPE, String.class}, ChatResult.class);
        }
        List<HttpParam> params = new ArrayList();
        params.add(new HttpParam("room_id", String.valueOf(roomId)));
        params.add(new HttpParam("content", message));
        return Api.requestEntity("https://live-api.example/live/chat/", params, ChatResult.class);
    }

    /**
     * Reports a room status change; there is no return value, so only a thrown exception signals
     * failure.
     */
    public static void updateRoomStatus(long roomId, long streamId, int status, int reasonNo) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), new Long(streamId), new Integer(status), new Integer(reasonNo)}, null, changeQuickRedirect, true, 8179, new Class[]{Long.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(roomId), new Long(streamId), new Integer(status), new Integer(reasonNo)}, null, changeQuickRedirect, true, 8179, new Class[]{Long.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Locale.US keeps %d in ASCII digits, since some locales format numbers with other digit
        // characters; roomId 42 gives .../live/room/42/_update_status/.
        String url = String.format(Locale.US, "https://live-api.example/live/room/%d/_update_status/", new Object[]{Long.valueOf(roomId)});
        UrlBuilder urlBuilder = new UrlBuilder(url);
        urlBuilder.addParam("status", status);
        urlBuilder.addParam("stream_id", streamId);
        // seq is the current wall-clock time in milliseconds, so two calls in the same millisecond
        // carry the same seq.
        urlBuilder.addParam("seq", String.valueOf(System.currentTimeMillis()));
        // reason_no is sent only for positive values; zero or a negative reasonNo omits the
        // parameter.
        if (reasonNo > 0) {
            urlBuilder.addParam("reason_no", reasonNo);
        }
        Api.request(urlBuilder.build(), (Api.ResponseParser) null);
    }

    /**
     * Enters a room and returns the integer digg_color from the reply through DiggColorParser,
     * which yields 0 when that field is missing.
     */
    public static Integer enterRoom(long roomId) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId)}, null, changeQuickRedirect, true, 8180, new Class[]{Long.TYPE}, Integer.class)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{new Long(roomId)}, null, changeQuickRedirect, true, 8180, new Class[]{Long.TYPE}, Integer.class);
        }
        String url = String.format(Locale.US, "https://live-api.example/live/room/%d/_enter/", new Object[]{Long.valueOf(roomId)});
        UrlBuilder urlBuilder = new UrlBuilder(url);
        // hold_living_room is always sent as 1; callers cannot change it.
        urlBuilder.addParam("hold_living_room", 1);
        return (Integer) Api.request(urlBuilder.build(), new DiggColorParser());
    }

    /**
     * Leaves a room with a bare request to its _leave path; the response is not parsed.
     */
    public static void leaveRoom(long roomId) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId)}, null, changeQuickRedirect, true, 8181, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(roomId)}, null, changeQuickRedirect, true, 8181, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        Api.request(String.format(Locale.US, "https://live-api.example/live/room/%d/_leave/", new Object[]{Long.valueOf(roomId)}), (Api.ResponseParser) null);
    }

    /**
     * Fetches one page of viewers: offset is sent as cursor and count as count.
     */
    public static WatchUser fetchUsers(long roomId, int offset, int count, boolean first) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), new Integer(offset), new Integer(count), new Byte(first ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8182, new Class[]{Long.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, WatchUser.class)) {
            return (WatchUser) PatchProxy.accessDispatch(new Object[]{new Long(roomId), new Integer(offset), new Integer(count), new Byte(first ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8182, new Class[]{Long.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, WatchUser.class);
        }
        WatchUser watchUser;
        String url = String.format(Locale.US, "https://live-api.example/live/room/%d/users/", new Object[]{Long.valueOf(roomId)});
        List<HttpParam> params = new ArrayList();
        params.add(new HttpParam("cursor", String.valueOf(offset)));
        params.add(new HttpParam("count", String.valueOf(count)));
        // String.valueOf(boolean) sends the literal text true or false, not 1 or 0.
        params.add(new HttpParam("is_first_req", String.valueOf(first)));
        watchUser = Api.request(url, params, WatchUser.class);
        return watchUser;
    }

    /**
     * Pings the audience endpoint and parses the reply into PingResult.
     */
    public static PingResult pingAudience(long roomId, long streamId, boolean onlyEffect) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), new Long(streamId), new Byte(onlyEffect ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8183, new Class[]{Long.TYPE, Long.TYPE, Boolean.TYPE}, PingResult.class)) {
            return (PingResult) PatchProxy.accessDispatch(new Object[]{new Long(roomId), new Long(streamId), new Byte(onlyEffect ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8183, new Class[]{Long.TYPE, Long.TYPE, Boolean.TYPE}, PingResult.class);
        }
        // The query string is appended by hand, so roomId 7 and streamId 9 give
        // .../room/7/_audience_ping/?stream_id=9, and onlyEffect then adds &only_status=1.
        String url = String.format(Locale.US, "https://live-api.example/live/room/%d/_audience_ping/", new Object[]{Long.valueOf(roomId)}) + "?stream_id=" + streamId;
        if (onlyEffect) {
            url = url + "&only_status=1";
        }
        return Api.requestEntity(url, PingResult.class);
    }

    /**
     * Sends a batch of diggs; nothing is returned and the response is not parsed.
     */
    public static void sendDigg(long roomId, int count, int offsetY) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), new Integer(count), new Integer(offsetY)}, null, changeQuickRedirect, true, 8184, new Class[]{Long.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(roomId), new Integer(count), new Integer(offsetY)}, null, changeQuickRedirect, true, 8184, new Class[]{Long.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        List<HttpParam> params = new ArrayList();
        params.add(new HttpParam("room_id", String.valueOf(roomId)));
        params.add(new HttpParam("count", String.valueOf(count)));
        // offsetY is sent under the name duration.
        params.add(new HttpParam("duration", String.valueOf(offsetY)));
        Api.request("https://live-api.example/live/digg/", params, (Api.ResponseParser) null);
    }

    /**
     * Loads a room by id, passing packLevel as the pack_level query parameter; roomId 5 and
     * packLevel 2 give .../room/5/?pack_level=2.
     */
    public static Room fetchRoom(long roomId, int packLevel) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), new Integer(packLevel)}, null, changeQuickRedirect, true, 8185, new Class[]{Long.TYPE, Integer.TYPE}, Room.class)) {
            return (Room) PatchProxy.accessDispatch(new Object[]{new Long(roomId), new Integer(packLevel)}, null, changeQuickRedirect, true, 8185, new Class[]{Long.TYPE, Integer.TYPE}, Room.class);
        }
        return Api.requestEntity(String.format(Locale.US, "https://live-api.example/live/room/%d/", new Object[]{Long.valueOf(roomId)}) + "?pack_level=" + packLevel, Room.class);
    }

    /**
     * Looks up the live room of a user; the user id, not a room id, fills the path.
     */
    public static Room fetchUserLiveRoom(long userId) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Long(userId)}, null, changeQuickRedirect, true, 8186, new Class[]{Long.TYPE}, Room.class)) {
            return (Room) PatchProxy.accessDispatch(new Object[]{new Long(userId)}, null, changeQuickRedirect, true, 8186, new Class[]{Long.TYPE}, Room.class);
        }
        return Api.requestEntity(String.format(Locale.US, "https://live-api.example/live/user/%d/live_room/", new Object[]{Long.valueOf(userId)}), Room.class);
    }

    /**
     * Silences or unsilences uid in a room; the flag selects the endpoint, while the user_id
     * parameter is the same in both cases.
     */
    public static void setSilenced(boolean siliced, long roomId, long uid) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Byte(siliced ? (byte) 1 : (byte) 0), new Long(roomId), new Long(uid)}, null, changeQuickRedirect, true, 8187, new Class[]{Boolean.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(siliced ? (byte) 1 : (byte) 0), new Long(roomId), new Long(uid)}, null, changeQuickRedirect, true, 8187, new Class[]{Boolean.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        String url;
        if (siliced) {
            url = String.format(Locale.US, "https://live-api.example/live/room/%d/_silence/", new Object[]{Long.valueOf(roomId)});
        } else {
            url = String.format(Locale.US, "https://live-api.example/live/room/%d/_unsilence/", new Object[]{Long.valueOf(roomId)});
        }
        List<HttpParam> params = new ArrayList();
        params.add(new HttpParam("user_id", String.valueOf(uid)));
        Api.request(url, params, (Api.ResponseParser) null);
    }

    /**
     * Polls a room for new messages from cursor, parsing the reply with MessageListParser, which
     * also reads the next cursor and fetch interval.
     */
    public static MessageList fetchMessages(long roomId, String cursor) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), cursor}, null, changeQuickRedirect, true, 8188, new Class[]{Long.TYPE, String.class}, MessageList.class)) {
            return (MessageList) PatchProxy.accessDispatch(new Object[]{new Long(roomId), cursor}, null, changeQuickRedirect, true, 8188, new Class[]{Long.TYPE, String.class}, MessageList.class);
        }
        long uid;
        String url = String.format(Locale.US, "https://live-api.example/live/room/%d/_fetch_message_polling/", new Object[]{Long.valueOf(roomId)});
        long userId = CurrentUserManager.getInstance().getUserId();
        // A negative current user id is sent as 0, so user_id is never negative; 0 and positive
        // ids pass through unchanged.
        if (userId < 0) {
            uid = 0;
        } else {
            uid = userId;
        }
        UrlBuilder urlBuilder = new UrlBuilder(url);
        urlBuilder.addParam("cursor", cursor);
        urlBuilder.addParam("user_id", uid);
        return (MessageList) Api.request(urlBuilder.build(), new MessageListParser());
    }

    /**
     * Plain GET of an arbitrary URL that returns NetworkUtils' string result directly, without
     * Api's response parsing.
     */
    public static String httpGet(String url) throws Exception {
        if (PatchProxy.isSupport(new Object[]{url}, null, changeQuickRedirect, true, 8189, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{url}, null, changeQuickRedirect, true, 8189, new Class[]{String.class}, String.class);
        }
        return NetworkUtils.executeGet(0, url, false, false, null, null, false);
    }

    /**
     * Records a share of the room; shareTo is sent as target_id and the response is not parsed.
     */
    public static void shareRoom(long roomId, int shareTo) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), new Integer(shareTo)}, null, changeQuickRedirect, true, 8190, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(roomId), new Integer(shareTo)}, null, changeQuickRedirect, true, 8190, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        String url = String.format(Locale.US, "https://live-api.example/live/room/%d/_share/", new Object[]{Long.valueOf(roomId)});
        List<HttpParam> params = new ArrayList();
        params.add(new HttpParam("target_id", String.valueOf(shareTo)));
        Api.request(url, params, (Api.ResponseParser) null);
    }

    /**
     * Sends paid on-screen text through the wallet screen_chat endpoint and returns the Barrage
     * parsed from the reply.
     */
    public static Barrage sendBarrage(String message, long roomId) throws Exception {
        if (PatchProxy.isSupport(new Object[]{message, new Long(roomId)}, null, changeQuickRedirect, true, 8191, new Class[]{String.class, Long.TYPE}, Barrage.class)) {
            return (Barrage) PatchProxy.accessDispatch(new Object[]{message, new Long(roomId)}, null, changeQuickRedirect, true, 8191, new Class[]{String.class, Long.TYPE}, Barrage.class);
        }
        List<HttpParam> params = new ArrayList();
        params.add(new HttpParam("content", message));
        params.add(new HttpParam("room_id", String.valueOf(roomId)));
        return Api.requestEntity("https://live-api.example/live/wallet/screen_chat/", params, Barrage.class);
    }

    /**
     * Loads the rank list of users for a room into UserRankResult.
     */
    public static UserRankResult fetchRankUsers(long roomId) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId)}, null, changeQuickRedirect, true, 8192, new Class[]{Long.TYPE}, UserRankResult.class)) {
            return (UserRankResult) PatchProxy.accessDispatch(new Object[]{new Long(roomId)}, null, changeQuickRedirect, true, 8192, new Class[]{Long.TYPE}, UserRankResult.class);
        }
        return Api.request(String.format(Locale.US, "https://live-api.example/live/room/%d/rank_users/", new Object[]{Long.valueOf(roomId)}), UserRankResult.class);
    }

    /**
     * Calls the room's _deblock_mosaic endpoint and returns whatever Api yields for Object.class,
     * untyped.
     */
    public static Object deblockMosaic(long roomId) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId)}, null, changeQuickRedirect, true, 8193, new Class[]{Long.TYPE}, Object.class)) {
            return PatchProxy.accessDispatch(new Object[]{new Long(roomId)}, null, changeQuickRedirect, true, 8193, new Class[]{Long.TYPE}, Object.class);
        }
        return Api.request(String.format(Locale.US, "https://live-api.example/live/room/%d/_deblock_mosaic/", new Object[]{Long.valueOf(roomId)}), Object.class);
    }
}
