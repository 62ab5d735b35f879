/*
 * Builds a video thumbnail Bitmap through the implementation that the static block picks once, at
 * class load: MediaMetadataRetriever on API 10 and up, ThumbnailUtils below that. The public
 * methods only forward to IMPL. In the retriever path, a runtime failure is swallowed and the
 * caller gets null instead of an exception.
 */
package com.bytedance.ies.utility;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;

import java.io.IOException;

public class GingerBreadV10Compat {
  static BaseThumbnailImpl IMPL;
  
  static {
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
	  IMPL = new MetadataThumbnailImpl();
	} else {
	  IMPL = new BaseThumbnailImpl();
	}
  }
  
  public static Bitmap createVideoThumbnail(String filepath, int kind, int targetWidth) throws IOException {
	return IMPL.createThumbnail(filepath, kind, targetWidth);
  }
  
  public static Bitmap createVideoThumbnail(String filepath, int kind, int targetWidth, int targetHeight) throws IOException {
    return IMPL.createThumbnail(filepath, kind, targetWidth, targetHeight);
  }
  
  static class BaseThumbnailImpl {
	public Bitmap createThumbnail(String filepath, int kind, int targetWidth) throws IOException {
	  return ThumbnailUtils.createVideoThumbnail(filepath, kind);
	}
	public Bitmap createThumbnail(String filepath, int kind, int targetWidth, int targetHeight) throws IOException {
	  return ThumbnailUtils.createVideoThumbnail(filepath, kind);
	}
  }
  
  @TargetApi(10)
  static class MetadataThumbnailImpl extends BaseThumbnailImpl {
	@Override
	public Bitmap createThumbnail(String filepath, int kind, int targetWidth) throws IOException {
	  MediaMetadataRetriever mmr = new MediaMetadataRetriever();
	  Bitmap bitmap = null;
	  try {
		// An IllegalArgumentException or any other RuntimeException from here on leaves bitmap
		// null. release still runs in finally, and a failure inside release is dropped too.
		mmr.setDataSource(filepath);
		bitmap = mmr.getFrameAtTime(-1);
	  } catch (IllegalArgumentException e) {
	  } catch (RuntimeException e) {
	  } finally {
		try {
		  mmr.release();
		} catch (RuntimeException e) { }
	  }
	  if (bitmap == null) return null;

	  return bitmap;
	}
	
	@Override
	public Bitmap createThumbnail(String filepath, int kind, int targetWidth, int targetHeight) throws IOException {
	  MediaMetadataRetriever mmr = new MediaMetadataRetriever();
	  Bitmap bitmap = null;
	  try {
	    mmr.setDataSource(filepath);
	    bitmap = mmr.getFrameAtTime(-1);
	  } catch (IllegalArgumentException e) {
	  } catch (RuntimeException e) {
	  } finally {
		try {
		  mmr.release();
		} catch (RuntimeException e) { }
	  }
	  // The frame is filtered and scaled to exactly targetWidth by targetHeight without keeping
	  // its aspect ratio, so a 1280x720 frame asked for at 320x320 comes out square. A null frame
	  // passes through as null.
	  return (bitmap != null) ? Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true) : bitmap;
	}
  }
}
