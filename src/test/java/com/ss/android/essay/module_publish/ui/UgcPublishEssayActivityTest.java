package com.ss.android.essay.module_publish.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.ss.android.essay.mi_publish.ChannelProvider;
import com.ss.android.essay.mi_publish.ChannelRepository;
import com.ss.android.essay.mi_publish.ChannelSummary;
import com.ss.android.essay.mi_publish.LiveChecker;
import com.ss.android.essay.mi_publish.PublishConfig;
import com.ss.android.essay.mi_publish.PublishConfig2;
import com.ss.android.essay.mi_publish.PublishFeedView;
import com.ss.android.essay.mi_publish.PublishLauncher;
import com.ss.android.essay.mi_publish.PublishNavigator;
import com.ss.android.essay.mi_publish.PublishService;
import com.ss.android.essay.mi_publish.UploadTask;
import com.ss.android.essay.module_publish.R;
import com.ss.android.essay.module_publish.draft.DraftStore;
import com.ss.android.essay.module_publish.queue.PublishManager;
import com.ss.android.essay.module_publish.queue.PublishManager2;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * A text post made on the publish screen, opened through the publish module's service as the main
 * screen's publish button does: typed, sent with the publish button, handed to the publish queue,
 * shown in the feed, and stored by the post host (the local server).
 */
@RunWith(RobolectricTestRunner.class)
public class UgcPublishEssayActivityTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;
    private Activity main;

    /** The host app as the publish module sees it (the app's own delegates need the whole app). */
    private class Host implements PublishConfig, ChannelRepository, ChannelProvider, LiveChecker, PublishLauncher, PublishNavigator,
            com.bytedance.ies.sm.service.ServiceLocator {
        // the app's services, as the shell's ModuleRouter hands them to the publish module
        public <T> T getService(Class<T> cls) { return ServiceLocator.getService(cls); }
        final List<UploadTask> saved = new ArrayList<>();
        final List<String> opened = new ArrayList<>();

        public void initHotChannel(Context context) { }
        public void setHasPublish(boolean hasPublish) { }
        public void saveUgcPublishEssayNew(boolean essayNew) { }
        public boolean isUgcPublishEssayNew() { return false; }
        public int getCategoryEnable() { return 0; }
        public String getUgcPresetText() { return ""; }
        public Activity getMainActivity() { return main; }
        public boolean isPluginAvailable() { return false; }
        public Context getAppContext() { return RuntimeEnvironment.getApplication(); }
        public int getAppVersionCode() { return 1; }
        public List<UploadTask> getChannelItems() { return new ArrayList<>(saved); }
        public void setChannelItems(List<UploadTask> tasks) { saved.clear(); saved.addAll(tasks); }
        public void addChannelItem(ChannelItem channelItem) { }
        public String getChannelName(Activity activity, ChannelItem channelItem) { return ""; }
        public int getChannelCount(List<ChannelSummary> previews) { return 1; }
        public boolean isLiveActivity(Activity activity) { return false; }
        public void enterLive(Activity activity) { }
        public void launchPublish(Context context, LoginResultListener listener) { }
        public void openPublish(Activity activity) { opened.add("publish"); }
        public void openPublishWithText(Activity activity, String s) { opened.add("login:" + s); }
        public void openPublishForResult(Activity activity, int n) { opened.add("chooser"); }
        public void openPublishWithDraft(Activity activity, String s) { }
    }

    private static class Feed implements PublishFeedView {
        final List<FeedItem> shown = new ArrayList<>();
        final List<Integer> states = new ArrayList<>();

        public void onLoadStart() { }
        public void onLoadMore() { }
        public void onLoadEnd() { }
        public void updateItem(FeedItem item, boolean b) { states.add(item.publishStatus); }
        public void showItems(List<FeedItem> list) { }
        public void showItemsWithFlag(List<FeedItem> list, boolean b) { shown.addAll(list); }
        public void addItem(FeedItem item) { }
        public void appendItems(List<FeedItem> list) { }
    }

    private Host host;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        // What the app's start does for the screen: image views, app data, the draft store.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        TestAppData.install().loadData(RuntimeEnvironment.getApplication());
        DraftStore.init(RuntimeEnvironment.getApplication());
        PublishManager.getInstance().removeTask(1);
        mainScreen = Robolectric.buildActivity(Activity.class).setup();
        main = mainScreen.get();
        host = new Host();
        PublishConfig2.configure(new PublishConfig2.PublishConfigBuilder()
                .withCallback(host).withFeedHandler(host).withDeleteListener(host).withUploadListener(host)
                .withStatusListener(host).withPublishState(host).withAppService(host));
    }

    @After
    public void tearDown() {
        // the toast window the limit notice shows goes with this test's screens, not a later test's
        com.ss.android.essay.baseview.feed.uikit.ToastHelper.getInstance().pauseToast();
        shadowOf(Looper.getMainLooper()).idle();
        // the screens end as the system ends them: the channel guide's endless animation stops
        for (org.robolectric.android.controller.ActivityController<UgcPublishEssayActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        mainScreen.pause().stop().destroy();
        CookieHandler.setDefault(cookiesBefore);
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen opened as the app opens it: through the publish module's service (PublishModule). */
    private UgcPublishEssayActivity openScreen() {
        ChannelItem jokes = new ChannelItem(1);
        jokes.name = "Jokes";
        jokes.rule_id = 15;
        Bundle bundle = new Bundle();
        bundle.putString("bundle_reference", "bar");
        bundle.putSerializable("topic_object", jokes);
        ServiceLocator.getService(PublishService.class).startPublishActivity(main, bundle);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UgcPublishEssayActivity.class.getName(), started.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<UgcPublishEssayActivity> screen =
                Robolectric.buildActivity(UgcPublishEssayActivity.class, started).setup();
        screens.add(screen);
        return screen.get();
    }

    private final List<org.robolectric.android.controller.ActivityController<UgcPublishEssayActivity>> screens = new ArrayList<>();
    private org.robolectric.android.controller.ActivityController<Activity> mainScreen;

    @Test
    public void aSignedInUserPostsTextFromTheScreen() throws Exception {
        final AccountManager account = AccountManager.getInstance();
        account.init(RuntimeEnvironment.getApplication());
        account.loginWithAuthCode(RuntimeEnvironment.getApplication(), "weixin", "code-of-ann");
        waitFor(() -> account.isLogin());
        assertTrue(account.isLogin());

        final Feed feed = new Feed();
        PublishManager2.getInstance().addListener(feed);
        UgcPublishEssayActivity screen = openScreen();
        String text = "A joke typed on the publish screen";
        ((EditText) screen.findViewById(R.id.ugc_publish_essay_input_text)).setText(text);
        screen.findViewById(R.id.right_text).performClick();
        assertTrue(screen.isFinishing());

        waitFor(() -> feed.states.contains(101) || feed.states.contains(-1));
        PublishManager2.getInstance().removeListener(feed);
        assertTrue(feed.states.contains(101));
        assertEquals(1, feed.shown.size());
        long id = feed.shown.get(0).essay.mItemId;
        assertTrue(id > 0);
        JSONObject detail = new JSONObject(NetworkUtils.executeGet(0,
                "https://i.api.example/2/essay/zone/detail/?group_id=" + id, false, true));
        assertEquals(text, detail.getJSONObject("data").getString("text"));
        account.logout();
    }

    @Test
    public void aSignedInUserPostsAPicturePickedInTheChooser() throws Exception {
        final AccountManager account = AccountManager.getInstance();
        account.init(RuntimeEnvironment.getApplication());
        account.loginWithAuthCode(RuntimeEnvironment.getApplication(), "weixin", "code-of-ann");
        waitFor(() -> account.isLogin());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(5, 3, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);

        final Feed feed = new Feed();
        PublishManager2.getInstance().addListener(feed);
        UgcPublishEssayActivity screen = openScreen();
        // the picture button opens the media chooser (router action 18, which the publish module registers)
        screen.findViewById(R.id.take_picture).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.ss.android.essay.media.chooser.MediaChooserActivity.class.getName(), chooser.getComponent().getClassName());
        // the chooser keeps the choice in MediaManager and ends with RESULT_OK
        com.ss.android.essay.media.chooser.MediaModel chosen = new com.ss.android.essay.media.chooser.MediaModel(7);
        chosen.setFilePath(picture.getAbsolutePath());
        chosen.setThumbnail(picture.getAbsolutePath());
        com.ss.android.essay.media.chooser.MediaManager.instance().addSelected(chosen);
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("media_from", 0));

        ((EditText) screen.findViewById(R.id.ugc_publish_essay_input_text)).setText("A picture from the gallery");
        screen.findViewById(R.id.right_text).performClick();
        assertTrue(screen.isFinishing());
        waitFor(() -> feed.states.contains(101) || feed.states.contains(-1));
        PublishManager2.getInstance().removeListener(feed);
        assertTrue(feed.states.contains(101));
        JSONObject detail = new JSONObject(NetworkUtils.executeGet(0,
                "https://i.api.example/2/essay/zone/detail/?group_id=" + feed.shown.get(0).essay.mItemId, false, true));
        assertEquals(5, detail.getJSONObject("data").getJSONObject("large_image").getInt("width"));
        com.ss.android.essay.media.chooser.MediaManager.instance().clearSelected();
        account.logout();
    }

    @Test
    public void anEmptyPostIsRefusedAndTheScreenStays() {
        AccountManager.getInstance().init(RuntimeEnvironment.getApplication());
        AccountManager.getInstance().logout();
        final Feed feed = new Feed();
        PublishManager2.getInstance().addListener(feed);
        UgcPublishEssayActivity screen = openScreen();
        screen.findViewById(R.id.right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PublishManager2.getInstance().removeListener(feed);
        assertTrue(!screen.isFinishing());
        assertTrue(feed.shown.isEmpty());
        assertTrue(host.opened.isEmpty());
    }

    @Test
    public void withoutNetworkATypedPostStaysOnTheScreen() {
        AccountManager.getInstance().init(RuntimeEnvironment.getApplication());
        AccountManager.getInstance().logout();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        final Feed feed = new Feed();
        PublishManager2.getInstance().addListener(feed);
        UgcPublishEssayActivity screen = openScreen();
        EditText input = (EditText) screen.findViewById(R.id.ugc_publish_essay_input_text);
        input.setText("Sent with no network");
        screen.findViewById(R.id.right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PublishManager2.getInstance().removeListener(feed);
        assertTrue(!screen.isFinishing());
        assertTrue(feed.shown.isEmpty());
        assertTrue(host.opened.isEmpty());
        assertEquals("Sent with no network", input.getText().toString());
    }

    @Test
    public void aTextOverTheLimitIsCutAt300AndTheCounterShowsNoneLeft() {
        UgcPublishEssayActivity screen = openScreen();
        EditText input = (EditText) screen.findViewById(R.id.ugc_publish_essay_input_text);
        TextView left = (TextView) screen.findViewById(R.id.ugc_publish_essay_limit_text);
        input.setText("A short start");
        assertEquals(screen.getString(R.string.publish_limit_label, String.valueOf(300 - 13)), left.getText().toString());

        StringBuilder longText = new StringBuilder();
        while (longText.length() < 320) {
            longText.append("too long ");
        }
        input.setText(longText);
        assertEquals(300, input.getText().length());
        assertEquals(screen.getString(R.string.publish_limit_label, "0"), left.getText().toString());
    }

    @Test
    public void aTooShortPostIsRefusedAndKeptAsADraftForTheNextOpening() {
        AccountManager.getInstance().init(RuntimeEnvironment.getApplication());
        AccountManager.getInstance().logout();
        UgcPublishEssayActivity screen = openScreen();
        ((EditText) screen.findViewById(R.id.ugc_publish_essay_input_text)).setText("ab 12 c");
        screen.findViewById(R.id.right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fewer than five letters: refused before the sign-in check, so no sign-in is asked for.
        assertTrue(!screen.isFinishing());
        assertTrue(host.opened.isEmpty());
        assertEquals("ab 12 c", PublishManager.getInstance().getTask(1).getText());

        UgcPublishEssayActivity again = openScreen();
        assertEquals("ab 12 c", ((EditText) again.findViewById(R.id.ugc_publish_essay_input_text)).getText().toString());
    }
}
