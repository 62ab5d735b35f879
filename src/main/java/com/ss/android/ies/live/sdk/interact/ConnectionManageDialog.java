/*
 * Builds its whole view in code in onCreate: a vertical list inside a scroll view, with one row
 * per guest whose user is set and a turn-off button last. Each button calls one InteractPresenter
 * method and then closes the dialog, so an action never leaves a stale list on screen.
 */
package com.ss.android.ies.live.sdk.interact;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractUserInfo;

import java.util.List;

/**
 * The anchor's link-mic guest list: each guest who is linked can be let go, each who waits can be
 * invited; the foot of the list turns link-mic off for the room.
 */
public class ConnectionManageDialog extends Dialog {
    /**
     * Kept as given and read once in onCreate, so changes to the list after the dialog is built do
     * not show.
     */
    private final List<InteractUserInfo> users;
    private final InteractPresenter presenter;

    public ConnectionManageDialog(Context context, List<InteractUserInfo> users, InteractPresenter presenter) {
        super(context, R.style.live_bottom_panel);
        this.users = users;
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts this only before content is set, and setContentView comes at the end of
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // A null or empty list shows the no-guest text, and the turn-off button is still added
        // below it.
        if (users == null || users.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setText(R.string.live_interact_no_guest);
            list.addView(empty);
        } else {
            for (final InteractUserInfo info : users) {
                // Entries without a user are skipped because row reads the user's name and id.
                if (info == null || info.getUser() == null) {
                    continue;
                }
                list.addView(row(context, info));
            }
        }
        Button turnOff = new Button(context);
        turnOff.setText(R.string.live_interact_turn_off);
        turnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.turnOff();
                dismiss();
            }
        });
        list.addView(turnOff);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        setContentView(scroll);
    }

    private View row(Context context, final InteractUserInfo info) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView name = new TextView(context);
        name.setText(info.getUser().getNickName());
        row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        // Decided once when the row is built, by InteractUserInfo equality against the holder's
        // online list; a guest who goes online while the dialog is open still shows invite.
        final boolean online = InteractDataHolder.inst().getOnlineUserList().contains(info);
        Button action = new Button(context);
        action.setText(online ? R.string.live_interact_remove_guest : R.string.live_interact_invite_guest);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (online) {
                    presenter.removeUser(info.getUser().getId());
                } else {
                    presenter.inviteUser(info.getUser().getId());
                }
                dismiss();
            }
        });
        row.addView(action);
        return row;
    }
}
