package com.ss.android.essay.base.pm.model;

import com.ss.android.image.ImageInfo;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One private message between the signed-in user and a peer. type 1 is text, 2 is an image.
 * status 0 is delivered, 4 is being sent, 5 failed. createTime is in seconds.
 */
public class PrivateMessage {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int STATUS_OK = 0;
    public static final int STATUS_SENDING = 4;
    public static final int STATUS_FAILED = 5;

    public long messageId;
    public long fromId;
    public long toId;
    public int type;
    public int status;
    public String text;
    public long createTime;
    /** The uploaded image's uri on the server; empty while the image is not uploaded yet. */
    public String extra;
    public ImageInfo image;
    public ImageInfo thumbImage;
    public ImageInfo largeImage;
    /** The picked file of an image that this device sends. */
    public ImageInfo localImage;
    public User2 fromUser;
    public User2 toUser;

    /** A user as the messages carry it. */
    public static class User2 {
        public long userId;
        public String name;
        public String avatarUrl;

        static User2 fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            User2 user = new User2();
            user.userId = json.optLong("user_id");
            user.name = json.optString("name");
            user.avatarUrl = json.optString("avatar_url");
            return user;
        }

        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("user_id", userId);
            json.put("name", name);
            json.put("avatar_url", avatarUrl);
            return json;
        }
    }

    private static long localIdSeed = -1;

    /** Local drafts get negative ids until the server gives theirs. */
    private static synchronized long nextLocalId() {
        return localIdSeed--;
    }

    private static PrivateMessage createDraft(User2 peer, int type) {
        PrivateMessage pm = new PrivateMessage();
        AccountManager account = AccountManager.getInstance();
        pm.messageId = nextLocalId();
        pm.type = type;
        pm.status = STATUS_SENDING;
        pm.fromId = account.getUserId();
        User2 me = new User2();
        me.userId = pm.fromId;
        me.name = account.getUserName();
        me.avatarUrl = account.getAvatarUrl();
        pm.fromUser = me;
        pm.toUser = peer;
        pm.toId = peer != null ? peer.userId : 0;
        pm.createTime = System.currentTimeMillis() / 1000L;
        return pm;
    }

    public static PrivateMessage createTextMessage(User2 peer, String text) {
        PrivateMessage pm = createDraft(peer, TYPE_TEXT);
        pm.text = text;
        return pm;
    }

    /**
     * uploaded tells whether image already stands on the server; otherwise it is the local file
     * to upload before the message is sent.
     */
    public static PrivateMessage createImageMessage(User2 peer, ImageInfo image, boolean uploaded) {
        PrivateMessage pm = createDraft(peer, TYPE_IMAGE);
        if (uploaded) {
            pm.image = image;
            pm.thumbImage = image;
            pm.largeImage = image;
            pm.extra = image != null ? image.mUri : null;
        } else {
            pm.localImage = image;
        }
        return pm;
    }

    public boolean isSentByMe() {
        return fromId == AccountManager.getInstance().getUserId();
    }

    /** The other user of the conversation this message belongs to. */
    public User2 getPeer() {
        return isSentByMe() ? toUser : fromUser;
    }

    public static PrivateMessage fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PrivateMessage pm = new PrivateMessage();
        pm.messageId = json.optLong("id");
        pm.type = json.optInt("type", TYPE_TEXT);
        pm.text = json.optString("content");
        pm.createTime = json.optLong("create_time");
        pm.status = STATUS_OK;
        pm.fromUser = User2.fromJson(json.optJSONObject("from_user"));
        pm.toUser = User2.fromJson(json.optJSONObject("to_user"));
        pm.fromId = pm.fromUser != null ? pm.fromUser.userId : json.optLong("from_id");
        pm.toId = pm.toUser != null ? pm.toUser.userId : json.optLong("to_id");
        JSONObject image = json.optJSONObject("image");
        if (image != null) {
            pm.image = ImageInfo.fromJsonStr(image.toString());
            pm.extra = image.optString("uri");
            JSONObject thumb = json.optJSONObject("thumb_image");
            pm.thumbImage = thumb != null ? ImageInfo.fromJsonStr(thumb.toString()) : pm.image;
            pm.largeImage = pm.image;
        }
        return pm;
    }
}
