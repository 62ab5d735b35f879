/*
 * Fresco listener that starts a GIF as soon as its final image is set. It records in the owning
 * SingleImageHolder whether an animation is running. SingleImageHolder's loadGif and updateImage
 * read that animating flag to choose between starting and stopping playback.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 控制gif animatable的伪状态机
 */
public class GifControllerListener extends BaseControllerListener<ImageInfo> {
  public static ChangeQuickRedirect patchRedirect;
  final SingleImageHolder holder;

  GifControllerListener(SingleImageHolder holder) {
    this.holder = holder;
  }

  @Override
  public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
    // When PatchProxy reports a registered redirect for this method, accessDispatch runs in place
    // of the body below.
    if (PatchProxy.isSupport(new Object[]{id, imageInfo, anim}, this, patchRedirect, false, 3857, new Class[]{String.class, ImageInfo.class, Animatable.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{id, imageInfo, anim}, this, patchRedirect, false, 3857, new Class[]{String.class, ImageInfo.class, Animatable.class}, Void.TYPE);
      return;
    }
    // Without an Animatable there is nothing to play, so the flag is cleared, and the next tap
    // through updateImage tries loadGif again.
    if (anim != null) {
      anim.start();
      holder.animating = true;
    } else {
      holder.animating = false;
    }
  }
}
