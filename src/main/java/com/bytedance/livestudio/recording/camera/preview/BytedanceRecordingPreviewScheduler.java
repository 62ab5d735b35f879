/*
 * Drives a camera preview that is rendered in native code. The preview view and camera manager
 * report surface and frame events here, and the scheduler forwards them to native methods that own
 * the EGL context, window surface, filters and encoder. Native code calls back through the
 * *FromNative methods to configure the camera, bind its texture, and create or drain a MediaCodec
 * surface encoder. Filter choices are kept in mInitFiltersList, for defaults set before preview,
 * and in mReservedFiltersQueue, for filters switched on since, so both can be replayed on restart.
 * The isFirst, isSurfaceExsist and isStopped flags decide how much a surface loss tears down.
 */
package com.bytedance.livestudio.recording.camera.preview;

import android.content.Context;
import android.content.res.AssetManager;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bytedance.livestudio.video.encoder.MediaCodecSurfaceEncoder;
import com.bytedance.utils.LogHelper;
import com.bytedance.utils.StringUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;

/**
 * Registered as the callback of both the preview view and the camera manager in the constructor,
 * so surface creation and destruction, frame availability, texture matrix and render-size events
 * arrive here; the last three are implemented natively.
 */
public class BytedanceRecordingPreviewScheduler implements
        BytedanceRecordingPreviewView.BytedanceRecordingPreviewViewCallback,
        BytedanceVideoCamera.BytedanceVideoCameraCallback {

    private final static String TAG = "BytedanceRecordingPreviewScheduler";

    /**
     * One remembered filter choice. The meaning of the three string params depends on type: face
     * beauty keeps smoothing and whitening as decimal strings, sticker keeps path, zip path and a
     * default flag, and filter keeps the model path in param1 only. population sets the queue
     * order, with 3 for face beauty, 2 for filter and 1 for sticker as assigned in
     * switchPreviewFilter.
     */
    class FilterItem {
        private PreviewFilterType type;
        private String param1;
        private String param2;
        private String param3;
        private int population;         //优先级(数字越大，优先级越大)

        public void setType(PreviewFilterType type) {
            this.type = type;
        }

        public PreviewFilterType getType() {
            return type;
        }

        public void setParam1(String param1) {
            this.param1 = param1;
        }

        public String getParam1() {
            return this.param1;
        }

        public void setParam2(String param2) {
            this.param2 = param2;
        }

        public String getParam2() {
            return this.param2;
        }

        public void setParam3(String param3) {
            this.param3 = param3;
        }

        public String getParam3() {
            return this.param3;
        }

        public void setPopulation(int population) {
            this.population = population;
        }

        public int getPopulation() {
            return this.population;
        }
    }

    private BytedanceRecordingPreviewView mPreviewView;
    private BytedanceVideoCamera mCamera;
    private AssetManager mAssetManager;
    private Context mContext;
    private CameraConfigInfo mConfigInfo;
    /**
     * True until the first surface has built the EGL context; stopPreview sets it back, so the
     * next surface builds a fresh context instead of only a window surface.
     */
    private boolean isFirst = true;
    /**
     * Tracks whether the view currently has a surface; stop() uses it to choose between tearing
     * down now and waiting for destroySurface.
     */
    private boolean isSurfaceExsist = false;
    /**
     * Set by stop(); when the surface is destroyed later, a true value turns that destruction into
     * a full stopPreview, which clears it again.
     */
    private boolean isStopped = false;
    /**
     * Facing used by createSurface; replaced whenever native code calls configCameraFromNative.
     */
    private int defaultCameraFacingId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    //---------外部参数--------------------
    private String mResRootPath;
    /**
     * License path shared by all filter switches; queued filters are not replayed while it is
     * empty.
     */
    private String mSensetimeLicense;
    /**
     * Defaults queued by setDefaultFilter before preview starts; each map holds a single entry of
     * filter type to two string params. checkInitFilter applies them, and restoreFilters or
     * stopPreview discards the list by setting it to null.
     */
    private List<Map<PreviewFilterType, Pair<String, String>>> mInitFiltersList;
    //----------保留每次切换的美颜滤镜结果----
    private Queue<FilterItem> mReservedFiltersQueue;
    /**
     * True while restoreFilters replays the queue, so the replayed switchPreviewFilter calls do
     * not add a second item for the same filter.
     */
    private boolean mIsResoring;

    /**
     * Created on native request in createMediaCodecSurfaceEncoderFromNative; stays null if that
     * creation fails.
     */
    protected MediaCodecSurfaceEncoder surfaceEncoder;
    /**
     * Input surface of surfaceEncoder, handed to native code by getEncodeSurfaceFromNative.
     */
    Surface surface = null;

    /**
     * Registers itself with both collaborators, so their callbacks can arrive from then on. The
     * reserved queue starts with capacity 3, one slot for each filter kind it records.
     */
    public BytedanceRecordingPreviewScheduler(BytedanceRecordingPreviewView previewView, BytedanceVideoCamera cameraManager, AssetManager assetManager, Context context) {
        isStopped = false;
        mPreviewView = previewView;
        mCamera = cameraManager;
        mAssetManager = assetManager;
        mContext = context;

        mPreviewView.setCallback(this);
        mCamera.setCallback(this);

        mInitFiltersList = new ArrayList<Map<PreviewFilterType, Pair<String, String>>>();
        mReservedFiltersQueue = new PriorityQueue(3, OrderIsdn);
        mSensetimeLicense = null;
        mIsResoring = false;
    }

    /**
     * Returns -1 instead of a count when no camera manager is present.
     */
    public int getNumberOfCameras() {
        if (mCamera != null) {
            return mCamera.getNumberOfCameras();
        } else {
            return -1;
        }
    }

    /**
     * Applies each default from setDefaultFilter through switchPreviewFilter. Because mIsResoring
     * is false here, every applied default is also added to the reserved queue, which lets it be
     * replayed after a later restart. Face beauty params are parsed back from strings, e.g. the
     * pair ("0.7", "0.3") becomes the array {0.7f, 0.3f}; a filter entry passes only its model
     * path.
     */
    private void checkInitFilter() {
        if (mInitFiltersList != null && mInitFiltersList.size() > 0) {
            for (Map<PreviewFilterType, Pair<String, String>> item : mInitFiltersList) {
                //美颜滤镜
                if (item.containsKey(PreviewFilterType.PREVIEW_SENSETIME_FACE_BEAUTY)) {
                    LogHelper.debug(TAG, "case PREVIEW_SENSETIME_FACE_BEAUTY");
                    Pair<String, String> beautyParam = item.get(PreviewFilterType.PREVIEW_SENSETIME_FACE_BEAUTY);
                    float smothParam = Float.valueOf(beautyParam.first);
                    float whitenParam = Float.valueOf(beautyParam.second);
                    float[] beautys = new float[]{smothParam, whitenParam};
                    switchPreviewFilter(mAssetManager, PreviewFilterType.PREVIEW_SENSETIME_FACE_BEAUTY, mSensetimeLicense, beautys, null, null);
                } else if (item.containsKey(PreviewFilterType.PREVIEW_SENSETIME_FILTER)) {
                    LogHelper.debug(TAG, "case PREVIEW_SENSETIME_FILTER");
                    String modelPath = item.get(PreviewFilterType.PREVIEW_SENSETIME_FILTER).first;
                    String[] filters = new String[]{modelPath};
                    switchPreviewFilter(mAssetManager, PreviewFilterType.PREVIEW_SENSETIME_FILTER, mSensetimeLicense, null, null, filters);
                }
            }
        }
    }

    public void switchPreviewFilter(AssetManager assetManager, final PreviewFilterType filterType) {

    }

    /**
     * Records a default filter to apply once preview starts, without calling native code. Codes
     * outside PREVIEW_NONE..PREVIEW_SENSETIME_FILTER are ignored, and an entry is kept only when a
     * license path is given now or was stored before. For face beauty a null array stores "0.5"
     * for both values; otherwise it needs at least two values, e.g. {0.8f, 0.2f} is stored as
     * ("0.8", "0.2"). Other in-range types store nothing.
     */
    public void setDefaultFilter(AssetManager assetManager, final PreviewFilterType filterType, String licensePath, float[] facebeautyParams, String[] stickerParams, String[] filterParams) {
        final int filterTypeCode = filterType.getValue();
        if (filterTypeCode < PreviewFilterType.PREVIEW_NONE.getValue() ||
                filterTypeCode > PreviewFilterType.PREVIEW_SENSETIME_FILTER.getValue())
            return;

        // The list is nulled once applied or once preview stops, so it is rebuilt here on demand.
        if (mInitFiltersList == null)
            mInitFiltersList = new ArrayList<Map<PreviewFilterType, Pair<String, String>>>();

        switch (filterType) {
            case PREVIEW_SENSETIME_FACE_BEAUTY: {
                if (StringUtil.isEmpty(licensePath) && StringUtil.isEmpty(mSensetimeLicense))
                    break;
                mSensetimeLicense = licensePath;
                Pair<String, String> beautyParam = Pair.create(
                        (facebeautyParams == null) ? ("0.5") : (String.valueOf(facebeautyParams[0])),
                        (facebeautyParams == null) ? ("0.5") : (String.valueOf(facebeautyParams[1])));
                Map map = new HashMap<PreviewFilterType, Pair<String, String>>();
                map.put(filterType, beautyParam);
                mInitFiltersList.add(map);
            }
            break;
            case PREVIEW_SENSETIME_FILTER: {
                if (StringUtil.isEmpty(licensePath) && StringUtil.isEmpty(mSensetimeLicense))
                    break;
                mSensetimeLicense = licensePath;
                Pair<String, String> filterParam = Pair.create(
                        (filterParams == null) ? (null) : (String.valueOf(filterParams[0])), null);
                Map map = new HashMap<PreviewFilterType, Pair<String, String>>();
                map.put(filterType, filterParam);
                mInitFiltersList.add(map);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Chooses between two sources. If defaults from setDefaultFilter are still listed,
     * checkInitFilter has just applied and queued them, so the list is only discarded. Otherwise
     * every queued item is reapplied with mIsResoring set, so switchPreviewFilter does not queue
     * it again. PriorityQueue iteration does not follow comparator order, so the replay is not
     * sorted by population. An out-of-range type, or an empty license path on a beauty, sticker or
     * filter item, ends the replay early and clears the flag.
     */
    public void restoreFilters() {
        if (mInitFiltersList != null && mInitFiltersList.size() > 0) {
            //初始设置的滤镜
            mInitFiltersList.clear();
            mInitFiltersList = null;
        } else if (mReservedFiltersQueue != null && !mReservedFiltersQueue.isEmpty() && mReservedFiltersQueue.size() > 0) {
            //前后台切换的滤镜
            mIsResoring = true;
            Iterator<FilterItem> iterator = mReservedFiltersQueue.iterator();
            while (iterator.hasNext()) {
                FilterItem item = iterator.next();
                PreviewFilterType type = item.getType();
                final int filterTypeCode = type.getValue();
                if (filterTypeCode < PreviewFilterType.PREVIEW_NONE.getValue() ||
                        filterTypeCode > PreviewFilterType.PREVIEW_SENSETIME_FILTER.getValue()) {
                    mIsResoring = false;
                    return;
                }
                switch (type) {
                    case PREVIEW_SENSETIME_FACE_BEAUTY: {
                        if (StringUtil.isEmpty(mSensetimeLicense)) {
                            mIsResoring = false;
                            return;
                        }
                        //美颜滤镜
                        float smothParam = Float.valueOf(item.getParam1());
                        float whitenParam = Float.valueOf(item.getParam2());
                        LogHelper.debug(TAG, "restoreFilters, smooth = " + smothParam + ", whiten = " + whitenParam);
                        float[] beautys = new float[]{smothParam, whitenParam};
                        switchPreviewFilter(mAssetManager, PreviewFilterType.PREVIEW_SENSETIME_FACE_BEAUTY, mSensetimeLicense, beautys, null, null);
                    }
                    break;
                    case PREVIEW_SENSETIME_STICKER: {
                        if (StringUtil.isEmpty(mSensetimeLicense)) {
                            mIsResoring = false;
                            return;
                        }
                        //动态贴纸
                        String path = item.getParam1();
                        String zipPath = item.getParam2();
                        String defaultStickerStr = item.getParam3();
                        LogHelper.debug(TAG, "restoreFilters, path = " + path + ", zipPath = " + zipPath + ", defaultSticker = " + defaultStickerStr);
                        String[] stickers = new String[]{path, zipPath, defaultStickerStr};
                        switchPreviewFilter(mAssetManager, PreviewFilterType.PREVIEW_SENSETIME_STICKER, mSensetimeLicense, null, stickers, null);
                    }
                    break;
                    case PREVIEW_SENSETIME_FILTER: {
                        if (StringUtil.isEmpty(mSensetimeLicense)) {
                            mIsResoring = false;
                            return;
                        }
                        String modelPath = item.getParam1();
                        LogHelper.debug(TAG, "restoreFilters, modelPath = " + modelPath);
                        String[] filterModels = new String[]{modelPath};
                        switchPreviewFilter(mAssetManager, PreviewFilterType.PREVIEW_SENSETIME_FILTER, mSensetimeLicense, null, null, filterModels);
                    }
                    break;
                    default:
                        break;
                }
            }
            // Cleared only after the whole queue has been walked, so none of the replayed switches
            // adds a duplicate item.
            mIsResoring = false;
        } else {
            LogHelper.debug(TAG, "restoreFilters, return");
        }
    }

    /**
     * Records the choice for later replay and then forwards it to nativeswitchPreviewFilter.
     * Turning a filter on stores the license path and, unless a replay is running, adds a
     * FilterItem to the reserved queue; a *_NONE type removes the first queued item of that kind.
     * Calling the same on-switch twice outside a replay queues two items of one type.
     */
    public void switchPreviewFilter(final AssetManager assetManager, final PreviewFilterType filterType, final String licensePath, final float[] facebeautyParams, final String[] stickerParams, final String[] filterParams) {
        switch (filterType) {
            case PREVIEW_SENSETIME_FACE_BEAUTY_NONE: {
                // Drops the queued beauty item so a later restore does not bring it back.
                removeSpecificItem(PreviewFilterType.PREVIEW_SENSETIME_FACE_BEAUTY);
                final String whiteModePath = "";
                nativeswitchPreviewFilter(filterType.getValue(), assetManager, whiteModePath, mContext, licensePath, facebeautyParams, stickerParams, filterParams);
            }
            break;
            case PREVIEW_SENSETIME_FACE_BEAUTY: {
                mSensetimeLicense = licensePath;
                final String whiteModePath = "";
                if (!mIsResoring) {
                    // Missing params fall back to "0.5" for both values; a non-null array needs at
                    // least two entries.
                    String smothStr = (facebeautyParams == null) ? ("0.5") : (String.valueOf(facebeautyParams[0]));
                    String whitenStr = (facebeautyParams == null) ? ("0.5") : (String.valueOf(facebeautyParams[1]));
                    final FilterItem item = new FilterItem();
                    item.setType(PreviewFilterType.PREVIEW_SENSETIME_FACE_BEAUTY);
                    item.setParam1(smothStr);
                    item.setParam2(whitenStr);
                    // Population 3 puts face beauty at the head of the queue, ahead of filter (2)
                    // and sticker (1).
                    item.setPopulation(3);
                    mReservedFiltersQueue.add(item);
                }
                nativeswitchPreviewFilter(filterType.getValue(), assetManager, whiteModePath, mContext, licensePath, facebeautyParams, stickerParams, filterParams);
            }
            break;
            case PREVIEW_SENSETIME_STICKER_NONE: {
                Log.d(TAG, "case no sticker");
                removeSpecificItem(PreviewFilterType.PREVIEW_SENSETIME_STICKER);
                // Only the path from stickerParams, if any, reaches the native sticker call; the
                // zip path is null and the default flag false.
                final String stickerPath = (stickerParams == null) ? (null) : (stickerParams[0]);
                final String stickerZipPath = null;
                final boolean defaultSticker = false;
                nativeSwitchSticker(filterType.getValue(), stickerPath, stickerZipPath, defaultSticker);
                // switch the filter off after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "Really to remove sticker");
                        nativeswitchPreviewFilter(filterType.getValue(), assetManager, "", mContext, licensePath, facebeautyParams, stickerParams, filterParams);
                    }
                }, 60);
            }
            break;
            case PREVIEW_SENSETIME_STICKER: {
                mSensetimeLicense = licensePath;
                if (!mIsResoring) {
                    // All three indices are read when stickerParams is non-null, so such an array
                    // needs at least three entries.
                    final String path = (stickerParams == null) ? (null) : (stickerParams[0]);
                    final String zipPath = (stickerParams == null) ? (null) : (stickerParams[1]);
                    final String defaultSticker = (stickerParams == null) ? (null) : (stickerParams[2]);
                    final FilterItem item = new FilterItem();
                    item.setType(PreviewFilterType.PREVIEW_SENSETIME_STICKER);
                    item.setParam1(path);
                    item.setParam2(zipPath);
                    item.setParam3(defaultSticker);
                    // Lowest population, so a sticker sits behind face beauty and filter in the
                    // queue.
                    item.setPopulation(1);
                    mReservedFiltersQueue.add(item);
                }
                nativeswitchPreviewFilter(filterType.getValue(), assetManager, "", mContext, licensePath, facebeautyParams, stickerParams, filterParams);
            }
            break;
            case PREVIEW_SENSETIME_FILTER_NONE: {
                removeSpecificItem(PreviewFilterType.PREVIEW_SENSETIME_FILTER);
                nativeswitchPreviewFilter(filterType.getValue(), assetManager, "", mContext, licensePath, facebeautyParams, stickerParams, filterParams);
            }
            break;
            case PREVIEW_SENSETIME_FILTER: {
                mSensetimeLicense = licensePath;
                if (!mIsResoring) {
                    // Only the first model path is kept for replay.
                    final String modelPath = (filterParams == null) ? (null) : (filterParams[0]);
                    final FilterItem item = new FilterItem();
                    item.setType(PreviewFilterType.PREVIEW_SENSETIME_FILTER);
                    item.setParam1(modelPath);
                    item.setPopulation(2);
                    mReservedFiltersQueue.add(item);
                }
                nativeswitchPreviewFilter(filterType.getValue(), assetManager, "", mContext, licensePath, facebeautyParams, stickerParams, filterParams);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Removes at most one item, the first match the iterator reaches; if the type was queued
     * twice, the other copy stays.
     */
    private void removeSpecificItem(PreviewFilterType type) {
        Iterator<FilterItem> iterator = mReservedFiltersQueue.iterator();
        while (iterator.hasNext()) {
            FilterItem item = iterator.next();
            if (item != null && item.getType() == type) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Updates face beauty strength in native code without a full filter switch, then rewrites the
     * queued beauty item so a later restore uses the new values; no item is added if none is
     * queued.
     */
    public void switchFaceBeautyParams(float[] beautys) {
        final int filterTypeCode = PreviewFilterType.PREVIEW_SENSETIME_FACE_BEAUTY.getValue();
        nativeSwitchFaceBeautyParams(filterTypeCode, beautys);
        switchRreservedParams(PreviewFilterType.PREVIEW_SENSETIME_FACE_BEAUTY, beautys, null, null);
    }

    /**
     * The boolean default flag is stored as "1" or "0" in the queued sticker's param3.
     */
    public void switchSticker(String path, String zipPath, boolean defaultSticker) {
        final int filterTypeCode = PreviewFilterType.PREVIEW_SENSETIME_STICKER.getValue();
        nativeSwitchSticker(filterTypeCode, path, zipPath, defaultSticker);
        final String[] stickers = new String[]{path, zipPath, defaultSticker ? ("1") : ("0")};
        switchRreservedParams(PreviewFilterType.PREVIEW_SENSETIME_STICKER, null, stickers, null);
    }

    /**
     * Changes the model path natively and in the queued filter item, if one exists.
     */
    public void switchSensetimeFilter(String modelPath) {
        final int filterTypeCode = PreviewFilterType.PREVIEW_SENSETIME_STICKER.getValue();
        nativeSwitchSensetimeFilter(filterTypeCode, modelPath);
        final String[] filterModels = new String[]{modelPath};
        switchRreservedParams(PreviewFilterType.PREVIEW_SENSETIME_FILTER, null, null, filterModels);
    }

    /**
     * Overwrites the params of every queued item of the given type in place; arrays meant for
     * other types are ignored. Population is left alone, so the queue's ordering stays valid. If
     * no item of that type is queued, the change is not recorded and a later restore will not
     * apply it.
     */
    private void switchRreservedParams(PreviewFilterType type, float[] beautyParam, String[] stickerParam, String[] filterModels) {
        Iterator iterator = mReservedFiltersQueue.iterator();
        while (iterator.hasNext()) {
            FilterItem item = (FilterItem) iterator.next();
            if (item.getType() == type) {
                switch (type) {
                    case PREVIEW_SENSETIME_FACE_BEAUTY: {
                        String smothStr = (beautyParam == null) ? ("0.5") : (String.valueOf(beautyParam[0]));
                        String whitenStr = (beautyParam == null) ? ("0.5") : (String.valueOf(beautyParam[1]));
                        item.setParam1(smothStr);
                        item.setParam2(whitenStr);
                    }
                    break;
                    case PREVIEW_SENSETIME_STICKER: {
                        String path = (stickerParam == null) ? (null) : (stickerParam[0]);
                        String zipPath = (stickerParam == null) ? (null) : (stickerParam[1]);
                        String defaultSticker = (stickerParam == null) ? (null) : (stickerParam[2]);
                        item.setParam1(path);
                        item.setParam2(zipPath);
                        item.setParam3(defaultSticker);
                    }
                    break;
                    case PREVIEW_SENSETIME_FILTER: {
                        final String modelPath = (filterModels == null) ? (null) : (filterModels[0]);
                        item.setParam1(modelPath);
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Orders by descending population: comparing beauty (3) with sticker (1) returns -1, so beauty
     * sorts first and becomes the queue head. Equal populations compare as 0, so two items of the
     * same type tie.
     */
    Comparator<FilterItem> OrderIsdn = new Comparator<FilterItem>() {
        public int compare(FilterItem o1, FilterItem o2) {
            int population1 = o1.getPopulation();
            int population2 = o2.getPopulation();

            if (population2 > population1) {
                return 1;
            } else if (population2 < population1) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * The first surface creates the EGL context with the given size and camera facing; later
     * surfaces only attach a new window surface to the existing context. Either way the surface is
     * then marked present for stop() and destroySurface.
     */
    private void startPreview(Surface surface, int defaultWidth, int defaultHeight, int defaultCameraFacingId) {
        LogHelper.debug(TAG, "startPreview++++");
        if (isFirst) {
            LogHelper.debug(TAG, "startPreview: isFirst");
            prepareEGLContext(surface, mAssetManager, defaultWidth, defaultHeight, defaultCameraFacingId);
            isFirst = false;
        } else {
            LogHelper.debug(TAG, "startPreview: ! isFirst");
            createWindowSurface(surface);
        }
        isSurfaceExsist = true;
    }

    /**
     * Reads the surface and size from the preview view's holder; does nothing if the view, holder
     * or surface is missing, and any Throwable is printed and swallowed.
     */
    public void startPreview(int defaultCameraFacingId) {
        try {
            if (mPreviewView != null) {
                SurfaceHolder holder = mPreviewView.getHolder();
                if (holder != null) {
                    Surface surface = holder.getSurface();
                    if (surface != null) {
                        int defaultWidth = mPreviewView.getWidth();
                        int defaultHeight = mPreviewView.getHeight();

                        startPreview(surface, defaultWidth, defaultHeight, defaultCameraFacingId);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the preview view when its surface appears; uses the facing last set by
     * configCameraFromNative, or front by default.
     */
    @Override
    public void createSurface(Surface surface, int defaultWidth, int defaultHeight) {
        LogHelper.debug(TAG, "createSurface++++");
        startPreview(surface, defaultWidth, defaultHeight, defaultCameraFacingId);
    }

    /**
     * If stop() already ran while the surface was alive, the loss of the surface completes the
     * stop by destroying the EGL context; otherwise only the window surface goes, keeping the
     * context for the next createSurface.
     */
    @Override
    public void destroySurface() {
        LogHelper.debug(TAG, "destroySurface++++");

        if (isStopped) {
            LogHelper.debug(TAG, "destroySurface():isStopped");
            stopPreview();
        } else {
            LogHelper.debug(TAG, "destroySurface():! isStopped");
            destroyWindowSurface();
        }
        isSurfaceExsist = false;
    }

    /**
     * Stops encoding first, then tears down at once when no surface exists, or else leaves that to
     * destroySurface, which sees isStopped set.
     */
    public void stop() {
        LogHelper.debug(TAG, "stop()++++");

        stopEncoding();

        isStopped = true;
        if (!isSurfaceExsist) {
            LogHelper.debug(TAG, "stop():!isSurfaceExsist");
            stopPreview();
        }
    }

    public boolean isStopped() {
        return this.isStopped;
    }

    public void destroy() {
        if (mReservedFiltersQueue != null && !mReservedFiltersQueue.isEmpty()) {
            mReservedFiltersQueue.clear();
            mReservedFiltersQueue = null;
        }

        // Detaching the callback keeps further surface events from the view out of this scheduler.
        if (mPreviewView != null) {
            mPreviewView.setCallback(null);
            mPreviewView = null;
        }
    }

    /**
     * Full teardown: destroys the native EGL context and resets every lifecycle flag, so the next
     * surface takes the isFirst path. Unapplied defaults from setDefaultFilter are discarded, but
     * the reserved queue is kept so its filters can be replayed on the next restore.
     */
    private void stopPreview() {
        LogHelper.debug(TAG, "stopPreview");

        destroyEGLContext();

        isFirst = true;
        isSurfaceExsist = false;
        isStopped = false;
        if (mInitFiltersList != null && mInitFiltersList.size() > 0) {
            mInitFiltersList.clear();
            mInitFiltersList = null;
        }
    }

    //----------------Native--------------------------------

    //-----------------Camera接口-------------------------
    public CameraConfigInfo configCameraFromNative(int defaultCameraFacingId) {
        // Called from native code; remembering the facing here makes the next createSurface start
        // with the same camera.
        this.defaultCameraFacingId = defaultCameraFacingId;
        mConfigInfo = mCamera.configCameraFromNative(defaultCameraFacingId);

        return mConfigInfo;
    }

    /**
     * Called from native code with a texture id: binds the camera preview to it, then applies
     * defaults and replays the queue when restore is set. The order matters, since checkInitFilter
     * queues the defaults and restoreFilters then only discards the default list rather than
     * replaying the queue over them.
     */
    public void startPreviewFromNative(int textureId, boolean restore) {
        mCamera.setCameraPreviewTexture(textureId);

        if (restore) {
            //设置过初始滤镜
            checkInitFilter();
            //恢复前后台切换滤镜
            restoreFilters();
        }
    }

    public void updateTexImageFromNative() {
        mCamera.updateTexImage();
    }

    /**
     * Defaults to releasing on the calling thread.
     */
    public void releaseCameraFromNative() {
        releaseCameraFromNative(true);
    }

    /**
     * true releases the camera on the calling thread; false posts the release to the main thread,
     * where mCamera is checked again when the task runs.
     */
    public void releaseCameraFromNative(boolean fromThread) {
        if (fromThread) {
            //在当前线程上直接执行
            if(mCamera != null)
                mCamera.releaseCamera();
        } else {
            //在UI线程上执行
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(mCamera != null)
                        mCamera.releaseCamera();
                }
            });
        }
    }

    /**
     * Works on the raw Camera parameters: torch mode is applied and then preview is restarted with
     * startPreview, while turning off only sets FLASH_MODE_OFF.
     */
    public void toggleFlashLight(boolean on) {
        Camera.Parameters p = mCamera.getCamera().getParameters();
        if (on) {
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.getCamera().setParameters(p);
            mCamera.getCamera().startPreview();
        } else {
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.getCamera().setParameters(p);
        }
    }

    public void switchMirror(final boolean mirror) {
        nativeSwitchMirror(mirror);
    }

    public native void switchCommonPreviewState();

    public native void switchPauseRecordingPreviewState();

    public native void switchCameraFacing();

    public native void startRTC(boolean enable, boolean roomScreenRecordEnable);

    // encoder wrapper
    public native void startEncoding(int width, int height, int bitRate, int frameRate, boolean needRotate);

    public native void stopEncoding();

    /**
     * The three callback methods below are implemented in native code.
     */
    @Override
    public native void resetRenderSize(int width, int height);

    @Override
    public native void notifyFrameAvailable();

    @Override
    public native void updateTexMatrix(float[] matrix);

    /**
     * filterCode carries PreviewFilterType.getValue(); switchPreviewFilter passes all three param
     * arrays whatever the type.
     */
    private native void nativeswitchPreviewFilter(int filterCode, AssetManager assetManager, String whiteModePath, Context context, String licensePath, float[] facebeautyParams, String[] stickerParams, String[] filterParams);

    public native void nativeSwitchFaceBeautyParams(int filterCode, float[] beautys);

    public native void nativeSwitchSticker(int filterCode, String path, String zipPath, boolean defaultSticker);

    public native void nativeSwitchSensetimeFilter(int filterCode, String filterModelPath);

    public native void nativeSwitchMirror(boolean mirror);

    /**
     * Reached only from startPreview's first-surface path; destroyEGLContext, called from
     * stopPreview, ends that context.
     */
    public native void prepareEGLContext(Surface surface, AssetManager assetManager, int width, int height, int defaultCameraFacingId);

    public native void destroyEGLContext();

    /**
     * createWindowSurface and destroyWindowSurface swap only the output surface while the EGL
     * context stays alive.
     */
    public native void createWindowSurface(Surface surface);

    public native void destroyWindowSurface();


    public void onMemoryWarning(int level) {
        // The level argument is not used; the call is only logged.
        LogHelper.debug("problem","onMemoryWarning called");
    }

    //MediaCodec
    public void createMediaCodecSurfaceEncoderFromNative(int width, int height, int bitRate, int fps) {
        // Called from native code; on failure the error is logged and surface keeps its previous
        // value, which is null if no encoder was made before, so getEncodeSurfaceFromNative may
        // then return null.
        try {
            surfaceEncoder = new MediaCodecSurfaceEncoder(width, height, bitRate, fps);
            surface = surfaceEncoder.getInputSurface();
        }catch (Exception e) {
            LogHelper.error("problem", "createMediaCodecSurfaceEncoder failed");
        }
    }

    /**
     * Passes out to the encoder's drain call and returns its result; needs a successful
     * createMediaCodecSurfaceEncoderFromNative before the first call.
     */
    public long pullH264StreamFromDrainEncoderFromNative(byte[] out) {
        return surfaceEncoder.pullH264StreamFromDrainEncoderFromNative(out);
    }

    public long getLastPresentationTimeUsFromNative() {
        return surfaceEncoder.getLastPresentationTimeUs();
    }

    public Surface getEncodeSurfaceFromNative() {
        return surface;
    }

    public void closeMediaCodecCalledFromNative() {
        // Shuts the encoder down if one was created; the field and the cached surface stay set
        // afterwards.
        if(surfaceEncoder != null)
            surfaceEncoder.shutdown();
    }
}
