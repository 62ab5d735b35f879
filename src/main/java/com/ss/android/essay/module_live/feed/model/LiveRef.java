package com.ss.android.essay.module_live.feed.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

import java.util.List;

/**
 * Feed item wrapping one live room. The default item type 8 goes to FeedItem, while the type field
 * is a separate value set by FeedParser from the response.
 */
public class LiveRef extends FeedItem {
    private PartType partType = PartType.LIVE;
    private int type;
    private LiveRoom room;
    private List<String> tags;
    /**
     * Starts true and this class has no setter for it.
     */
    private boolean visible = true;
    /**
     * The cell's feed fields (its behot time, which orders it among the feed's posts), read from
     * the same JSON the room was parsed from.
     */
    public final Essay itemData = new Essay(0);

    public LiveRef() {
        // Uses item type 8 when no type is given. LiveRefGroup uses the same default.
        this(8);
    }

    public LiveRef(int type) {
        super(type);
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public LiveRoom getRoom() {
        return room;
    }

    public void setRoom(LiveRoom room) {
        this.room = room;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPartType(PartType partType) {
        this.partType = partType;
    }

    /** A live cell has no post of its own: its place in the feed is the behot time it came with. */
    @Override
    public long getBehotTime() {
        return itemData.mBehotTime;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Whether the room is live now (room status 2, as the live records tell a living room). */
    public boolean isLiving() {
        return room != null && room.getStatus() == 2;
    }

    public enum PartType {
        LIVE,
        MIX;

        public static ChangeQuickRedirect changeQuickRedirect;
    }
}
