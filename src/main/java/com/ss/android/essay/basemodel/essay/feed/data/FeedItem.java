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

    public final int type;
    /** The cell type under the other names callers read it by; always equal to type. */
    public final int cellType;
    public final int itemType;
    public String key;
    public final Essay essay;
    /** The essay under the other names callers read it by; always the same object as essay. */
    public final Essay data;
    public final Essay content;
    /** The status the item was built with (tip for a fresh post, request span); may be null. */
    public FeedCallback itemStatus;
    public int pageIndex;
    /** -1 while a local post failed to send; 0 otherwise. */
    public int status;
    public int publishStatus;
    /** What the publish task of a local post carries (entry, draft flag, failed state); null for other items. */
    public com.ss.android.essay.basemodel.essay.upload.EssayUploadHelper taskHelper;
    /** A post being sent: 0 to 100 percent, -1 failed, 101 sent. */
    public int publishProgress = 101;
    private boolean shareTipPending;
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
        this(type, "", null, null);
    }

    public FeedItem(int type, int pageIndex) {
        this(type);
        this.pageIndex = pageIndex;
    }

    public FeedItem(String key, Essay essay, FeedCallback itemStatus) {
        this((essay != null && essay.isAd()) ? TYPE_AD : TYPE_ESSAY, key, essay, itemStatus);
        this.listFlags.setAll();
    }

    private FeedItem(int type, String key, Essay essay, FeedCallback itemStatus) {
        this.type = type;
        this.cellType = type;
        this.itemType = type;
        this.key = key != null ? key : "";
        this.essay = essay;
        this.data = essay;
        this.content = essay;
        this.itemStatus = itemStatus;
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

    /** The list cursor of the item (its behot time). */
    public long getCursorTime() {
        return getBehotTime();
    }

    /** When the post was made, in ms (0 without an essay). */
    public long getTimestamp() {
        return essay != null ? essay.mCreateTime * 1000L : 0L;
    }

    public boolean isHot() {
        return essay != null && essay.mIsHot;
    }

    /** The category bar shows unless the request said the category is not visible. */
    public boolean shouldShowCategory() {
        return itemStatus == null || itemStatus.isCategoryVisible();
    }

    public boolean isShowCategory() {
        return shouldShowCategory();
    }

    /** A share tip waits to be shown on the item's bottom bar. */
    public boolean isShareTipPending() {
        return shareTipPending;
    }

    public void setShareTipPending(boolean pending) {
        this.shareTipPending = pending;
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
