/*
 * Screen asking whether to watch a live room over mobile data. onCreate reads the room id and
 * source from the launching intent, defaulting to 0 and -1. Confirming stores permission to play
 * on mobile, enters the room built from that id and closes the screen. Cancelling only closes it.
 */
package com.ss.android.ugc.live.core.ui.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.app.ChatRoomEntry;
import com.ss.android.ugc.live.core.ui.chatroom.event.ChatRoomEnterEvent;

public class ConfirmNetworkDialogActivity extends Activity {

    private TextView titleView;
    private TextView okView;
    private TextView cancelView;
    private long roomId;
    private int liveSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_confirm_live_network);
        initViews();

        // getExtras is used directly, so the launching intent must carry extras.
        Bundle bundle = getIntent().getExtras();
        roomId = bundle.getLong("com.ss.android.ugc.live.intent.extra.ROOM_ID", 0);
        liveSource = bundle.getInt("com.ss.android.ugc.live.intent.extra.LIVE_SOURCE", -1);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        okView = (TextView) findViewById(R.id.ok);
        cancelView = (TextView) findViewById(R.id.cancel);

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePrefCache.inst().setCanPlayInMobile(true);
                Room room = new Room();
                // The Room carries only its id here, and the event also records the source read in
                // onCreate.
                room.setId(roomId);
                ChatRoomEnterEvent event = new ChatRoomEnterEvent(room);
                event.source = liveSource;
                ChatRoomEntry.enterRoom(ConfirmNetworkDialogActivity.this, event);
                // Finishing after the room is entered removes this screen from the back stack.
                finish();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
