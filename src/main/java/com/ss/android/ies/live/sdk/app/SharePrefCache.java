/*
 * Keeps one in-memory copy of the live module's settings and flags, backed by a SharedPrefHelper
 * store named "live-app-core". Callers get the shared instance from inst() and call init(Context)
 * once. init opens the store and copies each cached value into a field through loadCache. After
 * that, getters read fields and setters update a field and persist it through put. Before init,
 * getters return the field initializers; setters that check isInit do nothing, while the rest
 * still call put. Methods with more than a field read first ask PatchProxy whether to hand the
 * call to accessDispatch instead of running their own body.
 */
package com.ss.android.ies.live.sdk.app;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.utility.SharedPrefHelper;
import com.bytedance.ugc.wallet.WalletUserInfo;
import com.bytedance.ugc.wallet.pay.PayRequestChannel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Implementing WalletUserInfo lets wallet code read and write the last pay channel and the sandbox
 * flag through the three overriding methods below, so their behaviour is part of that interface
 * contract.
 */
public class SharePrefCache implements WalletUserInfo {

    /**
     * These keys are public so other classes can name the same stored entries; loadCache and the
     * setters here use the same strings, so changing a value leaves data saved under the old
     * string unread.
     */
    public static final String MY_FIRE_MONEY_NUM = "my_fire_money_num";
    public static final String KEY_PLAY_IN_MOBILE = "play_in_mobile";
    public static final String USE_SENSETIME = "use_sensetime";
    public static final String KEY_LIVE_CAMERA_FACE = "key_live_camera_face";
    /**
     * Created lazily by inst() and never cleared in this class, so one instance and its cached
     * fields last for the whole process.
     */
    private static SharePrefCache sInst;
    /**
     * Static and shared by every PatchProxy check in this class; nothing in this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Written only by setmMyEnableRecUser; loadCache does not read
     * KEY_ENABLE_PROFILE_RECOMMEND_USER, so in a new process this starts at 0 until the setter
     * runs.
     */
    public int mMyEnableRecUser;
    /**
     * Holds the raw stored channel; getLastPayChannel may hide it depending on the sandbox flag.
     */
    private String mLastPayChannel;
    /**
     * Kept as text and not parsed here; it is null before init (no initializer) and "" after init
     * when nothing is stored.
     */
    private String mGiftListJsonString;
    /**
     * Field initializers like this one matter only until init, because loadCache overwrites each
     * field with the stored value or with its own default.
     */
    private boolean mCanPlayInMobile = false;
    /**
     * Set to true only after loadCache finishes, and the guarded setters test it through isInit.
     */
    private boolean mInit;
    private boolean mShowDebugInfo = false;
    private boolean mUseHttps = true;
    private String mLastShareChannel = "";
    /**
     * Null until init assigns it; put and the direct store reads dereference it, so they depend on
     * init having run.
     */
    private SharedPrefHelper mSharedPrefHelper;
    private boolean mShowLiveGuide;
    private boolean mFirstChargeShowGuide;
    /**
     * Stored key strings; the saved data lives under the string value, so a constant can be
     * renamed freely but its string cannot change without orphaning saved values.
     */
    private static final String KEY_LAST_PAY_CHANNEL = "last_pay_channel";
    private static final String KEY_LAST_SHARE_CHANNEL = "last_share_channel";
    private static final String KEY_GIFT_LIST_STRING = "gift_list";
    /**
     * The stored string differs from the constant's name; keep the string as it is, since
     * loadCache and setUseHttps both rely on it.
     */
    private static final String KEY_USE_HTTPS = "user_https";
    private static final String KEY_SHOW_DEBUG_INFO = "show_debug_info";
    private static final String KEY_TEST_SANDBOX = "test_sandbox";
    private static final String KEY_SHOW_LIVE_GUIDE = "show_live_guide";
    private static final String KEY_SHOW_FILTER_GUIDE = "key_show_filter_guide";
    /**
     * Unlike the boolean keys, this entry holds a single long id, read and written directly by the
     * interact-guide methods rather than cached in a field.
     */
    private static final String KEY_SHOW_INTERACT_GUIDE = "has_shown_interact_guide";
    private static final String KEY_FIRST_CHARGE_SHOW_GUIDE = "first_charge_show_guide";
    private boolean mTestSandbox;
    private boolean mFirstEnterLiveStart;
    private boolean mFirstEnterVideoRecord;
    private boolean mFirstUseSticker;

    /**
     * Tab position defaults to 1 both here in the initializer and in loadCache, so it reads the
     * same before and after init when nothing is stored.
     */
    private static final String KEY_TAB_POSITION ="tab_position";


    private static final String KEY_LIVE_FRAGMENT ="live_fragment_open";
    private boolean mLiveFragmentOpen = false;
    /**
     * Starts at 1, matching the loadCache default for KEY_TAB_POSITION.
     */
    private int mTabPosition = 1;

    /**
     * Keys for the player and feed flags; their setters below write without checking isInit.
     */
    private static final String KEY_AIVSPER_OPEN = "is_aivsper_open";
    private static final String KEY_TTPLAYRE_OPEN = "is_ttplayer_open";
    private static final String KEY_MUTE_IN_FEED = "mute_in_feed";
    private static final String KEY_CAMERA_POSITION = "camera_position";
    private static final String KEY_LIVE_FILTER_INDEX = "key_live_filter_index";
    private static final String KEY_LIVE_BEAUTY_LEVEL = "key_live_beauty_level";
    private static final String KEY_LIVE_PERMISSION = "key_live_permission";
    private static final String KEY_USE_LINK_SELECTOR = "use_link_selector";
    private static final String KEY_HARDWARE_ENCODE = "hardware_encode";


    /**
     * Used only as the loadCache default for mBeautyLevel, giving 3 when BEAUTY_LEVEL is absent;
     * mLiveBeautyLevel is stored separately and defaults to 2.
     */
    private int DEFAULT_BEAUTY_LEVEL = 3;
    /**
     * Kept apart from mLiveBeautyLevel: the two use different keys and defaults and neither setter
     * touches the other.
     */
    private int mBeautyLevel;
    private static final String BEAUTY_LEVEL = "beauty_level";
    /**
     * Defaults to DEFAULT_ENLARGE_EYES_LEVEL (0) when the stored entry is absent.
     */
    private int mEnlargeEyesLevel;
    private static final String ENLARGE_EYES_LEVEL = "enlarge_eyes_level";
    private static final int DEFAULT_ENLARGE_EYES_LEVEL = 0;
    private static final String FIRST_ENTER_VIDEO_RECORD = "first_enter_video_record";
    private static final String FIRST_USE_STICKER ="first_use_sticker";


    private static final String KEY_FLOAT_LIVE_X = "float_live_x";
    private static final String KEY_FLOAT_LIVE_Y = "float_live_y";
    /**
     * Both coordinates are -1 before init and also after it whenever no position has been stored,
     * since loadCache passes -1 as the default.
     */
    private int mFloatLiveX = -1;
    private int mFloatLiveY = -1;
    private boolean mFloatLiveShowGuide;
    private static final String KEY_FLOAT_LIVE_SHOW_GUIDE = "float_live_show_guide";
    private static final String KEY_CHECK_FLOAT_WINDOW_TIME = "check_float_window_time";
    /**
     * Read with a default of 0, so 0 means no time has been saved yet.
     */
    private long mLastCheckFloatWindowTime;

    /**
     * The initializer is false, but loadCache uses true as the default, so after init an absent
     * key reads as true.
     */
    private boolean mIsAIVSPER = false;
    private boolean mUseTTPlayer = false;
    /**
     * Defaults to true both here and in loadCache.
     */
    private boolean mMuteInFeed = true;
    private int mCameraPosition = 0;
    private static final String SHOW_EDIT_PROFILE_DIALOG = "edit_profile_dialog";

    private static final String CLICK_RECORD_BUTTON_IN_END_LIVE = "click_record_button_in_end_live";
    /**
     * -1 comes from the loadCache default and marks that no active time has been stored.
     */
    private long mActiveTime;
    private static final String ACTIVE_TIME = "active_time";
    private boolean mShowSurveyBefore;
    private static final String SHOW_SURVEY_BEFORE = "show_survey_before";
    private boolean mShowEditProfileDialog;
    private boolean mClickRecordButtonInEndLive;
    /**
     * Also defaults to -1 in loadCache when MY_FIRE_MONEY_NUM is absent.
     */
    private long mMyFireMoneyNum;
    /**
     * Has no setter in this class; after init it reflects only what is in the store under
     * USE_SENSETIME, defaulting to true.
     */
    private boolean mIsUseSenseTime = true;
    private boolean mUseLinkSelector = true;

    /**
     * Store key for mMyEnableRecUser; it is written by its setter but not read back by loadCache.
     */
    private static final String KEY_ENABLE_PROFILE_RECOMMEND_USER = "enable_profile_recommend_user";

    private static final String KEY_FIRST_ENTER_LIVE_START = "first_enter_live_start";
    /**
     * This entry has no cached field; its getter reads the store on each call.
     */
    private static final String KEY_FAST_GIFT_HIDE_CONFIRM_GIFT = "fast_gift_hide_confirm_gift";

    /**
     * Defaults to 0 in loadCache; any int is accepted by its setter with no range check here.
     */
    private int mLiveFilterIndex;

    private int mLiveBeautyLevel;

    /**
     * Written by setCanLive; defaults to false in loadCache.
     */
    private boolean mLivePermission;

    private boolean mShowFilterGuide;

    /**
     * The initializers of this field and mHardwareEncode also serve as their loadCache defaults,
     * because loadCache passes the current field value as the fallback.
     */
    private boolean mCameraFacing = true;
    private boolean mHardwareEncode = false;

    /**
     * Lazily builds the shared instance; synchronized so that two threads making the first call
     * together still get one object. It does not call init, so the returned instance may still be
     * uninitialised.
     */
    public static synchronized SharePrefCache inst() {
        // If PatchProxy reports a redirect for this call, the instance comes from accessDispatch
        // and the lazy creation below is skipped.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 7374, new Class[0], SharePrefCache.class)) {
            return (SharePrefCache) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 7374, new Class[0], SharePrefCache.class);
        }
        if (sInst == null) {
            sInst = new SharePrefCache();
        }

        return sInst;
    }

    /**
     * Lets callers and the guarded setters tell whether the store has been opened and loaded.
     */
    public boolean isInit() {
        return this.mInit;
    }

    /**
     * Opens the store and fills the cache. It may be called again, which simply re-reads every
     * cached field from the store.
     */
    public void init(Context context) {
        // Each method's PatchProxy check follows this shape: when isSupport is true,
        // accessDispatch runs instead and the method returns without its own body.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 7375, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 7375, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // The helper must exist before loadCache, which reads every value through it.
        this.mSharedPrefHelper = SharedPrefHelper.from(context, "live-app-core");
        loadCache();
        // Marked last, so guarded setters stay no-ops until the fields hold loaded values.
        this.mInit = true;
    }

    /**
     * Copies each stored entry into its field, substituting the default given in each call when
     * the key is absent. These defaults, not the field initializers, are what callers see after
     * init.
     */
    private void loadCache() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7376, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7376, new Class[0], Void.TYPE);
            return;
        }
        // String entries default to "", so after init these fields are never null from loading.
        this.mLastPayChannel = this.mSharedPrefHelper.getString(KEY_LAST_PAY_CHANNEL, "");
        this.mGiftListJsonString = this.mSharedPrefHelper.getString(KEY_GIFT_LIST_STRING, "");
        this.mCanPlayInMobile = this.mSharedPrefHelper.getBoolean(KEY_PLAY_IN_MOBILE, false);
        this.mUseHttps = this.mSharedPrefHelper.getBoolean(KEY_USE_HTTPS, true);
        this.mShowDebugInfo = this.mSharedPrefHelper.getBoolean(KEY_SHOW_DEBUG_INFO, false);
        this.mLastShareChannel = this.mSharedPrefHelper.getString(KEY_LAST_SHARE_CHANNEL, "");
        this.mShowLiveGuide = this.mSharedPrefHelper.getBoolean(KEY_SHOW_LIVE_GUIDE, false);
        this.mCameraPosition = this.mSharedPrefHelper.getInt(KEY_CAMERA_POSITION, 0);
        this.mTestSandbox = this.mSharedPrefHelper.getBoolean(KEY_TEST_SANDBOX, false);
        // The "first" flags default to true, so a store without these keys reports each as a first
        // time until a setter writes false.
        this.mFirstEnterLiveStart = this.mSharedPrefHelper.getBoolean(KEY_FIRST_ENTER_LIVE_START, true);
        this.mFirstEnterVideoRecord = this.mSharedPrefHelper.getBoolean(FIRST_ENTER_VIDEO_RECORD, true);
        this.mFirstUseSticker = this.mSharedPrefHelper.getBoolean(FIRST_USE_STICKER, true);
        this.mEnlargeEyesLevel = this.mSharedPrefHelper.getInt(ENLARGE_EYES_LEVEL, DEFAULT_ENLARGE_EYES_LEVEL);
        // Example: with BEAUTY_LEVEL absent this yields DEFAULT_BEAUTY_LEVEL, 3; after
        // setBeautyLevel(5) and a restart it yields 5.
        this.mBeautyLevel = this.mSharedPrefHelper.getInt(BEAUTY_LEVEL, DEFAULT_BEAUTY_LEVEL);
        // Default true here, unlike the false initializer, so this flag reads false before init
        // and true after init when absent.
        this.mIsAIVSPER = this.mSharedPrefHelper.getBoolean(KEY_AIVSPER_OPEN, true);
        this.mUseTTPlayer = this.mSharedPrefHelper.getBoolean(KEY_TTPLAYRE_OPEN, false);
        this.mMuteInFeed = this.mSharedPrefHelper.getBoolean(KEY_MUTE_IN_FEED, true);
        this.mLiveFragmentOpen = this.mSharedPrefHelper.getBoolean(KEY_LIVE_FRAGMENT, false);
        this.mTabPosition = this.mSharedPrefHelper.getInt(KEY_TAB_POSITION, 1);
        this.mIsUseSenseTime = this.mSharedPrefHelper.getBoolean(USE_SENSETIME, true);
        this.mUseLinkSelector = this.mSharedPrefHelper.getBoolean(KEY_USE_LINK_SELECTOR, true);
        this.mShowEditProfileDialog = this.mSharedPrefHelper.getBoolean(SHOW_EDIT_PROFILE_DIALOG, true);
        // -1 is the absent marker for both the active time and the fire money count.
        this.mActiveTime = this.mSharedPrefHelper.getLong(ACTIVE_TIME, -1L);
        this.mShowSurveyBefore = this.mSharedPrefHelper.getBoolean(SHOW_SURVEY_BEFORE, false);
        this.mClickRecordButtonInEndLive = this.mSharedPrefHelper.getBoolean(CLICK_RECORD_BUTTON_IN_END_LIVE, false);
        this.mMyFireMoneyNum = this.mSharedPrefHelper.getLong(MY_FIRE_MONEY_NUM, -1L);
        this.mFirstChargeShowGuide = this.mSharedPrefHelper.getBoolean(KEY_FIRST_CHARGE_SHOW_GUIDE, false);
        this.mLiveFilterIndex = this.mSharedPrefHelper.getInt(KEY_LIVE_FILTER_INDEX, 0);
        // Live beauty level falls back to 2, independent of the beauty level default of 3 above.
        this.mLiveBeautyLevel = this.mSharedPrefHelper.getInt(KEY_LIVE_BEAUTY_LEVEL, 2);
        this.mLivePermission = this.mSharedPrefHelper.getBoolean(KEY_LIVE_PERMISSION, false);
        this.mShowFilterGuide = this.mSharedPrefHelper.getBoolean(KEY_SHOW_FILTER_GUIDE,false);
        // Passing the field itself as the default keeps the initializer (true for camera facing,
        // false for hardware encode) when the key is absent.
        this.mCameraFacing = this.mSharedPrefHelper.getBoolean(KEY_LIVE_CAMERA_FACE, this.mCameraFacing);
        this.mHardwareEncode = this.mSharedPrefHelper.getBoolean(KEY_HARDWARE_ENCODE, this.mHardwareEncode);
        this.mFloatLiveX = this.mSharedPrefHelper.getInt(KEY_FLOAT_LIVE_X, -1);
        this.mFloatLiveY = this.mSharedPrefHelper.getInt(KEY_FLOAT_LIVE_Y, -1);
        this.mFloatLiveShowGuide = this.mSharedPrefHelper.getBoolean(KEY_FLOAT_LIVE_SHOW_GUIDE, false);
        // 0 default means a check time has never been saved.
        this.mLastCheckFloatWindowTime = this.mSharedPrefHelper.getLong(KEY_CHECK_FLOAT_WINDOW_TIME, 0L);
    }


    @Override
    public String getLastPayChannel() {
        // The result is chosen in one of three branches, first the PatchProxy one, and then
        // returned once at the end.
        String channel;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7377, new Class[0], String.class)) {
            channel = (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7377, new Class[0], String.class);
        } else if (isTestSandbox() || !StringUtils.equal(this.mLastPayChannel, PayRequestChannel.TEST.name())) {
            channel = this.mLastPayChannel;
        } else {
            channel = "";
        }
        return channel;
    }

    @Override
    public void setLastPayChannel(String channel) {
        if (PatchProxy.isSupport(new Object[]{channel}, this, changeQuickRedirect, false, 7378, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{channel}, this, changeQuickRedirect, false, 7378, new Class[]{String.class}, Void.TYPE);
        } else if (isInit()) {
            this.mLastPayChannel = channel;
            put(KEY_LAST_PAY_CHANNEL, this.mLastPayChannel);
        }
    }

    /**
     * Returns the cached string without reading the store again.
     */
    public String getGiftListJsonString() {
        return this.mGiftListJsonString;
    }

    /**
     * Replaces the whole cached JSON text and persists it; ignored before init.
     */
    public void setGiftListJsonString(String giftListJsonString) {
        if (PatchProxy.isSupport(new Object[]{giftListJsonString}, this, changeQuickRedirect, false, 7379, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{giftListJsonString}, this, changeQuickRedirect, false, 7379, new Class[]{String.class}, Void.TYPE);
        } else if (isInit()) {
            this.mGiftListJsonString = giftListJsonString;
            put(KEY_GIFT_LIST_STRING, this.mGiftListJsonString);
        }
    }

    public boolean canPlayInMobile() {
        return this.mCanPlayInMobile;
    }

    public void setCanPlayInMobile(boolean canPlayInMobile) {
        // The boolean is boxed as a Byte of 1 or 0 for PatchProxy's argument array, while the
        // Class array still names Boolean.TYPE.
        if (PatchProxy.isSupport(new Object[]{new Byte(canPlayInMobile ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7380, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(canPlayInMobile ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7380, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mCanPlayInMobile = canPlayInMobile;
            put(KEY_PLAY_IN_MOBILE, this.mCanPlayInMobile);
        }
    }

    public boolean isShowDebugInfo() {
        return this.mShowDebugInfo;
    }

    public void setShowDebugInfo(boolean showDebugInfo) {
        if (PatchProxy.isSupport(new Object[]{new Byte(showDebugInfo ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7381, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(showDebugInfo ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7381, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mShowDebugInfo = showDebugInfo;
            put(KEY_SHOW_DEBUG_INFO, this.mShowDebugInfo);
        }
    }

    public boolean isUseHttps() {
        return this.mUseHttps;
    }

    /**
     * Updates the cached flag and persists it under the "user_https" string; ignored before init.
     */
    public void setUseHttps(boolean useHttps) {
        if (PatchProxy.isSupport(new Object[]{new Byte(useHttps ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7382, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(useHttps ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7382, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mUseHttps = useHttps;
            put(KEY_USE_HTTPS, this.mUseHttps);
        }
    }

    /**
     * Returns "" before init from the initializer, and after init returns the stored value or "".
     */
    public String getLastShareChannel() {
        return this.mLastShareChannel;
    }

    /**
     * Unlike most setters, this one returns explicitly after dispatch and persists the parameter
     * directly, which is the same value just stored in the field.
     */
    public void setLastShareChannel(String shareChannel) {
        if (PatchProxy.isSupport(new Object[]{shareChannel}, this, changeQuickRedirect, false, 7383, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{shareChannel}, this, changeQuickRedirect, false, 7383, new Class[]{String.class}, Void.TYPE);
            return;
        }
        if (isInit()) {
            this.mLastShareChannel = shareChannel;
            put(KEY_LAST_SHARE_CHANNEL, shareChannel);
        }
    }

    public boolean showLiveGuide() {
        return this.mShowLiveGuide;
    }

    public void setShowLiveGuide(boolean showLiveGuide) {
        if (PatchProxy.isSupport(new Object[]{new Byte(showLiveGuide ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7384, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(showLiveGuide ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7384, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mShowLiveGuide = showLiveGuide;
            put(KEY_SHOW_LIVE_GUIDE, this.mShowLiveGuide);
        }
    }

    /**
     * Reads the cached flag, which defaults to false when never stored.
     */
    public boolean showFirstChargeGuide() {
        return this.mFirstChargeShowGuide;
    }

    public void setShowFirstChargeGuide(boolean firstChargeShowGuide) {
        if (PatchProxy.isSupport(new Object[]{new Byte(firstChargeShowGuide ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7385, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(firstChargeShowGuide ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7385, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mFirstChargeShowGuide = firstChargeShowGuide;
            put(KEY_FIRST_CHARGE_SHOW_GUIDE, this.mFirstChargeShowGuide);
        }
    }

    /**
     * Besides the wallet interface, this flag decides whether getLastPayChannel exposes a stored
     * TEST channel.
     */
    @Override
    public boolean isTestSandbox() {
        return this.mTestSandbox;
    }

    /**
     * Turning this on makes a previously stored TEST channel visible again through
     * getLastPayChannel without rewriting it.
     */
    public void setTestSandbox(boolean testSaboxEnable) {
        if (PatchProxy.isSupport(new Object[]{new Byte(testSaboxEnable ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7386, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(testSaboxEnable ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7386, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mTestSandbox = testSaboxEnable;
            put(KEY_TEST_SANDBOX, this.mTestSandbox);
        }
    }

    public int getBeautyLevel() {
        return this.mBeautyLevel;
    }

    /**
     * Stores the level as given with no range check; ignored before init.
     */
    public void setBeautyLevel(int level) {
        if (PatchProxy.isSupport(new Object[]{new Integer(level)}, this, changeQuickRedirect, false, 7387, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(level)}, this, changeQuickRedirect, false, 7387, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (isInit()) {
            this.mBeautyLevel = level;
            put(BEAUTY_LEVEL, level);
        }
    }

    public int getEnlargeEyesLevel() {
        return this.mEnlargeEyesLevel;
    }

    /**
     * Persists the eyes level under ENLARGE_EYES_LEVEL; ignored before init.
     */
    public void setEnlargeEyesLevel(int level) {
        if (PatchProxy.isSupport(new Object[]{new Integer(level)}, this, changeQuickRedirect, false, 7388, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(level)}, this, changeQuickRedirect, false, 7388, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mEnlargeEyesLevel = level;
            put(ENLARGE_EYES_LEVEL, this.mEnlargeEyesLevel);
        }
    }

    public boolean isFirstUseSticker() {
        return this.mFirstUseSticker;
    }

    /**
     * Typically written with false after first use, since the store default is true; ignored
     * before init.
     */
    public void setFirstUseSticker(boolean firstUse) {
        if (PatchProxy.isSupport(new Object[]{new Byte(firstUse ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7389, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(firstUse ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7389, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mFirstUseSticker = firstUse;
            put(FIRST_USE_STICKER, firstUse);
        }
    }

    public boolean isFirstEnterVideoRecord() {
        return this.mFirstEnterVideoRecord;
    }

    /**
     * Same pattern as setFirstUseSticker, under FIRST_ENTER_VIDEO_RECORD.
     */
    public void setFirstEnterVideoRecord(boolean firstUse) {
        if (PatchProxy.isSupport(new Object[]{new Byte(firstUse ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7390, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(firstUse ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7390, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mFirstEnterVideoRecord = firstUse;
            put(FIRST_ENTER_VIDEO_RECORD, firstUse);
        }
    }

    public boolean isFirstEnterLiveStart() {
        return this.mFirstEnterLiveStart;
    }

    /**
     * Persists under KEY_FIRST_ENTER_LIVE_START; ignored before init.
     */
    public void setFirstEnterLiveStart(boolean firstUse) {
        if (PatchProxy.isSupport(new Object[]{new Byte(firstUse ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7391, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(firstUse ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7391, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mFirstEnterLiveStart = firstUse;
            put(KEY_FIRST_ENTER_LIVE_START, this.mFirstEnterLiveStart);
        }
    }

    /**
     * No isInit check here, so this writes through put even before init and depends on
     * mSharedPrefHelper having been set by init.
     */
    public void setAivsper(boolean aivsper) {
        if (PatchProxy.isSupport(new Object[]{new Byte(aivsper ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7392, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(aivsper ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7392, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.mIsAIVSPER = aivsper;
        put(KEY_AIVSPER_OPEN, this.mIsAIVSPER);
    }

    public boolean isAivsper() {
        return this.mIsAIVSPER;
    }

    /**
     * Also unguarded by isInit; init must have run so put has a helper to write to.
     */
    public void setUseTTPlayer(boolean useTTPlayer) {
        if (PatchProxy.isSupport(new Object[]{new Byte(useTTPlayer ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7393, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(useTTPlayer ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7393, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.mUseTTPlayer = useTTPlayer;
        put(KEY_TTPLAYRE_OPEN, this.mUseTTPlayer);
    }

    public boolean useTTplayer() {
        return this.mUseTTPlayer;
    }

    /**
     * Unguarded like the two setters above; the field and the stored entry change together.
     */
    public void setMuteInFeed(boolean muteInFeed) {
        if (PatchProxy.isSupport(new Object[]{new Byte(muteInFeed ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7394, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(muteInFeed ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7394, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.mMuteInFeed = muteInFeed;
        put(KEY_MUTE_IN_FEED, muteInFeed);
    }

    public boolean isMuteInFeed() {
        return this.mMuteInFeed;
    }

    /**
     * Stores any int as the camera position without validation; ignored before init.
     */
    public void setCameraPosition(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 7395, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 7395, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mCameraPosition = position;
            put(KEY_CAMERA_POSITION, this.mCameraPosition);
        }
    }

    public int getCameraPosition() {
        return this.mCameraPosition;
    }
    public int getTabPosition() {
        return this.mTabPosition;
    }

    /**
     * Persists the tab index; ignored before init, so the default 1 remains until then.
     */
    public void setTabPosition(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 7396, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 7396, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mTabPosition = position;
            put(KEY_TAB_POSITION, this.mTabPosition);
        }
    }

    public boolean getLiveFragmentOpen() {
        return this.mLiveFragmentOpen;
    }

    /**
     * Persists under KEY_LIVE_FRAGMENT; ignored before init.
     */
    public void setLiveFragmentOpen(boolean openLive) {
        if (PatchProxy.isSupport(new Object[]{new Byte(openLive ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7397, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(openLive ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7397, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mLiveFragmentOpen = openLive;
            put(KEY_LIVE_FRAGMENT, this.mLiveFragmentOpen);
        }
    }

    /**
     * Read-only here; the value changes only through the store entry under USE_SENSETIME and a
     * later init.
     */
    public boolean isUseSenseTime() {
        return this.mIsUseSenseTime;
    }

    public boolean isUseLinkSelector() {
        return this.mUseLinkSelector;
    }

    /**
     * Persists under KEY_USE_LINK_SELECTOR; ignored before init.
     */
    public void setUseLinkSelector(boolean useLinkSelector) {
        if (PatchProxy.isSupport(new Object[]{new Byte(useLinkSelector ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7398, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(useLinkSelector ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7398, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mUseLinkSelector = useLinkSelector;
            put(KEY_USE_LINK_SELECTOR, this.mUseLinkSelector);
        }
    }

    /**
     * All cached setters write through this method, passing the value boxed as Object; it requires
     * init to have assigned mSharedPrefHelper.
     */
    private void put(String key, Object value) {
        if (PatchProxy.isSupport(new Object[]{key, value}, this, changeQuickRedirect, false, 7399, new Class[]{String.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{key, value}, this, changeQuickRedirect, false, 7399, new Class[]{String.class, Object.class}, Void.TYPE);
        } else {
            this.mSharedPrefHelper.save(key, value);
        }
    }

    public boolean isShowEditProfileDialog() {
        return this.mShowEditProfileDialog;
    }

    /**
     * Persists under SHOW_EDIT_PROFILE_DIALOG; ignored before init.
     */
    public void setShowEditProfileDialog(boolean showEditProfileDialog) {
        if (PatchProxy.isSupport(new Object[]{new Byte(showEditProfileDialog ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7400, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(showEditProfileDialog ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7400, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mShowEditProfileDialog = showEditProfileDialog;
            put(SHOW_EDIT_PROFILE_DIALOG, this.mShowEditProfileDialog);
        }
    }

    public long getActiveTime() {
        return this.mActiveTime;
    }

    /**
     * The parameter shares the field's name, so the this. qualifier below is what assigns the
     * field instead of the parameter.
     */
    public void setActiveTime(long mActiveTime) {
        if (PatchProxy.isSupport(new Object[]{new Long(mActiveTime)}, this, changeQuickRedirect, false, 7401, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(mActiveTime)}, this, changeQuickRedirect, false, 7401, new Class[]{Long.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mActiveTime = mActiveTime;
            put(ACTIVE_TIME, this.mActiveTime);
        }
    }

    public boolean isShowSurveyBefore() {
        return this.mShowSurveyBefore;
    }

    /**
     * Persists under SHOW_SURVEY_BEFORE; ignored before init.
     */
    public void setShowSurveyBefore(boolean isShowSurveyBefore) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isShowSurveyBefore ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7402, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isShowSurveyBefore ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7402, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mShowSurveyBefore = isShowSurveyBefore;
            put(SHOW_SURVEY_BEFORE, this.mShowSurveyBefore);
        }
    }

    public boolean isClickRecordButtonInEndLive() {
        return this.mClickRecordButtonInEndLive;
    }

    public void setClickRecordButtonInEndLive(boolean clickRecordButtonInEndLive) {
        if (PatchProxy.isSupport(new Object[]{new Byte(clickRecordButtonInEndLive ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7403, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(clickRecordButtonInEndLive ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7403, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mClickRecordButtonInEndLive = clickRecordButtonInEndLive;
            // The literal equals the CLICK_RECORD_BUTTON_IN_END_LIVE value that loadCache reads,
            // so the saved flag loads back correctly.
            put("click_record_button_in_end_live", this.mClickRecordButtonInEndLive);
        }
    }

    public long getMyFireMoneyNum() {
        return this.mMyFireMoneyNum;
    }

    /**
     * Persists under MY_FIRE_MONEY_NUM, the public key other classes may also read; ignored before
     * init.
     */
    public void setMyFireMoneyNum(long myFireMoneyNum) {
        if (PatchProxy.isSupport(new Object[]{new Long(myFireMoneyNum)}, this, changeQuickRedirect, false, 7404, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(myFireMoneyNum)}, this, changeQuickRedirect, false, 7404, new Class[]{Long.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mMyFireMoneyNum = myFireMoneyNum;
            put(MY_FIRE_MONEY_NUM, this.mMyFireMoneyNum);
        }
    }

    public int getmMyEnableRecUser() {
        return this.mMyEnableRecUser;
    }

    /**
     * Updates the public field and the store; ignored before init.
     */
    public void setmMyEnableRecUser(int enableRecUser) {
        if (PatchProxy.isSupport(new Object[]{new Integer(enableRecUser)}, this, changeQuickRedirect, false, 7405, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(enableRecUser)}, this, changeQuickRedirect, false, 7405, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mMyEnableRecUser = enableRecUser;
            put(KEY_ENABLE_PROFILE_RECOMMEND_USER, this.mMyEnableRecUser);
        }
    }

    /**
     * Writes straight to the store with saveLong and keeps no field; ignored before init.
     */
    public void setFastGiftHideConfirmGift(long byKey) {
        if (PatchProxy.isSupport(new Object[]{new Long(byKey)}, this, changeQuickRedirect, false, 7406, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(byKey)}, this, changeQuickRedirect, false, 7406, new Class[]{Long.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mSharedPrefHelper.saveLong(KEY_FAST_GIFT_HIDE_CONFIRM_GIFT, byKey);
        }
    }

    /**
     * Reads the store on each call instead of a cache, returning 0 before init or when nothing was
     * saved.
     */
    public long getFastGiftHideConfirmGift() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7407, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7407, new Class[0], Long.TYPE)).longValue();
        } else if (!isInit()) {
            return 0;
        } else {
            return this.mSharedPrefHelper.getLong(KEY_FAST_GIFT_HIDE_CONFIRM_GIFT, 0L);
        }
    }

    /**
     * Not guarded by isInit; it depends on init having set the helper that put uses.
     */
    public void setLiveFilterIndex(int index) {
        if (PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 7408, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 7408, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        this.mLiveFilterIndex = index;
        put(KEY_LIVE_FILTER_INDEX, this.mLiveFilterIndex);
    }

    public int getLiveFilterIndex() {
        return this.mLiveFilterIndex;
    }

    /**
     * Also unguarded; stores the level with no range check under KEY_LIVE_BEAUTY_LEVEL.
     */
    public void setLiveBeautyLevel(int level) {
        if (PatchProxy.isSupport(new Object[]{new Integer(level)}, this, changeQuickRedirect, false, 7409, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(level)}, this, changeQuickRedirect, false, 7409, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        this.mLiveBeautyLevel = level;
        put(KEY_LIVE_BEAUTY_LEVEL, this.mLiveBeautyLevel);
    }

    public int getLiveBeautyLevel() {
        return this.mLiveBeautyLevel;
    }

    /**
     * Sets mLivePermission, the flag read by hasLivePermision; not guarded by isInit.
     */
    public void setCanLive(boolean isCan) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isCan ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7410, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isCan ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7410, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.mLivePermission = isCan;
        put(KEY_LIVE_PERMISSION, this.mLivePermission);
    }

    public boolean hasLivePermision() {
        return this.mLivePermission;
    }
    /**
     * Unguarded by isInit; persists under KEY_SHOW_FILTER_GUIDE.
     */
    public void setShowFilterGuide(boolean isShow){
        if (PatchProxy.isSupport(new Object[]{new Byte(isShow ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7411, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isShow ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7411, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            this.mShowFilterGuide = isShow;
            put(KEY_SHOW_FILTER_GUIDE, this.mShowFilterGuide);
        }
    }
    public boolean isShowFilterGuide(){
        return this.mShowFilterGuide;
    }

    /**
     * Unguarded by isInit; the saved value replaces the true initializer as the loadCache default
     * source on later inits.
     */
    public void setCameraFacing(boolean isFacing) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isFacing ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7412, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isFacing ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7412, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            this.mCameraFacing = isFacing;
            put(KEY_LIVE_CAMERA_FACE, this.mCameraFacing);
        }
    }

    public boolean isCameraFacing() {
        return this.mCameraFacing;
    }

    public boolean isHardwareEncode() {
        return this.mHardwareEncode;
    }

    /**
     * Unguarded by isInit; persists under KEY_HARDWARE_ENCODE.
     */
    public void setHardwareEncode(boolean isHardwareEncode) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isHardwareEncode ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7413, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isHardwareEncode ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7413, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            this.mHardwareEncode = isHardwareEncode;
            put(KEY_HARDWARE_ENCODE, this.mHardwareEncode);
        }
    }

    /**
     * Only one id is remembered, so the answer is true only when the stored id equals the
     * argument. Example: after setHasShownInteractGuide(42), an id of 42 gives true and an id of 7
     * gives false.
     */
    public boolean hasShownInteractGuide(long id) {
        // Starts true and is cleared below when init has not run or the ids differ.
        boolean hasShown = true;
        if (PatchProxy.isSupport(new Object[]{new Long(id)}, this, changeQuickRedirect, false, 7414, new Class[]{Long.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Long(id)}, this, changeQuickRedirect, false, 7414, new Class[]{Long.TYPE}, Boolean.TYPE)).booleanValue();
        }
        // isInit is tested first, so the store is not touched before init and the answer is then
        // false.
        if (!isInit() || this.mSharedPrefHelper.getLong(KEY_SHOW_INTERACT_GUIDE, 0L) != id) {
            hasShown = false;
        }
        return hasShown;
    }

    /**
     * Overwrites the single stored id, so recording a new id makes hasShownInteractGuide false for
     * the previous one; ignored before init.
     */
    public void setHasShownInteractGuide(long id) {
        if (PatchProxy.isSupport(new Object[]{new Long(id)}, this, changeQuickRedirect, false, 7415, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(id)}, this, changeQuickRedirect, false, 7415, new Class[]{Long.TYPE}, Void.TYPE);
        } else if (isInit()) {
            this.mSharedPrefHelper.saveLong(KEY_SHOW_INTERACT_GUIDE, id);
        }
    }

    public int getFloatLiveX() {
        return this.mFloatLiveX;
    }

    /**
     * Unguarded by isInit; -1 stays the read value until a coordinate is stored.
     */
    public void setFloatLiveX(int floatLiveX) {
        if (PatchProxy.isSupport(new Object[]{new Integer(floatLiveX)}, this, changeQuickRedirect, false, 7416, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(floatLiveX)}, this, changeQuickRedirect, false, 7416, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        this.mFloatLiveX = floatLiveX;
        put(KEY_FLOAT_LIVE_X, this.mFloatLiveX);
    }

    public int getFloatLiveY() {
        return this.mFloatLiveY;
    }

    /**
     * Unguarded like setFloatLiveX; both coordinates are stored separately, so they can be updated
     * one at a time.
     */
    public void setFloatLiveY(int floatLiveY) {
        if (PatchProxy.isSupport(new Object[]{new Integer(floatLiveY)}, this, changeQuickRedirect, false, 7417, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(floatLiveY)}, this, changeQuickRedirect, false, 7417, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        this.mFloatLiveY = floatLiveY;
        put(KEY_FLOAT_LIVE_Y, this.mFloatLiveY);
    }

    public boolean isFloatLiveShowGuide() {
        return this.mFloatLiveShowGuide;
    }

    /**
     * Unguarded by isInit; persists under KEY_FLOAT_LIVE_SHOW_GUIDE.
     */
    public void setFloatLiveShowGuide(boolean floatLiveShowGuide) {
        if (PatchProxy.isSupport(new Object[]{new Byte(floatLiveShowGuide ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7418, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(floatLiveShowGuide ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7418, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.mFloatLiveShowGuide = floatLiveShowGuide;
        put(KEY_FLOAT_LIVE_SHOW_GUIDE, this.mFloatLiveShowGuide);
    }

    public long getLastCheckFloatWindowTime() {
        return this.mLastCheckFloatWindowTime;
    }

    /**
     * Unguarded by isInit; saves the time as given under KEY_CHECK_FLOAT_WINDOW_TIME, replacing
     * the 0 default.
     */
    public void setLastCheckFloatWindowTime(long lastCheckFloatWindowTime) {
        if (PatchProxy.isSupport(new Object[]{new Long(lastCheckFloatWindowTime)}, this, changeQuickRedirect, false, 7419, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(lastCheckFloatWindowTime)}, this, changeQuickRedirect, false, 7419, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        this.mLastCheckFloatWindowTime = lastCheckFloatWindowTime;
        put(KEY_CHECK_FLOAT_WINDOW_TIME, this.mLastCheckFloatWindowTime);
    }
}
