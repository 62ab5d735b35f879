package com.ss.android.essay.basemodel.essay.followfans;

import java.io.Serializable;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A user in a follow/fan or digg-user list. status: bit 0x01 = the current user follows them,
 * bit 0x02 = they follow the current user (3 = mutual, 2 = not followed).
 */
public class FollowFanItem implements Parcelable, Serializable {
    public long id;
    public String name;
    public String avatarUrl;
    public String description;
    public boolean isProUser;
    /** True when they follow the current user. */
    public boolean followed;
    public int status;
    public boolean isNew;
    /** A follow/unfollow of this user is being sent. */
    public boolean running;
    public boolean animationRunning;
    /** The row (view holder) that shows this user now, if any. */
    public transient Object attachedHolder;

    public static FollowFanItem fromJson(JSONObject json) {
        FollowFanItem item = new FollowFanItem();
        item.id = json.optLong("user_id", json.optLong("id"));
        item.name = json.optString("screen_name", json.optString("name"));
        item.avatarUrl = json.optString("avatar_url");
        item.description = json.optString("description");
        item.isProUser = json.optBoolean("is_pro_user", false);
        boolean following = json.optBoolean("is_following", false);
        item.followed = json.optBoolean("is_follower", false);
        item.status = following ? (item.followed ? 3 : 1) : 2;
        return item;
    }

    /** The digg-user list travels in an Intent ("vote_users"): the user's fields, not the row state. */
    public static final Creator<FollowFanItem> CREATOR = new Creator<FollowFanItem>() {
        @Override
        public FollowFanItem createFromParcel(Parcel in) {
            FollowFanItem item = new FollowFanItem();
            item.id = in.readLong();
            item.name = in.readString();
            item.avatarUrl = in.readString();
            item.description = in.readString();
            item.isProUser = in.readInt() != 0;
            item.followed = in.readInt() != 0;
            item.status = in.readInt();
            item.isNew = in.readInt() != 0;
            return item;
        }

        @Override
        public FollowFanItem[] newArray(int size) {
            return new FollowFanItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(name);
        out.writeString(avatarUrl);
        out.writeString(description);
        out.writeInt(isProUser ? 1 : 0);
        out.writeInt(followed ? 1 : 0);
        out.writeInt(status);
        out.writeInt(isNew ? 1 : 0);
    }
}
