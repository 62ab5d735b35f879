/*
 * Sends publish-queue tasks to a LocalServer started for each test, whose base URL is put in the
 * NetworkUtils.SERVER_PROPERTY system property, and reads the results back from the server. Each
 * test builds an UploadTask through PublishManager.buildTask and toPublishInfo, enqueues it on the
 * PublishManager2 singleton with a Feed listener, polls the task's upload state while draining the
 * main looper, then fetches the post's detail or feed entry. Host answers the module's calls for
 * the app: most of its methods do nothing, but it keeps the saved task list in memory. tearDown
 * restores the property and the default cookie handler and stops the server.
 */
package com.ss.android.essay.module_publish.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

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
import com.ss.android.essay.mi_publish.UploadTask;
import com.ss.android.essay.module_publish.draft.DraftStore;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.TestAppData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A text post sent through the publish queue, as the publish screen hands it over: the queue
 * shows it in the feed at once, sends it to the post host (the local server) and marks it sent;
 * the server then has the post.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishQueueTest {
    private LocalServer server;
    /**
     * Value of the server property before the test; null means it was unset, and tearDown clears
     * the property in that case instead of setting it.
     */
    private String before;
    private CookieHandler cookiesBefore;
    /**
     * Static so Host can return it from getMainActivity; the test that leaves the main screen sets
     * it to null so the activity can be collected.
     */
    private static Activity main;
    private Host host;

    /** The host app as the publish module sees it (the app's own delegates need the whole app). */
    private class Host implements PublishConfig, ChannelRepository, ChannelProvider, LiveChecker, PublishLauncher, PublishNavigator,
            com.bytedance.ies.sm.service.ServiceLocator {
        /**
         * The task list the module writes through setChannelItems and reads through
         * getChannelItems; the signed-out test looks here for the failed task.
         */
        final List<UploadTask> saved = new ArrayList<>();

        public void initHotChannel(Context context) { }
        public void setHasPublish(boolean hasPublish) { }
        public void saveUgcPublishEssayNew(boolean essayNew) { }
        public boolean isUgcPublishEssayNew() { return false; }
        public int getCategoryEnable() { return 0; }
        public String getUgcPresetText() { return ""; }
        /**
         * Can return null once a test has cleared main.
         */
        public Activity getMainActivity() { return main; }
        public boolean isPluginAvailable() { return false; }
        public Context getAppContext() { return RuntimeEnvironment.getApplication(); }
        public int getAppVersionCode() { return 1; }
        /**
         * Hands out a copy, so the caller's changes to the returned list leave saved untouched
         * until setChannelItems is called.
         */
        public List<UploadTask> getChannelItems() { return new ArrayList<>(saved); }
        public void setChannelItems(List<UploadTask> tasks) { saved.clear(); saved.addAll(tasks); }
        public void addChannelItem(ChannelItem channelItem) { }
        public String getChannelName(Activity activity, ChannelItem channelItem) { return ""; }
        public int getChannelCount(List<ChannelSummary> previews) { return 1; }
        public boolean isLiveActivity(Activity activity) { return false; }
        public void enterLive(Activity activity) { }
        public void launchPublish(Context context, LoginResultListener listener) { }
        public void openPublish(Activity activity) { }
        public void openPublishWithText(Activity activity, String s) { }
        public void openPublishForResult(Activity activity, int n) { }
        public void openPublishWithDraft(Activity activity, String s) { }
        // the app's services, as the shell's ModuleRouter hands them to the publish module
        public <T> T getService(Class<T> cls) { return com.bytedance.ies.sm.ServiceLocator.getService(cls); }
    }

    /**
     * Records what the queue tells the feed: each distinct item added, and the publish status of
     * every update in arrival order.
     */
    private static class Feed implements PublishFeedView {
        final List<FeedItem> shown = new ArrayList<>();
        final List<Integer> states = new ArrayList<>();

        public void onLoadStart() { }
        public void onLoadMore() { }
        public void onLoadEnd() { }
        /**
         * States are appended as they arrive, so a status repeated across updates appears more
         * than once.
         */
        public void updateItem(FeedItem item, boolean b) { states.add(item.publishStatus); }
        public void showItems(List<FeedItem> list) { }
        public void showItemsWithFlag(List<FeedItem> list, boolean b) { }
        // each status of this test's own task; the drafts' replay (showItemsWithFlag) depends on when the
        // queue's first load ran and may hold earlier tests' tasks
        public void addItem(FeedItem item) { if (!shown.contains(item)) shown.add(item); }
        public void appendItems(List<FeedItem> list) { }
    }

    @Before
    public void setUp() throws Exception {
        // A new server per test, so posts from one test are stored in a fresh server for the next.
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        // A CookieManager with a null store uses an in-memory store, and ACCEPT_ALL keeps every
        // cookie, so a cookie from the sign-in response is available to later requests that use
        // the default cookie handler.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        // What the app's start does for the publish module: app data and the draft store.
        TestAppData.install().loadData(RuntimeEnvironment.getApplication());
        // The draft store is set up here but not reset, unlike in the draft tests, so drafts from
        // earlier tests in the same process may remain.
        DraftStore.init(RuntimeEnvironment.getApplication());
        // A plain activity, created, started and resumed, returned to the module as the main
        // screen.
        main = Robolectric.buildActivity(Activity.class).setup().get();
        host = new Host();
        // The one Host object fills every role the builder asks for, so all module callbacks land
        // on the same saved list.
        PublishConfig2.configure(new PublishConfig2.PublishConfigBuilder()
                .withCallback(host).withFeedHandler(host).withDeleteListener(host).withUploadListener(host)
                .withStatusListener(host).withPublishState(host).withAppService(host));
    }

    @After
    public void tearDown() {
        // Restored before the server stops, so a leftover cookie handler does not carry into the
        // next test.
        CookieHandler.setDefault(cookiesBefore);
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    @Test
    public void aTextPostIsShownSentAndStoredByTheServer() throws Exception {
        // Signing in first is what lets the post succeed; the signed-out test below leaves this
        // step out and expects the post to fail.
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000002"), new BasicNameValuePair("password", "bob-pass"))));
        assertEquals("success", login.getString("message"));

        String text = "A joke sent through the publish queue";
        // The second argument is false for text and picture posts; the video test passes true with
        // the same other arguments.
        UploadTask task = PublishManager.toPublishInfo(
                PublishManager.buildTask(text, false, 0, new ArrayList<ChannelSummary>(), 1, "Jokes", 0, 0), 0, 0, "");
        Feed feed = new Feed();
        PublishManager2 queue = PublishManager2.getInstance();
        // The listener is added before enqueue so the first addItem for this task is recorded.
        queue.addListener(feed);
        queue.enqueue(task);

        // Up to 150 rounds of 100 ms, about 15 seconds; each round drains the main looper so
        // callbacks the queue posts there run, and the loop ends early once the state is 101 or
        // -1, the two outcomes these tests assert.
        for (int i = 0; i < 150 && task.getUploadState() != 101 && task.getUploadState() != -1; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more drain delivers callbacks posted after the last state change.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(101, task.getUploadState());
        // Exactly one, because Feed.addItem skips an item it already holds, so repeated adds for
        // the same task count once.
        assertEquals(1, feed.shown.size());
        FeedItem shown = feed.shown.get(0);
        // The feed item carries an id above zero, which the next request uses to look up the post
        // on the server.
        assertTrue(shown.essay.mItemId > 0);
        JSONObject detail = new JSONObject(NetworkUtils.executeGet(0,
                "https://i.api.example/2/essay/zone/detail/?group_id=" + shown.essay.mItemId, false, true));
        assertEquals(text, detail.getJSONObject("data").getString("text"));
        queue.removeListener(feed);
    }

    /**
     * The same sign-in request as in the first test; it fails the test at once if the reply's
     * message is not "success".
     */
    private void signIn() throws Exception {
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000002"), new BasicNameValuePair("password", "bob-pass"))));
        assertEquals("success", login.getString("message"));
    }

    /**
     * Writes a 3 by 2 PNG into the cache directory and returns its path; the picture test expects
     * width 3 and height 2 back from the server.
     */
    private static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // a 3 x 2 picture, as a gallery would hold it
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(3, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getAbsolutePath();
    }

    /**
     * The same polling as above with up to 200 rounds, about 20 seconds, for uploads that take
     * longer.
     */
    private static void await(UploadTask task) throws Exception {
        for (int i = 0; i < 200 && task.getUploadState() != 101 && task.getUploadState() != -1; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPicturePostIsUploadedPublishedAndShownInTheFeed() throws Exception {
        signIn();
        String path = picture("joke.png");
        UploadTask task = PublishManager.toPublishInfo(PublishManager.buildTask("A picture joke", false, 0,
                Arrays.asList(new ChannelSummary(path, path)), 1, "Jokes", 0, 0), 0, 0, "");
        Feed feed = new Feed();
        PublishManager2 queue = PublishManager2.getInstance();
        queue.addListener(feed);
        queue.enqueue(task);
        await(task);

        assertEquals(101, task.getUploadState());
        long id = feed.shown.get(0).essay.mItemId;
        assertTrue(id > 0);
        // the post as the feed gives it: the uploaded picture, with its size read from the file
        JSONObject stream = new JSONObject(NetworkUtils.executeGet(0,
                "https://i.api.example/neihan/stream/mix/v1/?category_id=-101&count=50", false, true));
        // Scans the feed page for the entry whose group_id matches; if none matches, group stays
        // null and the reads below throw, failing the test.
        JSONObject group = null;
        org.json.JSONArray items = stream.getJSONObject("data").getJSONArray("data");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getJSONObject("group").getLong("group_id") == id) {
                group = items.getJSONObject(i).getJSONObject("group");
            }
        }
        assertEquals("A picture joke", group.getString("text"));
        // 3 and 2 are the width and height the picture helper wrote, so the size shown comes from
        // the uploaded file.
        assertEquals(3, group.getJSONObject("large_image").getInt("width"));
        assertEquals(2, group.getJSONObject("large_image").getInt("height"));
        queue.removeListener(feed);
    }

    @Test
    public void aGifPostIsPublishedAsAGif() throws Exception {
        signIn();
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "moving.gif");
        // A 4 by 4 single-frame GIF written by ImageIO; the server detail is expected to report
        // is_gif as 1.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", gif);
        UploadTask task = PublishManager.toPublishInfo(PublishManager.buildTask("A gif", false, 0,
                Arrays.asList(new ChannelSummary(gif.getAbsolutePath(), gif.getAbsolutePath())), 1, "Jokes", 0, 0), 0, 0, "");
        Feed feed = new Feed();
        PublishManager2 queue = PublishManager2.getInstance();
        queue.addListener(feed);
        queue.enqueue(task);
        await(task);

        assertEquals(101, task.getUploadState());
        JSONObject detail = new JSONObject(NetworkUtils.executeGet(0,
                "https://i.api.example/2/essay/zone/detail/?group_id=" + feed.shown.get(0).essay.mItemId, false, true));
        assertEquals(1, detail.getJSONObject("data").getInt("is_gif"));
        queue.removeListener(feed);
    }

    @Test
    public void severalPicturesMakeOneMultiImagePost() throws Exception {
        signIn();
        String a = picture("a.png"), b = picture("b.png");
        UploadTask task = PublishManager.toPublishInfo(PublishManager.buildTask("Two pictures", false, 0,
                Arrays.asList(new ChannelSummary(a, a), new ChannelSummary(b, b)), 1, "Jokes", 0, 0), 0, 0, "");
        Feed feed = new Feed();
        PublishManager2 queue = PublishManager2.getInstance();
        queue.addListener(feed);
        queue.enqueue(task);
        await(task);

        assertEquals(101, task.getUploadState());
        JSONObject detail = new JSONObject(NetworkUtils.executeGet(0,
                "https://i.api.example/2/essay/zone/detail/?group_id=" + feed.shown.get(0).essay.mItemId, false, true));
        // Both pictures end up in one post's large_image_list rather than in two posts.
        assertEquals(2, detail.getJSONObject("data").getJSONArray("large_image_list").length());
        queue.removeListener(feed);
    }

    @Test
    public void aVideoPostIsAnnouncedUploadedAndPublishedAsAVideo() throws Exception {
        signIn();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // the first bytes of an MP4 file (its ftyp box)
        java.nio.file.Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        // true marks this task as a video, unlike the false passed for the other posts.
        UploadTask task = PublishManager.toPublishInfo(PublishManager.buildTask("A clip", true, 0,
                Arrays.asList(new ChannelSummary(clip.getAbsolutePath(), clip.getAbsolutePath())), 1, "Jokes", 0, 0), 0, 0, "");
        Feed feed = new Feed();
        PublishManager2 queue = PublishManager2.getInstance();
        queue.addListener(feed);
        queue.enqueue(task);
        await(task);

        assertEquals(101, task.getUploadState());
        JSONObject detail = new JSONObject(NetworkUtils.executeGet(0,
                "https://i.api.example/2/essay/zone/detail/?group_id=" + feed.shown.get(0).essay.mItemId, false, true));
        assertEquals(1, detail.getJSONObject("data").getInt("is_video"));
        queue.removeListener(feed);
    }

    @Test
    public void aPostSentAfterTheMainScreenIsGoneIsStillMarkedSent() throws Exception {
        signIn();
        UploadTask task = PublishManager.toPublishInfo(
                PublishManager.buildTask("Sent after the app was left", false, 0, new ArrayList<ChannelSummary>(), 1, "Jokes", 0, 0), 0, 0, "");
        // A second activity replaces main, so only this test's screen is held by the static field.
        org.robolectric.android.controller.ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        main = screen.get();
        PublishManager2.getInstance().enqueue(task);
        // the user leaves the main screen while the post is on its way, and it is collected
        java.lang.ref.WeakReference<Activity> left = new java.lang.ref.WeakReference<>(main);
        main = null;
        screen.destroy();
        screen = null;
        // Up to 20 collections; if anything still held the activity strongly, left.get() would
        // stay non-null and the assertion below would fail.
        for (int i = 0; i < 20 && left.get() != null; i++) {
            System.gc();
        }
        assertEquals(null, left.get());
        await(task);

        // The task still reaches 101 after the activity it was enqueued under is gone.
        assertEquals(101, task.getUploadState());
    }

    @Test
    public void aPostWhileSignedOutIsMarkedFailedAndKeptAsADraft() throws Exception {
        // No sign-in here, and the cookie manager set up for this test starts empty, so the
        // request carries no session.
        UploadTask task = PublishManager.toPublishInfo(
                PublishManager.buildTask("Nobody is signed in", false, 0, new ArrayList<ChannelSummary>(), 1, "Jokes", 0, 0), 0, 0, "");
        Feed feed = new Feed();
        PublishManager2 queue = PublishManager2.getInstance();
        queue.addListener(feed);
        queue.enqueue(task);

        for (int i = 0; i < 150 && task.getUploadState() != 101 && task.getUploadState() != -1; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        // Unlike the signed-in tests, the polling ends on -1.
        assertEquals(-1, task.getUploadState());
        // The feed was told of the failure through updateItem, not only the task's own state.
        assertTrue(feed.states.contains(-1));
        // The failed post stays in the host's saved tasks, to be sent again later.
        assertTrue(host.saved.contains(task));
        queue.removeListener(feed);
    }
}
