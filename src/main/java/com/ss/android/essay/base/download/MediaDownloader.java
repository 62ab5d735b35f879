/*
 * Saves feed media into a folder named after the app on external storage. Videos download one at a
 * time, guarded by the static downloading flag. Either a VideoDownloadTask on its own thread or
 * the shared Downloader with a DownloadDependency is started, and each clears the flag when it
 * ends. Images are copied from a local file or from the image pipeline's disk cache where
 * possible. Otherwise they are fetched on a single background thread, and the result is handed
 * back to the UI thread through a callback. Each user action shows toasts and logs tracker events
 * keyed by the essay's group id.
 */
package com.ss.android.essay.base.download;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.common.utility.io.FileUtils;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.VideoInfo;
import com.ss.android.essay.baseview.feed.media.ImageActions;
import com.ss.android.essay.baseview.feed.media.ImageCacheUtils;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageUrlInfo;
import com.ss.android.image.MediaScanner;
import com.ss.android.image.ImageDownloader;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.socialbase.downloader.downloader.Downloader;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MediaDownloader implements ImageActions {

    public static ChangeQuickRedirect patchRedirect;

    /**
     * There is only one worker thread, so image fetches run one at a time, in the order they were
     * submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Serves as the context for toasts and media scans, and as the thread target when results are
     * posted back to the UI.
     */
    private final Activity activity;

    /**
     * Set true by both video download paths just before a download starts.
     * DownloadDependency.onPostDownload or the end of VideoDownloadTask.run sets it back to false.
     * While it is true, new video requests only show the downloading toast.
     */
    static boolean downloading = false;

    /**
     * Receives the outcome of fetchImageAsync, always on the UI thread.
     */
    private interface DownloadCallback {
        void onResult(boolean succeeded);
    }

    /**
     * Binds a fixed result to a callback so that the pair can be posted as one Runnable with
     * runOnUiThread.
     */
    private static class ResultNotifier implements Runnable {
        public static ChangeQuickRedirect patchRedirect;
        private final boolean success;
        private final DownloadCallback callback;

        public ResultNotifier(boolean success, DownloadCallback callback) {
            this.success = success;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4230, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4230, new Class[0], Void.TYPE);
                return;
            }
            callback.onResult(success);
        }
    }

    public MediaDownloader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Compares the storage state with the "mounted" state string. Any exception counts as not
     * mounted, and its stack trace is printed only when debug logging is on.
     */
    private static boolean isExternalStorageMounted() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 4254, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 4254, new Class[0], Boolean.TYPE)).booleanValue();
        }
        try {
            return "mounted".equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            if (Logger.debug()) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Starts a video download on a new ThreadPlus that runs VideoDownloadTask, which saves into
     * the app-named folder on external storage.
     */
    public static void downloadVideo(Context context, VideoInfo videoInfo, Essay essay) {
        if (PatchProxy.isSupport(new Object[]{context, videoInfo, essay}, null, patchRedirect, true, 4255, new Class[]{Context.class, VideoInfo.class, Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, videoInfo, essay}, null, patchRedirect, true, 4255, new Class[]{Context.class, VideoInfo.class, Essay.class}, Void.TYPE);
            return;
        }
        // The request is logged before any check, so requests that are later refused are counted
        // too.
        EventTracker.getInstance().onEvent(context, "video_download", "download", essay != null ? essay.mGroupId : 0, 0);
        // A missing network only shows a warning; the checks below still run and the download can
        // still start.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastHelper.showToast(context, 2, R.string.network_unavailable);
        }
        if (videoInfo == null) {
            ToastHelper.showToast(context, R.string.toast_download_failed);
        } else if (!Environment.getExternalStorageState().equals("mounted")) {
            ToastHelper.showToast(context, R.string.toast_download_sdcard_unavail);
        } else {
            String appName = AppData.inst().getAppContext().getAppName();
            String savePath = Environment.getExternalStorageDirectory().getPath() + File.separator + appName;
            // Only one video download may run at a time. A second request while the flag is set
            // just shows the downloading toast.
            if (downloading) {
                ToastHelper.showToast(context, R.string.toast_downloading);
            } else {
                // The flag is set before the thread starts, so an immediate second request already
                // sees it; VideoDownloadTask clears it when it ends.
                downloading = true;
                new ThreadPlus(new VideoDownloadTask(essay, videoInfo, savePath, context), "download-video-thread", false).start();
                ToastHelper.showToast(context, R.string.toast_download_start);
            }
        }
    }

    /**
     * Runs the same checks and uses the same single-download flag as downloadVideo. The work
     * itself goes to the shared Downloader, which retries up to three times and reports back
     * through DownloadDependency.
     */
    public static void downloadVideoWithDownloader(Context context, VideoInfo videoInfo, Essay essay) {
        if (PatchProxy.isSupport(new Object[]{context, videoInfo, essay}, null, patchRedirect, true, 4256, new Class[]{Context.class, VideoInfo.class, Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, videoInfo, essay}, null, patchRedirect, true, 4256, new Class[]{Context.class, VideoInfo.class, Essay.class}, Void.TYPE);
            return;
        }
        EventTracker.getInstance().onEvent(context, "video_download", "download", essay != null ? essay.mGroupId : 0, 0);
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastHelper.showToast(context, 2, R.string.network_unavailable);
        }
        if (videoInfo == null) {
            ToastHelper.showToast(context, R.string.toast_download_failed);
        } else if (!Environment.getExternalStorageState().equals("mounted")) {
            ToastHelper.showToast(context, R.string.toast_download_sdcard_unavail);
        } else {
            String appName = AppData.inst().getAppContext().getAppName();
            String savePath = Environment.getExternalStorageDirectory().getPath() + File.separator + appName;
            if (downloading) {
                ToastHelper.showToast(context, R.string.toast_downloading);
            } else {
                downloading = true;
                // The file is named by the current time in milliseconds plus ".mp4".
                String name = System.currentTimeMillis() + ".mp4";
                // Urls are tried in this order: the essay's download url, when there is an essay
                // and it has one; else the video's own download url; else the second list url,
                // when CDN-first is on and the list has at least two entries; else the first list
                // url. For example, with no essay, an empty video download url, a list [a, b] and
                // CDN-first on, b is used; with CDN-first off, a is used.
                String downloadUrl = (essay == null || TextUtils.isEmpty(essay.mDownloadUrl)) ? !TextUtils.isEmpty(videoInfo.mDownLoadUrl) ? videoInfo.mDownLoadUrl : (AppData.inst().isVideoCdnFirst() && videoInfo.mUrlList.size() >= 2) ? videoInfo.mUrlList.get(1) : videoInfo.mUrlList.get(0) : essay.mDownloadUrl;
                // The DownloadDependency clears the downloading flag once this download ends.
                Downloader.with(context).url(downloadUrl).name(name).savePath(savePath).retryCount(3).depend(new DownloadDependency(essay)).retryCallback(new DownloadEventHandler(context)).mainThreadListener(new DownloadToastListener(context)).download();
                ToastHelper.showToast(context, R.string.toast_download_start);
            }
        }
    }

    /**
     * The BaseAppData flag decides which of the two video paths runs.
     */
    @Override // com.ss.android.essay.baseview.feed.media.ImageActions
    public void onVideoClick(Context context, VideoInfo videoInfo, Essay essay) {
        if (PatchProxy.isSupport(new Object[]{context, videoInfo, essay}, this, patchRedirect, false, 4257, new Class[]{Context.class, VideoInfo.class, Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, videoInfo, essay}, this, patchRedirect, false, 4257, new Class[]{Context.class, VideoInfo.class, Essay.class}, Void.TYPE);
        } else if (!BaseAppData.inst().isOtherMediaDownladerEnable()) {
            downloadVideo(context, videoInfo, essay);
        } else {
            downloadVideoWithDownloader(context, videoInfo, essay);
        }
    }

    /**
     * Saves an image whose first url points to a local file, and uses groupId as the file name.
     * The result of copyLocalImage decides between the success toast and the failure toast.
     */
    public void saveImage(ImageInfo imageInfo, String groupId) {
        if (PatchProxy.isSupport(new Object[]{imageInfo, groupId}, this, patchRedirect, false, 4258, new Class[]{ImageInfo.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imageInfo, groupId}, this, patchRedirect, false, 4258, new Class[]{ImageInfo.class, String.class}, Void.TYPE);
        } else if (imageInfo == null) {
            ToastHelper.showToast(this.activity, R.string.toast_download_failed);
        } else if (!isExternalStorageMounted()) {
            ToastHelper.showToast(this.activity, R.string.toast_download_sdcard_unavail);
        } else {
            String savePath = Environment.getExternalStorageDirectory().getPath() + File.separator + AppData.inst().getAppContext().getAppName();
            if (copyLocalImage(imageInfo, savePath, groupId)) {
                ToastHelper.showToast(this.activity, R.string.toast_download_successful);
            } else {
                ToastHelper.showToast(this.activity, R.string.toast_download_failed);
            }
        }
    }

    /**
     * Saves an animated image. A copy from the disk cache is tried first, and if it works the
     * action ends there. Otherwise a network fetch is queued; its result arrives on the UI thread,
     * shows the final toast, and logs download or download_fail under gif_mp4.
     */
    @Override // com.ss.android.essay.baseview.feed.media.ImageActions
    public void onImageClick(final ImageInfo imageInfo, String name, final Essay essay) {
        if (PatchProxy.isSupport(new Object[]{imageInfo, name, essay}, this, patchRedirect, false, 4259, new Class[]{ImageInfo.class, String.class, Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imageInfo, name, essay}, this, patchRedirect, false, 4259, new Class[]{ImageInfo.class, String.class, Essay.class}, Void.TYPE);
        } else if (imageInfo == null) {
            ToastHelper.showToast(this.activity, R.string.toast_download_failed);
        } else {
            // A success in the callback below logs this same "download" event again. So a fetched
            // image is counted twice, while a cache copy is counted once.
            EventTracker.getInstance().onEvent(this.activity, "gif_mp4", "download", essay != null ? essay.mGroupId : 0, 0);
            if (!isExternalStorageMounted()) {
                ToastHelper.showToast(this.activity, R.string.toast_download_sdcard_unavail);
                return;
            }
            String savePath = Environment.getExternalStorageDirectory().getPath() + File.separator + AppData.inst().getAppContext().getAppName();
            // A true result means the file was copied from the cache or was already in place, so
            // no fetch is needed.
            if (copyCachedImage(imageInfo, savePath, name)) {
                ToastHelper.showToast(this.activity, R.string.toast_download_successful);
                return;
            }
            fetchImageAsync(imageInfo, savePath, name, new DownloadCallback() {
                @Override
                public void onResult(boolean result) {
                    String eventType;
                    if (PatchProxy.isSupport(new Object[]{new Byte(result ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4244, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{new Byte(result ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4244, new Class[]{Boolean.TYPE}, Void.TYPE);
                        return;
                    }
                    if (result) {
                        eventType = "download";
                        ToastHelper.showToast(MediaDownloader.this.activity, R.string.toast_download_successful);
                    } else {
                        eventType = "download_fail";
                        ToastHelper.showToast(MediaDownloader.this.activity, R.string.toast_download_failed);
                    }
                    EventTracker.getInstance().onEvent(MediaDownloader.this.activity, "gif_mp4", eventType, essay != null ? essay.mGroupId : 0, 0);
                }
            });
            // This toast is shown right after the fetch is queued, before it has finished.
            ToastHelper.showToast(this.activity, R.string.toast_download_start);
        }
    }

    /**
     * Follows the same flow as onImageClick, but for still images, and logs under pic_download
     * instead of gif_mp4.
     */
    @Override // com.ss.android.essay.baseview.feed.media.ImageActions
    public void onImageLongClick(final ImageInfo imageInfo, String name, final Essay essay) {
        if (PatchProxy.isSupport(new Object[]{imageInfo, name, essay}, this, patchRedirect, false, 4260, new Class[]{ImageInfo.class, String.class, Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imageInfo, name, essay}, this, patchRedirect, false, 4260, new Class[]{ImageInfo.class, String.class, Essay.class}, Void.TYPE);
        } else if (imageInfo == null) {
            ToastHelper.showToast(this.activity, R.string.toast_download_failed);
        } else {
            EventTracker.getInstance().onEvent(this.activity, "pic_download", "download", essay != null ? essay.mGroupId : 0, 0);
            if (!isExternalStorageMounted()) {
                ToastHelper.showToast(this.activity, R.string.toast_download_sdcard_unavail);
                return;
            }
            String savePath = Environment.getExternalStorageDirectory().getPath() + File.separator + AppData.inst().getAppContext().getAppName();
            if (copyCachedImage(imageInfo, savePath, name)) {
                ToastHelper.showToast(this.activity, R.string.toast_download_successful);
                return;
            }
            fetchImageAsync(imageInfo, savePath, name, new DownloadCallback() {
                @Override
                public void onResult(boolean result) {
                    String eventType;
                    if (PatchProxy.isSupport(new Object[]{new Byte(result ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4270, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{new Byte(result ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4270, new Class[]{Boolean.TYPE}, Void.TYPE);
                        return;
                    }
                    if (result) {
                        eventType = "download";
                        ToastHelper.showToast(MediaDownloader.this.activity, R.string.toast_download_successful);
                    } else {
                        eventType = "download_fail";
                        ToastHelper.showToast(MediaDownloader.this.activity, R.string.toast_download_failed);
                    }
                    EventTracker.getInstance().onEvent(MediaDownloader.this.activity, "pic_download", eventType, essay != null ? essay.mGroupId : 0, 0);
                }
            });
            ToastHelper.showToast(this.activity, R.string.toast_download_start);
        }
    }

    /**
     * Queues ImageDownloader.downloadImage on the single executor thread. A media scan of the
     * target path is then triggered whatever the result, and the outcome is posted to the callback
     * on the UI thread through ResultNotifier.
     */
    private void fetchImageAsync(final ImageInfo imageInfo, final String savePath, final String name, final DownloadCallback callback) {
        if (PatchProxy.isSupport(new Object[]{imageInfo, savePath, name, callback}, this, patchRedirect, false, 4261, new Class[]{ImageInfo.class, String.class, String.class, DownloadCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imageInfo, savePath, name, callback}, this, patchRedirect, false, 4261, new Class[]{ImageInfo.class, String.class, String.class, DownloadCallback.class}, Void.TYPE);
        } else {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4248, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4248, new Class[0], Void.TYPE);
                        return;
                    }
                    try {
                        // Both the image's uri and its url list are given to the downloader, and
                        // the file is written as savePath/name.
                        boolean succeeded = ImageDownloader.downloadImage(MediaDownloader.this.activity, 31457280, imageInfo.mUri, imageInfo.mUrlList, savePath, null, name, null, null, null);
                        MediaScanner.scanFile(MediaDownloader.this.activity, savePath + File.separator + name);
                        // The callbacks show toasts, so they run on the UI thread.
                        MediaDownloader.this.activity.runOnUiThread(new ResultNotifier(succeeded, callback));
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Copies the file named by the first url of the image's list into savePath/name. It returns
     * false only when the list is null or empty.
     */
    private boolean copyLocalImage(ImageInfo imageInfo, String savePath, String name) {
        if (PatchProxy.isSupport(new Object[]{imageInfo, savePath, name}, this, patchRedirect, false, 4262, new Class[]{ImageInfo.class, String.class, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{imageInfo, savePath, name}, this, patchRedirect, false, 4262, new Class[]{ImageInfo.class, String.class, String.class}, Boolean.TYPE)).booleanValue();
        }
        List<ImageUrlInfo> imageUrlList = ImageInfo.extractImageUrlList("", imageInfo.mUrlList);
        if (imageUrlList == null || imageUrlList.isEmpty() || 0 >= imageUrlList.size()) {
            return false;
        }
        File file = new File(imageUrlList.get(0).url == null ? "" : imageUrlList.get(0).url.substring("file://".length()));
        // An existing target is left untouched and still counts as success, so saving the same
        // name twice does not copy again. A scan is requested only after a fresh copy.
        if (!new File(savePath, name).exists()) {
            FileUtils.copyFile(file.getAbsolutePath(), savePath, name);
            MediaScanner.scanFile(this.activity, savePath + File.separator + name);
        }
        return true;
    }

    /**
     * Checks the image's urls in order and copies the first one found in the image pipeline's disk
     * cache into savePath/name. False means that no url had a usable cached file, and the callers
     * then fall back to a network fetch.
     */
    private boolean copyCachedImage(ImageInfo imageInfo, String savePath, String name) {
        if (PatchProxy.isSupport(new Object[]{imageInfo, savePath, name}, this, patchRedirect, false, 4263, new Class[]{ImageInfo.class, String.class, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{imageInfo, savePath, name}, this, patchRedirect, false, 4263, new Class[]{ImageInfo.class, String.class, String.class}, Boolean.TYPE)).booleanValue();
        }
        List<ImageUrlInfo> imageUrlList = ImageInfo.extractImageUrlList("", imageInfo.mUrlList);
        if (imageUrlList == null || imageUrlList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < imageUrlList.size(); i++) {
            Uri uri = Uri.parse(imageUrlList.get(i).url);
            if (ImageCacheUtils.isImageCached(uri)) {
                ImageRequest request = ImageRequest.fromUri(uri);
                // The disk cache is looked up with the encoded cache key that Fresco's default
                // factory builds for a request of this uri.
                CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
                BinaryResource cachedImageCount = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
                // A null resource falls through to the next url in the list.
                if (cachedImageCount != null) {
                    // The cached resource is read as a FileBinaryResource to reach the file on
                    // disk behind it.
                    File file = ((FileBinaryResource) cachedImageCount).getFile();
                    // As in copyLocalImage, an existing target is kept and still returns true.
                    if (!new File(savePath, name).exists()) {
                        FileUtils.copyFile(file.getAbsolutePath(), savePath, name);
                        MediaScanner.scanFile(this.activity, savePath + File.separator + name);
                    }
                    return true;
                }
            }
        }
        return false;
    }
}
