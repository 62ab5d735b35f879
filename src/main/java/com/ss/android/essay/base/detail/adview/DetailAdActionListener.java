/*
 * Relays ad action updates from the bottom ad view to the owning DetailAdHolder's video holder,
 * setting its function button to the download icon with text derived from the action type.
 * DetailAdHolder installs this listener on the bottom view only for app ads. In compact mode the
 * owner never creates a video holder, so the null check makes updates do nothing there.
 */
package com.ss.android.essay.base.detail.adview;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.activity.EssayAdUtils;
import com.ss.android.essay.base.feed.adapter.AdFeedViewHolder.AdActionListener;

public class DetailAdActionListener implements AdActionListener {

  public static ChangeQuickRedirect quickRedirect;
  /**
   * The owner's package-private videoHolder and context fields are read directly, so this class
   * depends on sharing the owner's package.
   */
  final DetailAdHolder owner;
  
  DetailAdActionListener(DetailAdHolder holder) {
    owner = holder;
  }
  
  @Override
  public void onAction(int type) {
    if (PatchProxy.isSupport(new Object[]{Integer.valueOf(type)}, this, quickRedirect, false, 2552, new Class[]{int.class}, void.class)) {
      PatchProxy.accessDispatch(new Object[]{Integer.valueOf(type)}, this, quickRedirect, false, 2552, new Class[]{int.class}, void.class);
    } else if (owner.videoHolder != null) {
      int id = R.drawable.ic_video_download;
      String text = EssayAdUtils.getDownloadButtonText(owner.context, type);
      owner.videoHolder.formatDuration(type);
      owner.videoHolder.updateFuncButton(id, text);
    }
  }
}
