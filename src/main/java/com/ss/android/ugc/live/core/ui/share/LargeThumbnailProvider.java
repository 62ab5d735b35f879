/*
 * Larger variant of the share thumbnail encoding. It decodes with 720×720 bounds and compresses
 * toward a 2 MiB budget, against 200×200 and 32 KiB in the base class. getLargeImageBytes does not
 * cache: each call reads the local path again and encodes anew.
 */
package com.ss.android.ugc.live.core.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bytedance.common.utility.BitmapUtils;
import com.ss.android.essay.basemodel.essay.utils.BitmapCompressor;
import com.ss.android.ugc.live.core.ui.R;

import java.io.ByteArrayOutputStream;

public class LargeThumbnailProvider extends ThumbnailProvider {

  public LargeThumbnailProvider(Context context, String imageUrl) {
    super(context, imageUrl);
  }

  public byte[] getLargeImageBytes() {
    return encodeLargeThumbnail(getLocalPath());
  }

  /**
   * When decoding fails, the app icon is scaled to 100×100. An empty array means no image could be
   * produced. The bitmap is JPEG-encoded at quality 100 and then recycled.
   */
  public byte[] encodeLargeThumbnail(String srcPath) {
    Bitmap bitmap = BitmapUtils
        .getBitmapFromSD(srcPath, 720, 720, Bitmap.Config.ARGB_8888);
    if (bitmap == null) {
      Drawable drawable = appContext.getResources().getDrawable(R.mipmap.icon);
      if (drawable instanceof BitmapDrawable) {
        bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), 100, 100, false);
      } else {
        return new byte[0];
      }

      if (bitmap == null) {
        return new byte[0];
      }
    }
    // 2 * 1024 * 1024 = 2,097,152 bytes is the size target given to the compressor.
    bitmap = BitmapCompressor.compressBitmap(bitmap, 2 * 1024 * 1024L);
    if (bitmap == null) {
      return new byte[0];
    } else {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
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
