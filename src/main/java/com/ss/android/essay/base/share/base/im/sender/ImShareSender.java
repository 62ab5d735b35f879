/*
 * Shares content to the IM module by opening its chat page with the content's id, titles,
 * thumbnail URL, video and GIF flags and text. Links are not supported, so shareLink always
 * returns false. The module is looked up through ServiceLocator on each share.
 */
package com.ss.android.essay.base.share.base.im.sender;

import android.app.Activity;
import android.os.Handler;

import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.share.base.controller.ShareThumbHelper;
import com.ss.android.essay.base.share.essay.EssayShareContent;
import com.ss.android.essay.base.share.text.TextualShareData;
import com.ss.android.essay.mi_im.module.ImModuleService;
import com.ss.android.share.sdk.channel.ContentSharer;
import com.ss.android.share.sdk.channel.LinkSharer;
import com.ss.android.share.core.content.ShareContent;
import com.ss.android.share.sdk.model.ShareLink;

public class ImShareSender implements LinkSharer, ContentSharer {
  public static ChangeQuickRedirect changeRedirect;
  private final Activity activity;

  public ImShareSender(Activity activity) {
    this.activity = activity;
  }

  @Override
  public boolean shareLink(ShareLink content, Handler handler) {
    return false;
  }

  @Override
  public boolean shareContent(ShareContent shareContent, Handler handler) {
    if (PatchProxy.isSupport(new Object[]{shareContent, handler}, this, changeRedirect, false, 4901, new Class[]{ShareContent.class, Handler.class}, Boolean.TYPE)) {
      return (Boolean) PatchProxy.accessDispatch(new Object[]{shareContent, handler}, this, changeRedirect, false, 4901, new Class[]{ShareContent.class, Handler.class}, Boolean.TYPE);
    }
    // isAvailable always returns true, so this branch never returns false.
    if (!isAvailable()) {
      return false;
    }
    long l = shareContent.getId();
    String title = shareContent.getMainTitle();
    String description = shareContent.getSubTitle();
    // This is the default for content that carries no icon type; only EssayShareContent supplies
    // one.
    ShareThumbHelper.AdditionIconType type = com.ss.android.essay.base.share.base.controller.ShareThumbHelper.AdditionIconType.NONE;
    if ((shareContent instanceof EssayShareContent)) {
    	type = ((EssayShareContent) shareContent).getAdditionIconType();
    }
    // Textual content sends its own text; any other content sends its title.
    String text = (shareContent instanceof TextualShareData) ? ((TextualShareData) shareContent).getText() : shareContent.getTitle();
    // At most one flag is true, since both compare the same type; NONE leaves both false.
    boolean isVideo = type == com.ss.android.essay.base.share.base.controller.ShareThumbHelper.AdditionIconType.VIDEO;
    boolean isGif = type == com.ss.android.essay.base.share.base.controller.ShareThumbHelper.AdditionIconType.GIF;

    ImModuleService imModuleService = ServiceLocator.getService(ImModuleService.class);
    // When the IM module is not registered, no chat page opens, yet the method still returns true.
    if (imModuleService != null) {
      imModuleService.openChatPageExtended(this.activity, l, title, description, shareContent.getThumbUrl(), isVideo, isGif, text);
    }
    return true;
  }

  @Override
  public boolean isAvailable() {
    return true;
  }
}
