/*
 * Holds the host app's configuration and injected collaborators for the live SDK, and exposes one
 * process-wide instance. The host builds it with a context, WeChat app id and aid, registers it
 * with setInst, then fills the setters; checkNecessaryInjectInterfaces throws on the first
 * required collaborator that is still null. init prepares the preference cache and the websocket,
 * and initGiftResources sets up GiftResourceManager. initLiveEngine reads its file search path
 * from that manager's config, so initGiftResources belongs first. startLivePlay hands a Room to
 * RoomHolder and opens LivePlayActivity.
 */
package com.ss.android.ies.live.sdk.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_live.support.AppUtils;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.ies.live.sdk.app.schema.SchemaHandler;
import com.ss.android.ies.live.sdk.base.PushTipsDialogCreatorFactory;
import com.ss.android.ies.live.sdk.chatroom.interaction.LivePlayActivity;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.share.ShareDialogCreatorFactory;
import com.ss.android.ies.live.sdk.follow.FollowPresenterFactory;
import com.ss.android.ies.live.sdk.gift.LocalGiftLoader;
import com.ss.android.ies.live.sdk.event.GiftResourceEvent;
import com.ss.android.ies.live.sdk.giftresource.GiftResourceExceptionHandler;
import com.ss.android.ies.live.sdk.live.stats.StatsReporter;
import com.ss.android.ies.live.sdk.login.LoginDialogHelper;
import com.ss.android.ies.live.sdk.profile.ProfileManager;
import com.ss.android.ies.live.sdk.toast.SystemMonitor;
import com.ss.android.ies.live.sdk.utils.LiveCocosImageLoader;
import com.bytedance.ugc.wallet.ui.DialogFactory;
import com.bytedance.ugc.wallet.ui.PayDialogFactory;
import com.ss.ugc.live.cocos2dx.LiveCocos2dEngine;
import com.ss.ugc.live.cocos2dx.LiveCocos2dEngineConfig;
import com.ss.ugc.live.gift.resource.GiftResourceListener;
import com.ss.ugc.live.gift.resource.GiftResourceManager;
import com.ss.ugc.live.gift.resource.config.GiftResourceBuilder;
import com.ss.ugc.live.gift.resource.exception.BaseGetResourceException;
import com.ss.android.websocket.ws.WebSocketManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LiveSDKContext {
    /**
     * Handed to every PatchProxy check in this class; when PatchProxy reports a method as
     * supported, the call goes through accessDispatch and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int sLiveAppVersion = 260;
    /**
     * Process-wide instance: setInst fills it only while it is null, and inst() throws until it
     * has been set.
     */
    private static LiveSDKContext inst;
    private Context mContext;
    /**
     * WeChat app id from the constructor; getWXAPI returns null when StringUtils.isEmpty reports
     * it empty.
     */
    private String mWxAppId;
    private boolean mIsAnchor;
    private ShareDialogCreatorFactory mShareDialogCreatorFactory;
    /**
     * Filled lazily with a PayDialogFactory by getPayDialogCreatorFactory when nothing was
     * injected.
     */
    private DialogFactory mPayDialogCreatorFactory;
    private ProfileManager mProfileManager;
    private boolean isDebugViewOpen;
    private UpgradeHelper mUpgradeHelper;
    private LoginDialogHelper mLoginDialogHelper;
    /**
     * Set together with mEnableIP through setUseTTplayer and read back by useTTplayer and
     * enableIPPlayer.
     */
    private boolean mUseTTplayer;
    private boolean mEnableIP;
    private FollowPresenterFactory mFollowPresenterFactory;
    private PushTipsDialogCreatorFactory mPushTipsDialogCreatorFactory;
    private MobClick mMobClick;
    /**
     * Typed LiveEventListener2 but stored and read under the login-helper name through
     * setLoginHelper and getLoginHelper.
     */
    private LiveEventListener2 mLoginHelper;
    private AppLog2 mAppLog;
    private UserVerify mUserVerify;
    private AppUtils mAppUtils;
    /**
     * These activity classes come from the host as raw Class values, and
     * checkNecessaryInjectInterfaces only checks them for null.
     */
    private Class mBrowserActivity;
    private Class mMainActivity;
    private Class mUserProfileActivity;
    private boolean mShowNoticeAfterFollow;
    private int mAId;
    private CheckPushUtils mCheckPushUtils;
    private SchemaHandler mSchemaHandler;

    /**
     * Only stores its arguments; nothing is initialized until init, initGiftResources and
     * initLiveEngine run, and the object cannot be reached through inst() until setInst.
     */
    public LiveSDKContext(Context context, String wxAppId, int aid) {
        mContext = context;
        mWxAppId = wxAppId;
        mAId = aid;
    }

    public int getAId() {
        return mAId;
    }

    public void init() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7421, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7421, new Class[0], Void.TYPE);
            return;
        }
        // Preference cache setup runs outside the try, so a failure here propagates to the caller,
        // unlike the websocket step.
        SharePrefCache.inst().init(mContext);
        //初始化websocket
        try{
            // Any Throwable from websocket setup, errors included, is printed and swallowed, so
            // init still returns normally with SharePrefCache already set up.
            WebSocketManager.initialize(mContext);
        }catch(Throwable t){
            t.printStackTrace();
        }
    }

    public void initLiveEngine() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7422, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7422, new Class[0], Void.TYPE);
            return;
        }
        // One search path only: the file search path from GiftResourceManager's config, so the
        // engine looks up files where the gift resources are kept.
        List<String> searchPaths = new ArrayList<>();
        searchPaths.add(GiftResourceManager.getInstance().getConfig().getFileSearchPath());
        // The engine config is built fluently from the context, the search path above and the
        // shared LiveCocosImageLoader.
        LiveCocos2dEngine.getInstance().initialize(new LiveCocos2dEngineConfig(mContext).setFileSearchPaths(searchPaths).setImageLoader(LiveCocosImageLoader.getInstance()));
        // The local gift list is loaded only after the engine has been initialized.
        loadLocalGiftList();
    }

    private void loadLocalGiftList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7423, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7423, new Class[0], Void.TYPE);
            return;
        }
        LocalGiftLoader.load();
    }

    public void initGiftResources(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 7424, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 7424, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // Builds the manager from the given context, not mContext, with
        // GiftResourceExceptionHandler for resource errors; initLiveEngine later reads this
        // config's search path.
        GiftResourceManager.init(new GiftResourceBuilder(context).setExceptionHandler(new GiftResourceExceptionHandler()).build());
        // The listener only logs; on success it also broadcasts the size. Failures reach no
        // subscriber.
        GiftResourceManager.getInstance().setListener(new GiftResourceListener() {
            @Override
            public void onSuccess(long size) {
                if (PatchProxy.isSupport(new Object[]{size}, this, changeQuickRedirect, false, 7372, new Class[]{long.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{size}, this, changeQuickRedirect, false, 7372, new Class[]{long.class}, Void.TYPE);
                    return;
                }
                // Logged at error level under gift_resources even on success; concatenating with
                // an empty string turns the long size into text.
                Log.e("gift_resources", size + "");
                // EventBus subscribers to GiftResourceEvent receive the reported size.
                EventBus.getDefault().post(new GiftResourceEvent(size));
            }

            @Override
            public void onFailure(BaseGetResourceException e) {
                if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, 7373, new Class[]{BaseGetResourceException.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, 7373, new Class[]{BaseGetResourceException.class}, Void.TYPE);
                    return;
                }
                // Concatenating with an empty string turns a null message into the text null, so
                // Log.e always gets a non-null string.
                Log.e("gift_resources", "" + e.getMessage());
            }
        });
    }

    public static void setInst(LiveSDKContext context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 7425, new Class[]{LiveSDKContext.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 7425, new Class[]{LiveSDKContext.class}, Void.TYPE);
            return;
        }
        // A null registration is rejected with IllegalArgumentException instead of leaving inst()
        // failing later.
        if (context == null) {
            throw new IllegalArgumentException("LiveSDKContext can not be null");
        }
        // The first registration wins: later calls are ignored silently, so a second
        // LiveSDKContext never replaces the first.
        if (inst == null) {
            inst = context;
        }
    }

    public static LiveSDKContext inst() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 7426, new Class[0], LiveSDKContext.class)) {
            return (LiveSDKContext) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 7426, new Class[0], LiveSDKContext.class);
        }
        // Callers must have registered through setInst before any use; until then every call
        // throws IllegalStateException.
        if (inst == null) {
            throw new IllegalStateException("LiveSDKContext not registerVideoPlayControlService");
        }
        return inst;
    }

    public Context getContext() {
        return mContext;
    }

    public IWXAPI getWXAPI(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 7427, new Class[]{Context.class}, IWXAPI.class)) {
            return (IWXAPI) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 7427, new Class[]{Context.class}, IWXAPI.class);
        }
        // A new IWXAPI is created on each call, not cached, with signature checking on; without an
        // app id the result is null, so callers must check for it.
        IWXAPI iwxapi = null;
        if (!StringUtils.isEmpty(mWxAppId)){
            iwxapi = WXAPIFactory.createWXAPI(context, mWxAppId, true);
        }
        return iwxapi;
    }

    public String getWxAppId() {
        return mWxAppId;
    }

    public boolean isAnchor() {
        return mIsAnchor;
    }

    public void setIsAnchor(boolean isAnchor) {
        mIsAnchor = isAnchor;
    }

    public void startLivePlay(Context context, Room room, Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{context, room, bundle}, this, changeQuickRedirect, false, 7428, new Class[]{Context.class, Room.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, room, bundle}, this, changeQuickRedirect, false, 7428, new Class[]{Context.class, Room.class, Bundle.class}, Void.TYPE);
            return;
        }
        // Memory is recorded before the null checks, so it is reported even when no activity
        // starts; dividing by 1024.0F gives a float, e.g. 2097152 becomes 2048.0.
        StatsReporter.setStartMemory(SystemMonitor.getTotalMemory() / 1024.0F);

        // A null context or room aborts silently, after the memory figure above has already been
        // recorded.
        if (context == null || room == null) {
            return;
        }
        // The room reaches LivePlayActivity through RoomHolder, not the intent, and setting it
        // posts RoomOwnerEvent. Only the bundle's extras go into the intent.
        RoomHolder.getInstance().setRoom(room);
        Intent intent = new Intent(context, LivePlayActivity.class);
        // Without a bundle the intent carries no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public void setPayDialogCreatorFactory(DialogFactory factory) {
        mPayDialogCreatorFactory = factory;
    }

    public DialogFactory getPayDialogCreatorFactory() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7429, new Class[0], DialogFactory.class)) {
            return (DialogFactory) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7429, new Class[0], DialogFactory.class);
        }
        // Lazy default: when nothing was injected, a PayDialogFactory is created and stored, so on
        // the unpatched path this getter does not return null.
        if(null == mPayDialogCreatorFactory) {
            setPayDialogCreatorFactory(new PayDialogFactory());
        }
        return mPayDialogCreatorFactory;
    }

    public void setShareDialogCreatorFactory(ShareDialogCreatorFactory factory) {
        mShareDialogCreatorFactory = factory;
    }

    public ShareDialogCreatorFactory getShareDialogCreatorFactory() {
        return mShareDialogCreatorFactory;
    }

    public void setProfileManager(ProfileManager manager) {
        mProfileManager = manager;
    }

    public ProfileManager getProfileManager() {
        return mProfileManager;
    }

    public void setDebugViewOpen(boolean isOpen) {
        isDebugViewOpen = isOpen;
    }

    public boolean isDebugViewOpen() {
        return isDebugViewOpen;
    }

    /**
     * Both player flags are set in one call; there is no setter for either one alone.
     */
    public void setUseTTplayer(boolean useTTplayer, boolean enableIP) {
        mUseTTplayer = useTTplayer;
        mEnableIP = enableIP;
    }

    public boolean useTTplayer() {
        return mUseTTplayer;
    }

    public boolean enableIPPlayer() {
        return mEnableIP;
    }

    public void setFollowPresenterFactory(FollowPresenterFactory factory) {
        mFollowPresenterFactory = factory;
    }

    public FollowPresenterFactory getFollowPresenterFactory() {
        return mFollowPresenterFactory;
    }

    public void setPushTipsDialogCreatorFactory(PushTipsDialogCreatorFactory factory) {
        mPushTipsDialogCreatorFactory = factory;
    }

    public PushTipsDialogCreatorFactory getPushTipsDialogCreatorFactory() {
        return mPushTipsDialogCreatorFactory;
    }

    public MobClick getMobClick(){
        return mMobClick;
    }

    public void setMobClick(MobClick mobClick){
        mMobClick = mobClick;
    }

    public LiveEventListener2 getLoginHelper(){
        return mLoginHelper;
    }

    public void setLoginHelper(LiveEventListener2 loginEventListener){
        mLoginHelper = loginEventListener;
    }

    public AppLog2 getAppLog(){
        return mAppLog;
    }

    public void setAppLog(AppLog2 appLog){
        mAppLog = appLog;
    }

    public UpgradeHelper getUpgradeHelper() {
        return mUpgradeHelper;
    }

    public void setUpgradeHelper(UpgradeHelper helper){
        mUpgradeHelper = helper;
    }

    public LoginDialogHelper getLoginDialogHelper(){
        return mLoginDialogHelper;
    }

    public void setLoginDialogHelper(LoginDialogHelper loginDialogHelper){
        mLoginDialogHelper = loginDialogHelper;
    }

    public UserVerify getUserVerify(){
        return mUserVerify;
    }

    public void setUserVerify(UserVerify userVerify){
        mUserVerify = userVerify;
    }

    public AppUtils getAppUtils(){
        return mAppUtils;
    }

    public void setIAppUtils(AppUtils appUtils){
        mAppUtils = appUtils;
    }

    public Class getBrowserActivity(){
        return mBrowserActivity;
    }

    public void setBrowserActivity(Class browserActivity){
        mBrowserActivity = browserActivity;
    }

    public Class getMainActivity(){
        return mMainActivity;
    }

    public void setMainActivity(Class mainActivity){
        mMainActivity = mainActivity;
    }

    public Class getUserProfileActivity(){
        return mUserProfileActivity;
    }

    public void setUserProfileActivity(Class activity){
        mUserProfileActivity = activity;
    }

    public boolean isShowNoticeAfterFollow(){
        return mShowNoticeAfterFollow;
    }

    public void setShowNoticeAfterFollow(boolean showNoticeAfterFollow){
        mShowNoticeAfterFollow = showNoticeAfterFollow;
    }

    public CheckPushUtils getCheckPushUtils(){
        return mCheckPushUtils;
    }

    public void setCheckPushUtils(CheckPushUtils checkPushUtils){
        mCheckPushUtils = checkPushUtils;
    }

    public SchemaHandler getSchemaHandler(){
        return mSchemaHandler;
    }

    public void setSchemaHandler(SchemaHandler schemaHandler){
        mSchemaHandler = schemaHandler;
    }

    /**
     * Checks 14 collaborators in a fixed order and throws IllegalArgumentException naming the
     * first one that is null; UpgradeHelper, UserVerify, AppUtils and the boolean flags are not
     * checked.
     */
    public void checkNecessaryInjectInterfaces(){
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7430, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7430, new Class[0], Void.TYPE);
            return;
        }
        // Goes through the lazy getter, so on the unpatched path this check installs the default
        // PayDialogFactory instead of failing.
        if(null == getPayDialogCreatorFactory()){
            throw new IllegalArgumentException("not inject PayDialogCreatorFactory");
        }
        if(null == getShareDialogCreatorFactory()){
            throw new IllegalArgumentException("not inject ShareDialogCreatorFactory");
        }
        if(null == getProfileManager()){
            throw new IllegalArgumentException("not inject ProfileManager");
        }
        if(null == getFollowPresenterFactory()){
            throw new IllegalArgumentException("not inject FollowPresenterFactory");
        }
        if(null == getPushTipsDialogCreatorFactory()){
            throw new IllegalArgumentException("not inject PushTipsDialogCreatorFactory");
        }
        if(null == getMobClick()){
            throw new IllegalArgumentException("not inject MobClick");
        }
        if(null == getLoginHelper()){
            throw new IllegalArgumentException("not inject LoginHelper");
        }
        if(null == getAppLog()){
            throw new IllegalArgumentException("not inject AppLog");
        }
        if(null == getLoginDialogHelper()){
            throw new IllegalArgumentException("not inject LoginDialogHelper");
        }
        if(null == getBrowserActivity()){
            throw new IllegalArgumentException("not inject BrowserActivity");
        }
        if(null == getMainActivity()){
            throw new IllegalArgumentException("not inject MainActivity");
        }
        if(null == getUserProfileActivity()){
            throw new IllegalArgumentException("not inject UserProfileActivity");
        }
        if(null == getCheckPushUtils()){
            throw new IllegalArgumentException("not inject CheckPushUtils");
        }
        if(null == getSchemaHandler()){
            throw new IllegalArgumentException("not inject SchemaHandler");
        }
    }
}
