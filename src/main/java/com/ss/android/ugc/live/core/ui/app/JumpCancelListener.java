/*
 * Negative-button handler of the switch-room confirmation: it only dismisses the dialog and leaves
 * the current room as it is.
 */
package com.ss.android.ugc.live.core.ui.app;

import android.content.DialogInterface;

public final class JumpCancelListener implements DialogInterface.OnClickListener {
  JumpCancelListener() {
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
