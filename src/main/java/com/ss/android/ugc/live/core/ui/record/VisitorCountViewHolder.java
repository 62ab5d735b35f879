/*
 * Binds a room row that shows the room's current user count, logs a show_live analytics event on
 * each bind, and opens the room when tapped. bind(Room, int) runs the generic bind and then sets a
 * click listener. On mobile data without the play-on-mobile setting, a tap shows a network dialog;
 * accepting it saves the setting and enters the room. enterRoom sends a ChatRoomEnterEvent only
 * when RoomHolder holds no room and context is set. context is set only by the constructor that
 * takes a Context.
 */
package com.ss.android.ugc.live.core.ui.record;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.sdk.app.NetworkDialogs;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.base2.BaseViewHolder;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.app.ChatRoomEntry;
import com.ss.android.ugc.live.core.ui.chatroom.event.ChatRoomEnterEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorCountViewHolder extends BaseViewHolder implements LoadMoreAdapter.ItemHolder<Room> {
    protected Context context;
    TextView visitorCountText;
    Room room;

    public VisitorCountViewHolder(View itemView, int total) {
        super(itemView, total);
        initViews(itemView);
    }


    public VisitorCountViewHolder(Context ctx, View itemView) {
        this(itemView, 0);
        context = ctx;
    }


    private void initViews(View parentView) {
        visitorCountText = (TextView) parentView.findViewById(R.id.visitor_count);
    }

    /**
     * Casts to Room. A null room returns before any text is set or any event is logged.
     */
    @Override
    public <T> void bind(T r) {
        this.room = (Room) r;
        if (room == null) {
            return;
        }
        visitorCountText.setText(context.getString(R.string.current_visitor, room.getUserCount()));
        // The uid logged is the signed-in account's id, not the room owner's.
        long uid = AccountManager.getInstance().getUserId();
        String requestId = room.getRequestId();
        JSONObject obj = new JSONObject();
        // If put throws, the stack trace is printed and the event is still sent with whatever
        // fields were added.
        try {
            obj.put("uid", uid);
            obj.put("request_id", requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MobClickCombiner.onEvent(context, "show_live", "user_profile", 0L, 0L, obj);
    }

    @Override
    public void bind(final Room item, int position) {
        bind(item);
        // bind(T) already returned on null. This return also skips installing the click listener.
        if (item == null) {
            return;
        }
        // Each bind replaces the previous listener, and the listener captures this bind's item.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入直播间
                if (NetworkUtils.isMobile(context) && !SharePrefCache.inst().canPlayInMobile()) {
                    // The negative action is null, so declining only closes the dialog. Accepting
                    // saves canPlayInMobile, and later taps skip the dialog.
                    NetworkDialogs.showNetworkDialog(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharePrefCache.inst().setCanPlayInMobile(true);
                            enterRoom(item);
                        }
                    }, null);
                } else {
                    enterRoom(item);
                }
            }
        });
    }

    private void enterRoom(Room item) {
        // only enter when no room is currently open
        boolean fromRoom = RoomHolder.getInstance().getRoom() != null;
        // While RoomHolder holds a room, or when context is null, the tap does nothing.
        if (!fromRoom && context != null) {
            ChatRoomEnterEvent event = new ChatRoomEnterEvent(item);
            event.source = 11;
            ChatRoomEntry.enterRoom(event);
        }
    }
}
