/*
 * Wraps one lazily built TTAVPreloader so callers can start and close it, queue, stop, remove and
 * query video preload tasks, and manage its cache files. Callers first pass a Context to init and
 * then set an IVideoPlayConfig. The nested PreloaderHolder builds the preloader on its first
 * access, pointing it at a ttpreloader folder under the external cache (or the internal cache) and
 * at VideoApiDataSource, which turns video ids into fetch URLs. Every public operation goes
 * through isPreloaderValid, so while preloading is disabled, no config is set, or setup failed,
 * calls do nothing or return -1 or null. Each method first lets PatchProxy route the call to a
 * registered replacement, and skips its own body when one exists.
 */
package com.ss.android.essay.module_ttvideoplay.preload;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_videoplay.callback.IVideoPlayConfig;
import com.ss.android.essay.mi_videoplay.service.IVideoPreloadService;
import com.ss.android.essay.module_videoplay.controller.TTVideoApiParser;
import com.ss.ttpreloader.listener.TTAVPreloaderListener;
import com.ss.ttpreloader.model.TTAVPreloaderConfig;
import com.ss.ttpreloader.model.TTAVPreloaderDataSource;
import com.ss.ttpreloader.preloader.TTAVPreloader;

import java.io.File;

public class VideoPreloadServiceImpl implements IVideoPreloadService {

    /**
     * Checked by PatchProxy on entry to each method here; the nested classes below repeat the same
     * pattern with their own field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "MediaPlay_VideoPreload";
    /**
     * Application context stored by init and read only by PreloaderHolder's static block, so init
     * must run before preloading is first enabled and used.
     */
    private static Context context;
    private IVideoPlayConfig videoPlayConfig;

    private VideoPreloadServiceImpl() {
    }

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance,
     * and getInstance hands it out.
     */
    private static VideoPreloadServiceImpl Instance = new VideoPreloadServiceImpl();

    public static VideoPreloadServiceImpl getInstance() {
        return Instance;
    }

    public static void init(Context ctx) {
        if (PatchProxy.isSupport(new Object[]{ctx}, null, changeQuickRedirect, true, 5101, new Class[]{Context.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{ctx}, null, changeQuickRedirect, true, 5101, new Class[]{Context.class}, void.class);
            return;
        }
        // Keeps the application context rather than the one passed in, so an activity given to
        // init is not held by this static field.
        context = ctx.getApplicationContext();
    }

    /**
     * 初始化
     */
    static class PreloaderHolder {
        /**
         * Stays null if the static block below throws; class initialization runs only once, so a
         * failed setup is not retried for the life of the process.
         */
        static TTAVPreloader preloader;
        static TTAVPreloaderConfig config = new TTAVPreloaderConfig();

        static {
            try {
                // Runs on the first read of PreloaderHolder.preloader, which happens in
                // isPreloaderValid only after preloading is enabled; a null context here throws
                // and lands in the catch.
                File cacheDir = context.getExternalCacheDir();
                String path = cacheDir != null ? cacheDir.getPath() : context.getCacheDir().getPath();
                String cacheFolder;
                if (path.charAt(path.length() - 1) == '\uff0f') {
                    cacheFolder = path + "ttpreloader";
                } else {
                    // Joins the folder name with a slash separator, e.g. a cache path /x/cache
                    // becomes /x/cache/ttpreloader.
                    cacheFolder = path + "/ttpreloader";
                }
                Logger.d(TAG, "path:" + cacheFolder);
                File cachePath = new File(cacheFolder);
                // Creates the folder and any missing parents before the path is handed to the
                // preloader config.
                if (!cachePath.exists()) {
                    cachePath.mkdirs();
                }

                // Only the cache path is set here; mMaxCacheSize keeps whatever default
                // TTAVPreloaderConfig gives it, which is the value the next log prints.
                config.mCachePath = cacheFolder;
                Logger.d(TAG, "config cache path:" + config.mCachePath + " cache size:" + config.mMaxCacheSize);
                preloader = new TTAVPreloader(config);
                // Video ids in tasks added later are resolved to fetch URLs through this data
                // source.
                preloader.setDataSource(new VideoApiDataSource());
                // The listener only logs task completion and preloader log info; no state in this
                // class is updated from these callbacks.
                preloader.setPreloaderListener(new TTAVPreloaderListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onFinishTask(int what, long taskId) {
                        if (PatchProxy.isSupport(new Object[]{new Integer(what), new Long(taskId)}, this, changeQuickRedirect, false, 5115, new Class[]{int.class, long.class}, void.class)) {
                            PatchProxy.accessDispatch(new Object[]{new Integer(what), new Long(taskId)}, this, changeQuickRedirect, false, 5115, new Class[]{int.class, long.class}, void.class);
                        } else {
                            Logger.d(TAG, "what:" + what + "  taskId:" + taskId);
                        }
                    }

                    @Override
                    public void onLogInfo(int code, int type, String info) {
                        if (PatchProxy.isSupport(new Object[]{new Integer(code), new Integer(type), info}, this, changeQuickRedirect, false, 5116, new Class[]{int.class, int.class, String.class}, void.class)) {
                            PatchProxy.accessDispatch(new Object[]{new Integer(code), new Integer(type), info}, this, changeQuickRedirect, false, 5116, new Class[]{int.class, int.class, String.class}, void.class);
                        } else {
                            Logger.d(TAG, "code:" + code + " type:" + type + " info:" + info);
                        }
                    }
                });
            } catch (Throwable t) {
                // Any failure while building the preloader leaves it null, which turns every
                // public method into a no-op through isPreloaderValid.
                t.printStackTrace();
                preloader = null;
            }
        }
    }

    private static class VideoApiDataSource implements TTAVPreloaderDataSource {

        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * One parser per data source; the holder creates a single data source, so all URL lookups
         * share this parser.
         */
        TTVideoApiParser apiParser = new TTVideoApiParser();

        @Override
        public String apiForFetcher(String strVideoId) {
            if (PatchProxy.isSupport(new Object[]{strVideoId}, this, changeQuickRedirect, false, 5100, new Class[]{String.class}, String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[]{strVideoId}, this, changeQuickRedirect, false, 5100, new Class[]{String.class}, String.class);
            }
            // Returns the URL the preloader fetches for this video id, built by the parser from
            // the id alone with null as the second argument.
            return apiParser.urlWithVideoId(strVideoId, null);
        }
    }

    /**
     * 开关 => 看是否有初始化成功
     */

    public void setVideoPlayConfig(IVideoPlayConfig videoPlayConfig) {
        // Until a config is set, isPreloaderValid returns false and every preload call below is
        // ignored.
        this.videoPlayConfig = videoPlayConfig;
    }

    private boolean isPreloaderValid() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5102, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5102, new Class[0], Boolean.TYPE);
        }
        // False when no config is set or the config disables preloading; the && below then
        // short-circuits, so PreloaderHolder is not loaded and no cache folder is created while
        // preloading is off.
        boolean enablePreload = this.videoPlayConfig != null && this.videoPlayConfig.isEnableVideoPreload();
        return enablePreload && PreloaderHolder.preloader != null;
    }

    @Override
    public void start() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5103, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5103, new Class[0], Void.TYPE);
            return;
        }
        // When the preloader is not valid, start is silently skipped; the same guard wraps close
        // and the task and cache methods below.
        if (isPreloaderValid()) {
            PreloaderHolder.preloader.start();
        }
    }

    @Override
    public void close() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5104, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5104, new Class[0], Void.TYPE);
            return;
        }
        if (isPreloaderValid()) {
            PreloaderHolder.preloader.close();
        }
    }

    private void setDataSource(TTAVPreloaderDataSource dataSource) {
        if (PatchProxy.isSupport(new Object[]{dataSource}, this, changeQuickRedirect, false, 5105, new Class[]{TTAVPreloaderDataSource.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dataSource}, this, changeQuickRedirect, false, 5105, new Class[]{TTAVPreloaderDataSource.class}, Void.TYPE);
            return;
        }
        if (isPreloaderValid()) {
            PreloaderHolder.preloader.setDataSource(dataSource);
        }
    }

    @Override
    public void addTask(final String videoId, final String url, final int definition) {

        if (PatchProxy.isSupport(new Object[]{videoId, url, new Integer(definition)}, this, changeQuickRedirect, false, 5106, new Class[]{String.class, String.class, int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{videoId, url, new Integer(definition)}, this, changeQuickRedirect, false, 5106, new Class[]{String.class, String.class, int.class}, Void.TYPE);
            return;
        }
        Logger.d(TAG, "1 addTask videoId:" + videoId + " url:" + url);

        // Null or empty ids are dropped before the preloader is touched.
        if (TextUtils.isEmpty(videoId)) {
            return;
        }

        if (!isPreloaderValid()) {
            return;
        }
        // This second log line appears only for tasks that passed both checks, which tells
        // filtered calls apart from queued ones in the log.
        Logger.d(TAG, "2 addTask videoId:" + videoId + " url:" + url);
        // The preloader's addTask runs on a separate ThreadPlus thread, so this method returns
        // without waiting for the task to be queued.
        new ThreadPlus(true) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5099, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5099, new Class[0], Void.TYPE);
                } else {
                    // Validity was checked on the calling thread; the holder's preloader field is
                    // read again here on the worker thread.
                    PreloaderHolder.preloader.addTask(videoId, definition, 0, url, null);
                }
            }
        }.start();

    }

    public void removeTask(long taskId) {
        if (PatchProxy.isSupport(new Object[]{new Long(taskId)}, this, changeQuickRedirect, false, 5107, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(taskId)}, this, changeQuickRedirect, false, 5107, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        if (isPreloaderValid()) {
            PreloaderHolder.preloader.removeTask(taskId);
        }
    }

    public void startTask(long taskId) {
        if (PatchProxy.isSupport(new Object[]{new Long(taskId)}, this, changeQuickRedirect, false, 5108, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(taskId)}, this, changeQuickRedirect, false, 5108, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        if (isPreloaderValid()) {
            PreloaderHolder.preloader.startTask(taskId);
        }
    }

    /**
     * 停止预加载任务
     */
    @Override
    public void stopTask(long taskId) {
        if (PatchProxy.isSupport(new Object[]{new Long(taskId)}, this, changeQuickRedirect, false, 5109, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(taskId)}, this, changeQuickRedirect, false, 5109, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        if (isPreloaderValid()) {
            PreloaderHolder.preloader.stopTask(taskId);
        }
    }

    /**
     * task id is used by remove task
     */
    @Override
    public long getTaskHandle(String videoId, int definition) {
        if (PatchProxy.isSupport(new Object[]{videoId, new Integer(definition)}, this, changeQuickRedirect, false, 5110, new Class[]{String.class, int.class}, Long.TYPE)) {
            // Integer.TYPE is the same class object as int.class, so this dispatch signature
            // matches the one given to isSupport.
            return ((Long) PatchProxy.accessDispatch(new Object[]{videoId, new Integer(definition)}, this, changeQuickRedirect, false, 5110, new Class[]{String.class, Integer.TYPE}, Long.TYPE)).longValue();
        }
        // -1 means no handle: it is returned when the preloader is unusable, the id is null or
        // empty, or definition is negative, e.g. getTaskHandle("v1", -1) returns -1 without
        // calling the preloader.
        if (!isPreloaderValid()) {
            return -1;
        }
        if (TextUtils.isEmpty(videoId) || definition < 0) {
            return -1;
        } else {
            return PreloaderHolder.preloader.getTaskHandle(videoId, definition);
        }
    }

    /**
     * get preloader item
     */
    public com.ss.ttvideoengine.d.PreloaderItem getPreloaderItem(long taskId) {
        if (PatchProxy.isSupport(new Object[]{new Long(taskId)}, this, changeQuickRedirect, false, 5111, new Class[]{Long.TYPE}, com.ss.ttvideoengine.d.PreloaderItem.class)) {
            return (com.ss.ttvideoengine.d.PreloaderItem) PatchProxy.accessDispatch(new Object[]{new Long(taskId)}, this, changeQuickRedirect, false, 5111, new Class[]{Long.TYPE}, com.ss.ttvideoengine.d.PreloaderItem.class);
        }
        // Returns null when preloading is off or setup failed, so callers must handle a null item.
        if (!isPreloaderValid()) {
            return null;
        }
        return PreloaderHolder.preloader.getPreloaderItem(taskId);
    }

    /**
     * 预加载占用的cache文件保留
     */
    @Override
    public void retainFileCite(long taskId) {
        if (PatchProxy.isSupport(new Object[]{new Long(taskId)}, this, changeQuickRedirect, false, 5112, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(taskId)}, this, changeQuickRedirect, false, 5112, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        if (isPreloaderValid()) {
            PreloaderHolder.preloader.retainFileCite(taskId);
        }
    }

    /**
     * 预加载占用的cache文件释放
     */
    @Override
    public void releaseFileCite(long taskId) {
        if (PatchProxy.isSupport(new Object[]{new Long(taskId)}, this, changeQuickRedirect, false, 5113, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(taskId)}, this, changeQuickRedirect, false, 5113, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        if (isPreloaderValid()) {
            PreloaderHolder.preloader.releaseFileCite(taskId);
        }
    }

    //清理预加载cache文件
    @Override
    public void clearCacheFile() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5114, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5114, new Class[0], Void.TYPE);
            return;
        }
        if (isPreloaderValid()) {
            PreloaderHolder.preloader.clearCacheFile();
        }
    }
}
