package com.ss.android.essay.base.app;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import com.bytedance.common.utility.prefs.SharedPrefsEditorCompat;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.download.model.DownloadEventConfig;
import com.ss.android.essay.base.web.AppAdJsBridge;
import com.ss.android.essay.base.web.EssayJsBridge;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.mi_update.MiUpdateHost;
import com.ss.android.newmedia.app.GeolocationPromptDialog;
import com.ss.android.newmedia.app.TTAppDownloaderObject;
import com.ss.android.sdk.app.AppHost;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import java.util.Iterator;
import java.util.List;

/**
 * App-wide settings holder. Values live in fields, and each getter returns the last value held
 * without reading preferences again.
 */
public class AppData extends EssayAppData implements MiUpdateHost, AppHost {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String EXTRA_FONT_SIZE_LEVEL = "font_size";
    private static final String EXTRA_LOAD_IMAGE_MODE = "load_image";
    private static final String EXTRA_SAVE_POSITION = "save_position";
    private static final String EXTRA_GIF_AUTO_PLAY = "gif_auto_play";
    private static final String EXTRA_VIDEO_AUTO_PLAY = "video_auto_play";

    private String mFeedActivityButton;
    private String mDefaultShareTitleMain = null;
    private String mDefaultShareTitleSub = null;
    protected List<String> mAdVpnWhiteList;
    private boolean mAdVpnEnable;
    private int mFeedAdBottomType;

    private boolean mAuditArea;


    private boolean mEnableTTmonitor;

    private int mLoadImagePref;
    private int mFontSizePref;
    private boolean mAutoPlayGif;
    private boolean mAutoPlayVideo;

    private boolean mBackToRefresh;
    private boolean mSavePosition;
    private boolean mRememberPosition;
    private boolean mAdInstallDialogShow;

    private boolean mEnableTTplayer;
    private boolean mEnableTTplayerIP;
    private boolean mEnableTTplayerForGif;
    private boolean mEnableTTplayerForGifIP;
    private boolean mAudit4Guests;
    private boolean mEnableDiscoveryWeex;
    private boolean mEnableMusicSearch;
    private boolean mSplashInstantAdDisable;

    private boolean mVideoCdnFirst;
    private boolean mVideoEditHardware;
    private String mFloatVideoDevice;
    private boolean mVideoAutoPlayDefault;
    private boolean mVideoEditSenseMe;
    private boolean mShowPurchaseNetwork;
    private int mVideoEditRateControl;

    private boolean mUgcVoteEssayNew;

    public void saveUgcVoteEssayNew(boolean mUgcVoteEssayNew) {
        // When a Robust patch is installed for this method, the patch runs instead of the body.
        // The boolean is passed boxed as a Byte of 1 or 0.
        if (PatchProxy.isSupport(new Object[]{new Byte(mUgcVoteEssayNew ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 714, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(mUgcVoteEssayNew ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 714, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Preferences are written only when the value actually changes, so repeated calls with the
        // same value do no disk work.
        if (this.mUgcVoteEssayNew != mUgcVoteEssayNew) {
            this.mUgcVoteEssayNew = mUgcVoteEssayNew;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putBoolean("ugc_vote_essay_new", this.mUgcVoteEssayNew);
            // Preferences are applied through the compat helper rather than committed inline, so
            // the caller does not wait on the write.
            SharedPrefsEditorCompat.apply(editor);
        }
    }

    public boolean isAudit4Guests() {
        return mAudit4Guests;
    }

    public boolean isRememberPosition() {
        return mRememberPosition;
    }

    @Override
    public boolean isEnableTTmonitor() {
        return mEnableTTmonitor;
    }

    public boolean isAuditArea() {
        return mAuditArea;
    }

    public boolean isEnableTTplayer() {
        return mEnableTTplayer;
    }

    public boolean isEnableTTplayerIP() {
        return mEnableTTplayerIP;
    }

    public boolean isEnableTTplayerForGif() {
        return mEnableTTplayerForGif;
    }

    public boolean isEnableTTplayerForGifIP() {
        return mEnableTTplayerForGifIP;
    }

    public boolean isAdInstallDialogShow() {
        return mAdInstallDialogShow;
    }

    public int getFeedAdBottomType() {
        return mFeedAdBottomType;
    }

    public boolean getBackToRefresh() {
        return mBackToRefresh;
    }

    public String geFeedActivityButton() {
        return mFeedActivityButton;
    }

    public boolean isAdVpnEnable() {
        return mAdVpnEnable;
    }

    @Override
    public boolean isSplashInstantAdDisable() {
        return mSplashInstantAdDisable;
    }

    public boolean isEnableMusicSearch() {
        return mEnableMusicSearch;
    }

    public boolean isVideoCdnFirst() {
        return mVideoCdnFirst;
    }

    public boolean isVideoEditHardware() {
        return mVideoEditHardware;
    }

    /**
     * This updates memory only and is not persisted, so the value lasts until the next settings
     * load.
     */
    public void setVideoEditHardware(boolean mVideoEditHardware) {
        this.mVideoEditHardware = mVideoEditHardware;
    }

    public String getFloatVideoDevice() {
        return mFloatVideoDevice;
    }

    public boolean isVideoEditSenseMe() {
        return mVideoEditSenseMe;
    }

    public boolean isVideoAutoPlayDefault() {
        return mVideoAutoPlayDefault;
    }

    public boolean isShowPurchaseNetwork() {
        return mShowPurchaseNetwork;
    }

    public int getVideoEditRateControl() {
        return mVideoEditRateControl;
    }

    public boolean isInVpnWhiteList() {
        // When a patch is installed, its result replaces the whole check below.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 715, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 715, new Class[0], Boolean.TYPE);
        }
        // Samsung devices are refused before the list is consulted, even when the list is empty.
        if ("samsung".equalsIgnoreCase(Build.BRAND)) {
            return false;
        }
        // An empty white list admits every device model
        if (mAdVpnWhiteList == null || mAdVpnWhiteList.size() == 0) {
            return true;
        }
        Iterator<String> iterator = mAdVpnWhiteList.iterator();
        while (iterator.hasNext()) {
            String model = iterator.next();
            // Empty entries never match. Models are compared ignoring case, so "Pixel" matches
            // "PIXEL".
            if (!TextUtils.isEmpty(model) && model.equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEnableDiscoveryWeex() {
        return mEnableDiscoveryWeex;
    }

    public String getDefaultShareMainTitle() {
        return mDefaultShareTitleMain;
    }

    public String getDefaultShareSubTitle() {
        return mDefaultShareTitleSub;
    }

    @Override
    public void checkSettingChanges() {
        // When a patch is installed, it replaces both the super call and the item mapping.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 716, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 716, new Class[0], Void.TYPE);
            return;
        }
        // The base class runs first, and this class then appends its own items for keys recorded
        // in mChangeSet.
        super.checkSettingChanges();

        if (mChangeSet.contains(EXTRA_FONT_SIZE_LEVEL)) {
            // This maps the stored font preference to the reported level: 1 gives 1 and 3 gives 2.
            // Any other value, such as 2 or an unknown one, gives 0.
            addSettingItem(EXTRA_FONT_SIZE_LEVEL,
                    mFontSizePref == 1 ? 1 : (mFontSizePref == 3 ? 2 : 0)
            );
        }

        if (mChangeSet.contains(EXTRA_LOAD_IMAGE_MODE)) {
            // This maps the stored image mode: 0 gives 1 and 1 gives 2. Anything else reports 0.
            int mode = 0;
            if (mLoadImagePref == 0) {
                mode = 1;
            } else if (mLoadImagePref == 1) {
                mode = 2;
            } else {
                mode = 0;
            }
            addSettingItem(EXTRA_LOAD_IMAGE_MODE, mode);
        }

        if (mChangeSet.contains(EXTRA_SAVE_POSITION)) {
            // Boolean preferences are reported as 1 for on and 0 for off.
            addSettingItem(EXTRA_SAVE_POSITION, mSavePosition ? 1 : 0);
        }

        if (mChangeSet.contains(EXTRA_GIF_AUTO_PLAY)) {
            addSettingItem(EXTRA_GIF_AUTO_PLAY, mAutoPlayGif ? 1 : 0);
        }

        if (mChangeSet.contains(EXTRA_VIDEO_AUTO_PLAY)) {
            addSettingItem(EXTRA_GIF_AUTO_PLAY, mAutoPlayVideo ? 1 : 0);
        }
    }

    @Override
    public GeolocationPromptDialog getTTAndroidObject(Context context, DownloadEventConfig config) {
        // When a patch is installed, it supplies the bridge object instead.
        if (PatchProxy.isSupport(new Object[]{context, config}, this, changeQuickRedirect, false, 717, new Class[]{Context.class, DownloadEventConfig.class}, GeolocationPromptDialog.class)) {
            return (GeolocationPromptDialog) PatchProxy.accessDispatch(new Object[]{context, config}, this, changeQuickRedirect, false, 717, new Class[]{Context.class, DownloadEventConfig.class}, GeolocationPromptDialog.class);
        }
        // A new bridge is built on every call and is bound to the given context and download
        // config.
        return new EssayJsBridge(this, context, config);
    }

    @Override
    public TTAppDownloaderObject getTTAndroidObjectWithAppDownloader(Context context, IDownloadListener listener) {
        if (PatchProxy.isSupport(new Object[]{context,listener}, this, changeQuickRedirect, false, 718, new Class[]{Context.class,IDownloadListener.class}, TTAppDownloaderObject.class)) {
            return (TTAppDownloaderObject) PatchProxy.accessDispatch(new Object[]{context,listener}, this, changeQuickRedirect, false, 718, new Class[]{Context.class,IDownloadListener.class}, TTAppDownloaderObject.class);
        }
        // A new ad bridge is built on every call, and the listener receives its download events.
        return new AppAdJsBridge(this, context, listener);
    }

    /**
     * Single-method hook for delivering a yes or no answer to a caller.
     */
    public interface BooleanCallback {
        void onResult(boolean result);
    }
}
