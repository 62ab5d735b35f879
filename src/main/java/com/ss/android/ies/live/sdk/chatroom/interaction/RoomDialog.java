/*
 * A centred dialog with no title bar that shows the kicked-out hint layout in the kick dialog
 * style.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import com.ss.android.ies.live.sdk.R;

public class RoomDialog extends Dialog {
    public RoomDialog(Context context) {
        super(context, R.style.kick_dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_hint_kicked_out);
        getWindow().setGravity(Gravity.CENTER);
    }
}
