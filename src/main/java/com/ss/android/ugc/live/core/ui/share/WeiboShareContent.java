/*
 * Weibo share payload that keeps the normal thumbnail hooks but serves getImageData from a
 * LargeThumbnailProvider built from the owner's large avatar.
 */
package com.ss.android.ugc.live.core.ui.share;

import android.content.Context;

import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.chatroom.model.Room;

public class WeiboShareContent extends RoomShareContent {

  private LargeThumbnailProvider largeThumbnail;

  public WeiboShareContent(Context context, Room room, String title, String desc) {
    this(context, room, title, desc, new LargeThumbnailProvider(
        context, FrescoHelper.getImageUrl(room.getOwner() == null ? null : room.getOwner().getAvatarLarge())));
  }

  /**
   * Private, and the only caller passes a LargeThumbnailProvider, so the cast below always
   * succeeds.
   */
  private WeiboShareContent(Context context, Room room, String title, String desc, ThumbnailProvider provider) {
    super(context, room, title, desc,provider);
    largeThumbnail = (LargeThumbnailProvider) provider;
  }

  @Override public byte[] getImageData() {
    // Not cached: every call encodes the large image again.
    return largeThumbnail.getLargeImageBytes();
  }
}
