/*
 * Supplies a share thumbnail for an image URL. The local file comes from Fresco's cache or,
 * failing that, the share icon. It is decoded with 200×200 bounds, replaced by the app icon if
 * decoding fails, compressed toward 32 KiB and encoded as JPEG. The path and non-empty bytes are
 * cached on the instance; an empty result is encoded again on the next call.
 * LargeThumbnailProvider reuses getLocalPath and appContext with its own sizes.
 */
package com.ss.android.ugc.live.core.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bytedance.common.utility.BitmapUtils;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.essay.basemodel.essay.utils.BitmapCompressor;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.image.ShareIconManager;

import java.io.ByteArrayOutputStream;

public class ThumbnailProvider {
  private String imageUrl;
  private byte[] imageBytes;
  private String cachedPath;

  protected final Context appContext;

  public ThumbnailProvider(Context context, String imageUrl) {
    // Holds the application context instead of the passed one, so the provider does not retain an
    // activity.
    this.appContext = context.getApplicationContext();
    this.imageUrl = imageUrl;
  }

  public byte[] getImageBytes() {
    // A cached empty array counts as missing, so a failed encode is retried on the next call.
    if (imageBytes == null || imageBytes.length <= 0) {
      imageBytes = encodeThumbnail(getLocalPath());
    }
    return imageBytes;
  }

  /**
   * Reached only when Fresco has no file for the URL.
   */
  private String getFallbackPath() {
    ShareIconManager localThumbnail = new ShareIconManager(appContext);
    return localThumbnail.getShareIconPath();
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getLocalPath() {
    // Prefers Fresco's cached file for the URL and falls back to the shared app icon's path. Once a
    // path is found it is kept for the object's lifetime.
    if (StringUtils.isEmpty(cachedPath)) {
      cachedPath = FrescoHelper.getImageAbsolutePath(appContext, getImageUrl());
    }
    if (StringUtils.isEmpty(cachedPath)) {
      cachedPath = getFallbackPath();
    }
    return cachedPath;
  }

  /**
   * An empty array signals that neither the file nor the app icon produced a bitmap, or that
   * compression failed.
   */
  public byte[] encodeThumbnail(String srcPath) {
    Bitmap bitmap =
        BitmapUtils.getBitmapFromSD(srcPath, 200, 200, Bitmap.Config.ARGB_8888);
    if (bitmap == null) {
      Drawable drawable = appContext.getResources().getDrawable(R.mipmap.icon);
      if (drawable instanceof BitmapDrawable) {
        // The icon is scaled to 100×100 without filtering.
        bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), 100, 100, false);
      } else {
        return new byte[0];
      }

      if (bitmap == null) {
        return new byte[0];
      }
    }
    // 32 * 1024 = 32,768 bytes is the size target given to the compressor.
    bitmap = BitmapCompressor.compressBitmap(bitmap, 32 * 1024L);
    if (bitmap == null) {
      return new byte[0];
    } else {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      // After compression, the bitmap is still encoded at JPEG quality 100. It is recycled once
      // encoded and must not be used again.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
      byte[] result = output.toByteArray();
      try {
        output.close();
      } catch (Exception e) {
      }
      bitmap.recycle();
      return result;
    }
  }

}
