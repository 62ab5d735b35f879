/*
 * Records a WeixinEntry in AppData when a share goes to WEIXIN or WEIXIN_MOMENTS, using the
 * current time in milliseconds as its id; any other channel leaves AppData untouched.
 */
package com.ss.android.essay.base.share.base;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.share.core.channel.ShareChannel;

public class WeixinEntry {
  public static ChangeQuickRedirect changeRedirect;
  public String entryId;

  // Stores a timestamped entry when the share goes to a Weixin channel
  public static void sendWeixinEntry(ShareChannel shareChannel) {
    // When a Robust patch redirect applies, the patched body runs instead and the rest of this
    // method is skipped.
    if (PatchProxy.isSupport(new Object[]{shareChannel}, null, changeRedirect, true, 4899, new Class[]{ShareChannel.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{shareChannel}, null, changeRedirect, true, 4899, new Class[]{ShareChannel.class}, Void.TYPE);
      return;
    }
    // A null channel also returns early, since it matches neither constant.
    if ((shareChannel != ShareChannel.WEIXIN) && (shareChannel != ShareChannel.WEIXIN_MOMENTS)) {
      return;
    }
    String str = String.valueOf(System.currentTimeMillis());
    WeixinEntry weixinEntry = new WeixinEntry();
    weixinEntry.entryId = str;
    AppData.inst().setWeixinEntry(weixinEntry);
  }
}
