/*
 * Dialog button handler that only dismisses its dialog; used for the anchor's single-button room
 * notice.
 */
package com.ss.android.ugc.live.core.ui.app;

import android.content.DialogInterface;

public final class HoldingRoomDismissListener implements DialogInterface.OnClickListener {
  HoldingRoomDismissListener() {
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
