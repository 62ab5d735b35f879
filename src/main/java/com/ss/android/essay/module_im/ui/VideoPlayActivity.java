/*
 * Plays one video full-screen, either from a local path given in the intent or after downloading
 * it from a URL into a folder on external storage. Playback goes through an
 * IVideoPlayControlService found via ServiceLocator; it is set up on the top video holder and
 * given freshly built PlayingInfo and PlayingConfig objects on each play. A BaseAppData switch
 * picks one of two download routes: a DownloadTask that retries an ImageCache-backed fetch on its
 * own thread, or the Downloader library with its own retries and listener. Both routes share the
 * isDownloading guard and the hashed file name, and both can end in progressCallback, which hides
 * the progress overlay, stores the local path and starts playback.
 */
package com.ss.android.essay.module_im.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.HashUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ProgressCallback;
import com.ss.android.common.util.ImageCache;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.mi_videoplay.callback.IVideoControllerClickCallback;
import com.ss.android.essay.mi_videoplay.model.PlayingConfig;
import com.ss.android.essay.mi_videoplay.model.PlayingInfo;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.ui.group.widget.ActionSheetDialog;
import com.ss.android.image.MediaScanner;
import com.ss.android.linkselector.LinkSelector;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.EssayMonitor;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.depend.DownloadRetryCallback;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.impls.IDefaultDownloadDepend;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayActivity extends BaseActivity {
    /**
     * Looked up again by initPlayService on every playVideo call and null before the first play,
     * so lifecycle and back-press code check it for null.
     */
    private IVideoPlayControlService playControlService;
    /**
     * Assigned only inside initPlayService, when the service environment is not yet set up;
     * playVideo uses it as the pinned view and as the tap target.
     */
    private FrameLayout videoHolder;

    private String videoId;
    /**
     * Set from the intent or by progressCallback after a download; a non-empty value makes
     * startDownload do nothing and makes onResume play the file again.
     */
    private String localVideoPath;
    private String downloadUrl;

    private View backButton;
    private View moreButton;
    private ViewGroup backViewHolder;

    private ViewGroup progressLayout;
    private TextView progressText;

    /**
     * Only the ImageCache route is tracked here; the Downloader route keeps no handle, so
     * onDestroy can cancel only this one.
     */
    private DownloadTask downloadTask;
    private String downloadDir;
    /**
     * The hash of the download URL plus ".mp4", so the same URL always maps to the same file under
     * downloadDir.
     */
    private String fileName;

    private PlayingInfo.Builder playingInfoBuilder;
    private PlayingConfig.Builder playingConfigBuilder;

    /**
     * Set by either downloadVideo overload before the transfer starts and cleared when it
     * finishes, at the end of the DownloadTask runnable or in onPostDownload; a request in between
     * is refused with the "downloading" toast.
     */
    private boolean isDownloading;
    /**
     * True between onResume and onStop; contentClickListener reads it to decide whether a tap may
     * toggle the controller.
     */
    private boolean isResumed;
    /**
     * Static, so the 300 ms tap debounce is shared by every instance of this activity.
     */
    private static long lastClickTime;

    private IVideoControllerClickCallback controllerCallback = new ControllerClickCallback();
    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap under 300 ms after the last accepted one returns before lastClickTime is
            // updated, so the window counts from the accepted tap: after an accepted tap at 1000
            // ms, a tap at 1200 is ignored and one at 1350 passes. If the clock reads earlier than
            // lastClickTime, the first test fails and the tap is accepted.
            long curtime = System.currentTimeMillis();
            if (curtime > lastClickTime && curtime - lastClickTime < 300) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            IVideoPlayControlService controlService = ServiceLocator.getService(IVideoPlayControlService.class);
            boolean envSetUp = false;
            if (controlService != null && controlService.isEnvSetUp(VideoPlayActivity.this)) {
                envSetUp = true;
            }
            // Toggles the controller when resumed, or whenever the environment is not set up for
            // this activity; a tap while set up but not resumed does nothing.
            if (isResumed || !envSetUp) {
                Logger.d("VideoPlayActivity", "video content holder clicked showorhide controller view");
                if (controlService != null) {
                    controlService.showOrHideControllerView();
                }
            }
        }
    };

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.back) {
                finish();
            } else if (vid == R.id.more) {
                showMoreMenu();
            }
        }
    };

    /**
     * Reads video_id, local_video_path and download_url from the extras, each defaulting to empty.
     * The body relies on init() having already bound progressLayout and moreButton, since both are
     * used here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            videoId = bundle.getString("video_id", "");
            localVideoPath = bundle.getString("local_video_path", "");
            downloadUrl = bundle.getString("download_url", "");
        }
        // finish() only asks for the activity to close; the code below still runs.
        if (TextUtils.isEmpty(videoId) && TextUtils.isEmpty(localVideoPath)) {
            finish();
        }
        // With no local path the video is downloaded first, with the progress overlay shown and no
        // toasts; playback then starts from progressCallback once the download completes.
        if (TextUtils.isEmpty(localVideoPath)) {
            startDownload(true, false);
        } else {
            playVideo(localVideoPath);
        }
        // The "more" menu only offers saving to local storage, so it is hidden when the video is
        // already a local file.
        if (!TextUtils.isEmpty(localVideoPath)) {
            moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    public int getRootViewId() {
        return R.id.root_view;
    }

    @Override
    public int getWindowsFlags() {
        return 1;
    }

    /**
     * Binds the views and button listeners and builds downloadDir from the external storage root
     * and the app's storage directory name. It then calls the onInitialized hook, which is empty
     * here.
     */
    @Override
    public void init() {
        super.init();
        backButton = findViewById(R.id.back);
        moreButton = findViewById(R.id.more);
        backViewHolder = (ViewGroup) findViewById(R.id.back_view_holder);
        progressLayout = (ViewGroup) findViewById(R.id.progress_layout);
        progressText = (TextView) findViewById(R.id.progress_tv);
        backButton.setOnClickListener(buttonClickListener);
        moreButton.setOnClickListener(buttonClickListener);

        String dirName = BaseAppData.inst().getAppContext().getStorageDirName();
        downloadDir = Environment.getExternalStorageDirectory().getPath() + File.separator + dirName;

        onInitialized();
    }

    public void onInitialized() {
    }

    //下载视频
    private void startDownload(boolean showProgress, boolean showToast) {
        // The ImageCache route gets progressCallback directly. The Downloader route is given the
        // application context, which is not an Activity, so its listener reports completion
        // through progressCallback instead of showing toasts.
        if (TextUtils.isEmpty(localVideoPath)) {
            //下载
            if (showProgress) {
                progressLayout.setVisibility(View.VISIBLE);
            }
            if (!BaseAppData.inst().isOtherMediaDownladerEnable()) {
                downloadVideo(this.getApplicationContext(), downloadUrl, showToast, this.progressCallback);
            } else {
                downloadVideo(this.getApplicationContext(), downloadUrl, showToast);
            }
        }
    }

    //播放视频
    public void playVideo(String videoPath) {
        // Both builders are recreated on each call, so settings from an earlier play do not carry
        // over. initPlayService runs first because it is where videoHolder, used as the pinned
        // view below, gets assigned. localVideo is true for any non-empty path.
        playingInfoBuilder = new PlayingInfo.Builder();
        playingConfigBuilder = new PlayingConfig.Builder();
        initPlayService();
        playingConfigBuilder.requestAudioFocus(true).videoControllerClickCallback(controllerCallback);
        playingConfigBuilder.pinnedView(videoHolder).
                    tag(null).coverImageInfo(null).showShare(false).
                    eventId("im_video_play").contextName(getClass().getSimpleName()).
                    userName("im_video_play").groupId(0L).fullScreenBtnVisibility(View.GONE);
        videoHolder.setOnClickListener(contentClickListener);
        playingInfoBuilder.path(videoPath).videoId(videoId).localVideo(!TextUtils.isEmpty(videoPath));
        PlayingConfig playingConfig = playingConfigBuilder.build();
        PlayingInfo playingInfo = playingInfoBuilder.build();
        playControlService.play(playingInfo, playingConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop cleans the player environment, so a known local file is handed to the player
        // again on each resume.
        if (!TextUtils.isEmpty(localVideoPath)) {
            playVideo(localVideoPath);
        }
        // Posted so it runs after layout. When the back-button bar sits at screen y == 0, it is
        // padded down by the status bar height.
        backViewHolder.post(new Runnable() {
            @Override
            public void run() {
                int[] locate = new int[2];
                backViewHolder.getLocationOnScreen(locate);
                if (locate[1] == 0) {
                    int statusBarHeight = UIUtils.getStatusBarHeight(VideoPlayActivity.this);
                    backViewHolder.setPadding(0, statusBarHeight, 0, 0);
                }
            }
        });
        isResumed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the ImageCache downloader of the current task to cancel; a Downloader-library
        // transfer is not affected.
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the player environment on each stop; onResume sets it up again through
        // playVideo when a local path is known.
        if (playControlService != null) {
            playControlService.cleanEnv(this);
        }
        isResumed = false;
    }

    @Override
    public void onBackPressed() {
        // The service gets the first chance to consume Back; the activity handles it only when the
        // service is absent or returns false.
        if (playControlService == null || !playControlService.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private void initPlayService() {
        // setUpEnv runs only when the environment is not already set up for this activity, so
        // repeated playVideo calls from onResume and progressCallback do not set it up twice.
        playControlService = ServiceLocator.getService(IVideoPlayControlService.class);
        if (playControlService != null && !playControlService.isEnvSetUp(VideoPlayActivity.this)) {
            videoHolder = (FrameLayout) findViewById(R.id.top_video_holder);
            playControlService.setUpEnv(VideoPlayActivity.this, videoHolder);
        }
    }

    private void showMoreMenu() {
        // Offers a single "save to local" entry with toasts on. The ImageCache route gets
        // silentCallback, so the overlay and the player are left alone. On the Downloader route
        // the Activity context makes the listener toast instead of calling progressCallback.
        new ActionSheetDialog(this).showItemsWithCancel(
                new int[]{R.string.save_to_local},
                new int[]{R.color.dialog_positive_color},
                new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        //保存到本地
                        if (!BaseAppData.inst().isOtherMediaDownladerEnable()) {
                            downloadVideo(VideoPlayActivity.this, downloadUrl, true, silentCallback);
                        } else {
                            downloadVideo(VideoPlayActivity.this, downloadUrl, true);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }, true);
    }

    // 播放视频的Controller接口实现
    private class ControllerClickCallback implements IVideoControllerClickCallback {
        @Override
        public void onPlayStarted() {
        }

        @Override
        public void onStateChanged(int state) {
        }

        @Override
        public void onProgressChanged(int progress, boolean fromUser) {
        }

        @Override
        public void onPlayCompleted() {

        }

        @Override
        public void onReplayClicked() {
            // Logs duration and position, turns auto-play off, restarts playback and hides the
            // controller.
            if (playControlService != null) {
                Logger.d("VideoPlayActivity", "duration:" + playControlService.getDuration()
                        + "  currentPos:" + playControlService.getCurrentPosition());
                playControlService.setIsAutoPlay(false);
                playControlService.replay();
                playControlService.hideControllerView();
            }
        }

        @Override
        public void onFloatModeClicked() {
            playControlService.isFloatMode();
        }

        //退出全屏
        @Override
        public void onExitFullScreen() {
            if (playControlService != null) {
                playControlService.exitFullScreen();
            }
        }

        @Override
        public void onDownloadClicked() {

        }

        @Override
        public void onControllerShown() {
        }
    }

    /**
     * One background download to downloadDir/fileName, with up to three attempts. The result is
     * posted to the UI thread when the context is an Activity and is then reported to
     * EssayMonitor. The fields below are written on the worker thread and read by the posted
     * runnable.
     */
    private class DownloadTask {
        String fileName;
        ImageCache downloader;
        private String url;
        boolean downloadSuccess;
        /**
         * Keeps the exception thrown by the latest failing attempt and is not cleared by a later
         * success, so the monitor payload can include an exception while the status is 0.
         */
        Exception downloadException;
        /**
         * Reset to the fixed text "Exception occured." at the start of each attempt and replaced
         * by the request URL once the attempt gets past the file check; an attempt that throws
         * earlier reports the fixed text.
         */
        String reportedUrl;

        private ProgressCallback callback;
        private Context context;
        public boolean showToast;

        public DownloadTask(Context context, String fileName, ProgressCallback callback, String url, boolean showToast) {
            this.fileName = fileName;
            this.downloader = new ImageCache();
            this.callback = callback;
            this.url = url;
            this.showToast = showToast;
            this.context = context;
        }

        /**
         * Cancellation goes to the ImageCache that every downloadFile call in this task is given.
         */
        public void cancel() {
            if (downloader != null) {
                downloader.cancel();
            }
        }

        private Runnable downloadRunnable = new Runnable() {
            @Override
            public void run() {
                String url = DownloadTask.this.url;
                String absFileName = null;

                // url is rewritten in place by filterUrl and addCommonParams. Each later attempt
                // starts from that rewritten value, and it is also the value reported.
                for (int retryCount = 0; retryCount < 3; retryCount++) {
                    reportedUrl = "Exception occured.";
                    try {
                        url = NetworkUtils.filterUrl(url);
                        url = AppLog.addCommonParams(url, false);

                        absFileName = VideoPlayActivity.this.downloadDir + File.separator + fileName;
                        File file = new File(absFileName);
                        boolean result;
                        // A file already present under the hashed name counts as success with no
                        // network request, so a repeat request for the same URL reuses the earlier
                        // download.
                        if (file != null && file.exists()) {
                            result = true;
                            reportedUrl = url;
                        } else {
                            result = NetworkUtils.downloadFile(0, url, VideoPlayActivity.this.downloadDir, null, fileName, callback, null, downloader, null, null, null);
                            reportedUrl = url;
                        }
                        // The media scanner runs on the target path after every attempt that gets
                        // this far, whether it succeeded or not.
                        MediaScanner.scanFile(context, VideoPlayActivity.this.downloadDir + File.separator + fileName);
                        if (result) {
                            downloadSuccess = true;
                            break;
                        }

                        // A failed attempt reports the URL to LinkSelector before the next try.
                        if(!TextUtils.isEmpty(url)){
                            LinkSelector.getInstance().reportFailure(url, null);
                        }
                    } catch (Exception e) {
                        downloadException = e;
                        // An out-of-space (ENOSPC) message ends the loop at once, because retrying
                        // cannot help. Any other exception reports the URL and lets the loop try
                        // again.
                        if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                            break;
                        }
                        if(!TextUtils.isEmpty(url)){
                            LinkSelector.getInstance().reportFailure(url, null);
                        }
                    }
                }

                // downloadVideo always builds DownloadTask with the activity itself, so for those
                // tasks this branch always runs.
                if (context instanceof Activity) {
                    final String fileAbsName = absFileName;
                    Activity activity = (Activity) context;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 100 is sent after the loop whether or not the download succeeded,
                            // with the path only on success, and only while the view is valid.
                            // progressCallback treats 100 as completion, hides the progress layout
                            // and plays the path if it is non-empty.
                            if (VideoPlayActivity.this.isViewValid()) {
                                callback.onProgress(100, downloadSuccess ? fileAbsName : null);
                            }

                            // The success toast appears only if showToast was set. A failure
                            // always toasts while the view is valid, and shows the storage-full
                            // text only when the last exception message contains ENOSPC; a failure
                            // with no exception, or with a null message, gets the generic text.
                            if (downloadSuccess) {
                                if (showToast && VideoPlayActivity.this.isViewValid()) {
                                    ToastHelper.showToast(context, R.string.toast_download_successful);
                                }
                            } else {
                                if (downloadException == null || downloadException.getMessage() == null
                                        || !downloadException.getMessage().contains("ENOSPC")) {
                                    if (VideoPlayActivity.this.isViewValid()) {
                                        ToastHelper.showToast(context, R.string.toast_download_failed);
                                    }
                                } else {
                                    if (VideoPlayActivity.this.isViewValid()) {
                                        ToastHelper.showToast(context, R.string.toast_sdcard_full);
                                    }
                                }
                            }
                        }
                    });
                }

                // The payload holds the reported URL and, when any attempt threw, the exception,
                // its message and its stack with one frame per line. The status is 0 for success
                // and 1 for failure.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("url", reportedUrl);
                    if (downloadException != null) {
                        jsonObject.put("exception", downloadException.toString());
                        StringBuilder sb = new StringBuilder();
                        StackTraceElement[] elements = downloadException.getStackTrace();
                        for (StackTraceElement ele : elements) {
                            sb.append(ele.toString()).append("\n");
                        }
                        jsonObject.put("exception_message", downloadException.getMessage());
                        jsonObject.put("exception_stack", sb.toString());
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                EssayMonitor.monitorStatusRate("essay_video_download", downloadSuccess ? 0:1, jsonObject);

                // Cleared on the worker thread after the UI runnable has only been posted, so a
                // new request can be accepted before the result toast shows.
                isDownloading = false;
            }
        };

        /**
         * Each call starts a new thread on the same runnable; downloadVideo calls it once per
         * task.
         */
        public void start() {
            ThreadPlus downloadThread = new ThreadPlus(downloadRunnable, "download-video-thread", false);
            downloadThread.start();
        }
    }

    /**
     * Checks run in order. A missing network only shows a warning and does not stop the request.
     * An empty URL or unmounted external storage aborts with a toast, and a running download
     * aborts with the "downloading" toast. Otherwise any previous task is cancelled and replaced.
     * When showToast is true, the "download started" toast appears after the thread is launched.
     */
    public void downloadVideo(final Context context, final String downloadURL, final boolean showToast, final ProgressCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastHelper.showTypedToast(context, 2, R.string.network_unavailable);
        }

        if (TextUtils.isEmpty(downloadURL)) {
            ToastHelper.showToast(context, R.string.toast_download_failed);
            return;
        } else if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) == false) {
            ToastHelper.showToast(context, R.string.toast_download_sdcard_unavail);
            return;
        }

        if (isDownloading) {
            ToastHelper.showToast(context, R.string.toast_downloading);
            return;
        }
        // Naming the file by the URL hash lets DownloadTask find an earlier download of the same
        // URL and skip the network.
        fileName = HashUtils.hash(downloadURL);
        fileName = fileName + ".mp4";

        isDownloading = true;
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }

        // The activity is passed rather than the given context, so the result can be posted to its
        // UI thread even when the caller passed the application context.
        downloadTask = new DownloadTask(this, fileName, callback, downloadURL, showToast);
        downloadTask.start();

        if (showToast) {
            ToastHelper.showToast(context, R.string.toast_download_start);
        }
    }

    /**
     * Uses the same checks and file naming as the four-argument overload, but hands the transfer
     * to the Downloader library with three retries. What happens on completion depends on the
     * context: an Activity gets success or failure toasts, while any other context, as
     * startDownload passes, leads to progressCallback at 100. This route reports no intermediate
     * percentages.
     */
    public void downloadVideo(final Context context, final String downloadURL, final boolean showToast) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastHelper.showTypedToast(context, 2, R.string.network_unavailable);
        }

        if (TextUtils.isEmpty(downloadURL)) {
            ToastHelper.showToast(context, R.string.toast_download_failed);
            return;
        } else if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) == false) {
            ToastHelper.showToast(context, R.string.toast_download_sdcard_unavail);
            return;
        }

        if (isDownloading) {
            ToastHelper.showToast(context, R.string.toast_downloading);
            return;
        }
        fileName = HashUtils.hash(downloadURL);
        fileName = fileName + ".mp4";

        isDownloading = true;

        IDefaultDownloadDepend defaultDownloadDepend = new IDefaultDownloadDepend() {
            @Override
            public String addCommonParams(String url, boolean post) {
                // Applies the same URL filtering and common parameters as DownloadTask to each
                // request the library makes.
                String downloadUrl = NetworkUtils.filterUrl(url);
                downloadUrl = AppLog.addCommonParams(downloadUrl, false);
                return downloadUrl;
            }

            @Override
            public void monitorLogSend(DownloadInfo job, Exception e, int retryTime) {

            }


            @Override
            public void onPostDownload(Context context, DownloadInfo downloadInfo, boolean isSuccess, Exception e1) {
                // Sends the same monitor report as DownloadTask and clears isDownloading once the
                // library finishes, whether or not it succeeded.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("url", downloadInfo.getUrl());
                    if (e1 != null) {
                        jsonObject.put("exception", e1.toString());
                        StringBuilder sb = new StringBuilder();
                        StackTraceElement[] elements = e1.getStackTrace();
                        for (StackTraceElement ele : elements) {
                            sb.append(ele.toString()).append("\n");
                        }
                        jsonObject.put("exception_message", e1.getMessage());
                        jsonObject.put("exception_stack", sb.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                EssayMonitor.monitorStatusRate("essay_video_download", isSuccess ? 0 : 1, jsonObject);
                isDownloading = false;
            }
        };
        DownloadRetryCallback retryDelegate = new DownloadRetryCallback() {
            @Override
            public boolean shouldStopRetry(DownloadInfo downloadInfo, Exception downloadException) {
                // Out-of-space stops retrying. Any other failure reports the URL to LinkSelector
                // and lets the library retry.
                boolean shouldStopRetry = false;
                if (downloadException != null && downloadException.getMessage() != null
                        && downloadException.getMessage().contains("ENOSPC")) {
                    shouldStopRetry = true;
                }else if(!TextUtils.isEmpty(downloadInfo.getUrl())){
                    LinkSelector.getInstance().reportFailure(downloadInfo.getUrl(), null);
                }
                return shouldStopRetry;
            }

            @Override
            public void onRetry(DownloadInfo downloadInfo){
                if(!TextUtils.isEmpty(downloadInfo.getUrl())){
                    LinkSelector.getInstance().reportFailure(downloadInfo.getUrl(), null);
                }
            }

            @Override
            public void onDownloadSaved(DownloadInfo downloadInfo) {
                // Registers the saved file with the media scanner so it shows up in the device's
                // media.
                MediaScanner.scanFile(context, downloadInfo.getSavePath() + File.separator + downloadInfo.getName());
            }
        };
        AbsDownloadListener listener = new AbsDownloadListener() {
            @Override
            public void onSuccessed(DownloadInfo downloadInfo) {
                if (context instanceof Activity) {
                    ToastHelper.showToast(context, R.string.toast_download_successful);
                } else if (VideoPlayActivity.this.isViewValid()) {
                    progressCallback.onProgress(100, downloadInfo.getSavePath() + File.separator + downloadInfo.getName());
                }
            }

            @Override
            public void onFailed(DownloadInfo downloadInfo, Exception e) {
                // Activity contexts get the storage-full or generic failure toast. Other contexts
                // get progressCallback with a null path, which only hides the overlay.
                if (context instanceof Activity) {
                    if (e != null && e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                        ToastHelper.showToast(context, R.string.toast_sdcard_full);
                    } else {
                        ToastHelper.showToast(context, R.string.toast_download_failed);
                    }
                } else if (VideoPlayActivity.this.isViewValid()) {
                    progressCallback.onProgress(100, null);
                }

            }
        };
        // The target is downloadDir/fileName, the same place DownloadTask writes to, so either
        // route finds the other's earlier file under the same name.
        Downloader.with(context)
                .url(downloadURL)
                .name(fileName)
                .savePath(downloadDir)
                .retryCount(3)
                .depend(defaultDownloadDepend)
                .retryCallback(retryDelegate)
                .mainThreadListener(listener)
                .download();

        if (showToast) {
            ToastHelper.showToast(context, R.string.toast_download_start);
        }
    }

    /**
     * Completion handler shared by both routes. The percentage is shown only while the overlay is
     * visible. At 100 the overlay is hidden, and a non-empty path is stored as localVideoPath and
     * played. A null path, as from a failed download, only hides the overlay.
     */
    private ProgressCallback progressCallback = new ProgressCallback() {
        @Override
        public void onProgress(int progress, Object data) {
            if (progressLayout != null) {
                if (progressLayout.getVisibility() == View.VISIBLE) {
                    progressText.setText(progress + "%");
                }
                if (progress == 100) {
                    String path = (String) data;
                    if (progressLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(path)) {
                        localVideoPath = path;
                        playVideo(path);
                    }
                }
            }
        }
    };

    /**
     * Used for the save-to-local request, so its progress and completion change neither the
     * overlay nor playback.
     */
    private ProgressCallback silentCallback = new ProgressCallback() {
        @Override
        public void onProgress(int progress, Object data) {
        }
    };
}
