/*
 * Holds one user action and its result. It is built either for a group item, meaning a SpipeItem
 * with platform items and an optional comment, or for a web item. The constructor chosen fixes the
 * type and leaves the other kind's fields null. Result fields are public and mutable, so callers
 * fill them in after creation.
 */
package com.ss.android.sdk.app;

import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.data.PlatformItem;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.sdk.data.WebItem;

import java.util.List;

public class ActionData {
    public static enum ActionType {
        GroupItemAction,
        WebItemAction,
    }

    public final ActionType type;
    public final String tag;
    public final long id;
    public SpipeItem item;
    public List<PlatformItem> items;
    public CommentItem comment;
    public WebItem webItem;
    public long extra;
    public int position;
    public boolean isSuccess;
    public String label;
    public String url;
    public String title;
    /**
     * These codes start at -1 rather than Java's default 0.
     */
    public int sourceType = -1;
    public int sourceId = -1;
    public int actionType = -1;
    public int errorCode = -1;
    public int resultCode = -1;
    public int count;
    public boolean isEnabled;
    public int state;
    public String subtitle;
    /** What the server adds to an answer for the screen to show (type 1: a message at the button). */
    public ExtraInfo extraInfo;

    /**
     * Immutable pair of a type code and a value string.
     */
    public static class ExtraInfo {
        public final int type;
        public final String value;

        public ExtraInfo(int type, String value) {
            this.type = type;
            this.value = value;
        }
    }

    /**
     * Group-item constructor; webItem stays null.
     */
    ActionData(String tag, long id, SpipeItem item, List<PlatformItem> items, CommentItem comment) {
        this.type = ActionType.GroupItemAction;
        this.tag = tag;
        this.id = id;
        this.item = item;
        this.items = items;
        this.comment = comment;
    }

    /**
     * Same group action with no comment.
     */
    ActionData(String tag, long id, SpipeItem item, List<PlatformItem> items) {
        this(tag, id, item, items, null);
    }

    /**
     * Web-item constructor; item, items and comment stay null.
     */
    ActionData(String tag, long id, WebItem webItem) {
        this.type = ActionType.WebItemAction;
        this.tag = tag;
        this.id = id;
        this.webItem = webItem;
    }
}
