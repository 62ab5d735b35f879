package com.ss.android.essay.module_live.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.util.Pair;
import android.widget.EditText;

import com.ss.android.essay.base.publish.LiveDelegate;
import com.ss.android.essay.module.plugin.PluginUtils;
import com.ss.android.sdk.activity.LoginActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;
import com.ss.android.ies.live.sdk.toast.ImageEffectConfig;
import android.util.DisplayMetrics;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.live.bridge.FaceModelProvider;
import com.ss.android.essay.base.live.bridge.LiveModuleBridge;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.essay.mi_live.support.AppUtils;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.ies.live.broadcast.LiveBroadcastActivity;
import com.ss.android.ies.live.broadcast.LiveBroadcastManager;
import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.livestudio.audioeffect.AudioEffect;
import com.bytedance.livestudio.audioeffect.AudioEffectEQEnum;
import com.bytedance.livestudio.audioeffect.AudioEffectStyleEnum;
import com.bytedance.livestudio.recording.video.CommonVideoRecordingStudio;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.mi_upload.UploadManager;
import com.ss.android.essay.module_applog.AppLogger;
import com.ss.android.ies.live.broadcast.beauty.LevelSeekBar;
import com.ss.android.ies.live.sdk.beauty.BeautyConfig;
import com.bytedance.livestudio.recording.camera.preview.BytedanceRecordingPreviewScheduler;
import com.bytedance.livestudio.recording.camera.preview.PreviewFilterType;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.chatroom.interaction.LiveEndDialog;
import com.ss.android.ies.live.sdk.chatroom.interaction.LiveInteractionFragment;
import com.ss.android.ies.live.broadcast.sticker.ui.StickerDialog;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.interact.InteractManager;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.websocket.WebSocketManager;
import com.ss.android.essay.module_live.LivePluginsOnPhone;
import com.ss.android.ies.live.broadcast.StartLiveActivity;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Going live from the publish screen: its live checker (the app's LiveDelegate, handed to the
 * publish module at start) asks the live feed bridge, whose gate (LiveEntry) opens the start-live
 * page for a signed-in user allowed to go live once the live plug-ins' libraries load; its start
 * opens the room at the server and the broadcast screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GoingLiveTest {
    private LivePluginsOnPhone plugins;
    private Activity publish;
    private LocalServer server;
    private String serverBefore;
    private CookieHandler cookiesBefore;
    private Room roomBefore;
    private boolean liveSocketBefore;
    private boolean linkMicOffBefore;
    private boolean liveOpenBefore;
    private int beautyBefore;
    private InteractManager linkMicBefore;
    private LiveModuleBridge bridge;
    private AppUtils mediaBefore;
    private ActivityController<StartLiveActivity> startPage;
    private ActivityController<LiveBroadcastActivity> broadcast;
    private LiveEventListener2 loginHelperBefore;

    @Before
    public void setUp() throws Exception {
        LiveSdkManager.setAppCredentials("partner", "partner-key", "app-key");
        LiveSdkManager.setAppId("7");
        server = new LocalServer().start(0);
        serverBefore = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        roomBefore = RoomHolder.getInstance().getRoom();
        liveSocketBefore = EventBus.getDefault().isRegistered(WebSocketManager.getInstance());
        linkMicOffBefore = InteractDataHolder.inst().isDisable();
        // the app's login bridge, as the live start-up hands it (signed in = the app's account)
        bridge = new LiveModuleBridge();
        LiveSdkManager.setLoginHelper2(bridge);
        LiveSdkManager.setLoginAdapter(bridge);
        LiveSdkManager.initialize(TestAppData.install().getAppContext());
        // the SDK is started once per process: an earlier start handed another helper, which this one replaces
        loginHelperBefore = LiveSDKContext.inst().getLoginHelper();
        LiveSDKContext.inst().setLoginHelper(bridge);
        LiveSettingsManager.setInstance(new LiveSettingsManager(RuntimeEnvironment.getApplication()));
        Fresco.initialize(RuntimeEnvironment.getApplication());
        liveOpenBefore = SharePrefCache.inst().getLiveFragmentOpen();
        beautyBefore = SharePrefCache.inst().getLiveBeautyLevel();
        linkMicBefore = InteractManager.getInstance();
        // the broadcast screen makes its own session (an earlier test's would be reused as started)
        InteractManager.setInstance(null);
        mediaBefore = LiveBroadcastManager.getInstance().getLiveListener();
        publish = Robolectric.buildActivity(Activity.class).create().get();
    }

    @After
    public void tearDown() throws Exception {
        if (broadcast != null) {
            broadcast.pause().stop().destroy();
        }
        if (startPage != null) {
            startPage.pause().stop().destroy();
        }
        // the broadcast screen's link-mic session (made once per process; a started one is kept by the next screen)
        InteractManager linkMic = InteractManager.getInstance();
        if (linkMic != null && linkMic != linkMicBefore) {
            if (linkMic.isStarted()) {
                linkMic.stopInteract();
            }
            linkMic.reset();
        }
        InteractManager.setInstance(linkMicBefore);
        if (plugins != null) {
            plugins.restore();
        }
        AccountManager.getInstance().removeListener(bridge);
        AccountManager.getInstance().clearSession();
        // what going live sets process-wide: the anchor, the room entered and its message connection
        SharePrefCache.inst().setLiveFragmentOpen(liveOpenBefore);
        SharePrefCache.inst().setLiveBeautyLevel(beautyBefore);
        LiveSDKContext.inst().setIsAnchor(false);
        LiveSDKContext.inst().setLoginHelper(loginHelperBefore);
        InteractDataHolder.inst().setDisable(linkMicOffBefore);
        if (!liveSocketBefore && EventBus.getDefault().isRegistered(WebSocketManager.getInstance())) {
            EventBus.getDefault().unregister(WebSocketManager.getInstance());
        }
        RoomHolder.getInstance().setRoom(roomBefore);
        LiveBroadcastManager.getInstance().setLiveListener(mediaBefore);
        CookieHandler.setDefault(cookiesBefore);
        if (serverBefore == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, serverBefore);
        }
        server.stop();
    }

    private static void account(boolean signedIn, boolean liveAllowed) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", signedIn).putLong("user_id", signedIn ? 101L : 0L)
                .putBoolean("live_allowed", liveAllowed).commit();
        AccountManager.getInstance().init(app);
    }

    @Test
    public void aSignedInUserGoesLiveToTheStartLivePage() throws Exception {
        account(true, true);
        plugins = LivePluginsOnPhone.install();
        LiveDelegate live = new LiveDelegate();

        assertTrue(live.isLiveActivity(publish));
        live.enterLive(publish);

        Intent started = shadowOf(publish).getNextStartedActivity();
        assertEquals(StartLiveActivity.class.getName(), started.getComponent().getClassName());
    }

    /** Alice, signed in, goes live from the publish screen and starts a titled room on the start-live page. */
    private StartLiveActivity startTitledRoom(String title) throws Exception {
        return startTitledRoom(title, page -> { });
    }

    /** As above; what the user does on the start-live page (its view) before the start. */
    private StartLiveActivity startTitledRoom(String title, Consumer<View> onThePage) throws Exception {
        StartLiveActivity start = openStartLivePage();
        View page = start.getSupportFragmentManager().findFragmentById(com.ss.android.ies.live.broadcast.R.id.content_container).getView();

        ((EditText) page.findViewById(com.ss.android.ies.live.broadcast.R.id.live_title)).setText(title);
        onThePage.accept(page);
        page.findViewById(com.ss.android.ies.live.broadcast.R.id.start_live_broadcast).performClick();
        long deadline = System.currentTimeMillis() + 20000;
        while (shadowOf(start).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            // the room's creation and link-mic set-up answer off the main thread; the screen opens 400 ms later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.yield();
        }
        return start;
    }

    /** Alice, signed in, goes live from the publish screen: the start-live page. */
    private StartLiveActivity openStartLivePage() throws Exception {
        // Alice, signed in at the server, on Wi-Fi (the test device's mobile data is 2G, where going live is refused)
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass"))));
        assertEquals("success", login.getString("message"));
        account(true, true);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the camera and microphone allowed; the live plug-ins' libraries loaded by the publish screen's gate
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        plugins = LivePluginsOnPhone.install();
        // the host's media library facts as the app's start hands them (the SDK starts once per process:
        // an earlier start may have handed none)
        LiveBroadcastManager.getInstance().setLiveListener(new FaceModelProvider());
        LiveDelegate live = new LiveDelegate();
        assertTrue(live.isLiveActivity(publish));
        live.enterLive(publish);
        startPage = Robolectric.buildActivity(StartLiveActivity.class, shadowOf(publish).getNextStartedActivity()).setup();
        return startPage.get();
    }

    @Test
    public void aCroppedCoverIsUploadedAndShownOnTheStartLivePage() throws Exception {
        // the upload manager, the cover's upload address and the app log the cover is uploaded with
        // are handed on by nothing in the first commit (LiveAppServiceImpl's setUploadListener,
        // setCoverUrl and setAppLogCallback are called by no line): the page is taken at its own
        // level, the broadcast manager given the app's own upload manager and app log and the
        // server's address
        LiveBroadcastManager broadcastManager = LiveBroadcastManager.getInstance();
        UploadManager uploaderBefore = broadcastManager.getUploadManager();
        String addressBefore = broadcastManager.getServerUrl();
        AppLogger logBefore = broadcastManager.getAppLogger();
        try {
            broadcastManager.setUploadManager(ServiceLocator.getService(UploadManager.class));
            broadcastManager.setServerUrl("https://live.example/live/upload/image/");
            broadcastManager.setAppLogger(EventTracker.getInstance());
            StartLiveActivity start = openStartLivePage();
            Fragment page = start.getSupportFragmentManager().findFragmentById(com.ss.android.ies.live.broadcast.R.id.content_container);

            // the cover button offers the album or the camera; the crop comes back in the picker's file
            page.getView().findViewById(com.ss.android.ies.live.broadcast.R.id.rl_cover).performClick();
            File crop = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
                    + start.getPackageName() + "/cache/head/head.jpg");
            crop.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(crop)) {
                Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            page.onActivityResult(10002, Activity.RESULT_OK, new Intent());

            // uploaded to the server: the page shows the cover in place of its "take a cover" text
            View takeCover = page.getView().findViewById(com.ss.android.ies.live.broadcast.R.id.tv_take_cover);
            long deadline = System.currentTimeMillis() + 20000;
            while (takeCover.getVisibility() != View.GONE && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            assertEquals(View.GONE, takeCover.getVisibility());
            assertEquals(View.VISIBLE, page.getView().findViewById(com.ss.android.ies.live.broadcast.R.id.iv_cover).getVisibility());
        } finally {
            broadcastManager.setUploadManager(uploaderBefore);
            broadcastManager.setServerUrl(addressBefore);
            broadcastManager.setAppLogger(logBefore);
        }
    }

    @Test
    public void theStartLivePagesStartOpensTheTitledRoomAndTheBroadcastScreen() throws Exception {
        StartLiveActivity start = startTitledRoom("Jokes live");

        Intent opened = shadowOf(start).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(LiveBroadcastActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // the room entered, as the anchor, is the one the server opened under the title
        Room room = RoomHolder.getInstance().getRoom();
        assertTrue(room.getId() > 0);
        assertEquals("Jokes live", room.getTitle());
        assertTrue(LiveSDKContext.inst().isAnchor());
    }

    @Test
    public void theAnchorEndsTheBroadcastFromItsCloseButton() throws Exception {
        StartLiveActivity start = startTitledRoom("Jokes live");
        broadcast = Robolectric.buildActivity(LiveBroadcastActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        long roomId = RoomHolder.getInstance().getRoom().getId();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        LiveInteractionFragment room = (LiveInteractionFragment) broadcast.get().getSupportFragmentManager().findFragmentByTag("dialog");

        room.getView().findViewById(com.ss.android.ies.live.sdk.R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the server hears the room end (status 4) and the end page shows
        String status = null;
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            status = new JSONObject(NetworkUtils.executeGet(0, "https://api.live.example/live/room/" + roomId + "/")).getJSONObject("data").optString("status");
            if ("4".equals(status)) {
                break;
            }
            Thread.yield();
        }
        assertEquals("4", status);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LiveEndDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theBroadcastsBlurredBackdropIsCutToTheScreensShape() throws Exception {
        // the picture requests the screens hand to the image pipeline
        List<ImageRequest> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).setRequestListeners(java.util.Collections.singleton(new BaseRequestListener() {
            @Override
            public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
                requests.add(request);
            }
        })).build());
        StartLiveActivity start = startTitledRoom("Jokes live");
        broadcast = Robolectric.buildActivity(LiveBroadcastActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        // a warning from the server shows over the backdrop (the anchor's avatar, blurred); the view gets the
        // call a visible window gives it (Robolectric's window stays GONE), so its picture is requested
        broadcast.get().showStickerDialog(true, "Mind the picture");
        broadcast.get().findViewById(com.ss.android.ies.live.broadcast.R.id.live_activity_background_view).onVisibilityAggregated(true);
        shadowOf(Looper.getMainLooper()).idle();

        // the backdrop cuts a square picture to the portrait screen's width over height
        Postprocessor backdrop = null;
        for (ImageRequest request : requests) {
            backdrop = request.getPostprocessor() instanceof ImageEffectConfig ? request.getPostprocessor() : backdrop;
        }
        Bitmap cut = backdrop.process(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), ImagePipelineFactory.getInstance().getPlatformBitmapFactory()).get();
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        assertEquals(Math.round(100f * screen.widthPixels / screen.heightPixels), cut.getWidth());
        assertEquals(100, cut.getHeight());
    }

    @Test
    public void theAnchorsStickerButtonOpensTheBroadcastsStickerPanel() throws Exception {
        StartLiveActivity start = startTitledRoom("Jokes live");
        broadcast = Robolectric.buildActivity(LiveBroadcastActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        LiveInteractionFragment room = (LiveInteractionFragment) broadcast.get().getSupportFragmentManager().findFragmentByTag("dialog");

        // the room toolbar's button is posted as the room's action 21, which the broadcast screen answers
        room.getView().findViewById(com.ss.android.ies.live.sdk.R.id.sticker_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof StickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theBeautyChosenOnTheStartLivePageIsTheBroadcastsPreview() throws Exception {
        StartLiveActivity start = startTitledRoom("Jokes live", page -> {
            // the beauty panel's level bar dragged to its first level
            page.findViewById(com.ss.android.ies.live.broadcast.R.id.beauty).performClick();
            LevelSeekBar level = (LevelSeekBar) page.findViewById(com.ss.android.ies.live.broadcast.R.id.beauty_seekbar);
            level.setProgress(0);
            level.onStopTrackingTouch(level);
        });
        broadcast = Robolectric.buildActivity(LiveBroadcastActivity.class, shadowOf(start).getNextStartedActivity()).setup();

        // the broadcast's camera preview (the recorder's scheduler) starts with that level's face beauty
        List<Map<PreviewFilterType, Pair<String, String>>> filters = ReflectionHelpers.getField(broadcast.get().previewScheduler, "mInitFiltersList");
        assertEquals(1, filters.size());
        float[] first = BeautyConfig.getBeautyPair(0);
        assertEquals(Pair.create(String.valueOf(first[0]), String.valueOf(first[1])), filters.get(0).get(PreviewFilterType.PREVIEW_SENSETIME_FACE_BEAUTY));
    }

    @Test
    public void aBroadcastClosedBeforeItPushesLetsGoOfItsCameraPreview() throws Exception {
        StartLiveActivity start = startTitledRoom("Jokes live");
        broadcast = Robolectric.buildActivity(LiveBroadcastActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        BytedanceRecordingPreviewScheduler preview = broadcast.get().previewScheduler;

        // closed before the stream is pushed: the preview (its filters, camera and view) is torn down
        broadcast.pause().stop().destroy();
        broadcast = null;

        assertNull(ReflectionHelpers.getField(preview, "mInitFiltersList"));
        assertNull(ReflectionHelpers.getField(preview, "mPreviewView"));
    }

    @Test
    public void withoutLinkMicTheBroadcastRecordsWithThePopularVoiceEffect() throws Exception {
        StartLiveActivity start = startTitledRoom("Jokes live");
        broadcast = Robolectric.buildActivity(LiveBroadcastActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        CommonVideoRecordingStudio studio = ReflectionHelpers.getField(broadcast.get(), "recordingStudio");
        AudioEffect atStart = ReflectionHelpers.getField(studio, "audioEffect");
        assertEquals(AudioEffectStyleEnum.ORIGINAL, atStart.getStyle());

        // the broadcast starts its link-mic session; the link-mic channel (an RTC stand-in that never
        // fails on its own) refuses the anchor, and the broadcast falls back to recording the stream itself
        long deadline = System.currentTimeMillis() + 20000;
        while ((InteractManager.getInstance() == null || !InteractManager.getInstance().isStarted()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        InteractManager.getInstance().onChannelJoinFailed(String.valueOf(RoomHolder.getInstance().getRoom().getId()), 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(studio.isRecording());
        AudioEffect recorded = ReflectionHelpers.getField(studio, "audioEffect");
        assertEquals(AudioEffectStyleEnum.POPULAR, recorded.getStyle());
        assertEquals(AudioEffectEQEnum.STANDARD, recorded.getEq());
        assertEquals(0.5f, recorded.getAudioVolume(), 0f);
        assertEquals(studio.getRecordSampleRate(), recorded.getAudioInfo().getSampleRate());
        assertEquals(1, recorded.getAudioInfo().getChannels());
    }

    @Test
    public void aSignedOutUserIsSentToSignInFirst() {
        account(false, false);

        assertFalse(new LiveDelegate().isLiveActivity(publish));

        ShadowActivity.IntentForResult signIn = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(2099, signIn.requestCode);
    }

    @Test
    public void withoutTheLivePlugInsGoingLiveShowsTheirHintAndOpensNothing() {
        account(true, true);

        assertFalse(new LiveDelegate().isLiveActivity(publish));

        assertNull(shadowOf(publish).getNextStartedActivity());
        assertEquals(PluginUtils.getPluginHint(publish), ShadowToast.getTextOfLatestToast());
    }
}
