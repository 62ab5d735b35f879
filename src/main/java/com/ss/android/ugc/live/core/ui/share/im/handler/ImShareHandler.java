/*
 * Share target for the IM channel. It opens a chat page through the IM module service, passing the
 * content's chat id, head URL, title and extra. It is always available and offers no fallback,
 * since handleFallback returns false.
 */
package com.ss.android.ugc.live.core.ui.share.im.handler;

import android.app.Activity;
import android.os.Handler;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.essay.mi_im.module.ImModuleService;
import com.ss.android.sharekit.core.channel.ShareAction;
import com.ss.android.sharekit.core.channel.ShareTarget;
import com.ss.android.sharekit.core.content.ShareContent;
import com.ss.android.sharekit.core.content.ShareData;

public class ImShareHandler implements ShareAction, ShareTarget {
  private final Activity activity;

  public ImShareHandler(Activity activity) {
    this.activity = activity;
  }

  @Override
  public boolean share(ShareContent param, Handler handler) {
    if (!isAvailable()) {
      return false;
    }

    long chatId = param.getChatId();
    String headUrl = param.getHeadUrl();
    String title = param.getTitle();

    // The service is looked up on each share. When none is registered nothing opens, yet share
    // still returns true.
    ImModuleService service = ServiceLocator.getService(ImModuleService.class);
    if (service != null) {
      service.openChatPage(this.activity, chatId, headUrl, title, param.getExtra());
    }

    return true;
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

  @Override
  public boolean handleFallback(ShareData data, Handler handler) {
    return false;
  }
}
