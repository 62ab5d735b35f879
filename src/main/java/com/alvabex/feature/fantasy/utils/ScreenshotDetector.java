/*
 * Detects new screenshots by watching the external images collection and notifies registered
 * listeners on the main thread with the image path. Adding a listener registers a ContentObserver
 * once, and removing the last one unregisters it. On each change the observer reads the newest
 * matching row. The row counts as a screenshot when its path carries a screenshot keyword, it was
 * added within ten seconds, it decodes as a bitmap, and its path differs from the last one
 * reported. Two static helpers open a share dialog for an image path when the file exists and a
 * screenshot banner is configured.
 */
package com.alvabex.feature.fantasy.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.io.FileUtils;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.alvabex.feature.fantasy.feature.share.ScreenshotShareDialog;

/**
 * 截屏监听类
 */
public final class ScreenshotDetector {
	public static interface OnScreenshotListener {

		/*
		 * filePath is saved on the sdcard.
		 */
		void onScreenshotTaken(String filePath);
	}

	private final com.bytedance.common.utility.collection.ListenerCollection<OnScreenshotListener> listeners = new com.bytedance.common.utility.collection.ListenerCollection<OnScreenshotListener>();
	private final Context context;
	private ContentObserver observer;

	private static final String[] screenshotProjection = {
			MediaStore.Images.ImageColumns.DISPLAY_NAME,
			MediaStore.Images.ImageColumns.DATA,
			MediaStore.Images.ImageColumns.DATE_ADDED,
	};

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile ScreenshotDetector sInstance = null;

	/**
	 * Only the first call uses context, storing its application context so the singleton does not
	 * hold an activity; later calls ignore the argument. That first call needs a non-null context.
	 */
	public static ScreenshotDetector getInstance(final Context context)
	{
		if (sInstance == null) {
			synchronized (ScreenshotDetector.class) {
				if (sInstance == null) {
					sInstance = new ScreenshotDetector(context.getApplicationContext());
				}
			}
		}
		return sInstance;
	}

	private ScreenshotDetector(final Context context) {
		this.context = context;
	}

	/**
	 * Calling startObserving() on every add does no harm, because it returns early once an
	 * observer exists. If storage permission was missing earlier, a later add retries
	 * registration.
	 */
	public void addListener(OnScreenshotListener listener) {
		if (listener != null) {
			listeners.add(listener);
			startObserving();
		}
	}

	public void removeListener(OnScreenshotListener listener) {
		if (listener != null) {
			listeners.remove(listener);
			if (listeners.isEmpty()) {
				stopObserving();
			}
		}
	}

	private void startObserving() {
		if (observer == null) {
			// On Android 6.0 and later, READ_EXTERNAL_STORAGE must be granted at runtime; without
			// it no observer is created and observer stays null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context.getApplicationContext(),
					Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

				if (Logger.debug()) {
					Logger.d("ScreenshotDetector", "ScreenshotDetector.start: no permission.");
				}

				return;
			}

			final ContentResolver resolver = context.getContentResolver();
			if (resolver != null) {
				if (Logger.debug()) {
					Logger.d("ScreenshotDetector", "ScreenshotDetector.start.");
				}
				// With a null Handler, onChange is not delivered on the main thread, which is why
				// listener calls are posted to the main looper below.
				observer = new ContentObserver(null) {
					// lastPath lives inside the observer, so it starts over whenever
					// stopObserving() discards the observer.
					private String lastPath;
					@Override
					public void onChange(boolean selfChange, final Uri uri) {
						if (uri == null) {
							return;
						}
						if (Logger.debug()) {
							Logger.d("ScreenshotDetector", "onChange: " + selfChange + ", " + uri.toString());
						}
						String uriString = uri.toString();
						String externalUriString = MediaStore.Images.Media.EXTERNAL_CONTENT_URI != null ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() : "";
						// Only URIs under the external images collection are handled; an empty URI
						// string or an empty collection URI skips the query.
						if (!(TextUtils.isEmpty(uriString) || TextUtils.isEmpty(externalUriString)) && uriString.startsWith(externalUriString)) {
							Cursor cursor = null;
							try {
								// Sorting by DATE_ADDED descending makes the first row the newest
								// image for the URI.
								cursor = resolver.query(uri, screenshotProjection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
								if (cursor != null) {
									if (cursor.moveToFirst()) {
										String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
										long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
										// DATE_ADDED holds seconds, so the current time is
										// converted from milliseconds to match.
										final long currentTime = System.currentTimeMillis() / 1000;
										if (Logger.debug()) {
											Logger.d("ScreenshotDetector", "path: " + path + ", dateAdded: " + dateAdded + ", currentTime: " + currentTime);
										}
										// A path qualifies when it contains "screenshot" in any
										// letter case, or either Chinese keyword, and was added at
										// most 10 seconds from now in either direction. For
										// example, dateAdded 1000 with currentTime 1008 gives 8
										// and passes, while 1011 gives 11 and fails. A null path
										// throws here and ends in the outer catch.
										if ((path.toLowerCase().contains("screenshot") || path.contains("截屏") || path.contains("截图")) && Math.abs(currentTime - dateAdded) <= 10) {
											boolean decodeResult = false;
											try {
												// Decoding only confirms the file reads as an image;
												// the bitmap is recycled at once because nothing
												// else uses it.
												Bitmap bitmap = BitmapFactory.decodeFile(path);
												if (bitmap != null) {
													bitmap.recycle();
													decodeResult = true;
												}
											} catch (Throwable t) {
												t.printStackTrace();
											}
											//检测截图图片结束
											if (decodeResult && !listeners.isEmpty() && !TextUtils.equals(lastPath, path)) {
												//调用回调，最后一步
												lastPath = path;
												// lastPath suppresses repeat notifications when the
												// provider reports several changes for the same
												// file. It is updated before the post, on the
												// observer's thread.
												final String finalPath = path;
												Handler handler = new Handler(Looper.getMainLooper());
												handler.post(new Runnable() {
													@Override
													public void run() {
														for (final OnScreenshotListener listener : listeners) {
															if (listener != null) {
																listener.onScreenshotTaken(finalPath);
															}
														}
													}
												});
											}
										}
									}
								}
							} catch (Throwable t) {
								Logger.d("ScreenshotDetector", "open cursor fail");
							} finally {
								if (cursor != null) {
									cursor.close();
								}
							}
						}

						super.onChange(selfChange, uri);
					}
				};
				try {
					// notifyForDescendants is true, so changes to individual image URIs beneath
					// the collection also reach onChange.
					resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Clearing observer lets a later addListener register afresh.
	 */
	private void stopObserving() {
		if (observer != null) {
			try {
				context.getContentResolver().unregisterContentObserver(observer);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (Logger.debug()) {
				Logger.d("ScreenshotDetector", "ScreenshotDetector.stop.");
			}
			observer = null;
		}
	}

	/**
	 * Nothing is shown unless activity is non-null, the file exists, and the screenshotBanner
	 * setting is non-empty.
	 */
	public static void showShareDialog(Activity activity, String screenShotImagePath) {
		if (activity != null && FileUtils.exists(screenShotImagePath)) {
			//检测分享banner内容
			String screenShotBanner = FantasySettings.getInstance().screenshotBanner.getValue();
			if (TextUtils.isEmpty(screenShotBanner)) {
				return;
			}
			ScreenshotShareDialog dialog = new ScreenshotShareDialog(activity, screenShotImagePath);
			dialog.show();
		}
	}

	/**
	 * Applies the same checks as showShareDialog, with shareContent handed to the dialog before it
	 * is shown.
	 */
	public static void showShareDialogWithContent(Activity activity, String screenShotImagePath,
			FantasyShareContent shareContent) {
		if (activity != null && FileUtils.exists(screenShotImagePath)) {
			//检测分享banner内容
			String screenShotBanner = FantasySettings.getInstance().screenshotBanner.getValue();
			if (TextUtils.isEmpty(screenShotBanner)) {
				return;
			}
			ScreenshotShareDialog dialog = new ScreenshotShareDialog(activity, screenShotImagePath);
			dialog.setShareContent(shareContent);
			dialog.show();
		}
	}

}
