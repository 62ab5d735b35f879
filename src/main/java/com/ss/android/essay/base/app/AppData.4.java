package com.ss.android.essay.base.app;

import android.content.SharedPreferences;
import com.bytedance.common.utility.prefs.PrefsUtil;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.basemodel.essay.feed.data.FeedListData;
import com.ss.android.essay.mi_live.LiveService;
import com.ss.android.essay.mi_update.AppUpdateListener;
import com.ss.android.push.window.oppo.OppoPushSettings;
import com.ss.android.sdk.EssayMonitor;
import com.ss.android.sdk.app.AppHost;
import java.util.HashMap;
import java.util.List;

/**
 * 应用程序的信息管理类
 */
public class AppData extends EssayAppData implements AppUpdateListener, AppHost {

    /**
     * Passed to every PatchProxy guard in this class; the guards consult it before running the
     * local body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public interface BooleanCallback {
        void onResult(boolean result);
    }

    /**
     * Callbacks for background and foreground transitions, fed by onAppBackgoundSwitch. Begin
     * fires on entering the background and End on returning to the foreground.
     */
    public interface AppStateListener {

        void onEnterBackBegin();

        void onEnterBackEnd();

    }

    private AppStateListener mEnterBackListener;

    protected int mUpdateSdk;
    private String mFloatVideoDevice;
    private boolean mEnableMusicSearch;
    private boolean mVideoCdnFirst;
    private boolean mVideoEditHardware;
    private boolean mVideoEditSenseMe;
    private boolean mVideoAutoPlayDefault;
    private boolean mShowPurchaseNetwork;
    private int mVideoEditRateControl;
    private int mLoadImagePref;
    private int mFontSizePref;
    private boolean mSavePosition;
    private boolean mAutoPlayGif;
    private boolean mAutoPlayVideo;
    private boolean mUgcPublishEssayNew;
    private boolean mUgcVoteEssayNew;
    private long mImageLastTime;
    private long mOriginImageLastTime;
    private long mOriginEssayLastTime;
    private int mSlideShowTime;
    private long mFeedTipRefreshInterval;
    private long mFeedBadgeRefreshInterval;
    private long mBackToRecommendInterval;
    private long mFeedTipDisplayDuration;
    private boolean mHasShowRefreshTip;
    private String mExtraTitle;
    private String mExtraUrl;
    private boolean mExtraNeedLogin;
    private String mGameTitle;
    private String mGameUrl;
    private boolean mGameNeedLogin;
    private String mLabelResStr;
    protected boolean mAppGuidShowed;
    private boolean mUgcVoteSlideGuide;
    private String mMaskAvatarUrl;
    private String mMaskAvatarFileDirPath;
    private boolean mRecordFirstTime;
    private boolean mMimeImage;
    private String mVideoPath;
    private boolean mAudit4Guests;
    private boolean mLocationPublic;
    private boolean mAllowPMPush;
    private int mPMReceiveType;
    private long mPmPullIntervalNoPush;
    private long mPmPullIntervalNoPushChat;
    private long mPmPullIntervalWithPush;
    private long mNotificationCheckInterval;
    private long mDetailAdTimeout;
    private int mVideoPlaybackLogThreshold;
    private String mEventSenderHost;
    private long mEventSenderHostRecordTime;
    private boolean mRememberPosition;
    private boolean mEnableTTmonitor;
    private boolean mAuditArea;
    private boolean mEnableTTplayer;//视频全局ttplayer的开关
    private boolean mEnableTTplayerIP;//视频使用ip地址的开关
    private boolean mEnableTTplayerForGif;//动图使用ttplayer的开关
    private boolean mEnableTTplayerForGifIP;//动图使用ip地址的开关
    protected String mItemReportStr;
    protected String mUserReportStr;
    protected String mAdReportStr;
    protected String mGroupReportStr;
    private String mFeedActivityButton;

    private String mDefaultShareTitleJsonString;

    private int mFeedPreLoadmoreNum;
    private boolean mDetailEnterMonitor;
    private boolean mSplashInstantAdDisable;
    /**
     * Kept only in memory: saveData does not write it and its setter does not persist it, so it
     * resets with each new instance.
     */
    private boolean mHasEnterH5Ad;
    protected int mAllowMessageCache;
    private boolean mLiveUseTTPlayer;
    private boolean mLiveTTPlayerEnableIp;
    private boolean mWalletShowWXWithdraw;
    private boolean mSyncToToutiao;
    private int mCategoryEnable;
    private boolean mShouldShowAgreementDialog;
    private boolean mShouldShowAgreementNotify;
    private int mShowAgreementDialogThreshold;
    private boolean mHasShowedAgreementDialog;
    private String mWXShareStyle;

    private int mNeihanMainTabTipDelay;
    private boolean mNeihanMainTabRedBadge;
    private int mEnableFarbricLibrary;

    private boolean mDontShowMyGameEntry;
    private boolean mShowBottomShare;

    //renderFirstFrame msg failed
    private int mRenderFirstFrameMsgNotSent;

    private boolean mShowGamePop;

    private boolean mHasNewDongtai;
    private boolean mShowDiscoveryRedPoint;
    private boolean mNearbySexFilterShowed;

    private boolean mBackToRefresh;
    private boolean mAdInstallDialogShow;

    private boolean mFantasyOpen;
    private boolean mFantasyProfileShow;

    private int mFeedAdBottomType;

    private boolean mEnableTongdun;

    private boolean mFirstDislikeShow;

    private int mDetailAdShowAfterHotComment;

    private boolean mAdVpnEnable;
    protected String mAdVpnWhiteListStr;
    private boolean mAutoPosition;

    private boolean mShareHotCommentGuideShowed;
    /**
     * Kept only in memory and starts false for every new instance, so a quit that never calls
     * setIsNormalQuit(true) reads as not normal.
     */
    private boolean mIsNormalQuit = false;

    public String getUgcDraftContent() {
        return mUgcDraftContent;
    }

    public void saveUgcDraftContent(String mUgcDraftContent) {
        // If PatchProxy reports a replacement for this method, the call is dispatched there and
        // the body is skipped. The argument array and the Class array must match the parameter
        // list exactly.
        if (PatchProxy.isSupport(new Object[]{mUgcDraftContent}, this, changeQuickRedirect, false, 693, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{mUgcDraftContent}, this, changeQuickRedirect, false, 693, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // The field is updated before the write, so getUgcDraftContent returns the new text even
        // before the preference write lands. Each save uses a fresh editor that carries only this
        // key.
        this.mUgcDraftContent = mUgcDraftContent;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putString("ugc_draft_content", this.mUgcDraftContent);
        PrefsUtil.apply(editor);
    }

    private String mUgcDraftContent;

    @Override
    public void saveData(SharedPreferences.Editor editor) {
        // The patch guard must come first, so a dispatched replacement also replaces the super
        // call and the live-service start.
        if (PatchProxy.isSupport(new Object[]{editor}, this, changeQuickRedirect, false, 684, new Class[]{SharedPreferences.Editor.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{editor}, this, changeQuickRedirect, false, 684, new Class[]{SharedPreferences.Editor.class}, Void.TYPE);
            return;
        }
        // Parent data goes into the same editor first. This method only fills the editor and never
        // applies it; whoever passed the editor commits it.
        super.saveData(editor);
        // The live service is optional. ServiceLocator may hand back null, and then saving
        // continues without it.
        LiveService liveService = ServiceLocator.getService(LiveService.class);
        if (liveService != null) {
            liveService.start();
        }
        // The key strings below are the stored format. Renaming one leaves the value saved under
        // the old key unreachable, so the field falls back to whatever the load path uses when the
        // key is missing.
        editor.putInt("update_sdk", mUpdateSdk);
        editor.putString("neihan_float_video_device", mFloatVideoDevice);
        editor.putBoolean("essay_enable_music_search", mEnableMusicSearch);
        editor.putBoolean("neihan_video_cdn_first", mVideoCdnFirst);
        editor.putBoolean("neihan_video_edit_hardware", mVideoEditHardware);
        editor.putBoolean("neihan_video_edit_senseme", mVideoEditSenseMe);
        editor.putBoolean("neihan_auto_play_switch_default", mVideoAutoPlayDefault);
        editor.putBoolean("neihan_is_show_purchase_network", mShowPurchaseNetwork);
        editor.putInt("neihan_video_rate_control", mVideoEditRateControl);

        editor.putInt("load_image_pref", mLoadImagePref);
        editor.putInt("font_size_pref", mFontSizePref);
        editor.putBoolean("save_list_position2", mSavePosition);
        editor.putBoolean("auto_play_gif", mAutoPlayGif);
        editor.putBoolean("auto_play_video", mAutoPlayVideo);
        editor.putBoolean("ugc_publish_essay_new", mUgcPublishEssayNew);
        editor.putBoolean("ugc_vote_essay_new", mUgcVoteEssayNew);
        editor.putLong("gallery_last_time", mImageLastTime);
        editor.putLong("origin_image_last_time", mOriginImageLastTime);
        editor.putLong("origin_essay_last_time", mOriginEssayLastTime);
        editor.putInt("slide_show_time", mSlideShowTime);
        // mShowUFPTab is not declared here; this is an inherited field stored under the key used
        // by this class.
        editor.putBoolean("show_recommand_tab", mShowUFPTab);
        editor.putLong("feed_tip_refresh_interval", mFeedTipRefreshInterval);
        editor.putLong("feed_badge_refresh_interval", mFeedBadgeRefreshInterval);
        editor.putLong("back_to_recommend_interval", mBackToRecommendInterval);
        editor.putLong("feed_tip_display_duration", mFeedTipDisplayDuration);
        editor.putBoolean("has_show_refresh_tip", mHasShowRefreshTip);
        editor.putString("extra_labels", mLabelResStr);
        // The key itself contains the guide version. A new key string makes the guide read as not
        // yet shown for every existing install.
        editor.putBoolean("app_guid_showed_V6.0.0", mAppGuidShowed);
        editor.putString("title", mExtraTitle);
        editor.putString("url", mExtraUrl);
        editor.putBoolean("need_login", mExtraNeedLogin);
        editor.putString("game_title", mGameTitle);
        editor.putString("game_url", mGameUrl);
        editor.putBoolean("game_need_login", mGameNeedLogin);
        editor.putBoolean("ugc_vote_slide_guide", mUgcVoteSlideGuide);
        editor.putString("url", mMaskAvatarUrl);
        editor.putString("mask_avatar_file_dir_path", mMaskAvatarFileDirPath);
        editor.putBoolean("record_video_first_time", mRecordFirstTime);
        editor.putBoolean("image_to_be_uploaded", mMimeImage);
        editor.putString("ideo_path_to_be_uploaded", mVideoPath);
        editor.putBoolean("auditing_for_guests", mAudit4Guests);
        editor.putBoolean("location_public", mLocationPublic);
        editor.putBoolean("pm_push", mAllowPMPush);
        editor.putInt("pm_receive_type", mPMReceiveType);
        editor.putLong("message_check_interval", mPmPullIntervalNoPush);
        editor.putLong("message_check_in_chat_interval", mPmPullIntervalNoPushChat);
        editor.putLong("message_check_enable_push_interval", mPmPullIntervalWithPush);
        editor.putInt("video_playback_log_threshold", mVideoPlaybackLogThreshold);
        editor.putLong("notification_check_interval", mNotificationCheckInterval);
        editor.putInt("enable_android_fabric_library", mEnableFarbricLibrary);
        editor.putLong("detail_ad_timeout", mDetailAdTimeout);
        editor.putString("event_sender_host", mEventSenderHost);
        editor.putLong("event_sender_host_record_time", mEventSenderHostRecordTime);
        editor.putBoolean("remember_position", mRememberPosition);

        editor.putBoolean("enable_ttmonitor", mEnableTTmonitor);
        editor.putBoolean("audit_area", mAuditArea);
        editor.putBoolean("enable_ttplayer", mEnableTTplayer);
        editor.putBoolean("enable_ttplayer_ip", mEnableTTplayerIP);
        editor.putBoolean("enable_ttplayer_for_gif", mEnableTTplayerForGif);
        editor.putBoolean("enable_ttplayer_for_gif_ip", mEnableTTplayerForGifIP);
        editor.putBoolean("first_dislike_show", mFirstDislikeShow);
        editor.putBoolean("share_hot_comment_guide_show", mShareHotCommentGuideShowed);
        editor.putInt("render_first_frame_msg_not_send", mRenderFirstFrameMsgNotSent);
        editor.putString("weixin_share_style", mWXShareStyle);
        editor.putBoolean("has_new_dongtai", mHasNewDongtai);
        editor.putBoolean("essay_ad_install_dialog_show", mAdInstallDialogShow);
        editor.putInt("neihan_feed_button_type", mFeedAdBottomType);
        editor.putBoolean("neihan_back_to_refresh", mBackToRefresh);
        editor.putBoolean("essay_ad_vpn_enable", mAdVpnEnable);
        editor.putString("neihan_ad_vpn_white_list", mAdVpnWhiteListStr);
        editor.putBoolean("neihan_splash_ad_instant_switch", mSplashInstantAdDisable);
        editor.putBoolean("essay_auto_position", mAutoPosition);
        editor.putInt("essay_feed_pre_loadmore_num", mFeedPreLoadmoreNum);
        editor.putInt("neihan_main_tab_tip_delay", mNeihanMainTabTipDelay);
        editor.putBoolean("neihan_main_tab_red_badge", mNeihanMainTabRedBadge);
        editor.putInt("essay_allow_message_cache", mAllowMessageCache);
        editor.putBoolean("essay_detail_enter_monitor", mDetailEnterMonitor);
        editor.putBoolean("neihan_live_use_ttplayer", mLiveUseTTPlayer);
        editor.putBoolean("neihan_live_ttplayer_enable_ip", mLiveTTPlayerEnableIp);
        editor.putBoolean("neihan_wallet_show_wx_withdraw", mWalletShowWXWithdraw);
        editor.putInt("neihan_category_enable", mCategoryEnable);
        editor.putBoolean("sync_to_toutiao", mSyncToToutiao);
        editor.putBoolean("should_show_agreement_dialog", mShouldShowAgreementDialog);
        editor.putBoolean("should_show_agreement_notify",mShouldShowAgreementNotify);
        editor.putInt("show_agreement_threshold", mShowAgreementDialogThreshold);
        editor.putBoolean("has_showed_agreement_dialog", mHasShowedAgreementDialog);
        editor.putBoolean("neihan_enable_f", mFantasyOpen);
        editor.putBoolean("neihan_enable_profile_f", mFantasyProfileShow);
        editor.putString("report_options", mItemReportStr);
        editor.putString("report_user_options", mUserReportStr);
        editor.putString("report_ad_options", mAdReportStr);
        editor.putString("neihan_im_group_report_options",mGroupReportStr);
        editor.putBoolean("neihan_show_my_game_entry", mDontShowMyGameEntry);
        editor.putBoolean("neihan_show_bottom_share", mShowBottomShare);
        editor.putBoolean("neihan_show_game_pop", mShowGamePop);
        editor.putBoolean("neihan_enable_tongdun", mEnableTongdun);
        editor.putInt("hot_comment_ad_postion", mDetailAdShowAfterHotComment);
        editor.putString("neihan_feed_activity_button",mFeedActivityButton);
        editor.putString("neihan_default_share_title",mDefaultShareTitleJsonString);
        // Push settings are written into the same editor, so they are committed together with
        // everything above.
        OppoPushSettings.getInstance(mContext).save(editor);

    }

    public void setOnEnterBackListener(AppStateListener listener) {
        // Only one listener is kept. A new call replaces the previous one, and null stops both
        // callbacks.
        mEnterBackListener = listener;
    }

    @Override
    public void onAppBackgoundSwitch(boolean in_background) {
        // Booleans are boxed as Byte 1 or 0 for the patch dispatcher, while the Class array still
        // declares Boolean.TYPE.
        if (PatchProxy.isSupport(new Object[]{new Byte(in_background ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 685, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(in_background ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 685, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // The parent and the monitor hear about the switch before the listener does, so the
        // listener sees their updated state.
        super.onAppBackgoundSwitch(in_background);
        EssayMonitor.onAppBackgoundSwitch(in_background);
        // true leads only to onEnterBackBegin and false leads only to onEnterBackEnd. With no
        // listener set, nothing beyond the two calls above runs.
        if (in_background && mEnterBackListener != null) {
            mEnterBackListener.onEnterBackBegin();
        }
        if (!in_background && mEnterBackListener != null) {
            mEnterBackListener.onEnterBackEnd();
        }
    }

    private List<ChannelItem> mHotChannelItem;

    public void setHotChannelItem(List<ChannelItem> channels) {
        if (PatchProxy.isSupport(new Object[]{channels}, this, changeQuickRedirect, false, 686, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{channels}, this, changeQuickRedirect, false, 686, new Class[]{List.class}, Void.TYPE);
        } else {
            // A null argument leaves the current channels untouched. Otherwise the list is
            // refilled in place, so anyone holding the list from getHotChannelItem sees the new
            // contents.
            if (channels != null) {
                mHotChannelItem.clear();
                mHotChannelItem.addAll(channels);
            }
        }
    }

    public List<ChannelItem> getHotChannelItem() {
        return mHotChannelItem;
    }

    protected HashMap<String, FeedListData> mListDataMap;

    @Override
    public void setListData(int pos, FeedListData data) {
        // This override adds only the patch guard; all storage is done by the parent.
        if (PatchProxy.isSupport(new Object[]{new Integer(pos), data}, this, changeQuickRedirect, false, 687, new Class[]{Integer.TYPE, FeedListData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(pos), data}, this, changeQuickRedirect, false, 687, new Class[]{Integer.TYPE, FeedListData.class}, Void.TYPE);
            return;
        }
        super.setListData(pos, data);
    }

    public void cleanAllListData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 688, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 688, new Class[0], Void.TYPE);
        } else {
            // A null map is a no-op rather than an error.
            if (mListDataMap != null) {
                mListDataMap.clear();
            }
        }
    }

    public void cleanListData(int categoryPosition) {
        if (PatchProxy.isSupport(new Object[]{new Integer(categoryPosition)}, this, changeQuickRedirect, false, 689, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(categoryPosition)}, this, changeQuickRedirect, false, 689, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            if (mListDataMap != null) {
                // Entries are keyed by the decimal string of the position, so position 3 removes
                // the entry "3". A missing key changes nothing.
                mListDataMap.remove(String.valueOf(categoryPosition));
            }
        }
    }

    public void setHasNewDongtai(boolean hasNewDongtai) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasNewDongtai ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 690, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasNewDongtai ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 690, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (hasNewDongtai != mHasNewDongtai) {
            mHasNewDongtai = hasNewDongtai;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            // This is the same key saveData writes, so both paths store the same flag.
            editor.putBoolean("has_new_dongtai", mHasNewDongtai);
            PrefsUtil.apply(editor);
        }
    }

    public boolean hasNewDongtai() {
        return mHasNewDongtai;
    }

    public void setHasEnterH5Ad(boolean hasEnterH5Ad) {
        mHasEnterH5Ad = hasEnterH5Ad;
    }

    public boolean hasEnterH5Ad() {
        return mHasEnterH5Ad;
    }

    public boolean showDiscoveryRedPoint() {
        return mShowDiscoveryRedPoint;
    }

    public void setShowDiscoveryRedPoint(boolean showDiscoveryRedPoint) {
        if (PatchProxy.isSupport(new Object[]{new Byte(showDiscoveryRedPoint ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 691, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(showDiscoveryRedPoint ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 691, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (mShowDiscoveryRedPoint != showDiscoveryRedPoint) {
            mShowDiscoveryRedPoint = showDiscoveryRedPoint;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            // saveData never writes this key, so this setter is the only place where the red point
            // state is persisted.
            editor.putBoolean("show_discovery_red_point", showDiscoveryRedPoint);
            PrefsUtil.apply(editor);
        }
    }


    public boolean isNearbySexFilterShowed() {
        return mNearbySexFilterShowed;
    }

    /**
     * A one-way flag: there is no setter back to false. Every call writes the preference again,
     * even if it is already true.
     */
    public void setNearbySexFilterShowed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 692, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 692, new Class[0], Void.TYPE);
        } else {
            mNearbySexFilterShowed = true;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putBoolean("nearby_sex_filter_tip", true);
            PrefsUtil.apply(editor);
        }
    }

    public boolean getIsNormalQuit() {
        if (mIsNormalQuit) {}
        return mIsNormalQuit;
    }

    /**
     * The value is held only in memory and never written to preferences.
     */
    public void setIsNormalQuit(boolean isNormalQuit) {
        this.mIsNormalQuit = isNormalQuit;
    }

    //ugc相关数据存储
    public boolean getUgcPublishEssayNew() {
        return mUgcPublishEssayNew;
    }


}
