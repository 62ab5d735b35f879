package com.ss.android.essay.base.followFans.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The social counts of the signed-in user that the tabs show as badges: new fans, likes, new
 * follows, new posts of followed users, unread private messages.
 */
public class FollowFansData {

    /** The main tabs listen under this name. */
    public interface Listener {
        void onMineMessageCount(FollowFansData data);
    }

    /** The profile tab listens under this name. */
    public interface FollowFansListener {
        void onFollowFansUpdate(FollowFansData data);
    }

    /** Holds Listener and FollowFansListener objects alike. */
    public final List<Object> listeners = new CopyOnWriteArrayList<>();

    /** Grows by one each time a count changes. */
    public int changeCount;
    /** New posts of followed users. */
    public int followCount;
    /** New followings reported by the poller. */
    public int newFollowCount;
    /** Unread private messages. */
    public int unreadCount;
    /** Private messages as the count request reported them. */
    public int privateMsgCount;
    int fansCount;
    int likeCount;
    int mineUpdateCount;
    int messageUpdateCount;

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        if (this.fansCount != fansCount) {
            this.fansCount = fansCount;
            changeCount++;
        }
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        if (this.likeCount != likeCount) {
            this.likeCount = likeCount;
            changeCount++;
        }
    }

    public void setMineUpdateCount(int count) {
        this.mineUpdateCount = count;
    }

    public void setMessageUpdateCount(int count) {
        this.messageUpdateCount = count;
    }

    /** The badge of the follow side: new followings and updates of the mine tab. */
    public int getFollowCount() {
        return newFollowCount + mineUpdateCount;
    }

    /** The badge of the friends side: unread messages and updates of the message tab. */
    public int getFriendCount() {
        return unreadCount + messageUpdateCount;
    }

    /** Zeroes every count, as after signing out. */
    public void reset() {
        changeCount = 0;
        followCount = 0;
        newFollowCount = 0;
        unreadCount = 0;
        privateMsgCount = 0;
        fansCount = 0;
        likeCount = 0;
        mineUpdateCount = 0;
        messageUpdateCount = 0;
    }

    public void notifyChanged() {
        for (Object listener : listeners) {
            if (listener instanceof Listener) {
                ((Listener) listener).onMineMessageCount(this);
            }
            if (listener instanceof FollowFansListener) {
                ((FollowFansListener) listener).onFollowFansUpdate(this);
            }
        }
    }
}
