/*
 * Process-wide holder for the live broadcast module's collaborators and switches. The app stores
 * listeners, logger, upload manager, URLs and flags here, and broadcast screens read them back
 * through getInstance(). The instance is built lazily under double-checked locking and keeps the
 * SDK context captured at that moment. getBroadcastService falls back to a FragmentProvider when
 * none was set, and StartLiveActivity asks it for the fragment it shows. isBroadcasting answers
 * from whichever pusher was last passed to setLiveStreamer. Apart from instance, the fields are
 * plain, unsynchronized values holding whatever was written last.
 */
package com.ss.android.ies.live.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.livestudio.Livestudio;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_live.support.AppUtils;
import com.ss.android.essay.mi_upload.UploadManager;
import com.ss.android.essay.module_applog.AppLogger;
import com.ss.android.ies.live.broadcast.api.BroadcastService;
import com.ss.android.ies.live.broadcast.api.LiveStateCallback;
import com.ss.android.ies.live.broadcast.permission.PermissionChecker;
import com.ss.android.ies.live.broadcast.provider.FragmentProvider;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.live.Liver;

public class LiveBroadcastManager{

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * volatile is required by the double-checked lock in getInstance. Without it, another thread
     * could see a non-null reference before the constructor has finished.
     */
    private static volatile LiveBroadcastManager instance = null;

    private Context context;
    private AppUtils liveListener;
    private BroadcastService broadcastService;

    private String pushUrl;
    private String serverUrl;

    private AppLogger appLogger;
    private LiveStateCallback stateListener;
    private UploadManager uploadManager;
    private boolean enabled = true;
    private boolean paused;
    private boolean mirrored;
    /** Which share targets the start-live page may offer (set by the app's live start-up). */
    private PermissionChecker permissionChecker;
    /** Whether the start-live page offers Weibo; the app turns it off where Weibo sharing is unavailable. */
    private boolean weiboShareEnabled = true;

    private LiveBroadcastManager(){
        // The context is read once, at first use. If LiveSDKContext has none yet, getContext2
        // returns null for the life of the process.
        this.context = LiveSDKContext.inst().getContext();
    }

    public static LiveBroadcastManager getInstance(){
        // A redirect registered for this static method returns its own instance and bypasses the
        // singleton below.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 7127, new Class[0], LiveBroadcastManager.class)) {
            return (LiveBroadcastManager) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 7127, new Class[0], LiveBroadcastManager.class);
        }
        if(instance == null){
            synchronized (LiveBroadcastManager.class){
                // This second check inside the lock stops two threads that both passed the outer
                // check from each building an instance.
                if(instance == null){
                    instance = new LiveBroadcastManager();
                    // Livestudio.getInstance() runs only here, once, when the manager is first
                    // created, and its return value is discarded.
                    Livestudio.getInstance();
                }
            }
        }
        return instance;
    }

    public Context getContext2() {
        return context;
    }

    public LiveStateCallback getStateListener() {
        return stateListener;
    }
    public void setStateListener(LiveStateCallback stateListener){
        this.stateListener = stateListener;
    }

    public AppUtils getLiveListener() {
        return liveListener;
    }

    public void setLiveListener(AppUtils liveListener){
        this.liveListener = liveListener;
    }

    public BroadcastService getBroadcastService() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7128, new Class[0], BroadcastService.class)) {
            return (BroadcastService) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7128, new Class[0], BroadcastService.class);
        }
        // Lazy default: the first call without a prior setBroadcastService creates a
        // FragmentProvider and keeps it. After setBroadcastService(null), the next call creates a
        // fresh one.
        if (broadcastService == null) {
            broadcastService = new FragmentProvider();
        }
        return broadcastService;
    }

    public void setBroadcastService(BroadcastService broadcastService) {
        this.broadcastService = broadcastService;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public AppLogger getAppLogger() {
        return appLogger;
    }

    public void setAppLogger(AppLogger appLogger) {
        this.appLogger = appLogger;
    }

    public UploadManager getUploadManager() {
        return uploadManager;
    }

    public void setUploadManager(UploadManager uploadManager) {
        this.uploadManager = uploadManager;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isPaused() {
        return paused;
    }
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public PermissionChecker getPermissionChecker() {
        return permissionChecker;
    }

    public void setPermissionChecker(PermissionChecker permissionChecker) {
        this.permissionChecker = permissionChecker;
    }

    public boolean isWeiboShareEnabled() {
        return weiboShareEnabled;
    }

    public void setWeiboShareEnabled(boolean weiboShareEnabled) {
        this.weiboShareEnabled = weiboShareEnabled;
    }

    /** The broadcast screen's stream pusher while that screen is open, else null. */
    private Liver liveStreamer;

    /**
     * Passing null makes isBroadcasting report false from then on.
     */
    public void setLiveStreamer(Liver liveStreamer) {
        this.liveStreamer = liveStreamer;
    }

    /** True while the open broadcast screen's pusher is on the air. */
    public boolean isBroadcasting() {
        // The null check comes first, so with no pusher registered the answer is false instead of
        // an exception.
        return liveStreamer != null && liveStreamer.isBroadcasting();
    }

    /**
     * Brings the broadcast screen already running back to the front. The flag is passed on by the
     * callers; nothing in the code tells what it chooses, so it is not read.
     */
    public void enterBroadcast(Activity activity, boolean flag) {
        Intent intent = new Intent(activity, LiveBroadcastActivity.class);
        // With FLAG_ACTIVITY_REORDER_TO_FRONT, Android moves an existing LiveBroadcastActivity in
        // the task to the front instead of stacking a new one. If there is none, a new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }
}
