package com.ss.android.essay.base.app;

import android.content.SharedPreferences;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.prefs.PrefsUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.mi_update.AppUpdateListener;
import com.ss.android.sdk.app.AppHost;

/**
 * Holds app-wide flags and counters. Setters update the in-memory field first and then mirror it
 * into the preferences from getSharedPreferences(mContext), so later reads in this process see the
 * new value at once. Getters return fields only and never read preferences.
 */
public class AppData extends EssayAppData implements AppUpdateListener, AppHost
{
    // Robust hot-patch redirect; when a patch is present, calls are dispatched to it instead.
    public static ChangeQuickRedirect changeQuickRedirect;

    public static interface BooleanCallback
    {
        void onResult(boolean result);
    }

    private static final String UGC_PUBLISH_ESSAY_NEW = "ugc_publish_essay_new";
    private static final String CATEGORY_ETAG = "category_etag";
    private static final String ESSAY_SHOW_CATEGORY_ETAG = "essay_show_category_etag";
    /**
     * The key itself contains a version suffix. Changing the literal makes values saved under the
     * old key unreachable, and the flag starts over from whatever default is loaded.
     */
    private static final String APP_GUID_SHOWED = "app_guid_showed_V6.0.0";
    private static final String OPERATION_ENTRY = "operation_entry";

    private String mCategoryETag;
    private int mDetailAdShowAfterHotComment;
    private boolean mDontShowMyGameEntry;
    private boolean mEnableTongdun;
    private String mEssayShowCategoryETag;
    private long mFirstOpenTime;
    private boolean mHasPublish;
    private boolean mHasRemindAddGroupCreateGroup;
    private boolean mHasRemindDiscoveryNearby;
    private boolean mHasRemindMessageTabAddGroup;
    private boolean mHasShowSource;
    private long mLastRemindTime;
    private int mOpenTiems;
    private boolean mShowBottomShare;
    private boolean mShowGamePop;
    protected boolean mAppGuidShowed;
    private boolean mUgcPublishEssayNew;
    private boolean mUgcVoteEssayNew;
    private boolean mUgcVoteSlideGuide;
    private boolean mHasShowNetworkChangeWhilePlayVideo;
    private long mMobileUploadMaxSize;
    private long mWifiUploadMaxSize;
    private boolean mOperationEntryOpen;
    private boolean mSyncToToutiao;
    private boolean mShouldShowAgreementNotify;
    private boolean mShouldShowAgreementDialog;
    private int mShowAgreementDialogThreshold;
    private boolean mHasShowedAgreementDialog;

    public void saveUgcPublishEssayNew(boolean isShow) {
        // Every non-trivial method opens with this Robust check. The integer is this method's
        // patch index and must stay unique and unchanged, or a patch will be routed to the wrong
        // method. A boolean argument is boxed as a Byte, 1 for true and 0 for false, and the Class
        // array must match the real signature. When a patch claims the call, the original body is
        // skipped entirely.
        if (PatchProxy.isSupport(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 694, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 694, new Class[]{boolean.class}, void.class);
            return;
        }
        // Writes only on an actual change, so repeated calls with the same value cost no
        // preference write.
        if (mUgcPublishEssayNew != isShow) {
            mUgcPublishEssayNew = isShow;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putBoolean(UGC_PUBLISH_ESSAY_NEW, mUgcPublishEssayNew);
            PrefsUtil.apply(editor);
        }
    }

    public void saveCategoryEtag(String etag) {
        if (PatchProxy.isSupport(new Object[]{etag}, this, changeQuickRedirect, false, 695,
                new Class[]{String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{etag}, this, changeQuickRedirect, false, 695,
                    new Class[]{String.class}, void.class);
            return;
        }
        // A null etag is ignored, so a stored etag cannot be cleared through this method. An equal
        // etag skips the write.
        if (etag != null && !etag.equals(mCategoryETag)) {
            mCategoryETag = etag;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putString(CATEGORY_ETAG, mCategoryETag);
            PrefsUtil.apply(editor);
        }
    }

    public void saveEssayShowCategoryEtag(String etag) {
        if (PatchProxy.isSupport(new Object[]{etag}, this, changeQuickRedirect, false, 696,
                new Class[]{String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{etag}, this, changeQuickRedirect, false, 696,
                    new Class[]{String.class}, void.class);
            return;
        }
        // Same rule as saveCategoryEtag: null is ignored and an unchanged value is not rewritten.
        if (etag != null && !etag.equals(mEssayShowCategoryETag)) {
            mEssayShowCategoryETag = etag;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putString(ESSAY_SHOW_CATEGORY_ETAG, mEssayShowCategoryETag);
            PrefsUtil.apply(editor);
        }
    }

    public String getCategoryETag() {
        return mCategoryETag;
    }

    public String getEssayShowCategoryETag() {
        return mEssayShowCategoryETag;
    }

    public void saveOperationEntryOpen(boolean isShow) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 697, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 697, new Class[]{boolean.class}, void.class);
            return;
        }
        // Unlike saveUgcPublishEssayNew, this writes on every call, even when the value is
        // unchanged.
        mOperationEntryOpen = isShow;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean(OPERATION_ENTRY, mOperationEntryOpen);
        PrefsUtil.apply(editor);
    }

    public boolean getOperationEntryOpen() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 698, new Class[0], boolean.class)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 698,
                    new Class[0], boolean.class)).booleanValue();
        }
        return StringUtils.equal("local_test", mAppContext.getChannel());
    }

    public void setAppGuidShowed(boolean isShowed) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isShowed ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 699, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isShowed ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 699, new Class[]{boolean.class}, void.class);
            return;
        }
        mAppGuidShowed = isShowed;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean(APP_GUID_SHOWED, mAppGuidShowed);
        PrefsUtil.apply(editor);
    }

    public boolean getAppGuidShowed() {
        return false;
    }

    public int getOpenTimes() {
        return mOpenTiems;
    }

    public void plusOpenTimes() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 700, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 700, new Class[0], void.class);
            return;
        }
        // The int counter wraps on overflow. One increment past 2147483647 stores -2147483648.
        mOpenTiems++;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        // Raw key literals here and below must match the keys used when these fields are loaded.
        // Renaming one silently drops the stored value.
        editor.putInt("open_times", mOpenTiems);
        PrefsUtil.apply(editor);
    }

    public long getLastRemindTime() {
        return mLastRemindTime;
    }

    public void setLastRemindTime(long time) {
        if (PatchProxy.isSupport(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 701,
                new Class[]{long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 701,
                    new Class[]{long.class}, void.class);
            return;
        }
        // Stored as given. Nothing here orders it against the first-open time or checks it against
        // the clock.
        mLastRemindTime = time;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putLong("last_remind", mLastRemindTime);
        PrefsUtil.apply(editor);
    }

    public boolean getHasPublish() {
        return mHasPublish;
    }

    public void setHasPublish(boolean has) {
        if (PatchProxy.isSupport(new Object[]{new Byte(has ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 702, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(has ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 702, new Class[]{boolean.class}, void.class);
            return;
        }
        mHasPublish = has;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean("has_publish", mHasPublish);
        PrefsUtil.apply(editor);
    }

    public long getFirstOpenTime() {
        return mFirstOpenTime;
    }

    public void setFirstOpenTime(long time) {
        if (PatchProxy.isSupport(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 703,
                new Class[]{long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 703,
                    new Class[]{long.class}, void.class);
            return;
        }
        // Overwrites any earlier value on every call. Nothing here keeps the first value once it
        // is set.
        mFirstOpenTime = time;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putLong("first_open_time", mFirstOpenTime);
        PrefsUtil.apply(editor);
    }

    public boolean getHasShowSource() {
        return mHasShowSource;
    }

    public void setHasShowSource(boolean value) {
        if (PatchProxy.isSupport(new Object[]{new Byte(value ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 704, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(value ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 704, new Class[]{boolean.class}, void.class);
            return;
        }
        mHasShowSource = value;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean("has_show_source", mHasShowSource);
        PrefsUtil.apply(editor);
    }

    public boolean getSyncToToutiao() {
        return mSyncToToutiao;
    }

    @Override
    public boolean showMyGameEntry() {
        // The field stores the negative form, so its default of false means the entry is shown.
        return !mDontShowMyGameEntry;
    }

    public boolean isDetailAdShowAfterHotComment(){
        // Only the stored value 2 enables this. For example, 0, 1 and 3 all return false.
        return mDetailAdShowAfterHotComment == 2;
    }

    @Override
    public boolean showBottomShare() {
        return mShowBottomShare;
    }

    @Override
    public boolean showGamePop() {
        return mShowGamePop;
    }

    @Override
    public boolean isEnableTongdun() {
        return mEnableTongdun;
    }

    @Override
    public boolean shouldShowSyncNotify() {
        return mShouldShowAgreementNotify;
    }

    @Override
    public boolean shouldShowSyncDialog() {
        return mShouldShowAgreementDialog;
    }

    @Override
    public int getAgreementDialogThreshold() {
        return mShowAgreementDialogThreshold;
    }

    @Override
    public boolean hasShowedAgreementDialog() {
        return mHasShowedAgreementDialog;
    }

    @Override
    public void setSyncToToutiao(boolean value) {
        if (PatchProxy.isSupport(new Object[]{new Byte(value ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 705, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(value ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 705, new Class[]{boolean.class}, void.class);
            return;
        }
        mSyncToToutiao = value;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        // Writes the argument rather than the field. Both hold the same value at this point.
        editor.putBoolean("sync_to_toutiao", value);
        PrefsUtil.apply(editor);
    }

    public void setHasShowedAgreementDialog(boolean hasShowedAgreementDialog) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasShowedAgreementDialog ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 706, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasShowedAgreementDialog ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 706, new Class[]{boolean.class}, void.class);
            return;
        }
        // Recorded in preferences so the state survives restarts. It is read back only through
        // hasShowedAgreementDialog.
        mHasShowedAgreementDialog = hasShowedAgreementDialog;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean("has_showed_agreement_dialog", hasShowedAgreementDialog);
        PrefsUtil.apply(editor);
    }

    public void setShouldShowAgreementNotify(boolean shouldShowSyncNotify) {
        if (PatchProxy.isSupport(new Object[]{new Byte(shouldShowSyncNotify ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 707, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(shouldShowSyncNotify ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 707, new Class[]{boolean.class}, void.class);
            return;
        }
        // Backs shouldShowSyncNotify. The dialog flag and threshold getters have no setter in this
        // class.
        mShouldShowAgreementNotify = shouldShowSyncNotify;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean("should_show_agreement_notify", shouldShowSyncNotify);
        PrefsUtil.apply(editor);
    }

    public void setMobileMaxUploadSize(long mobileMaxUploadSize) {
        if (PatchProxy.isSupport(new Object[]{new Long(mobileMaxUploadSize)}, this, changeQuickRedirect, false, 708,
                new Class[]{long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Long(mobileMaxUploadSize)}, this, changeQuickRedirect, false,
                    708, new Class[]{long.class}, void.class);
            return;
        }
        // Stored as given, with no range check. Zero and negative sizes are persisted unchanged.
        mMobileUploadMaxSize = mobileMaxUploadSize;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putLong("mobile_max_upload_size", mMobileUploadMaxSize);
        PrefsUtil.apply(editor);
    }

    public long getMobileMaxUploadSize() {
        return mMobileUploadMaxSize;
    }

    public void setWifiMaxUploadSize(long wifiMaxUploadSize) {
        if (PatchProxy.isSupport(new Object[]{new Long(wifiMaxUploadSize)}, this, changeQuickRedirect, false, 709,
                new Class[]{long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Long(wifiMaxUploadSize)}, this, changeQuickRedirect, false, 709,
                    new Class[]{long.class}, void.class);
            return;
        }
        // Same as the mobile limit: no range check, and the value is persisted as given.
        mWifiUploadMaxSize = wifiMaxUploadSize;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putLong("wifi_max_upload_size", mWifiUploadMaxSize);
        PrefsUtil.apply(editor);
    }

    public long getWifiMaxUploadSize() {
        return mWifiUploadMaxSize;
    }


    private static final String KEY_REMIND_DISCOVERY_NEARBY = "key_has_remind_discovery_nearby";

    private static final String KEY_REMIND_MESSAGE_TAB_ADD_GROUP = "key_has_remind_message_tab_add_group";

    private static final String KEY_REMIND_ADD_GROUP_CREATE_GROUP = "key_has_remind_add_group_create_group";

    public void saveUgcVoteSlideGuide(boolean isShow) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 710, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 710, new Class[]{boolean.class}, void.class);
            return;
        }
        // Writes only when the value differs from the one held, as in saveUgcPublishEssayNew.
        if (isShow != mUgcVoteSlideGuide) {
            mUgcVoteSlideGuide = isShow;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putBoolean("ugc_vote_slide_guide", mUgcVoteSlideGuide);
            PrefsUtil.apply(editor);
        }
    }
    public boolean hasRemindDiscoveryNearby() {
        return mHasRemindDiscoveryNearby;
    }

    public void setHasRemindDiscoveryNearby(boolean hasRemind) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasRemind ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 711, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasRemind ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 711, new Class[]{boolean.class}, void.class);
            return;
        }
        // The three remind flags below follow the same pattern and write on every call, changed or
        // not, each under its own constant key.
        mHasRemindDiscoveryNearby = hasRemind;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_REMIND_DISCOVERY_NEARBY, mHasRemindDiscoveryNearby);
        PrefsUtil.apply(editor);
    }

    public boolean hasRemindMessageTabAddGroup() {
        return mHasRemindMessageTabAddGroup;
    }

    public void setHasRemindMessageTabAddGroup(boolean hasRemind) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasRemind ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 712, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasRemind ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 712, new Class[]{boolean.class}, void.class);
            return;
        }
        mHasRemindMessageTabAddGroup = hasRemind;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_REMIND_MESSAGE_TAB_ADD_GROUP, mHasRemindMessageTabAddGroup);
        PrefsUtil.apply(editor);
    }

    public boolean hasRemindAddGroupCreateGroup() {
        return mHasRemindAddGroupCreateGroup;
    }

    public void setHasRemindAddGroupCreateGroup(boolean hasRemind) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasRemind ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 713, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasRemind ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 713, new Class[]{boolean.class}, void.class);
            return;
        }
        mHasRemindAddGroupCreateGroup = hasRemind;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_REMIND_ADD_GROUP_CREATE_GROUP, mHasRemindAddGroupCreateGroup);
        PrefsUtil.apply(editor);
    }

    public boolean getUgcVoteSlideGuide() {
        return mUgcVoteSlideGuide;
    }

    public void saveHasShowNetWorkChangeWilePlayVideo(boolean isNeedShow) {
        // This flag is kept only in the field and never written to preferences, so it lasts only
        // as long as this object.
        if (isNeedShow != mHasShowNetworkChangeWhilePlayVideo) {
            mHasShowNetworkChangeWhilePlayVideo = isNeedShow;
        }
    }

    public boolean getHasShowNetworkChangeWhilePlayVideo() {
        return mHasShowNetworkChangeWhilePlayVideo;
    }

    public boolean getUgcVoteEssayNew() {
        return mUgcVoteEssayNew;
    }
}
