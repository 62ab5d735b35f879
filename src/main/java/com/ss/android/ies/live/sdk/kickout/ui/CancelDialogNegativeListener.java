package com.ss.android.ies.live.sdk.kickout.ui;

import android.content.DialogInterface;

/** No of the banned list's "let them back" dialog: the dialog closes and the row stays as it is. */
public class CancelDialogNegativeListener implements DialogInterface.OnClickListener {
    final BannedUserViewHolder holder;

    CancelDialogNegativeListener(BannedUserViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
