/*
 * Loads a user's room records in pages, using a room create time as the cursor. loadFirstPage and
 * refresh both reset maxCursor to Long.MAX_VALUE and request 30 rooms, and loadNextPage requests
 * 30 from the current maxCursor. RoomLoader replies on the inherited messageHandler. handleResult
 * reads a RecordList, updates hasMore, total and the top fans, replaces or extends items, moves
 * the cursors, tags each room with the response's request id and notifies the callback. The
 * loadData override adds a timeout tip when offline before the base checks run.
 */
package com.ss.android.ugc.live.core.ui.record;

import android.content.Context;
import android.os.Message;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.sdk.RequestIdUtil;
import com.ss.android.ugc.live.core.ui.follow.callback.FollowAdapterCallback;
import com.ss.android.ugc.live.core.ui.follow.callback.FollowCallback;
import com.ss.android.ugc.live.core.ui.profile.network.RoomLoader;
import com.ss.android.ugc.live.core.ui.profile.model.RecordExtra;
import com.ss.android.ugc.live.core.ui.profile.model.RecordList;

import java.util.List;

public class RoomRecordLoader extends RecordLoader<Room> {
    /**
     * After each non-empty result maxCursor becomes the create time of the last item, and
     * loadNextPage sends it as the next request's cursor.
     */
    long maxCursor = Long.MAX_VALUE;
    long minCursor = 0;
    List<User> topFans;

    public RoomRecordLoader(Context context, FollowCallback callback, long userId) {
        super(callback, userId);
    }

    @Override
    protected void refresh() {
        // A refresh refetches from the top, exactly as a first load does.
        loadFirstPage();
    }

    @Override
    protected void loadFirstPage() {
        maxCursor = Long.MAX_VALUE;
        RoomLoader.getInstance().fetchRooms(super.messageHandler, userId, maxCursor, 30);
    }

    @Override
    protected void loadNextPage() {
        //下一页
        RoomLoader.getInstance().fetchRooms(super.messageHandler, userId, maxCursor, 30);
    }

    @Override
    public void handleResult(Message msg) {
        final int what = msg.what;
        switch (what) {
            // Only messages with what 301 are handled. Any other value is ignored, and the
            // listener is not told the load finished.
            case 301: {
                RecordList data = (RecordList) msg.obj;
                RecordExtra extra = data.getExtra();
                // Defaults to false when extra is null; total and topFans then keep their earlier
                // values.
                boolean hasMore = false;
                if (extra != null) {
                    hasMore = extra.isHasMore();
                    total = extra.getTotal();
                    CurrentUserManager.getInstance().setRecordCount(total);
                    topFans = extra.getTopFans();
                }
                List<Room> rooms = data.getData();
                String requestId = RequestIdUtil.formatRequestId(RoomLoader.getInstance().roomResponse);
                // A null or empty page forces hasMore to false even when the server says more
                // exist.
                hasMore = hasMore && rooms != null && !rooms.isEmpty();
                // The very first reply is stored as it arrives, even if it is null or empty.
                if (items == null) {
                    items = rooms;
                    super.hasMore = hasMore;
                } else {
                    // A later empty page changes neither items nor hasMore, on refresh as well. A
                    // refresh that returns nothing while 10 rooms are loaded keeps those 10 and
                    // passes them to onDataLoaded again.
                    if (rooms != null && !rooms.isEmpty()) {
                        if (refreshing) {
                            items = rooms;
                            super.hasMore = hasMore;
                        } else {
                            items.addAll(rooms);
                            super.hasMore = hasMore;
                        }
                    }
                }
                // An empty result calls onLoadEmpty only on a refresh. An empty page load gets no
                // data callback, only the listener's finish.
                if (items == null || items.isEmpty()) {
                    //都为空
                    if (refreshing) {
                        callback.onLoadEmpty();
                    }
                } else {
                    updateMaxCursor();
                    updateMinCursor();
                    callback.onDataLoaded(items, refreshing, super.hasMore);
                    // Every item, including rooms from earlier pages, receives this response's
                    // request id.
                    for (Room entryItem : items) {
                        if (entryItem != null) {
                            entryItem.setRequestId(requestId);
                        }
                    }
                }
                if (listener != null) {
                    listener.onLoadFinish();
                }
            }
            break;
        }
    }

    private void updateMaxCursor() {
        if (items == null || items.isEmpty()) {
            return;
        }
        // A null last item leaves maxCursor as it was, so the next page repeats the previous
        // cursor.
        Room last = items.get(items.size() - 1);
        if (last != null) {
            maxCursor = last.getCreateTime();
        }
    }

    private void updateMinCursor() {
        if (items == null || items.isEmpty()) {
            return;
        }
        Room first = items.get(0);
        if (first != null) {
            minCursor = first.getCreateTime();
        }
    }

    public List<User> getTopFans() {
        return topFans;
    }

    @Override
    public boolean loadData(Context context, boolean isRefresh) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback instanceof FollowAdapterCallback) {
                ((FollowAdapterCallback) callback).showTimeoutTip();
            }
        }
        return super.loadData(context, isRefresh);
    }
}
