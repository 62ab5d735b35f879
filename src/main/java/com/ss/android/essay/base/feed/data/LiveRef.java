/*
 * Feed item that holds a live room, its labels, a position index, a part type and a visibility
 * flag, each stored through plain setters. It starts as a visible LIVE part, and the no-argument
 * constructor passes row id 8 to FeedItem.
 */
package com.ss.android.essay.base.feed.data;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.meituan.robust.ChangeQuickRedirect;
import com.ss.android.ugc.live.core.ui.chatroom.model.EssayLiveRoom;

import java.util.List;

public class LiveRef extends FeedItem {
    private EssayLiveRoom liveRoom;
    private List<String> labels;

    private int index;

    /**
     * Kind of part the entry belongs to; setPartType stores it, with LIVE as the starting value.
     */
    public enum PartType {
        LIVE,
        MIX;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    private PartType partType = PartType.LIVE;

    /**
     * Starts true and changes only through setVisible.
     */
    private boolean visible = true;

    public LiveRef() {
        this(8);
    }

    public LiveRef(int rowId) {
        super(rowId);
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public EssayLiveRoom getLiveRoom() {
        return liveRoom;
    }

    public void setLiveRoom(EssayLiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPartType(PartType partType) {
        this.partType = partType;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
