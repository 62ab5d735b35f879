/*
 * Routes taps in the share dialog. Cancel closes it. Each channel button checks that channel's
 * readiness through the dialog's ShareController, then shares with the dialog's handler. The copy
 * button logs an event and puts a share link on the clipboard. Not-ready and failed shares are
 * reported with a toast, and the dialog is dismissed after every tap, whatever the outcome.
 */
package com.ss.android.ugc.live.core.ui.share.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;
import com.ss.android.ugc.live.core.ui.share.ShareChannels;
import com.ss.android.ugc.live.core.ui.share.ShareController;

public class ShareClickListener implements View.OnClickListener {
  final ShareDialog2 dialog;

  /**
   * Reads the dialog's fields only on click, because the dialog builds this listener in a field
   * initializer, before its constructor body has set them.
   */
  ShareClickListener(ShareDialog2 dialog) { this.dialog = dialog; }

  @Override
  public void onClick(View v) {
    int i = v.getId();
    if (i == R.id.cancel_btn_share) {
      this.dialog.dismiss();
    } else if (i == R.id.weixin_share) {
      // isReady is checked first so a missing client gets its own toast rather than the generic
      // share_fail one. The qzone branch reuses the QQ message.
      if (!dialog.shareHelper.isReady(ShareChannels.weixin)) {
        UIUtils.displayToast(this.dialog.activity, R.string.weixin_client_not_available);
      } else if (!this.dialog.shareHelper.share(ShareChannels.weixin, this.dialog.handler)) {
        UIUtils.displayToast(this.dialog.activity, R.string.share_fail);
      }
    } else if (i == R.id.weixin_circle_share) {
      if (!this.dialog.shareHelper.isReady(ShareChannels.weixinMoments)) {
        UIUtils.displayToast(this.dialog.activity, R.string.weixin_client_not_available);
      } else if (!this.dialog.shareHelper.share(ShareChannels.weixinMoments, this.dialog.handler)) {
        UIUtils.displayToast(this.dialog.activity, R.string.share_fail);
      }
    } else if (i == R.id.qq_share) {
      if (!this.dialog.shareHelper.isReady(ShareChannels.mobileQq)) {
        UIUtils.displayToast(this.dialog.activity, R.string.qq_client_not_available);
      } else if (!this.dialog.shareHelper.share(ShareChannels.mobileQq, this.dialog.handler)) {
        UIUtils.displayToast(this.dialog.activity, R.string.share_fail);
      }
    } else if (i == R.id.weibo_share) {
      if (!this.dialog.shareHelper.isReady(ShareChannels.weibo)) {
        UIUtils.displayToast(this.dialog.activity, R.string.weibo_client_not_available);
      } else if (!this.dialog.shareHelper.share(ShareChannels.weibo, this.dialog.handler)) {
        UIUtils.displayToast(this.dialog.activity, R.string.share_fail);
      }
    } else if (i == R.id.qzone_share) {
      if (!this.dialog.shareHelper.isReady(ShareChannels.qzone)) {
        UIUtils.displayToast(this.dialog.activity, R.string.qq_client_not_available);
      } else if (!this.dialog.shareHelper.share(ShareChannels.qzone, this.dialog.handler)) {
        UIUtils.displayToast(this.dialog.activity, R.string.share_fail);
      }
    } else if (i == R.id.im_share) {
      // Unlike the other channels, an IM channel that is not ready gives no toast.
      if (this.dialog.shareHelper.isReady(ShareChannels.im)) {
        if (!this.dialog.shareHelper.share(ShareChannels.im, this.dialog.handler))
          UIUtils.displayToast(this.dialog.activity, R.string.share_fail);
      }
    } else if (i == R.id.copy_url) {
      int entryFrom = LiveSdkManager.inst().getLiveEntryFrom();

      // The event carries the room id and the live entry source from LiveSdkManager.
      MobClickCombiner.onEvent(this.dialog.activity, "share", "copy_link", this.dialog.room.getId(), entryFrom);

      ClipboardManager manager = (ClipboardManager) this.dialog.getContext().getSystemService("clipboard");

      // The clip text is the copy_url_text prefix followed by a link built for the copy_link
      // source. The same string also serves as the clip's label.
      String clipboardContent = this.dialog.getContext().getString(R.string.copy_url_text) + ShareController.buildShareUrl(this.dialog.getContext(), this.dialog.room, "copy_link");

      ClipData clipData = ClipData.newPlainText(clipboardContent, clipboardContent);

      manager.setPrimaryClip(clipData);
      UIUtils.displayToast(this.dialog.activity, R.string.already_copy_to_clipboard);

      this.dialog.dismiss();
    }

    // Runs for every view id, including ones not matched above.
    this.dialog.dismiss();
  }
}
