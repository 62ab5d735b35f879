/*
 * Wraps a shared DownloadEngine so that ad-driven APK and resource downloads report progress
 * events and react to package installs. createInstance must run first. The constructor stores the
 * application context in JallaTixAppInfo.appContext, which openApk, showMessage and
 * isNetworkAvailable read. It also configures the engine, installs listeners for start, failure,
 * finish and notification-click callbacks, and registers a receiver for package added and removed
 * broadcasts. Callbacks map outcomes to event codes and pass them to trackEvent, which only
 * reports packages with a cached record in PackageAdCache. destroy unregisters the receiver, shuts
 * the engine down and clears the singleton.
 */
package com.jallatix.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.download.manager.core.DownloadConstants;
import com.download.manager.core.DownloadEngine;
import com.download.manager.core.DownloadListener;
import com.download.manager.core.DownloadTask;
import com.download.manager.core.task.model.FileType;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class JallaTixDownloadManager {
	
	public static final String SERVICE_NAME = "JallaTixDownloadManager";
	
	/**
	 * Kept so destroy can unregister the same receiver the constructor registered.
	 */
	private BroadcastReceiver receiver = null;
	private Context context = null;

	DownloadEngine downloader;
	
	/**
	 * Set by createInstance and cleared by destroy. getInstance returns null before the first
	 * createInstance call and after destroy.
	 */
	private static JallaTixDownloadManager instance = null;
	/**
	 * Bound to the main looper so toasts posted from download callbacks on any thread appear on
	 * the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private JallaTixDownloadManager(Context context) {
		// The application context is kept instead of the caller's, so the long-lived singleton and
		// its receiver do not hold the passed activity.
		this.context = context.getApplicationContext();
		JallaTixAppInfo.appContext = this.context;
		this.downloader = DownloadEngine.getInstance(context);
		// Notifications are on and auto-install is off; installation is started here instead,
		// through openApk in onFinish or on a notification click.
		this.downloader.setShowNotification(true);
		this.downloader.setAutoInstall(false);
		
		this.downloader.setListener(new DownloadListener() {

			@Override
			public final void onStartDownLoading(long id, String url) {
				DownloadTask bi = downloader
						.getTask(id);
				// Downloads started without a package name, such as those from downloadResource,
				// are neither tracked nor announced.
				if (!TextUtils.isEmpty(bi.getPackageName())){
					trackEvent(bi.getPackageName(), "11", false);
					showMessage("应用开始下载...");
				}
			}

			@Override
			public final void onFailure(long id, String url, int msgid) {
				String eventid = "";
				DownloadTask bi = downloader.getTask(id);

				// Failure codes 5, 2 and 6 each get their own event, and any other code takes the
				// default, so eventid is never empty after the switch.
				switch (msgid) {
				case 5:
					eventid = "61";
					break;
				case 2:
					eventid = "71";
					break;
				case 6:
					eventid = "63";
					break;
				default:
					eventid = "62";
					break;
				}

				if (!TextUtils.isEmpty(eventid) && bi != null)
					trackEvent(bi.getPackageName(), eventid, false);
			}

			@Override
			public final void onFinish(long id, String url) {
				DownloadTask bi = downloader.getTask(id);
				// Only APK downloads are acted on; other finished files produce no event.
				if (bi.getFileType() == FileType.APK) {
					String packageName = bi.getPackageName();
					// Two events are reported back to back for a finished APK, then the installer
					// is opened directly on the downloaded file.
					trackEvent(packageName, "1", false);
					File file = new File(bi.getFilePath());
					trackEvent(packageName, "21", false);
					openApk(file);
				}
			}

			@Override
			public final void onClickNotifation(long id, String url) {
				DownloadTask bi = downloader.getTask(id);
				
				if (bi.getFileType() == FileType.APK) {
					String packageName = bi.getPackageName();
					trackEvent(packageName, "20", false);
					File file = null;
					// isDownload becomes true when the path is empty, the file is gone, or the
					// file does not parse as a package archive; only an existing valid archive is
					// opened.
					boolean isDownload = false;
					if(!TextUtils.isEmpty(bi.getFilePath())){
						file = new File(bi.getFilePath());
					
						if (file.exists()){
							if(isValidApkArchive(file.getAbsolutePath()))
								openApk(file);
							else
								isDownload = true;	
						}else{
							isDownload = true;
						}
					}else{
						isDownload = true;
					}
					
					// A stale or broken file is removed before the download is retried under the
					// same file name and package.
					if(file!=null && isDownload)
						file.delete();
					
					// the local file is missing or broken, so download it again
					if (isDownload) {
						// Offline, the retry is skipped and only the no-network event is reported;
						// a start that throws reports a separate event.
						if (isNetworkAvailable()) {
							try {
								downloader.startDownload(url, bi.getFileName(), packageName,
										null);
							} catch (Exception e) {
								JallaTixLogger.error(getClass(),
										"", e);
								trackEvent(packageName, "51", false);
							}
						} else
							trackEvent(packageName, "52", false);
					}
				} else {

					downloader.clearNotification(id);
					File file = new File(bi.getFilePath());
					if (file.exists()) {
						MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
						String extention = MimeTypeMap
								.getFileExtensionFromUrl(file
										.getAbsolutePath());
						String mimeType = mimeTypeMap
								.getMimeTypeFromExtension(extention);

						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(
								Uri.fromFile(file),
								TextUtils.isEmpty(mimeType) ? "*/*"
										: mimeType);

						JallaTixAppInfo.appContext.startActivity(intent);
					} else {
						// A missing non-APK file is fetched again with no file name, package or
						// bind info, unlike downloadResource, which passes a rootpath.
						try {
							downloader.startDownload(url, null, null,
									null);
						} catch (Exception e) {
							JallaTixLogger.error(getClass(), "", e);
						}
					}
				}
			}
		});

		receiver = new BroadcastReceiver(){
			public final void onReceive(Context context, Intent intent) {
				// 接收安装广播
				if ("android.intent.action.PACKAGE_ADDED".equalsIgnoreCase(intent
						.getAction())) {
					// Package broadcasts carry a package: URI, so the scheme-specific part is the
					// package name.
					String packageName = intent.getData()
							.getSchemeSpecificPart();
					// The install only counts when a downloaded APK in the download directory
					// matches the installed package by MD5.
					boolean checkState = verifyLocalApk(context,
							packageName);
					if (checkState) {
						downloader.onPackageInstalled(packageName);
						JSONObject json = PackageAdCache.load(
								packageName, false);
						if (json != null) {
							try {
								int iso = json.optInt("iso");
								int configIso = (Integer) JallaTixConfigureModule.getInstance().getConfigureData("iso");
								// The app is launched only when both the cached record and the
								// configuration have iso equal to 1.
								boolean startapp = (iso == 1) && (configIso == 1);
								// removed is written by the PACKAGE_REMOVED branch below, so it
								// separates a reinstall from a first install when choosing the
								// event.
								boolean isHf = json.optBoolean("removed",
										false);
								// The refresh flag passed to trackEvent is true only when no
								// launch follows.
								trackEvent(packageName, isHf ? "22" : "23",
										startapp == false);
								if (startapp) {
									context.startActivity(context
											.getPackageManager()
											.getLaunchIntentForPackage(
													packageName));
									trackEvent(packageName, isHf ? "32"
											: "33", true);
								}
							} catch (Exception e) {
								JallaTixLogger.error(getClass(),
										"", e);
							}
						}
					}
				}else if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())){
					String packageName = intent.getData()
							.getSchemeSpecificPart();
					JSONObject json = PackageAdCache
							.load(packageName, false);
					if (json != null) {
						try {
							// Stored as the string "true"; optBoolean above still reads it as
							// true.
							json.put("removed", "true");
							PackageAdCache.save(packageName,
									json);
						} catch (JSONException e) {
						}
					} 
				}
			}
		};
		
		IntentFilter filter = new IntentFilter();
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		this.context.registerReceiver(receiver, filter);
	}
	
	/**
	 * Depends on JallaTixAppInfo.appContext, so it only works after the constructor has stored it.
	 */
	private static void openApk(final File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		JallaTixAppInfo.appContext.startActivity(intent);
	}
	
	private void showMessage(final CharSequence msg){
		handler.post(new Runnable() {
			public final void run() {
				Toast.makeText(JallaTixAppInfo.appContext.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	
	/**
	 * Does nothing for empty arguments or for packages with no cached record. If a record lacks
	 * any of the four keys, getString throws; the error is logged and the event is dropped.
	 */
	final void trackEvent(String packageName, String eventID, boolean refresh) {

		if (!(TextUtils.isEmpty(packageName) || TextUtils.isEmpty(eventID))) {
			JSONObject jsonData = PackageAdCache.load(packageName,
					refresh);
			if (jsonData != null) {
				JallaTixLogger.d(getClass(), "packageName:"
						+ packageName + ",eventType:" + eventID);
				try {
					String adgroupid = jsonData.getString("adgroupid");
					String adid = jsonData.getString("adid");
					String token = jsonData.getString("token");
					String pid = jsonData.getString("pid");

					JallaTixAction ai = new JallaTixAction();
					ai.params.putString("event", eventID);
					ai.params.putString("adgroupid", adgroupid);
					ai.params.putString("adid", adid);
					ai.params.putString("token", token);
					ai.params.putString("pid", pid);
					JallaTixTrackModule.getInstance()
							.pushJallaTixAction(2012, ai);

				} catch (Exception e) {
					JallaTixLogger.error(getClass(), "", e);
				}
			}
		}
	}
	
	/**
	 * Returns false when no context has been stored yet or when there is no active network.
	 */
	static boolean isNetworkAvailable() {
		boolean isSuccess = false;
		if (JallaTixAppInfo.appContext != null) {
			NetworkInfo info = ((ConnectivityManager) JallaTixAppInfo.appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if (info != null) {
				isSuccess = info.isAvailable();
			}
		}

		return isSuccess;
	}
	
	/**
	 * Returns true only when the package is installed and the first APK in the download directory
	 * whose package name matches has the same MD5 as the installed source file. The scan stops at
	 * that first match, so later matching files are never compared.
	 */
	final boolean verifyLocalApk(Context context, String packageName) {

		boolean ret = false;
		PackageManager pm = context.getPackageManager();
		ApplicationInfo prinfo = null;

		try {
			prinfo = pm.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e1) {
			JallaTixLogger.error(getClass(),
					"checkAdApk", e1);
			return ret;
		}

		File dir = new File(DownloadConstants.DOWNLOAD_DIR);
		boolean dirExist = dir.isDirectory();
		if (dirExist) {
			for (File file : dir.listFiles()) {
				String fileName = file.getName();
				// Takes the text after the last dot, e.g. app.v2.apk gives apk; a name with no dot
				// yields the whole name.
				String end = fileName.substring(fileName.lastIndexOf(".") + 1,
						fileName.length());

				if (end.equals("apk")) {
					PackageInfo apkInfo = pm.getPackageArchiveInfo(
							file.getAbsolutePath(), 0);

					if (apkInfo != null) {
						if (apkInfo.packageName.equals(prinfo.packageName)) {
							// the downloaded archive must match the installed package
							String apkStr = JallaTixFileUtility.getFileMD5String(file);
							String prStr = JallaTixFileUtility
									.getFileMD5String(prinfo.sourceDir);

							// A null MD5 for the downloaded file counts as a mismatch.
							if (apkStr == null || !apkStr.equals(prStr))
								JallaTixLogger.log(getClass(), "apk md5 error");
							else {
								JallaTixLogger.log(getClass(), "apk md5 ok");
								ret = true;
							}
							return ret;
						}
					}
				}
			}
		}
		JallaTixLogger.log(getClass(), "no apk");

		return ret;
	}

	/**
	 * An archive that cannot be parsed, or any exception while parsing, counts as invalid.
	 */
	private static boolean isValidApkArchive(final String apkPath) {
		boolean isValid = true;
		try {
			if (JallaTixAppInfo.appContext.getPackageManager()
					.getPackageArchiveInfo(apkPath,
							PackageManager.GET_ACTIVITIES) == null)
				isValid = false;
		} catch (Exception e) {
			isValid = false;
		}
		return isValid;
	}	
	
	/**
	 * Later calls ignore their context argument and return the existing instance.
	 */
	public static JallaTixDownloadManager createInstance(Context context){
		if(instance == null)
			instance = new JallaTixDownloadManager(context);
		
		return instance;
	}
	
	public static JallaTixDownloadManager getInstance(){
		return instance;
	}
	
	/**
	 * Only the engine receives the new context; the manager keeps the application context.
	 */
	public final void setContext(Context activity)
	{
		this.downloader.setContext(activity);
	}
	
	/**
	 * When offline, reports the no-network event and returns. If startDownload throws, bi stays
	 * null and only the error event is reported. Otherwise status 6 reports an event and opens the
	 * installer on the existing file, statuses 1 and 2 show an in-progress toast, and other
	 * statuses do nothing.
	 */
	public final void downloadApk(String url, String packageName, String file_name) {
		if (!isNetworkAvailable()) {
			trackEvent(packageName, "52", false);
			return;
		}

		DownloadTask bi = null;
		try {
			bi = downloader.startDownload(url, file_name, packageName, null);
		} catch (Exception e) {
			JallaTixLogger.error(getClass(),
					"", e);
			trackEvent(packageName, "51", false);
		}

		if (bi != null) {
			switch (bi.getStatus()) {
			case 6:
				trackEvent(packageName, "53", false);
				openApk(new File(bi.getFilePath()));
				break;
			case 1:
			case 2:
				showMessage("应用正在下载...");
				break;
			default:
				break;
			}
		}
	}
	
	public final void downloadResource(String url, String rootPath){
		// rootpath travels to the engine as bind info; a JSONException from put is ignored, which
		// leaves the object empty.
		JSONObject bind_info = new JSONObject();
		try {
			bind_info.put("rootpath", rootPath);
		} catch (JSONException e1) {
		}
		
		try {
			downloader.startDownload(url, null, null,
					bind_info);
		} catch (Exception e) {
			JallaTixLogger.error(getClass(), "", e);
		}
	}
	
	public final void destroy() {
		if (context != null) {
			try {
				if(receiver != null)
					context.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}

		// The engine is shut down even when unregistering fails, and the singleton is cleared only
		// if it still refers to this manager.
		DownloadEngine.getInstance(context).shutdown();
		if (instance == this)
			instance = null;
	}
	
}
