/*
 * Shows a live room's player in a small system overlay window and tears it down again. The single
 * shared instance receives AudioModeEvent through EventBus once attach has run, builds an audio or
 * video holder, and shows the overlay if overlay permission is held; otherwise it prompts at most
 * once a week. While the overlay is shown it plays through the shared LivePlayerControl and
 * watches connectivity for loss of wifi. It closes on repeated player errors, on other video
 * playback or on the close button. Closing either fully releases the player and held room and
 * reports durations, or only hides the view.
 */
package com.ss.android.ugc.live.core.ui.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.bytedance.ies.uikit.statusbar.StatusBarUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.basemodel.essay.api.EssayResponse;
import com.ss.android.essay.mi_videoplay.callback.IVideoPlayListener;
import com.ss.android.essay.mi_videoplay.service.ILivePlayerService;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.chatroom.audio.AudioFocusManager;
import com.ss.android.ies.live.sdk.chatroom.event.AudioModeEvent;
import com.ss.android.ies.live.sdk.chatroom.interaction.LiveDurationTracker;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.floatlive.rom.FloatPermissionUtil;
import com.ss.android.ies.live.sdk.floatlive.rom.RomUtil;
import com.ss.android.ies.live.sdk.floatlive.view.FloatView;
import com.ss.android.ies.live.sdk.live.LivePlayerControl;
import com.ss.android.ies.live.sdk.live.LivePlayerManager;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.chatroom.event.ChatRoomEnterEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatLiveManager implements EssayResponse, IVideoPlayListener, ILivePlayerService.PlayerMessageListener, FloatView.OnFloatViewClickListener {
    private Context context;
    private Room room;
    /**
     * Guards showMobileConfirm so that repeated connectivity broadcasts do not stack several
     * confirmation overlays.
     */
    private boolean mobileConfirmShowing;
    private NetworkChangeReceiver networkReceiver;
    private FloatView floatView;
    /**
     * Set when the user agrees to grant overlay permission. onAppForeground consumes it once: it
     * shows the window if permission now holds and closes it otherwise.
     */
    private boolean pendingShow;
    private LivePlayerControl liveController;
    /**
     * Built in showFloatWindow; it supplies the playback surface and the close button for the
     * current layout.
     */
    private FloatHolder holder;
    private static final FloatLiveManager instance = new FloatLiveManager();
    /**
     * Time of the last terminal player message; 0 means none since the window was last closed (see
     * onPlayerMessage).
     */
    private long lastPlayerMessageTime;
    /**
     * Set when the overlay starts playing; reportFloatDuration measures from this point.
     */
    private long floatStartTime;

    /**
     * Assigned only by AudioFloatHolder, so it is null until an audio window has been built, which
     * is why stopLottie checks it.
     */
    private LottieAnimationView lottieView;
    private static String imageFolder = "images/";
    private static String animationFile = "audio_on_avatar.json";

    public static FloatLiveManager getInstance(){
        return instance;
    }

    private FloatLiveManager(){}

    private IVideoPlayControlService playControlService;
    /**
     * Registers this instance on the default EventBus, so no AudioModeEvent reaches
     * onEventMainThread before this runs. The service is later told to report video playback back
     * to onVideoPlay.
     */
    public void attach(IVideoPlayControlService service){
        EventBus.getDefault().register(this);
        playControlService = service;
    }

    /**
     * Needs lottieView to be set already, so it is called from AudioFloatHolder only after the
     * view has been looked up. The avatar animation loops from the assets folder.
     */
    private void playLottieAnimation(){
        lottieView.setImageAssetsFolder(imageFolder);
        lottieView.setAnimation(animationFile);
        lottieView.loop(true);
        lottieView.setVisibility(View.VISIBLE);
        lottieView.playAnimation();
    }

    public void stopLottie(){
        if(lottieView != null) {
            lottieView.cancelAnimation();
            lottieView.clearAnimation();
        }
    }

    /**
     * Lets showFloatWindow and enterFloatWindow treat the audio and video layouts alike.
     */
    interface FloatHolder{
        SurfaceView getSurfaceView();
        View getCloseView();
    }

    @Override
    public void onPlayerMessage(ILivePlayerService.PlayerMessage message, Object extra) {
        Logger.e("jsmith", "FloatLive onPlayerMessage " + message);

        switch (message){
                case COMPLETE_PLAY:
                case MEDIA_ERROR:
                case MEDIA_DEFAULT_ERROR:
                    // Closes only on a terminal message that arrives at least 2000 ms after the
                    // previous one; the first message just records the time. An error at t=0
                    // followed by one at t=2500 ms closes the window, while a second at t=1000 ms
                    // only moves the timestamp forward.
                    if(lastPlayerMessageTime != 0 && System.currentTimeMillis() - lastPlayerMessageTime >= 2000){
                        closeFloatWindow(true);
                    }

                    lastPlayerMessageTime = System.currentTimeMillis();
                    break;
        }
    }

    @Override
    public void onFloatClick() {
        if(room != null){
            ChatRoomEnterEvent event = new ChatRoomEnterEvent(room);
            event.source = 13;
            ChatRoomEntry.enterRoom(event);
        }
    }

    private class VideoFloatHolder implements FloatHolder{
        private SurfaceView surfaceView;
        private View closeButton;

        public VideoFloatHolder(View root){
            surfaceView = (SurfaceView)root.findViewById(R.id.surfaceview);
            closeButton = root.findViewById(R.id.close);
        }

        @Override
        public SurfaceView getSurfaceView() {
            return surfaceView;
        }

        @Override
        public View getCloseView() {
            return closeButton;
        }
    }

    private class AudioFloatHolder implements FloatHolder{
        private SimpleDraweeView avatarView;
        private SurfaceView surfaceView;
        private View closeButton;

        /**
         * Reads room from the outer instance, so room must be set before construction, as
         * showFloatWindow does; it also sets the shared lottieView and starts the animation. The
         * cover is used only if it has a uri and a non-empty url list; otherwise the owner's large
         * avatar is used. Either image is tinted gray by multiplying.
         */
        public AudioFloatHolder(View root){
            surfaceView = (SurfaceView)root.findViewById(R.id.surfaceview);
            closeButton = root.findViewById(R.id.close);
            lottieView = (LottieAnimationView) root.findViewById(R.id.lottie_anim_view);
            avatarView = (SimpleDraweeView)root.findViewById(R.id.avatar);
            playLottieAnimation();

            if(room.getCover() != null && !TextUtils.isEmpty(room.getCover().getUri()) && room.getCover().getUrls() != null && !room.getCover().getUrls().isEmpty()){
                FrescoHelper.bindImage(avatarView, room.getCover());
            }else{
                FrescoHelper.bindImage(avatarView, room.getOwner().getAvatarLarge());
            }
            avatarView.getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }

        @Override
        public SurfaceView getSurfaceView() {
            return surfaceView;
        }

        @Override
        public View getCloseView() {
            return closeButton;
        }
    }

    /**
     * EventBus calls this on the main thread because of its method name; the event's audio flag
     * picks the layout.
     */
    public void onEventMainThread(AudioModeEvent event){
        showFloatWindow(event.isAudio());
    }

    @Override
    public void onVideoPlay() {
        closeFloatWindow(true);
    }

    @Override
    public void onAppBackground() {
        if(room != null && floatView != null && RomUtil.isVivo()){
            closeFloatWindow(false);
        }
    }

    @Override
    public void onAppForeground() {
        if(room == null || floatView == null || holder == null){
            return;
        }

        if(pendingShow){
            if(FloatPermissionUtil.checkPermission(context)){
                enterFloatWindow();
            }else{
                closeFloatWindow(true);
            }
            pendingShow = false;
        }

        if(RomUtil.isVivo()){
            enterFloatWindow();
        }
    }

    private void showFloatWindow(boolean isAudioMode){
        // The room always comes from RoomHolder; with none held, nothing is built.
        room = RoomHolder.getInstance().getRoom();
        if(room == null){
            return;
        }

        context = EssayAppData.inst().getAppContext().getContext();
        liveController = LivePlayerManager.getInstance();
        AudioFocusManager.getInstance().setCallback(null);

        View view = null;
        if(isAudioMode){
            view = LayoutInflater.from(context).inflate(R.layout.layout_audio_float_live, null);
            holder = new AudioFloatHolder(view);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.layout_video_float_live, null);
            holder = new VideoFloatHolder(view);
        }

        holder.getCloseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFloatWindow(true);
            }
        });

        floatView = (FloatView) view.findViewById(R.id.root);
        floatView.setOnFloatViewClickListener(this);

        // Without overlay permission, the window is released quietly if the last prompt was under
        // a week ago; otherwise the prompt is posted 1500 ms later. A prompt six days ago
        // therefore closes now, while one eight days ago prompts again.
        if(FloatPermissionUtil.checkPermission(context)){
            enterFloatWindow();
        }else{
            long lastCheckTime = SharePrefCache.inst().getLastCheckFloatWindowTime();
            if(System.currentTimeMillis() - lastCheckTime < 604800000){     // 7 * 24 * 60 * 60 * 1000
                closeFloatWindow(true);
            }else{
                // new Handler() binds to the calling thread's looper, which on the event path is
                // the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        promptFloatPermission();
                    }
                }, 1500);
            }
        }
    }

    /**
     * Shows the overlay and resumes the controller's current stream on the holder's surface, with
     * this as the message listener. It then registers for connectivity changes and logs an audio
     * or video enter event. floatStartTime is set last and marks the start of the reported window
     * duration.
     */
    private void enterFloatWindow(){
        floatView.show(buildFloatLayoutParams());

        liveController.play(liveController.getDataSourceUrl(), holder.getSurfaceView(), FloatLiveManager.this);
        if(playControlService != null){
            playControlService.setVideoPlayListener(this);
        }

        registerNetworkReceiver();

        if(room != null){
            if(!room.isLiveTypeAudio()){
                LiveSDKContext.inst().getMobClick().onEvent(context, "window_cell", "enter", room.getId(), 0L);
            }else{
                LiveSDKContext.inst().getMobClick().onEvent(context, "audio_window_cell", "enter", room.getId(), 0L);

            }
        }
        floatStartTime = System.currentTimeMillis();
    }

    public void closeFloatWindow(boolean reportDuration){
        // room is captured first because releaseFloatWindow sets it to null, yet the exit event
        // still needs its id and type. With reportDuration true everything is released; with false
        // only the view is hidden, and room, holder and player stay for a later enterFloatWindow.
        // In both cases the network receiver is removed and the error timer is reset.
        Room closingRoom = room;
        if(reportDuration){
            releaseFloatWindow();
        }else{
            if(floatView != null){
                floatView.hide();
            }
        }

        unregisterNetworkReceiver();

        if(closingRoom != null){
            if(!closingRoom.isLiveTypeAudio()){
                LiveSDKContext.inst().getMobClick().onEvent(context, "window_cell", "exit", closingRoom.getId(), 0L);
            }else{
                stopLottie();
                LiveSDKContext.inst().getMobClick().onEvent(context, "audio_window_cell", "exit", closingRoom.getId(), 0L);

            }
        }

        lastPlayerMessageTime = 0;
    }

    private void releaseFloatWindow(){
        // Does nothing when room is null. The duration reports read room, so it is cleared only
        // after them. RoomHolder is emptied so that ChatRoomEntry no longer sees a room to switch
        // from.
        if(room != null) {
            floatView.hide();

            if (liveController != null) {
                liveController.release();
            }
            if (playControlService != null) {
                playControlService.setVideoPlayListener(null);
            }
            AudioFocusManager.getInstance().release();
            RoomHolder.getInstance().setRoom((Room) null);
            LiveDurationTracker.getInstance().reportDuration(context, room);
            reportFloatDuration();
            room = null;
        }
    }

    private void reportFloatDuration(){
        if(room != null) {
            // Whole seconds the overlay was shown; 95,400 ms gives 95. The value is sent with the
            // room's source and request id under a video or audio window label.
            long duration = (System.currentTimeMillis() - floatStartTime)/1000;
            JSONObject logpb = new JSONObject();
            try {
                logpb.put("source", room.getUserFrom());
                logpb.put("request_id", room.getRequestId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!room.isLiveTypeAudio()) {
                LiveSDKContext.inst().getMobClick().onEvent(context, "live_duration", "video_window", room.getId(), duration, logpb);
            } else {
                LiveSDKContext.inst().getMobClick().onEvent(context, "live_duration", "audio_window", room.getId(), duration, logpb);
            }
        }
    }

    private void promptFloatPermission(){
        // The time is stored before the dialog, so the one-week throttle in showFloatWindow counts
        // from this prompt whatever the user answers. With no current activity to host the dialog,
        // the window is released.
        SharePrefCache.inst().setLastCheckFloatWindowTime(System.currentTimeMillis());
        Activity currentActivity = EssayAppData.inst().getCurrentActivity();
        if(currentActivity == null){
            releaseFloatWindow();
        }else {
            new AlertDialog.Builder(currentActivity)
                    .setCancelable(false)
                    .setMessage(R.string.check_float_window_hint)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Tells onAppForeground to recheck permission when the app returns to
                            // the foreground.
                            pendingShow = true;
                            FloatPermissionUtil.requestPermission(context);
                        }
                    })
                    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closeFloatWindow(true);
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    private void showMobileConfirm(){
        // Runs only on mobile data without stored consent, and not while a confirmation is already
        // showing. The confirmation is its own fixed overlay centred on screen. OK stores consent
        // and restarts playback through enterFloatWindow; Cancel releases the window.
        if(NetworkUtils.isMobile(context) && !SharePrefCache.inst().canPlayInMobile() && !mobileConfirmShowing){
            mobileConfirmShowing = true;
            final FloatView confirmView = new FloatView(context);
            View root = LayoutInflater.from(context).inflate(R.layout.layout_confirm_live_network, null);
            confirmView.addView(root);

            View ok = root.findViewById(R.id.ok);
            View cancel = root.findViewById(R.id.cancel);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mobileConfirmShowing = false;
                    confirmView.hide();
                    enterFloatWindow();
                    SharePrefCache.inst().setCanPlayInMobile(true);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mobileConfirmShowing = false;
                    confirmView.hide();
                    closeFloatWindow(true);
                }
            });

            confirmView.setMovable(false);
            confirmView.show(buildCenterLayoutParams());
        }
    }

    /**
     * Places the overlay at the top right; with Gravity.RIGHT, x is the offset from the right
     * edge. A stored position of -1 means none was saved, which gives x 0 and y just below the
     * status and title bars. The view is bounded by the screen width and vertically between those
     * bars and the bottom tab bar. TYPE_SYSTEM_ALERT is why permission is checked first. The
     * not-focusable and not-touch-modal flags let touches outside the overlay pass to the app
     * below.
     */
    private WindowManager.LayoutParams buildFloatLayoutParams(){
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.packageName = context.getPackageName();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.x = SharePrefCache.inst().getFloatLiveX() == -1? 0 : SharePrefCache.inst().getFloatLiveX();

        int top = StatusBarUtils.getStatusBarHeight(context) + context.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        int bottom = UIUtils.getScreenHeight(context) - context.getResources().getDimensionPixelSize(R.dimen.tab_height);
        floatView.setBounds(0, UIUtils.getScreenWidth(context), top, bottom);
        params.y = SharePrefCache.inst().getFloatLiveY() == -1? top : SharePrefCache.inst().getFloatLiveY();
        return params;
    }

    private WindowManager.LayoutParams buildCenterLayoutParams(){
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.packageName = context.getPackageName();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.CENTER;

        return params;
    }

    private void registerNetworkReceiver(){
        // An existing receiver object is reused. unregisterNetworkReceiver nulls it, so an
        // unregister with nothing registered is skipped.
        if(networkReceiver == null){
            networkReceiver = new NetworkChangeReceiver();
        }

        IntentFilter inFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, inFilter);
    }

    private void unregisterNetworkReceiver(){
        if(networkReceiver != null){
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the wifi state is checked here: when wifi info exists but is disconnected,
            // showMobileConfirm decides whether mobile data is in use and consent is needed.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo != null && !netInfo.isConnected()) {
                showMobileConfirm();
            }
        }

    }
}
