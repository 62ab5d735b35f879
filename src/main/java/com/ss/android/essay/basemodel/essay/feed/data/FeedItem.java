package com.ss.android.essay.basemodel.essay.feed.data;

/**
 * One cell of a feed list: an essay, an ad, a live room, or a cell with no essay (the refresh
 * header, the login guide). {@link #type} tells them apart.
 */
public class FeedItem {
    /** The "last seen here" header that splits fresh items from those seen before. */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ESSAY = 1;
    public static final int TYPE_AD = 5;
    public static final int TYPE_LIVE = 8;
    public static final int TYPE_LOGIN_GUIDE = 1001;

    public int type;
    public String key;
    public Essay essay;
    /** The status the item was built with (tip for a fresh post, request span); may be null. */
    public FeedCallback itemStatus;
    public int pageIndex;
    /** -1 while a local post failed to send; 0 otherwise. */
    public int status;
    public int publishStatus;
    public boolean pending;
    public boolean hidden;
    public boolean isLocal;
    /** A local video (a post being published) plays from its file. */
    public boolean isLocalVideo;
    public boolean isLocalPublish;
    public boolean isFakePost;
    public boolean isDraft;
    /** The comment typed for this item and not sent yet; the comment dialog keeps it between openings. */
    public String commentDraft;
    /** Shown greyed out and not playable (a post the server holds back). */
    public boolean disabled;
    /** The comment box under the item was shown once. */
    public boolean commentBoxShown;
    private boolean bottomShareVisible;
    /** The lists (by list type) that may show this item. */
    public final Flags listFlags = new Flags();

    public FeedItem(int type) {
        this.type = type;
        this.key = "";
    }

    public FeedItem(int type, int pageIndex) {
        this(type);
        this.pageIndex = pageIndex;
    }

    public FeedItem(String key, Essay essay, FeedCallback itemStatus) {
        this.type = (essay != null && essay.isAd()) ? TYPE_AD : TYPE_ESSAY;
        this.key = key != null ? key : "";
        this.essay = essay;
        this.itemStatus = itemStatus;
        this.listFlags.setAll();
    }

    public String getItemKey() {
        return key;
    }

    public Essay getEssay() {
        return essay;
    }

    public boolean hasComments() {
        return essay != null && essay.mCommentCount > 0;
    }

    /** Only essays from the server can be disliked: not ads, not headers, not local posts. */
    public boolean canDislike() {
        return type == TYPE_ESSAY && essay != null && !isLocal && !isFakePost;
    }

    /** The time that orders the feed (the essay's behot time), 0 for cells without an essay. */
    public long getBehotTime() {
        return essay != null ? essay.mBehotTime : 0L;
    }

    public long getTime() {
        return getBehotTime();
    }

    public boolean isBottomShareVisible() {
        return bottomShareVisible;
    }

    public void setBottomShareVisible(boolean visible) {
        this.bottomShareVisible = visible;
    }

    /** A set of flags by bit index. */
    public static class Flags {
        private long bits;

        public boolean isSet(int index) {
            return index >= 0 && index < 64 && (bits & (1L << index)) != 0;
        }

        public void set(int index) {
            if (index >= 0 && index < 64) {
                bits |= 1L << index;
            }
        }

        public void clear(int index) {
            if (index >= 0 && index < 64) {
                bits &= ~(1L << index);
            }
        }

        void setAll() {
            bits = -1L;
        }
    }
}
