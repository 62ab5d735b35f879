package com.ss.android.essay.module_publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.activity.UgcEditImageActivity;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.feed.ui.MixFeedFragment;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.main.MainFragment;
import com.ss.android.essay.base.spam.AntiSpamDialog;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.base.topic.view.ChooseTopicActivity;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.base.videoedit.shortvideo.ui.PreviewActivity;
import com.ss.android.essay.base.videoedit.shortvideo.ui.VideoProcessActivity;
import com.ss.android.essay.base.videoedit.shortvideo.ui.VideoRecordActivity;
import com.ss.android.essay.base.videoedit.shortvideo.ui.VideoRecordActivityTest;
import com.ss.android.essay.lib.ffmpeg.FFmpegManager;
import com.ss.android.essay.media.effect.EffectResourceManager;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.essay.joke.StartedAppBase;
import com.ss.android.essay.module_live.LivePluginsOnPhone;
import com.ss.android.ies.live.broadcast.StartLiveActivity;
import com.ss.android.essay.media.chooser.LocalImagePreviewActivity;
import com.ss.android.essay.media.chooser.MediaChooserActivity;
import com.ss.android.essay.media.chooser.MediaManager;
import com.ss.android.essay.media.chooser.MediaModel;
import com.ss.android.essay.module_publish.ui.UgcPublishEssayActivity;
import com.ss.android.essay.module_sysrecorder.MediaRecorderActivity;
import com.ss.android.essay.module_sysrecorder.impl.MediaPluginOnPhone;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.medialib.recorder.VideoRecorder;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The publish job from the program's start: the application configures the publish module with
 * its own delegates, the main screen's publish button opens the publish screen, and a text the
 * signed-in user types and sends goes through the publish queue to the local server and shows in the
 * home feed; a signed-out
 * user is sent to the app's sign-in screen first and the post goes out once signed in, and so is one
 * who taps the live button; the channel
 * bar opens the app's channel chooser and the post goes to the channel picked there; pictures picked
 * from the device's gallery in the chooser are posted together, less one put back in its preview (its
 * folder list shows one folder's pictures), and a GIF picked there is posted as a GIF; the same
 * pictures and text posted again are held by the server as spam and the app's anti-spam check is shown; a
 * draft kept on leaving is back on the next opening; a video picked from the recorder's gallery is
 * sent by the upload module's video uploader and posted as a video, and the system recorder's take
 * goes to the publish screen. With the media plug-in on the phone, the video button opens the
 * short-video recorder, whose gallery video's thumbnail opens the edit preview and whose take goes
 * through its edit page to the publish screen, and a picture's thumbnail opens the picture editor,
 * whose picture takes its place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class PublishFromMainScreenTest extends StartedAppBase {
    /** This test's server (app's, or the one serveWithAppSettings started in its place). */
    private LocalServer server;
    /** The app's post settings before a test changed them (null: unchanged). */
    private String heldPostParams;
    /** Whether the app log was on before a test switched it on (null: unchanged). */
    private Boolean heldLogEnabled;

    @Before
    public void setUp() {
        server = app.server();
    }

    @After
    public void tearDown() {
        if (heldPostParams != null) {
            ReflectionHelpers.setField(AppData.inst(), "mNeihanPostParams", heldPostParams);
        }
        if (heldLogEnabled != null) {
            com.ss.android.common.applog.AppLog.logEnabled = heldLogEnabled;
        }
        if (server != app.server()) {
            server.stop();
        }
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 2000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a chooser's grid lists media, and gives the place of the gallery's first video (-1: not listed). */
    public static int galleryVideoPosition(GridView grid) throws Exception {
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 1);
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (((MediaModel) grid.getAdapter().getItem(i)).getId() == 100L) {
                return i;
            }
        }
        return -1;
    }

    /** Signs the user in through the app's account (a WeChat sign-in the local server answers). */
    static void signIn(AccountManager account) throws Exception {
        account.loginWithAuthCode(RuntimeEnvironment.getApplication(), "weixin", "code-of-ann");
        waitFor(() -> account.isLogin());
        assertTrue(account.isLogin());
    }

    /** The main screen's publish button, and the publish screen it opens with the text (if any) typed in. */
    static UgcPublishEssayActivity typeOnThePublishScreen(EssayTabActivity main, String text) {
        main.findViewById(com.ss.android.essay.base.R.id.publish).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull("the publish button opened nothing", started);
        assertEquals(UgcPublishEssayActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<UgcPublishEssayActivity> opened = Robolectric.buildActivity(UgcPublishEssayActivity.class, started).setup();
        publishScreens.add(opened);
        UgcPublishEssayActivity screen = opened.get();
        if (text != null) {
            ((EditText) screen.findViewById(R.id.ugc_publish_essay_input_text)).setText(text);
        }
        return screen;
    }

    /** The publish screens typeOnThePublishScreen opened; onTheMainScreen destroys them. */
    private static final List<ActivityController<UgcPublishEssayActivity>> publishScreens = new ArrayList<>();

    /** Runs a test's steps on the main screen with the app's account, signing out afterwards. */
    static void onTheMainScreen(MainScreenSteps steps) throws Exception {
        // the IM module's network receiver was registered with an earlier test's application
        Object im = com.ss.android.essay.module_im.manager.ImManager.getInstance();
        ReflectionHelpers.setField(im, "receiverRegistered", false);
        AccountManager account = AccountManager.getInstance();
        account.init(RuntimeEnvironment.getApplication());
        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class).setup();
        try {
            steps.run(main.get(), account);
        } finally {
            // the queue sends one post at a time and frees its slot when the server's answer reaches
            // the main screen: an answer still on its way would be lost with this test's looper and
            // hold every later post
            Object queue = com.ss.android.essay.module_publish.queue.PublishManager2.getInstance();
            waitFor(() -> !(Boolean) ReflectionHelpers.getField(queue, "publishing"));
            com.ss.android.essay.baseview.feed.uikit.ToastHelper.getInstance().pauseToast();
            for (ActivityController<UgcPublishEssayActivity> screen : publishScreens) {
                screen.pause().stop().destroy();
            }
            publishScreens.clear();
            main.pause().stop().destroy();
            account.logout();
            // the IM module's sign-out finishes on this test's looper, not on a later test's
            for (int i = 0; i < 2000 && (Boolean) ReflectionHelpers.getField(im, "receiverRegistered"); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    public interface MainScreenSteps {
        void run(EssayTabActivity main, AccountManager account) throws Exception;
    }

    @Test
    public void theMainScreensPublishButtonSendsATypedPostToTheServer() throws Exception {
        onTheMainScreen((main, account) -> {
            signIn(account);
            final String text = "Typed on the screen the publish button opened";
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, text);
            screen.findViewById(R.id.right_text).performClick();
            assertTrue(screen.isFinishing());
            // the queue keeps the post in the app's store (PublishChannelDelegate) until it is out
            assertTrue(ChannelManager.getInstance(main).getUploadTasks().stream().anyMatch(t -> text.equals(t.getCoverPath())));
            // opened from the main screen (not the feed's bar), the screen hands back to the home tab
            Intent back = shadowOf(screen).getNextStartedActivity();
            assertEquals(EssayTabActivity.class.getName(), back.getComponent().getClassName());
            assertEquals("home", back.getStringExtra("tab_name"));
            final long me = account.getUserId();
            waitFor(() -> serverPost(me, text) != null);
            assertNotNull("the post never reached the server", serverPost(me, text));
            // the home tab's recommended feed (the publish queue's listener) shows it
            assertTrue("the post is not in the home feed", homeFeedShows(main, text));
            // and drops it once the server has answered
            waitFor(() -> ChannelManager.getInstance(main).getUploadTasks().stream().noneMatch(t -> text.equals(t.getCoverPath())));
            assertFalse(ChannelManager.getInstance(main).getUploadTasks().stream().anyMatch(t -> text.equals(t.getCoverPath())));
        });
    }

    @Test
    public void aPostSentWithTheSecretSwitchOnComesBackAnonymousInTheFeed() throws Exception {
        onTheMainScreen((main, account) -> {
            signIn(account);
            final String text = "Sent with the secret switch on";
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, text);
            screen.findViewById(R.id.secret_switch).performClick();
            screen.findViewById(R.id.right_text).performClick();
            final long me = account.getUserId();
            waitFor(() -> serverPost(me, text) != null);
            assertNotNull("the post never reached the server", serverPost(me, text));
            // the home feed as the server gives it, read by the feed's reader
            JSONArray feed = new JSONObject(NetworkUtils.executeGet(0, "https://i.feed-api.example/neihan/stream/mix/v1/?category_id=-101&count=20"))
                    .getJSONObject("data").getJSONArray("data");
            JSONObject group = feed.getJSONObject(0).getJSONObject("group");
            assertEquals(text, group.getString("text"));
            Essay essay = new Essay(group.getLong("group_id"));
            essay.extractFields(group);
            assertTrue(essay.mAnonymous);
        });
    }

    @Test
    public void theSameTextPostedAgainShowsTheDuplicateMessageAndTheServerKeepsOnePost() throws Exception {
        onTheMainScreen((main, account) -> {
            signIn(account);
            final String text = "Typed once, then typed again";
            final long me = account.getUserId();
            try {
                typeOnThePublishScreen(main, text).findViewById(R.id.right_text).performClick();
                waitFor(() -> serverPost(me, text) != null);
                typeOnThePublishScreen(main, text).findViewById(R.id.right_text).performClick();
                // the server's repeat (antispam_error, code 110) fails at once with its own description, not retried
                waitFor(() -> "the same text was already posted".equals(PublishScreenChecksTest.toast()));
                assertEquals("the same text was already posted", PublishScreenChecksTest.toast());
                assertEquals(1, serverPosts(me, text));
            } finally {
                com.ss.android.essay.module_publish.queue.PublishManager2.getInstance().clearAll();
            }
        });
    }

    /** Whether the main screen's recommended feed (the home tab's first channel) holds a post with the text. */
    private static boolean homeFeedShows(EssayTabActivity main, String text) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page instanceof MixFeedFragment && ((MixFeedFragment) page).getMixType() == -101) {
                        List<FeedItem> items = ReflectionHelpers.getField(page, "items");
                        for (FeedItem item : items) {
                            if (item.essay != null && text.equals(item.essay.mContent)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Test
    public void aSignedOutUserIsSentToSignInAndThePostGoesOutAfterIt() throws Exception {
        onTheMainScreen((main, account) -> {
            assertTrue(!account.isLogin());
            final String text = "Written before signing in";
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, text);
            screen.findViewById(R.id.right_text).performClick();
            // the app's navigator (PublishNavigator, handed over by EssayApplication) opens its sign-in screen
            assertTrue(!screen.isFinishing());
            ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
            assertNotNull("no sign-in was asked for", login);
            assertEquals(EssayLoginActivity.class.getName(), login.intent.getComponent().getClassName());
            assertEquals(2099, login.requestCode);

            signIn(account);
            shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, null);
            assertTrue(screen.isFinishing());
            final long me = account.getUserId();
            waitFor(() -> serverPost(me, text) != null);
            assertNotNull("the post never reached the server", serverPost(me, text));
        });
    }

    @Test
    public void theLiveButtonSendsASignedOutUserToSignIn() throws Exception {
        onTheMainScreen((main, account) -> {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, null);
            // the app's live checker (LiveDelegate, handed over by EssayApplication) asks the live entry's gate
            screen.findViewById(R.id.start_live).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
            assertNotNull("the live button asked for no sign-in", login);
            assertEquals(com.ss.android.sdk.activity.LoginActivity.class.getName(), login.intent.getComponent().getClassName());
            assertEquals(2099, login.requestCode);
        });
    }

    @Test
    public void theLiveButtonOpensTheStartLivePageForAUserTheServerAllowsToGoLive() throws Exception {
        // a fresh install: the start's plug-in updater, run again (the start's asked no server of this test),
        // installs the live plug-ins from the server's plug-in list
        com.ss.android.essay.module.plugin.PluginManager.init(RuntimeEnvironment.getApplication());
        StartedApp.waitInstalled(StartedApp.SEED_PLUGINS);
        LivePluginsOnPhone plugins = LivePluginsOnPhone.keep();
        try {
            onTheMainScreen((main, account) -> {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Alice, signed in; the account as the server sends it (she may go live)
                StartedApp.signIn("13800000001", "alice-pass", 101L);
                account.refreshUserInfo(RuntimeEnvironment.getApplication());
                waitFor(account::isLiveAllowed);
                UgcPublishEssayActivity screen = typeOnThePublishScreen(main, null);

                screen.findViewById(R.id.start_live).performClick();
                shadowOf(Looper.getMainLooper()).idle();

                Intent started = shadowOf(screen).getNextStartedActivity();
                assertNotNull("going live was refused", started);
                assertEquals(StartLiveActivity.class.getName(), started.getComponent().getClassName());
            });
        } finally {
            plugins.restore();
        }
    }

    @Test
    public void theChannelBarOpensTheAppsChannelChooserAndThePostGoesToTheChosenChannel() throws Exception {
        onTheMainScreen((main, account) -> {
            signIn(account);
            final String text = "Meant for the channel picked from the bar";
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, text);
            screen.findViewById(R.id.pub_bar_tag_layout).performClick();
            // the app's navigator opens its channel chooser for a text post
            ShadowActivity.IntentForResult choose = shadowOf(screen).getNextStartedActivityForResult();
            assertNotNull("the channel bar opened nothing", choose);
            assertEquals(ChooseTopicActivity.class.getName(), choose.intent.getComponent().getClassName());
            assertEquals(2105, choose.requestCode);
            ChooseTopicActivity chooser = Robolectric.buildActivity(ChooseTopicActivity.class, choose.intent).setup().get();
            final ListView channels = (ListView) chooser.findViewById(com.ss.android.essay.base.R.id.choose_topic_list);
            waitFor(() -> channels.getAdapter().getCount() > 0);
            assertTrue("the server's channels were not offered", channels.getAdapter().getCount() > 0);
            channels.performItemClick(channels, 0, 0);
            ChannelItem chosen = (ChannelItem) shadowOf(chooser).getResultIntent().getSerializableExtra("channel");
            shadowOf(screen).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
            assertEquals("# " + chosen.name + " #", ((TextView) screen.findViewById(R.id.pub_bar_tag)).getText().toString());

            screen.findViewById(R.id.right_text).performClick();
            assertTrue(screen.isFinishing());
            final long me = account.getUserId();
            waitFor(() -> serverPost(me, text) != null);
            assertEquals(chosen.id, serverPost(me, text).getLong("category_id"));
        });
    }

    /** The device's picture gallery (the media store) as the chooser reads it: the pictures a test puts in. */
    public static class Gallery extends ContentProvider {
        public static final List<File> pictures = new ArrayList<>();
        public static final List<File> videos = new ArrayList<>();
        /** A video's length in ms, when not 6 s. */
        public static final Map<File, Long> durations = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())) {
                for (int i = 0; i < videos.size(); i++) {
                    File f = videos.get(i);
                    Map<String, Object> row = new HashMap<>();
                    row.put(MediaStore.Video.Media._ID, 100L + i);
                    row.put(MediaStore.Video.Media.DATA, f.getAbsolutePath());
                    row.put(MediaStore.Video.Media.DATE_MODIFIED, f.lastModified() / 1000);
                    row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                    row.put(MediaStore.Video.Media.SIZE, f.length());
                    row.put(MediaStore.Video.Media.DURATION, durations.getOrDefault(f, 6000L));
                    row.put(MediaStore.Video.Media.WIDTH, 720);
                    row.put(MediaStore.Video.Media.HEIGHT, 1280);
                    Object[] values = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        values[c] = row.get(projection[c]);
                    }
                    cursor.addRow(values);
                }
                return cursor;
            }
            if (!uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                return cursor;
            }
            for (int i = 0; i < pictures.size(); i++) {
                File f = pictures.get(i);
                if (args != null && args.length == 1 && !args[0].equals(f.getAbsolutePath())) {
                    continue;
                }
                Map<String, Object> row = new HashMap<>();
                row.put(MediaStore.Images.Media._ID, i + 1L);
                row.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
                row.put(MediaStore.Images.Media.DATE_MODIFIED, f.lastModified() / 1000);
                row.put(MediaStore.Images.Media.MIME_TYPE, f.getName().endsWith(".gif") ? "image/gif" : "image/png");
                row.put(MediaStore.Images.Media.SIZE, f.length());
                row.put(MediaStore.Images.Media.WIDTH, 5);
                row.put(MediaStore.Images.Media.HEIGHT, 3);
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    values[c] = row.get(projection[c]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Two pictures in the device's gallery (in two folders) while the steps run on the main screen. */
    private void withTwoGalleryPictures(MainScreenSteps steps) throws Exception {
        withGalleryPictures(steps, "DCIM/beach.png", "Screenshots/cat.png");
    }

    /** The named pictures (PNG, or GIF for a .gif name) in the device's gallery while the steps run on the main screen. */
    public static void withGalleryPictures(MainScreenSteps steps, String... names) throws Exception {
        for (String name : names) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            picture.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), name.endsWith(".gif") ? "gif" : "png", picture);
            Gallery.pictures.add(picture);
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        try {
            onTheMainScreen(steps);
        } finally {
            Gallery.pictures.clear();
            Gallery.videos.clear();
            Gallery.durations.clear();
            MediaManager.instance().clearResource();
        }
    }

    /** The publish screen's picture button: the chooser it opens, with every gallery picture picked. */
    private static MediaChooserActivity pickAllInTheChooser(UgcPublishEssayActivity screen, Intent[] opened) throws Exception {
        screen.findViewById(R.id.take_picture).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaChooserActivity.class.getName(), open.getComponent().getClassName());
        opened[0] = open;
        MediaChooserActivity chooser = Robolectric.buildActivity(MediaChooserActivity.class, open).setup().get();
        final GridView grid = (GridView) chooser.findViewById(com.ss.android.essay.media.chooser.R.id.media_grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);
        // the gallery's pictures are listed (after the camera cell, when there is one); each is picked
        int picked = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MediaModel) grid.getAdapter().getItem(i)).getId() != -1L) {
                grid.performItemClick(grid, i, i);
                picked++;
            }
        }
        assertEquals(2, picked);
        return chooser;
    }

    @Test
    public void twoPicturesPickedInTheGalleryChooserArePostedTogether() throws Exception {
        withTwoGalleryPictures((main, account) -> {
            signIn(account);
            final String text = "Two pictures from the gallery";
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, text);
            Intent[] open = new Intent[1];
            MediaChooserActivity chooser = pickAllInTheChooser(screen, open);
            chooser.findViewById(com.ss.android.essay.media.chooser.R.id.select_finish).performClick();
            assertTrue(chooser.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
            shadowOf(screen).receiveResult(open[0], Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

            screen.findViewById(R.id.right_text).performClick();
            assertTrue(screen.isFinishing());
            final long me = account.getUserId();
            waitFor(() -> serverPost(me, text) != null);
            assertEquals(2, serverPost(me, text).getJSONArray("large_image_list").length());
        });
    }

    @Test
    public void theSamePicturesAndTextPostedAgainAskForTheAntiSpamCheck() throws Exception {
        withTwoGalleryPictures((main, account) -> {
            signIn(account);
            final String text = "Posted once, then again";
            final long me = account.getUserId();
            try {
                for (int round = 0; round < 2; round++) {
                    MediaManager.instance().clearSelected();
                    UgcPublishEssayActivity screen = typeOnThePublishScreen(main, text);
                    Intent[] open = new Intent[1];
                    MediaChooserActivity chooser = pickAllInTheChooser(screen, open);
                    chooser.findViewById(com.ss.android.essay.media.chooser.R.id.select_finish).performClick();
                    shadowOf(screen).receiveResult(open[0], Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
                    screen.findViewById(R.id.right_text).performClick();
                    assertTrue(screen.isFinishing());
                    if (round == 0) {
                        waitFor(() -> serverPost(me, text) != null);
                        assertNotNull("the first post never reached the server", serverPost(me, text));
                    }
                }
                // the server holds the repeat as spam: the publish module shows the app's anti-spam check
                waitFor(() -> ShadowDialog.getLatestDialog() instanceof AntiSpamDialog);
                Dialog check = ShadowDialog.getLatestDialog();
                assertTrue("no anti-spam check was shown", check instanceof AntiSpamDialog);
                assertTrue(check.isShowing());
                assertEquals(1, serverPosts(me, text));
                // left without passing it, the repeat is not sent
                check.onBackPressed();
                assertTrue(!check.isShowing());
                assertEquals(1, serverPosts(me, text));
            } finally {
                // the failed repeat is not kept for later tests
                com.ss.android.essay.module_publish.queue.PublishManager2.getInstance().clearAll();
            }
        });
    }

    @Test
    public void aGifPickedInTheGalleryChooserIsPostedAsAGif() throws Exception {
        withGalleryPictures((main, account) -> {
            signIn(account);
            final String text = "A moving picture from the gallery";
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, text);
            screen.findViewById(R.id.take_picture).performClick();
            Intent open = shadowOf(screen).getNextStartedActivity();
            assertEquals(MediaChooserActivity.class.getName(), open.getComponent().getClassName());
            MediaChooserActivity chooser = Robolectric.buildActivity(MediaChooserActivity.class, open).setup().get();
            final GridView grid = (GridView) chooser.findViewById(com.ss.android.essay.media.chooser.R.id.media_grid);
            waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 1);
            int gif = -1;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (((MediaModel) grid.getAdapter().getItem(i)).getId() != -1L) {
                    gif = i;
                }
            }
            assertTrue("the gallery's GIF was not listed", gif >= 0);
            grid.performItemClick(grid, gif, gif);
            chooser.findViewById(com.ss.android.essay.media.chooser.R.id.select_finish).performClick();
            shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

            screen.findViewById(R.id.right_text).performClick();
            assertTrue(screen.isFinishing());
            final long me = account.getUserId();
            waitFor(() -> serverPost(me, text) != null);
            assertEquals(1, serverPost(me, text).getInt("is_gif"));
        }, "DCIM/moving.gif");
    }

    @Test
    public void theChoosersFolderListShowsOneFoldersPictures() throws Exception {
        withTwoGalleryPictures((main, account) -> {
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, null);
            screen.findViewById(R.id.take_picture).performClick();
            MediaChooserActivity chooser = Robolectric.buildActivity(MediaChooserActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            final GridView grid = (GridView) chooser.findViewById(com.ss.android.essay.media.chooser.R.id.media_grid);
            waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);
            // the title opens the folder list: all pictures, then each folder
            TextView title = (TextView) chooser.findViewById(com.ss.android.essay.media.chooser.R.id.title_view);
            title.performClick();
            Dialog folders = ShadowDialog.getLatestDialog();
            assertTrue(folders.isShowing());
            ListView list = (ListView) folders.findViewById(com.ss.android.essay.media.chooser.R.id.listview);
            assertEquals(3, list.getAdapter().getCount());
            int screenshots = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (showsText(row, "Screenshots")) {
                    screenshots = i;
                }
            }
            assertTrue("the Screenshots folder is not listed", screenshots > 0);
            list.performItemClick(list.getAdapter().getView(screenshots, null, list), screenshots, screenshots);
            shadowOf(Looper.getMainLooper()).idle();

            // the title shows the folder, cut after 10 letters
            assertEquals("Screenshot...", title.getText().toString());
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                MediaModel media = (MediaModel) grid.getAdapter().getItem(i);
                if (media.getId() != -1L) {
                    shown.add(new File(media.getFilePath()).getName());
                }
            }
            assertEquals(java.util.Collections.singletonList("cat.png"), shown);
        });
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aPicturePutBackInThePreviewIsLeftOutOfThePost() throws Exception {
        withTwoGalleryPictures((main, account) -> {
            signIn(account);
            final String text = "One picture after the preview";
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, text);
            Intent[] open = new Intent[1];
            MediaChooserActivity chooser = pickAllInTheChooser(screen, open);
            // the chooser's preview shows the picked pictures; the first is put back there
            chooser.findViewById(com.ss.android.essay.media.chooser.R.id.preview).performClick();
            ShadowActivity.IntentForResult preview = shadowOf(chooser).getNextStartedActivityForResult();
            assertNotNull("the preview did not open", preview);
            assertEquals(LocalImagePreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
            LocalImagePreviewActivity previewScreen = Robolectric.buildActivity(LocalImagePreviewActivity.class, preview.intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            previewScreen.findViewById(com.ss.android.essay.media.chooser.R.id.selected_status).performClick();
            assertEquals(1, MediaManager.instance().getSelectedCount());
            previewScreen.findViewById(com.ss.android.essay.media.chooser.R.id.select_finish).performClick();
            assertTrue(previewScreen.isFinishing());
            // back in the chooser, the preview's finish ends the choice too
            shadowOf(chooser).receiveResult(preview.intent, shadowOf(previewScreen).getResultCode(), null);
            assertTrue(chooser.isFinishing());
            shadowOf(screen).receiveResult(open[0], shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

            screen.findViewById(R.id.right_text).performClick();
            assertTrue(screen.isFinishing());
            final long me = account.getUserId();
            waitFor(() -> serverPost(me, text) != null);
            JSONObject post = serverPost(me, text);
            // one picture: a single-image post
            assertEquals(5, post.getJSONObject("large_image").getInt("width"));
            assertTrue(!post.has("large_image_list"));
        });
    }

    @Test
    public void aDraftSavedOnLeavingIsBackWhenThePublishButtonOpensTheScreenAgain() throws Exception {
        withTwoGalleryPictures((main, account) -> {
            final String text = "Half a joke, finished later";
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, text);
            Intent[] open = new Intent[1];
            MediaChooserActivity chooser = pickAllInTheChooser(screen, open);
            chooser.findViewById(com.ss.android.essay.media.chooser.R.id.select_finish).performClick();
            shadowOf(screen).receiveResult(open[0], Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
            GridView thumbs = (GridView) screen.findViewById(R.id.publish_thumb_grid);
            int shown = thumbs.getAdapter().getCount();

            // leaving with content asks whether to keep it; kept
            screen.onBackPressed();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull("leaving did not ask", ask);
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
            MediaManager.instance().clearSelected();

            UgcPublishEssayActivity again = typeOnThePublishScreen(main, null);
            assertEquals(text, ((EditText) again.findViewById(R.id.ugc_publish_essay_input_text)).getText().toString());
            assertEquals(shown, ((GridView) again.findViewById(R.id.publish_thumb_grid)).getAdapter().getCount());

            // leaving again without keeping it drops the draft
            again.onBackPressed();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(again.isFinishing());
            UgcPublishEssayActivity third = typeOnThePublishScreen(main, null);
            assertEquals("", ((EditText) third.findViewById(R.id.ugc_publish_essay_input_text)).getText().toString());
        });
    }

    @Test
    public void aVideoFromTheRecordersGalleryIsSentByTheVideoUploaderAndPostedAsAVideo() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // the first bytes of an MP4 file (its ftyp box)
        java.nio.file.Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        Gallery.videos.add(clip);
        // the server's post settings (neihan_post_params, a section per network type) turn on the
        // upload module's video uploader
        JSONObject sdk = new JSONObject().put("video_upload_sdk_enable", true).put("sdk_file_retry_count", 1);
        final String postParams = new JSONObject().put("wifi", sdk).put("_4g", sdk).put("mobile", sdk).toString();
        serveWithAppSettings("neihan_post_params", postParams);
        withTwoGalleryPictures((main, account) -> {
            signIn(account);
            // the app holds the server's post settings (when this test's start fetched them, it
            // got these; an earlier test's fetch within the hour leaves the app's own): put back after
            heldPostParams = ReflectionHelpers.getField(AppData.inst(), "mNeihanPostParams");
            ReflectionHelpers.setField(AppData.inst(), "mNeihanPostParams", postParams);
            final String text = "A clip from the phone";
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, text);
            MediaChooserActivity chooser = pickTheGallerysVideo(screen);
            // a short video goes straight to the publish screen, which the manifest keeps single in its task
            Intent back = shadowOf(chooser).getNextStartedActivity();
            assertNotNull("the chosen video went nowhere", back);
            assertEquals(UgcPublishEssayActivity.class.getName(), back.getComponent().getClassName());
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(back.getComponent(), 0);
            assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
            ReflectionHelpers.callInstanceMethod(screen, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));

            // the app's misc log (switched off by the app's start, as no debug event host is set) is
            // switched on to see the uploader's log arrive; put back after
            heldLogEnabled = com.ss.android.common.applog.AppLog.logEnabled;
            com.ss.android.common.applog.AppLog.logEnabled = true;
            screen.findViewById(R.id.right_text).performClick();
            assertTrue(screen.isFinishing());
            final long me = account.getUserId();
            waitFor(() -> serverPost(me, text) != null);
            assertEquals(1, serverPost(me, text).getInt("is_video"));
            // the bytes went through the upload module's video uploader (TTVideoUploader), whose
            // log the publish queue hands to the app log
            com.ss.android.common.applog.AppLog.flush();
            waitFor(() -> uploaderLog() != null);
            Map<?, ?> log = uploaderLog();
            assertNotNull("the video uploader did not upload the clip", log);
            assertEquals("success", log.get("result"));
            assertEquals(clip.getAbsolutePath(), log.get("path"));
        });
    }

    /**
     * The publish screen's video button: the recorder it opens (no video plugin here: the system
     * recorder, route 20), whose gallery button opens the video chooser, where the phone's first
     * video is tapped. Gives the chooser.
     */
    private static MediaChooserActivity pickTheGallerysVideo(UgcPublishEssayActivity screen) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // a mounted card with room for a recording (the recorder checks before it opens)
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        screen.findViewById(R.id.take_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent record = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the video button opened nothing", record);
        assertEquals(MediaRecorderActivity.class.getName(), record.getComponent().getClassName());
        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderActivity.class, record).setup().get();
        assertTrue(!recorder.isFinishing());
        recorder.findViewById(com.ss.android.essay.module_sysrecorder.R.id.btn_gallery).performClick();
        Intent choose = shadowOf(recorder).getNextStartedActivity();
        assertEquals(MediaChooserActivity.class.getName(), choose.getComponent().getClassName());
        MediaChooserActivity chooser = Robolectric.buildActivity(MediaChooserActivity.class, choose).setup().get();
        GridView grid = (GridView) chooser.findViewById(com.ss.android.essay.media.chooser.R.id.media_grid);
        int video = galleryVideoPosition(grid);
        assertTrue("the phone's video was not listed", video >= 0);
        grid.performItemClick(grid, video, video);
        return chooser;
    }

    @Test
    public void aVideoShorterThanThePublishScreensLimitIsRefusedInTheChooser() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "short.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        Gallery.videos.add(clip);
        Gallery.durations.put(clip, 2000L);
        withTwoGalleryPictures((main, account) -> {
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, "A clip too short");
            // the publish screen's check (4 s at least) refuses the 2 s clip: the chooser stays, with its message
            MediaChooserActivity chooser = pickTheGallerysVideo(screen);
            assertEquals(screen.getString(R.string.update_duration_too_short), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(chooser).getNextStartedActivity());
            assertFalse(chooser.isFinishing());
        });
    }

    @Test
    public void theSystemRecordersTakeGoesToThePublishScreen() throws Exception {
        onTheMainScreen((main, account) -> {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
            // the phone's cameras: back and front
            for (int facing : new int[]{android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK,
                    android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT}) {
                android.hardware.Camera.CameraInfo camera = new android.hardware.Camera.CameraInfo();
                camera.facing = facing;
                org.robolectric.shadows.ShadowCamera.addCameraInfo(facing, camera);
            }
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, null);
            // the video button opens the system recorder (route 20: the media plug-in is not on the phone, as the
            // start's plug-in check asked no server of this test: StartedApp.start)
            screen.findViewById(R.id.take_video).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ActivityController<MediaRecorderActivity> opened = Robolectric.buildActivity(MediaRecorderActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup();
            try {
                MediaRecorderActivity recorder = opened.get();
                onSurfaceCreated((android.view.SurfaceView) recorder.findViewById(com.ss.android.essay.module_sysrecorder.R.id.surfaceview));
                // a take longer than the shortest (3 s) shows the finish button
                recorder.findViewById(com.ss.android.essay.module_sysrecorder.R.id.btn_record).performClick();
                final View finish = recorder.findViewById(com.ss.android.essay.module_sysrecorder.R.id.btn_finish);
                waitFor(() -> finish.getVisibility() == View.VISIBLE);
                recorder.findViewById(com.ss.android.essay.module_sysrecorder.R.id.btn_record).performClick();
                assertEquals(View.VISIBLE, finish.getVisibility());
                finish.performClick();
                assertTrue(recorder.isFinishing());
                Intent back = shadowOf(recorder).getNextStartedActivity();
                assertEquals(UgcPublishEssayActivity.class.getName(), back.getComponent().getClassName());
                assertTrue(back.getBooleanExtra("record_system", false));
                assertTrue(back.getStringExtra("file_path").startsWith(
                        com.ss.android.essay.module_sysrecorder.RecordConfig.baseDirectory));
            } finally {
                opened.pause().stop().destroy();
            }
        });
    }

    @Test
    public void withTheMediaPlugInTheVideoButtonOpensTheShortVideoRecorderAndAVideosThumbnailItsEditPreview() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "short.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Gallery.videos.add(clip);
        // what the phone's media reader reads from the clip
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        withTheShortVideoRecorder((screen, recorder, opened) -> {
            // its gallery's short video goes to the publish screen
            recorder.findViewById(com.ss.android.essay.base.R.id.goGallery).performClick();
            Intent choose = shadowOf(recorder).getNextStartedActivity();
            opened.add(Robolectric.buildActivity(MediaChooserActivity.class, choose).setup());
            MediaChooserActivity chooser = (MediaChooserActivity) opened.get(1).get();
            GridView grid = (GridView) chooser.findViewById(com.ss.android.essay.media.chooser.R.id.media_grid);
            int video = galleryVideoPosition(grid);
            grid.performItemClick(grid, video, video);
            Intent back = shadowOf(chooser).getNextStartedActivity();
            assertEquals(UgcPublishEssayActivity.class.getName(), back.getComponent().getClassName());
            ReflectionHelpers.callInstanceMethod(screen, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));
            shadowOf(Looper.getMainLooper()).idle();

            // its thumbnail opens the edit preview (route 16) with the size the plug-in read
            GridView thumbs = (GridView) screen.findViewById(R.id.publish_thumb_grid);
            thumbs.getAdapter().getView(0, null, thumbs).performClick();
            Intent[] preview = new Intent[1];
            waitFor(() -> (preview[0] = shadowOf(screen).getNextStartedActivity()) != null);
            assertNotNull("the thumbnail opened no edit preview", preview[0]);
            assertEquals(PreviewActivity.class.getName(), preview[0].getComponent().getClassName());
            assertEquals(clip.getPath(), preview[0].getStringExtra("path"));
            assertEquals(720, preview[0].getIntExtra("width", 0));
            assertEquals(1280, preview[0].getIntExtra("height", 0));
            opened.add(Robolectric.buildActivity(PreviewActivity.class, preview[0]).setup());
            PreviewActivity previewScreen = (PreviewActivity) opened.get(2).get();
            // closed, it leaves the publish screen with the video
            previewScreen.findViewById(com.ss.android.essay.base.R.id.close).performClick();
            assertTrue(previewScreen.isFinishing());
            assertFalse(screen.isFinishing());
            assertEquals(1, thumbs.getAdapter().getCount());
        });
    }

    @Test
    public void withTheMediaPlugInATakeOfTheShortVideoRecorderGoesThroughItsEditPageAndIsPublished() throws Exception {
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        Object effects = ReflectionHelpers.getStaticField(EffectResourceManager.class, "sInstance");
        try {
            withTheShortVideoRecorder((screen, recorder, opened) -> {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
                // the preview's surface is made, as the system makes it: the camera opens
                onSurfaceCreated((android.view.SurfaceView) recorder.findViewById(com.ss.android.essay.base.R.id.surfaceView));
                // a take shorter than the shortest (3 s) gets no Next: a tap starts it, a tap ends it
                View record = recorder.findViewById(com.ss.android.essay.base.R.id.record);
                View next = recorder.findViewById(com.ss.android.essay.base.R.id.tv_next);
                VideoRecordActivityTest.touch(record, MotionEvent.ACTION_DOWN);
                VideoRecordActivityTest.touch(record, MotionEvent.ACTION_UP);
                long started = ReflectionHelpers.getField(recorder, "recordStartTime");
                waitFor(() -> System.currentTimeMillis() - started > 100);
                VideoRecordActivityTest.touch(record, MotionEvent.ACTION_UP);
                assertEquals(1, ((List<?>) ReflectionHelpers.getField(recorder, "segments")).size());
                assertEquals(View.GONE, next.getVisibility());
                // with a take that brings it past 3 s: a tap starts it, Next shows past 3 s, a tap ends it
                VideoRecordActivityTest.touch(record, MotionEvent.ACTION_DOWN);
                VideoRecordActivityTest.touch(record, MotionEvent.ACTION_UP);
                waitFor(() -> next.getVisibility() == View.VISIBLE);
                VideoRecordActivityTest.touch(record, MotionEvent.ACTION_UP);
                next.performClick();
                // the takes are joined: the edit page opens with the video and the recorded sound
                Intent[] edit = new Intent[1];
                waitFor(() -> (edit[0] = shadowOf(recorder).getNextStartedActivity()) != null);
                assertNotNull("Next opened no edit page", edit[0]);
                assertEquals(VideoProcessActivity.class.getName(), edit[0].getComponent().getClassName());
                assertTrue(new File(edit[0].getStringExtra("wav")).isFile());
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                opened.add(Robolectric.buildActivity(VideoProcessActivity.class, edit[0]).setup().visible());
                VideoProcessActivity editPage = (VideoProcessActivity) opened.get(1).get();
                assertFalse("the edit page could not read the take", editPage.isFinishing());
                onSurfaceCreated((android.view.SurfaceView) ((android.view.ViewGroup) editPage.findViewById(
                        com.ss.android.essay.base.R.id.ll_container)).getChildAt(0));
                // its Next makes the video and opens the publish screen with it
                editPage.findViewById(com.ss.android.essay.base.R.id.nextContainer).performClick();
                Intent[] publish = new Intent[1];
                waitFor(() -> (publish[0] = shadowOf(editPage).getNextStartedActivity()) != null);
                assertNotNull("the edit page opened no publish screen", publish[0]);
                assertEquals(UgcPublishEssayActivity.class.getName(), publish[0].getComponent().getClassName());
                ReflectionHelpers.callInstanceMethod(screen, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, publish[0]));
                // which has the phone's scanner take it in and, done, holds it: the take, over 3 s long
                String video = publish[0].getStringExtra("file_path");
                assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video));
                scanned(screen, null, video, 1);
                List<?> media = ReflectionHelpers.getField(screen, "mediaList");
                assertEquals(1, media.size());
                assertEquals(video, ReflectionHelpers.getField(media.get(0), "originPath"));
                assertTrue(VideoRecorder.readInfo(video)[0] > 3000);
                // sent with a text, it is posted as a video
                ((EditText) screen.findViewById(R.id.ugc_publish_essay_input_text)).setText("My first take");
                screen.findViewById(R.id.right_text).performClick();
                long me = AccountManager.getInstance().getUserId();
                waitFor(() -> serverPost(me, "My first take") != null);
                assertEquals(1, serverPost(me, "My first take").getInt("is_video"));
            });
        } finally {
            ReflectionHelpers.setStaticField(EffectResourceManager.class, "sInstance", effects);
        }
    }

    interface RecorderSteps {
        void run(UgcPublishEssayActivity screen, VideoRecordActivity recorder, List<ActivityController<?>> opened) throws Exception;
    }

    /**
     * With the media plug-in on the phone (the seed's, installed by the app's updater), on Wi-Fi, the
     * steps run on the short-video recorder that the publish screen's video button opens (the
     * plug-in's recorder route, 17), signed in, once the media libraries its screens load are fetched
     * (the publish screen has the app check their version at the server); the screens they add to
     * opened are closed after them.
     */
    private void withTheShortVideoRecorder(RecorderSteps steps) throws Exception {
        // the process's media library manager as a new process has it: none (an earlier test's
        // checked its server within the retry interval and keeps that test's application)
        Object ffmpeg = ReflectionHelpers.getStaticField(FFmpegManager.class, "sInstance");
        ReflectionHelpers.setStaticField(FFmpegManager.class, "sInstance", null);
        // the microphone gives its sound at a pace (see there)
        VideoRecordActivityTest.pacedMicrophone();
        MediaPluginOnPhone plugin = MediaPluginOnPhone.install();
        List<ActivityController<?>> opened = new ArrayList<>();
        try {
            withGalleryPictures((main, account) -> {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
                ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
                onWifi();
                signIn(account);
                UgcPublishEssayActivity screen = typeOnThePublishScreen(main, null);
                // the media libraries come from the server's client file service while the user is here
                waitFor(() -> FFmpegManager.getInstance(screen).hasDownloaded());
                assertTrue("the media libraries were not fetched", new File(FFmpegManager.getMMLibDir(), "libffmpeg.so").isFile());
                // the video button: the plug-in's recorder route (17), the app's short-video recorder
                screen.findViewById(R.id.take_video).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                Intent record = shadowOf(screen).getNextStartedActivity();
                assertEquals(VideoRecordActivity.class.getName(), record.getComponent().getClassName());
                opened.add(Robolectric.buildActivity(VideoRecordActivity.class, record).setup());
                VideoRecordActivity recorder = (VideoRecordActivity) opened.get(0).get();
                assertFalse(recorder.isFinishing());
                steps.run(screen, recorder, opened);
            });
        } finally {
            for (ActivityController<?> c : opened) {
                c.pause().stop().destroy();
            }
            plugin.remove();
            org.robolectric.shadows.ShadowAudioRecord.clearSource();
            ReflectionHelpers.setStaticField(FFmpegManager.class, "sInstance", ffmpeg);
        }
    }

    /** The phone is on Wi-Fi. */
    static void onWifi() {
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    /** The preview surface is made, as the system makes it. */
    private static void onSurfaceCreated(android.view.SurfaceView surface) {
        for (android.view.SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's media scanner is done with the file the publish screen handed it (type 0 picture, 1 video). */
    private static void scanned(UgcPublishEssayActivity screen, String editPath, String path, int type) {
        ReflectionHelpers.callStaticMethod(com.ss.android.essay.media.chooser.MediaChooser.class, "transactMediaStore",
                ReflectionHelpers.ClassParameter.from(android.content.Context.class, screen),
                ReflectionHelpers.ClassParameter.from(String.class, editPath),
                ReflectionHelpers.ClassParameter.from(String.class, path),
                ReflectionHelpers.ClassParameter.from(android.os.Handler.class, ReflectionHelpers.getField(screen, "mediaHandler")),
                ReflectionHelpers.ClassParameter.from(int.class, 1), ReflectionHelpers.ClassParameter.from(int.class, type));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withTheMediaPlugInAChosenPicturesThumbnailOpensThePictureEditorWhoseResultReplacesIt() throws Exception {
        MediaPluginOnPhone plugin = MediaPluginOnPhone.install();
        try {
            withTwoGalleryPictures((main, account) -> {
                signIn(account);
                UgcPublishEssayActivity screen = typeOnThePublishScreen(main, null);
                Intent[] open = new Intent[1];
                MediaChooserActivity chooser = pickAllInTheChooser(screen, open);
                chooser.findViewById(com.ss.android.essay.media.chooser.R.id.select_finish).performClick();
                shadowOf(screen).receiveResult(open[0], Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
                // the first thumbnail opens the plug-in's picture editor route (15): the app's editor
                GridView thumbs = (GridView) screen.findViewById(R.id.publish_thumb_grid);
                thumbs.getAdapter().getView(0, null, thumbs).performClick();
                ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
                assertNotNull("the thumbnail opened no editor", edit);
                assertEquals(UgcEditImageActivity.class.getName(), edit.intent.getComponent().getClassName());
                ActivityController<UgcEditImageActivity> editing = Robolectric.buildActivity(UgcEditImageActivity.class, edit.intent).setup().visible();
                try {
                    UgcEditImageActivity editor = editing.get();
                    editor.findViewById(com.ss.android.essay.base.R.id.confirm_btn).performClick();
                    waitFor(() -> editor.isFinishing());
                    assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
                    Intent result = shadowOf(editor).getResultIntent();
                    File written = new File(result.getStringExtra("intent_result_final_path"));
                    assertTrue(written.getName().startsWith("essay_edit_") && written.length() > 0);
                    // back on the publish screen, the written picture is handed to the phone's media scanner
                    shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_OK, result);
                    assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(written.getPath()));
                    // which, done, finds it in the gallery: it takes the edited picture's place
                    Gallery.pictures.add(written);
                    scanned(screen, result.getStringExtra("intent_result_edit_path"), written.getPath(), 0);
                    List<?> media = ReflectionHelpers.getField(screen, "mediaList");
                    assertEquals(2, media.size());
                    assertEquals(written.getPath(), ReflectionHelpers.getField(media.get(0), "originPath"));
                } finally {
                    editing.pause().stop().destroy();
                }
            });
        } finally {
            plugin.remove();
        }
    }

    /** Starts this test's server anew with one more app setting in its seed. */
    private void serveWithAppSettings(String key, Object value) throws Exception {
        server.stop();
        JSONObject seed = new JSONObject(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/com/ss/android/essay/stubserver/seed.json")), "UTF-8"));
        seed.getJSONObject("app_settings").put(key, value);
        File seedFile = File.createTempFile("publish-seed", ".json");
        java.nio.file.Files.write(seedFile.toPath(), seed.toString().getBytes("UTF-8"));
        String heldSeed = System.getProperty("essay.server.seed");
        System.setProperty("essay.server.seed", seedFile.getPath());
        try {
            server = new LocalServer().start(0);
        } finally {
            if (heldSeed == null) {
                System.clearProperty("essay.server.seed");
            } else {
                System.setProperty("essay.server.seed", heldSeed);
            }
            seedFile.delete();
        }
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    /** The video uploader's log (log type video_upload) as the app log brought it to the server. */
    private Map<?, ?> uploaderLog() {
        for (Map<String, Object> e : server.events()) {
            Object event = e.get("event");
            if ("log_data".equals(e.get("kind")) && event instanceof Map
                    && "video_upload".equals(((Map<?, ?>) event).get("log_type"))) {
                return (Map<?, ?>) event;
            }
        }
        return null;
    }

    /** How many of the user's posts at the server have the text. */
    private int serverPosts(long userId, String text) throws Exception {
        return userPosts(userId, text).size();
    }

    /** The signed-in user's post with the text, as the server's list of their posts gives it. */
    private JSONObject serverPost(long userId, String text) throws Exception {
        List<JSONObject> posts = userPosts(userId, text);
        return posts.isEmpty() ? null : posts.get(0);
    }

    /** The user's posts at the server with the text. */
    private List<JSONObject> userPosts(long userId, String text) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                server.baseUrl() + "/neihan/user/posts/?user_id=" + userId).openConnection();
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            JSONArray posts = new JSONObject(in.next()).getJSONObject("data").getJSONArray("data");
            List<JSONObject> found = new ArrayList<>();
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i).getJSONObject("group");
                if (text.equals(post.optString("text"))) {
                    found.add(post);
                }
            }
            return found;
        } finally {
            c.disconnect();
        }
    }
}
