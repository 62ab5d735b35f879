/*
 * Scans and selects images and videos. Chooser modes, cache kinds and media kinds are int
 * constants, and static predicates turn a chooser mode into a cache kind. A lazily created
 * singleton holds the video duration bounds and an optional IMediaChooserHook. The static helpers
 * register a captured or edited file with the Android MediaStore and deliver the result as a
 * MediaModel. handleMediaScanResult starts either SavePicTask on a thread or a
 * MediaScannerConnection scan. transactMediaStore reads the store entry back, builds a fallback
 * model if none is found, and posts it to the caller's Handler under the given what.
 */
package com.ss.android.essay.media.chooser;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.StringUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 本类提供的功能是图片与视频的扫描与选择
 * 
 */
public class MediaChooser {

	public static final String APP_MEDIA_STORAGE_DIRECTORY = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			+ File.separator + "neihanduanzi";

	public static final String APP_VIDEO_COVER_FILE_EXT = ".jpg";
	public static final String APP_IMAGE_CAMERA_CAPTURE_FILE_EXT = ".jpg";
	public static final String APP_VIDEO_CAMERA_CAPTURE_FILE_EXT = ".mp4";

	private IMediaChooserHook mMediaChooserHook;

	public static final int MAX_SELECTED_NUMBER = 9;

	private static MediaChooser mInstance;

	/**
	 * Chooser modes. Each _WITH_CAMERA mode is treated like its plain mode by the choose
	 * predicates and getMediaCacheType, and differs only in containCamera.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_ALL_WITH_CAMERA = 1; // 支持相机
	public static final int TYPE_IMAGE = 2;
	public static final int TYPE_IMAGE_NO_GIF = 3;
	public static final int TYPE_IMAGE_WITH_CAMERA = 4;
	public static final int TYPE_IMAGE_NO_GIF_WITH_CAMERA = 5;
	public static final int TYPE_IMAGE_GIF = 6;
	public static final int TYPE_VIDEO = 7;
	public static final int TYPE_VIDEO_WITH_CAMERA = 8;

	public static final int CACHE_ALL = 0;
	public static final int CACHE_IMAGE = 1;
	public static final int CACHE_GIF = 2;
	public static final int CACHE_IMAGE_WITHOUT_GIF = 3;
	public static final int CACHE_VIDEO = 4;

	/**
	 * Media kinds stored as a MediaModel type; handleMediaScanResult and transactMediaStore treat
	 * only VIDEO as video, so GIF takes the image path.
	 */
	public static final int IMAGE = 0;
	public static final int VIDEO = 1;
	public static final int GIF = 2;

	public static final int FROM_PUBLISH = 0;
	public static final int FROM_COMMENT = 1;

	public static final int SELECT_SINGLE = 0;
	public static final int SELECT_MULTI = 1;
	public static final int VIDEO_DURATION_LIMIT = 600000;
	public static final int VIDEO_FAST_UPLOAD_LIMIT = 300000;
	public static final int VIDEO_SIZE_LIMIT = 50 * 1024 * 1024;

	public static final String KEY_MEDIA_WIDTH = "media_width";
	public static final String KEY_MEDIA_HEIGHT = "media_height";
	public static final String KEY_MEDIA_PATH = "media_path";
	public static final String KEY_MEDIA_TYPE = "media_type";
	public static final String KEY_MEDIA_SOURCE = "media_source";
	public static final String KEY_MEDIA_UPLOAD_TYPE = "media_upload_type";

	public static final int VIDEO_UPLOAD_FAST = 1;
	public static final int VIDEO_UPLOAD_AFTER_EDIT = 2;// 剪切之后在上传

	private int mMinVideoDuration = 2000 * 2;
	private int mMaxVIdeoDuration = VIDEO_DURATION_LIMIT;

	public void setVideoDurationLimit(int min, int max) {
		// Requires 0 <= min < max. For example, (3000, 60000) is accepted, while (5000, 5000) or
		// (-1, 100) throws and leaves both bounds at their old values, by default 4000 and 600000.
		if (min < 0 || max <= min) {
			throw new RuntimeException("invalid argument");
		} else {
			mMinVideoDuration = min;
			mMaxVIdeoDuration = max;
		}
	}

	public int getMinVideoDuration() {
		return mMinVideoDuration;
	}

	public int getMaxVideoDuration() {
		return mMaxVIdeoDuration;
	}

	public static boolean containCamera(int type) {
		return (type == TYPE_ALL_WITH_CAMERA)
				|| (type == TYPE_IMAGE_WITH_CAMERA)
				|| (type == TYPE_IMAGE_NO_GIF_WITH_CAMERA)
				|| (type == TYPE_VIDEO_WITH_CAMERA);
	}

	public static boolean chooseImageWithoutGif(int type) {
		return (type == TYPE_IMAGE_NO_GIF)
				|| (type == TYPE_IMAGE_NO_GIF_WITH_CAMERA);
	}

	public static boolean chooseImage(int type) {
		return (type == TYPE_IMAGE) || (type == TYPE_IMAGE_WITH_CAMERA);
	}

	public static boolean chooseGif(int type) {
		return (type == TYPE_IMAGE_GIF);
	}

	public static boolean chooseVideo(int type) {
		return (type == TYPE_VIDEO) || (type == TYPE_VIDEO_WITH_CAMERA);
	}

	/**
	 * Tests run in the order image, gif, image without gif, video, and anything else stays
	 * CACHE_ALL, including TYPE_ALL and TYPE_ALL_WITH_CAMERA. Example:
	 * TYPE_IMAGE_NO_GIF_WITH_CAMERA (5) fails the first two tests and gives
	 * CACHE_IMAGE_WITHOUT_GIF (3).
	 */
	public static int getMediaCacheType(int type) {
		int cacheType = CACHE_ALL;
		if (chooseImage(type)) {
			cacheType = CACHE_IMAGE;
		} else if (chooseGif(type)) {
			cacheType = CACHE_GIF;
		} else if (chooseImageWithoutGif(type)) {
			cacheType = CACHE_IMAGE_WITHOUT_GIF;
		} else if (chooseVideo(type)) {
			cacheType = CACHE_VIDEO;
		}

		return cacheType;
	}

	/**
	 * Creates the instance when the field is null and returns the stored one on later calls; the
	 * hook and the duration bounds live on it.
	 */
	public static MediaChooser getInstance() {
		if (mInstance == null) {
			synchronized (MediaChooser.class) {
				mInstance = new MediaChooser();
			}
		}
		return mInstance;
	}

	private MediaChooser() {

	}

	public void setMediaChooserHook(IMediaChooserHook hook) {
		mMediaChooserHook = hook;
	}

	public IMediaChooserHook getMeidaChooserHook() {
		return mMediaChooserHook;
	}

	public static void handleMediaScanResult(Context context, String editPath,
			String filePath, Handler handler, int what, int type,
			boolean isSaveMedia) {
		// A missing context or an empty path returns without posting any message.
		if (context == null || StringUtils.isEmpty(filePath)) {
			return;
		}

		boolean isVideo = (VIDEO == type) ? true : false;

		// The MediaManager content observer is unregistered before the save or scan starts.
		MediaManager.instance().unRegisterContentObserver();
		// On the models listed in isSaveMediaDevice, images are handled by SavePicTask on a new
		// thread. Videos, and every other device, go through a MediaScannerConnection scan with
		// MediaScanClient as its callback.
		if (!isVideo && isSaveMediaDevice(Build.MODEL)) {
			new Thread(new SavePicTask(isSaveMedia, filePath, context,
					editPath, handler, what, type)).start();
		} else {
			MediaScannerConnection.scanFile(context.getApplicationContext(),
					new String[] { filePath }, null,
					new MediaScanClient(isSaveMedia, isVideo, filePath, context,
							editPath, handler, what, type));
		}

	}

	/**
	 * 用于图片或者视频
	 */
	static void transactMediaStore(Context context, String editFilePath,
			String filePath, Handler mHandler, int what, int type) {
		// Picks the video or image table by type.
		boolean isVideo = (VIDEO == type) ? true : false;
		MediaModel model = null;
		if (isVideo) {
			model = getVideoFromMediaStore(context.getApplicationContext(),
					filePath);
		} else {
			model = getImageFromMediaStore(context.getApplicationContext(),
					filePath);
		}

		// The edit path is attached only to a model found in the store; the fallback model below
		// does not get it.
		if (!TextUtils.isEmpty(editFilePath) && model != null) {
			model.setEditFilePath(editFilePath);
		} else if (model == null) {

			File tmpFile = new File(filePath);
			// Fallback when the store has no row: id -1, size read from disk, the file path as
			// both path and thumbnail, and the current time in milliseconds as the date.
			model = new MediaModel(-1L);
			model.setFileSize(tmpFile.length());
			model.setFilePath(filePath);
			model.setThumbnail(filePath);
			model.setType(type);
			model.setDate(System.currentTimeMillis());
		}

		// With a null handler the model is built but never delivered.
		if (mHandler != null) {
			Message message = mHandler.obtainMessage();

			message.what = what;
			message.obj = model;

			mHandler.sendMessage(message);
		}
	}

	/**
	 * Updates the store row whose DATA equals picPath and inserts a new row only when none
	 * matched, then broadcasts a scan request for the file. DATE_MODIFIED is written in seconds
	 * and MIME_TYPE is always image/jpeg.
	 */
	public static void savePicToMediaStore(Context context, String picPath) {

		File file = new File(picPath);
		ContentResolver cr = context.getContentResolver();

		ContentValues values = new ContentValues(6);
		values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
		values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED,
				System.currentTimeMillis() / 1000);
		values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");

		int value = cr.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values, MediaStore.Images.ImageColumns.DATA + " =?",
				new String[] { picPath });
		if (value == 0) {
			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(file)));
	}

	public static boolean isSaveMediaDevice(String currentDevice) {
		// TODO: 有存在问题的机型请对应加入!,key为机型名
		HashMap<String, Boolean> result = new HashMap<String, Boolean>();
		result.put("SM-N9002", true);
		result.put("SM-G5308W", true);
		result.put("SM-N7508V", true);
		result.put("SM-C7000", true);

		// Only whether the exact Build.MODEL string is a key matters; the boolean values are never
		// read.
		return (result.get(currentDevice) != null) ? true
				: false;
	}

	/**
	 * Returns null when no row matches or the query throws; the cursor is closed in every case.
	 */
	public static MediaModel getImageFromMediaStore(Context context,
			String filePath) {
		MediaModel model = null;
		Cursor cursor = null;
		try {
			// DATA appears twice, so index 5, used as the thumbnail, holds the same file path as
			// index 1.
			String[] projection = { MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.DATE_MODIFIED,
					MediaStore.Images.Media.MIME_TYPE,
					MediaStore.Images.Media.SIZE,
					MediaStore.Images.Media.DATA, };

			cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					MediaStore.Images.Media.DATA + "= ?",
					new String[] { filePath }, null);

			if (cursor != null && cursor.moveToFirst()) {

				long id = cursor.getLong(0);
				String file_Path = cursor.getString(1);
				long date = cursor.getLong(2);
				String mimeType = cursor.getString(3);
				long fileSize = cursor.getLong(4);
				String thumbData = cursor.getString(5);
				model = new MediaModel(id);

				// A MIME type containing "gif", such as image/gif, makes the model GIF; an empty
				// or any other type makes it IMAGE.
				if (!StringUtils.isEmpty(mimeType) && mimeType.contains("gif")) {
					model.setType(GIF);
				} else {
					model.setType(IMAGE);
				}
				model.setFilePath(file_Path);
				model.setDate(date);
				model.setFileSize(fileSize);
				model.setMimeType(mimeType);
				model.setThumbnail(thumbData);

				// Dimensions come from the file at filePath, not from the store; when the reader
				// returns null, width and height stay unset.
				Pair<Integer, Integer> imageSize = ImageSizeReader
						.getImageSize(filePath);
				if (imageSize != null) {
					model.setWidth(imageSize.first);
					model.setHeight(imageSize.second);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return model;
	}

	public static MediaModel getVideoFromMediaStore(Context context,
			String filePath) {
		MediaModel model = null;
		Cursor cursor = null;
		try {
			// Same layout as the image query, with DURATION added at index 6; index 5 is again the
			// DATA path, and only the first matching row is used.
			String[] projection = { MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.DATE_MODIFIED,
					MediaStore.Video.Media.MIME_TYPE,
					MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.DURATION };

			cursor = context.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
					MediaStore.Video.Media.DATA + "= ?",
					new String[] { filePath }, null);

			if (cursor != null && cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				String file_Path = cursor.getString(1);
				long date = cursor.getLong(2);
				String mimeType = cursor.getString(3);
				long fileSize = cursor.getLong(4);
				String thumbData = cursor.getString(5);
				long duration = cursor.getLong(6);
				model = new MediaModel(id);
				model.setType(VIDEO);
				model.setFilePath(file_Path);
				model.setDate(date);
				model.setFileSize(fileSize);
				model.setMimeType(mimeType);
				model.setThumbnail(thumbData);
				model.setDuration(duration);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return model;
	}
}
