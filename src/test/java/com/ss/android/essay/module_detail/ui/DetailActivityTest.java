/*
 * Opens DetailActivity through the detail module under EssayApplication, with the app's HTTP layer
 * pointed at this class's local server. Each test checks what reaches the server and what the page
 * shows: listed comments, the hot comment first with older pages loaded at the end, diggs,
 * deletes, replies, comments and GIF comments from the tool bar's dialog, the anti-spam check, a
 * web page's bridge call, and ad timing. page finds the DetailCommentController tagged on a pager
 * child. commentIn and rowOf search that controller's adapter, and the serverComment helpers read
 * the server's list directly. For the ad tests, FrontDoor's url replaces the server property so it
 * can hold the ad request or fail the comment pages. Since the account and the comment sender are
 * process-wide, tests that sign in call forgetAccount in finally, and tests that send wait for
 * senderDone.
 */
package com.ss.android.essay.module_detail.ui;

import static com.ss.android.essay.module_detail.ServedApp.post;
import static com.ss.android.essay.module_detail.ServedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import org.robolectric.shadows.ShadowNetworkInfo;
import android.widget.AbsListView;
import android.net.NetworkInfo;
import android.net.ConnectivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.detail.adview.DetailAdHolder;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.mi_comment.CommentListAdapter;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.essay.module_detail.comment.DetailCommentController;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.sdk.data.CommentItem;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.module_detail.ServedApp;
import org.robolectric.annotation.Config;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A post's detail page opened by its id through the detail module, as the comment thread and the web
 * pages open it (the app hands the module its views and data at start-up): the post and its
 * comments come from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class DetailActivityTest {
    private static ServedApp served;
    private static LocalServer server;

    /**
     * Runs before the application is made: a server of this test's own, which the app's HTTP layer
     * is pointed at; what the JVM shares is kept as it was.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        served = ServedApp.start();
        server = served.server();
    }

    @AfterClass
    public static void stopServer() {
        served.stop();
    }

    /** The page showing the post, once the pager has made it. */
    private static DetailCommentController page(DetailActivity activity) {
        // Not every pager child is the post's page; only a child tagged with a
        // DetailCommentController counts. Until the pager has made one, this returns null, which
        // the waitFor conditions tolerate.
        for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
            View child = activity.viewPager.getChildAt(i);
            if (child.getTag() instanceof DetailCommentController) {
                return (DetailCommentController) child.getTag();
            }
        }
        return null;
    }

    /**
     * A null page gives null, so this can sit in a waitFor condition before the page exists. The
     * text must equal the content exactly, and the first match wins.
     */
    private static CommentItem commentIn(DetailCommentController page, String text) {
        if (page == null) {
            return null;
        }
        CommentListAdapter comments = page.getCommentAdapter();
        // Rows without a comment give null from getComment and are skipped.
        for (int i = 0; i < ((BaseAdapter) comments).getCount(); i++) {
            CommentItem item = comments.getComment(i);
            if (item != null && text.equals(item.mContent)) {
                return item;
            }
        }
        return null;
    }

    /**
     * A door in front of the local server: it holds the detail ad request until the test lets it
     * answer (with the ad it is given), can fail the comment pages, and passes the rest on.
     */
    static final class FrontDoor {
        final HttpServer http;
        /**
         * A cached pool, so a request held on adLet does not block the comment and post requests
         * that arrive meanwhile.
         */
        final java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newCachedThreadPool();
        /**
         * Counted down once, by the test or by stop. Until then the ad request's handler waits,
         * for at most 30 s.
         */
        final CountDownLatch adLet = new CountDownLatch(1);
        final String behind;
        /**
         * These fields are written by the test thread and read by the handler threads, or the
         * other way round, so volatile makes each write visible across them.
         */
        volatile String ad;
        volatile boolean adAsked;
        volatile boolean commentsFail;
        volatile boolean commentsServed;

        FrontDoor(String behind) throws IOException {
            this.behind = behind;
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.setExecutor(pool);
            http.createContext("/", this::handle);
            http.start();
        }

        String baseUrl() {
            return "http://127.0.0.1:" + http.getAddress().getPort();
        }

        void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath();
            int status = 200;
            byte[] out;
            // adAsked is set before the wait, so the test can see that the request arrived and
            // only then release it. After the wait ends, whether released or timed out, the
            // handler answers with ad. ad must therefore be set before the app asks, since a null
            // ad would throw here.
            if (path.startsWith("/service/14/essay_text_link_ad")) {
                adAsked = true;
                try {
                    adLet.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and the handler still answers with the ad.
                    Thread.currentThread().interrupt();
                }
                out = ad.getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/neihan/comments") && commentsFail) {
                status = 500;
                out = "{}".getBytes(StandardCharsets.UTF_8);
            } else {
                // Anything else is forwarded to behind with the same path and query, method,
                // Content-Type and body. Behind's status and body are passed back unchanged.
                HttpURLConnection c = (HttpURLConnection) new URL(behind + ex.getRequestURI()).openConnection();
                c.setRequestMethod(ex.getRequestMethod());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null) {
                    c.setRequestProperty("Content-Type", type);
                }
                byte[] body = ex.getRequestBody().readAllBytes();
                if (body.length > 0) {
                    c.setDoOutput(true);
                    c.getOutputStream().write(body);
                }
                status = c.getResponseCode();
                // For a status of 400 or more, getInputStream throws, so the error stream is read
                // instead. It can be null, which gives an empty body.
                InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                out = in == null ? new byte[0] : in.readAllBytes();
            }
            // Set for every comment page request, including the failed ones, so the test's wait
            // sees that the page was asked for whatever its answer was.
            commentsServed |= path.startsWith("/neihan/comments");
            // -1 tells HttpServer there is no body; passing 0 would start a chunked response
            // instead.
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        }

        void stop() {
            // Releases a held ad request first, so its handler thread can answer before the server
            // and pool shut down.
            adLet.countDown();
            http.stop(0);
            pool.shutdown();
        }
    }

    /** The post's detail page opened by its id through the detail module, as in the first test. */
    private static ActivityController<DetailActivity> openPost(long groupId) {
        // The module chooses the screen. The intent it starts is taken from the application's
        // shadow and built into a real activity through setup, which creates, starts and resumes
        // it.
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putBoolean("get_detail_by_id", true);
        extras.putLong("detail_id", groupId);
        ServiceLocator.getService(DetailModuleService.class).openDetail(app, extras);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(DetailActivity.class, started).setup();
    }

    /**
     * False until the page exists. An ad counts only when a row of view type 2 is made with a
     * DetailAdHolder as its tag; each row is made fresh into a throwaway FrameLayout parent.
     */
    private static boolean adShown(DetailActivity activity) {
        DetailCommentController page = page(activity);
        if (page == null) {
            return false;
        }
        BaseAdapter rows = (BaseAdapter) page.getCommentAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemViewType(i) == 2
                    && rows.getView(i, null, new FrameLayout(activity)).getTag() instanceof DetailAdHolder) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the app's comment sender (one per process) has handled the answer to the comment it
     * sent: until then it holds every later comment and reply back. The server has a comment
     * before its answer reaches the app, and an answer still queued when a test ends is dropped
     * with the main looper's messages, so a test that sends waits for this before it ends.
     */
    private static boolean senderDone() {
        // The sender's private mIsPosting flag is read by reflection and negated, so this is true
        // once no answer is still due.
        return !(Boolean) org.robolectric.util.ReflectionHelpers.getField(
                com.ss.android.essay.module_comment.utils.CommentManager.INSTANCE, "mIsPosting");
    }

    /**
     * Bob signed in: his server session, and the app's account as it reads it at start (no sign-in
     * event, so the IM module stays out of it).
     */
    private static void signInBob() throws Exception {
        // The login post gives the server session for user 102. The preference write and init make
        // the app read the same account without a sign-in event.
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000002", "password", "bob-pass");
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.ss.spipe_setting", 0).edit().putBoolean("is_login", true).putLong("user_id", 102L).commit();
        com.ss.android.sdk.app.AccountManager.getInstance().init(app);
    }

    /** The app's account put back as a start with nobody signed in reads it. */
    private static void forgetAccount() {
        Application app = RuntimeEnvironment.getApplication();
        // clear drops is_login and user_id, so the following init reads the empty file as signed
        // out.
        app.getSharedPreferences("com.ss.spipe_setting", 0).edit().clear().commit();
        com.ss.android.sdk.app.AccountManager.getInstance().init(app);
    }

    @Test
    public void anAdAnsweringAfterTheCommentPageShowsUnderThePostWithTheComments() throws Exception {
        // A server-side login only, used to post the comment the page should list; the app itself
        // stays signed out.
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000002", "password", "bob-pass");
        post("https://api.example/2/data/post_message/", "group_id", "202", "text", "bread for everyone");
        FrontDoor door = new FrontDoor(server.baseUrl());
        // The door's answer: a web ad with the image display type and the normal detail style,
        // plus an empty comment_ad array.
        door.ad = new JSONObject().put("message", "success").put("comment_ad", new org.json.JSONArray())
                .put("ad", new JSONObject().put("id", 42L).put("type", "web")
                        .put("display_type", com.ss.android.essay.base.feed.data.EssayAd.TYPE_IMAGE)
                        .put("display_info", "Fresh bread every morning").put("source", "Corner Bakery")
                        .put("web_url", "https://ads.example/bakery")
                        .put("detail_ad_style", com.ss.android.essay.base.feed.data.EssayAd.STYLE_DETAIL_NORMAL))
                .toString();
        // Switched only after the setup posts have gone straight to the server. From here the
        // app's requests pass through the door, and finally puts the class server's url back.
        System.setProperty(NetworkUtils.SERVER_PROPERTY, door.baseUrl());
        try {
            ActivityController<DetailActivity> controller = openPost(202L);
            DetailActivity activity = controller.get();
            // Both requests must have reached the door before the ad is released, so the ad's
            // answer surely comes after the comment page.
            waitFor(() -> door.commentsServed && door.adAsked);
            // the comment page is in; the ad answers after it
            door.adLet.countDown();
            // The late ad must still be added as a row, and the comment posted above must remain
            // listed.
            waitFor(() -> adShown(activity));
            assertTrue("the late ad never showed", adShown(activity));
            assertNotNull(commentIn(page(activity), "bread for everyone"));
            controller.pause().stop().destroy();
        } finally {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
            door.stop();
        }
    }

    @Test
    public void aFailedCommentPageStaysAnErrorWhenTheAdAnswersLate() throws Exception {
        FrontDoor door = new FrontDoor(server.baseUrl());
        // A success answer without an ad, only the empty comment_ad array.
        door.ad = new JSONObject().put("message", "success").put("comment_ad", new org.json.JSONArray()).toString();
        // From now on every comment page request answers 500.
        door.commentsFail = true;
        System.setProperty(NetworkUtils.SERVER_PROPERTY, door.baseUrl());
        try {
            ActivityController<DetailActivity> controller = openPost(201L);
            DetailActivity activity = controller.get();
            View[] retry = new View[1];
            waitFor(() -> {
                DetailCommentController page = page(activity);
                // the load-state footer, the list's last but one row
                android.widget.ListAdapter rows = page == null ? null : page.listView.getAdapter();
                // The footer sits at count - 2. Its row is made fresh on every poll, and the retry
                // view must be visible on it.
                retry[0] = rows == null ? null : rows.getView(rows.getCount() - 2, null, page.listView)
                        .findViewById(com.ss.android.essay.baseview.R.id.ss_retry);
                return door.adAsked && retry[0] != null && retry[0].getVisibility() == View.VISIBLE;
            });
            assertTrue("the failed page showed no error", door.adAsked && retry[0] != null
                    && retry[0].getVisibility() == View.VISIBLE);
            // the ad loader's answer comes after the failed page: its time runs out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals(View.VISIBLE, retry[0].getVisibility());
            assertFalse(adShown(activity));
            controller.pause().stop().destroy();
        } finally {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
            // stop also releases the still-held ad request.
            door.stop();
        }
    }

    /** The comment's fields as the server lists them under its post. */
    private static JSONObject serverComment(long groupId, long commentId) {
        // Reads through the app's HTTP layer with the current cookies and looks only at the first
        // 50 recent comments. Any failure, or an id beyond those 50, gives null, so a waitFor
        // simply keeps polling.
        try {
            org.json.JSONArray recent = new JSONObject(NetworkUtils.executeGet(0,
                    "https://api.example/neihan/comments/?group_id=" + groupId + "&offset=0&count=50"))
                    .getJSONObject("data").getJSONArray("recent_comments");
            for (int i = 0; i < recent.length(); i++) {
                if (recent.getJSONObject(i).getLong("id") == commentId) {
                    return recent.getJSONObject(i);
                }
            }
        } catch (Exception ignored) {
            // not readable now
        }
        return null;
    }

    /** The row of the comment with that text, made as the list makes it. */
    private static View rowOf(DetailCommentController page, String text) {
        // getView without a convert view makes a new row bound to that comment, so clicks on it
        // reach the adapter's own listeners. A null page throws here, so callers first wait for
        // the comment to show.
        CommentListAdapter comments = page.getCommentAdapter();
        for (int i = 0; i < ((BaseAdapter) comments).getCount(); i++) {
            CommentItem item = comments.getComment(i);
            if (item != null && text.equals(item.mContent)) {
                return ((BaseAdapter) comments).getView(i, null, page.listView);
            }
        }
        return null;
    }

    @Test
    public void aCommentDiggedOnThePostPageCountsOnTheServer() throws Exception {
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000002", "password", "bob-pass");
        String text = "a pun worth a digg";
        // Posted on the server as user 102. The app itself stays signed out and only reads the
        // list.
        post("https://api.example/2/data/post_message/", "group_id", "201", "text", text);
        ActivityController<DetailActivity> controller = openPost(201L);
        DetailActivity activity = controller.get();
        waitFor(() -> commentIn(page(activity), text) != null);
        CommentItem comment = commentIn(page(activity), text);
        assertNotNull("the comment never showed", comment);
        // A freshly posted comment starts with no diggs.
        assertEquals(0, comment.mDiggCount);

        rowOf(page(activity), text).findViewById(com.ss.android.essay.joke.R.id.digg_layout).performClick();
        // The count rises locally as soon as the click is handled, before the server has been
        // told.
        assertEquals(1, comment.mDiggCount);
        long id = comment.mId;
        // Polls the server until the digg request has landed and its count reads 1.
        waitFor(() -> {
            JSONObject held = serverComment(201L, id);
            return held != null && held.optInt("digg_count") == 1;
        });
        assertEquals(1, serverComment(201L, id).getInt("digg_count"));
        controller.pause().stop().destroy();
    }

    @Test
    public void anOwnCommentDeletedFromItsLongPressMenuLeavesThePageAndTheServer() throws Exception {
        // The app and the server session both become user 102, so the comment posted next is the
        // user's own.
        signInBob();
        try {
            String text = "posted too soon";
            // The server's answer carries the new comment's id under data.id.
            long commentId = post("https://api.example/2/data/post_message/", "group_id", "201", "text", text)
                    .getJSONObject("data").getLong("id");
            ActivityController<DetailActivity> controller = openPost(201L);
            DetailActivity activity = controller.get();
            waitFor(() -> commentIn(page(activity), text) != null);
            assertNotNull("the comment never showed", commentIn(page(activity), text));

            // a long press on one's own comment offers delete (and no report)
            rowOf(page(activity), text).findViewById(com.ss.android.essay.joke.R.id.ss_content).performLongClick();
            android.app.Dialog menu = ShadowDialog.getLatestDialog();
            assertEquals(com.ss.android.essay.module_comment.ui.CommentActionDialog.class, menu.getClass());
            assertTrue(menu.isShowing());
            // On one's own comment the menu hides report and offers delete.
            assertEquals(View.GONE, menu.findViewById(com.ss.android.essay.joke.R.id.report_btn).getVisibility());
            menu.findViewById(com.ss.android.essay.joke.R.id.delete_btn).performClick();

            // Gone from the page right after the click; the server's removal is then awaited
            // separately.
            assertEquals(null, commentIn(page(activity), text));
            waitFor(() -> serverComment(201L, commentId) == null);
            assertEquals(null, serverComment(201L, commentId));
            controller.pause().stop().destroy();
        } finally {
            forgetAccount();
        }
    }

    @Test
    public void aReplyFromTheCommentsLongPressMenuReachesTheServer() throws Exception {
        String text = "who ate my sandwich";
        // Posted by user 101 on the server. signInBob then switches both the session and the app
        // to user 102, so the comment belongs to someone else.
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000001", "password", "alice-pass");
        long commentId = post("https://api.example/2/data/post_message/", "group_id", "201", "text", text)
                .getJSONObject("data").getLong("id");
        signInBob();
        try {
            ActivityController<DetailActivity> controller = openPost(201L);
            DetailActivity activity = controller.get();
            waitFor(() -> commentIn(page(activity), text) != null);
            assertNotNull("the comment never showed", commentIn(page(activity), text));

            // the menu's reply opens the comment's thread
            rowOf(page(activity), text).findViewById(com.ss.android.essay.joke.R.id.ss_content).performLongClick();
            ShadowDialog.getLatestDialog().findViewById(com.ss.android.essay.joke.R.id.reply_btn).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(com.ss.android.essay.module_comment.ui.CommentDetailActivity.class.getName(),
                    started.getComponent().getClassName());
            ActivityController<com.ss.android.essay.module_comment.ui.CommentDetailActivity> thread =
                    Robolectric.buildActivity(com.ss.android.essay.module_comment.ui.CommentDetailActivity.class, started).setup();
            com.ss.android.essay.module_comment.ui.CommentDetailActivity screen = thread.get();
            // The thread screen loads its comment, whose first row must carry the same id as the
            // one posted.
            waitFor(() -> screen.getCommentListView().getComment(0) != null);
            assertEquals(commentId, screen.getCommentListView().getComment(0).mId);

            // the thread's reply bar, then the reply box
            screen.findViewById(com.ss.android.essay.joke.R.id.post_comment).performClick();
            android.app.Dialog box = ShadowDialog.getLatestDialog();
            assertEquals(com.ss.android.essay.module_comment.ui.SecondCommentDialog.class, box.getClass());
            assertTrue(box.isShowing());
            ((android.widget.EditText) box.findViewById(com.ss.android.essay.joke.R.id.comment_editor)).setText("not me");
            box.findViewById(com.ss.android.essay.joke.R.id.submit_btn).performClick();

            // Waits for three things: the comment is listed, its reply_count reads 1, and the
            // sender has handled its answer, so nothing is left queued when the test ends.
            waitFor(() -> serverComment(201L, commentId) != null && serverComment(201L, commentId).optInt("reply_count") == 1
                    && senderDone());
            assertEquals(1, serverComment(201L, commentId).getInt("reply_count"));
            thread.pause().stop().destroy();
            controller.pause().stop().destroy();
        } finally {
            forgetAccount();
        }
    }

    @Test
    public void aPostOpenedByIdShowsItselfAndItsComments() throws Exception {
        // A server-side login and a comment on post 201 for the page to list.
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000002", "password", "bob-pass");
        post("https://api.example/2/data/post_message/", "group_id", "201", "text", "stairs on strike, again");

        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putBoolean("get_detail_by_id", true);
        extras.putLong("detail_id", 201L);
        ServiceLocator.getService(DetailModuleService.class).openDetail(app, extras);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, started).setup();
        DetailActivity activity = controller.get();
        // The same polling as waitFor, written out inline: sleep 20 ms, then idle the main looper,
        // for up to 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (commentIn(page(activity), "stairs on strike, again") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        DetailCommentController page = page(activity);
        assertNotNull("the post's page never showed", page);
        Essay essay = page.pagerHolder.getEssay();
        assertEquals(201L, essay.mGroupId);
        // The post's text comes from the server's stored data for post 201, not from anything this
        // test posts.
        assertEquals("My boss asked why I was late. I said the stairs were on strike.", essay.mContent);
        assertNotNull("the comment never showed", commentIn(page, "stairs on strike, again"));
        controller.pause().stop().destroy();
    }

    /** The first comment row of the page (the hot section's first when the post has hot comments). */
    private static String firstCommentRow(DetailCommentController page) {
        // View type 0 marks comment rows. The first such row with a comment is returned, which is
        // the hot section's first when there is one.
        BaseAdapter rows = (BaseAdapter) page.getCommentAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemViewType(i) == 0 && page.getCommentAdapter().getComment(i) != null) {
                return page.getCommentAdapter().getComment(i).mContent;
            }
        }
        return null;
    }

    @Test
    public void theHotCommentComesFirstAndOlderCommentsLoadAtTheListsEnd() throws Exception {
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000002", "password", "bob-pass");
        long first = 0;
        // 25 comments on post 205. first keeps the id of "rung 1", the oldest.
        for (int i = 1; i <= 25; i++) {
            long id = post("https://api.example/2/data/post_message/", "group_id", "205", "text", "rung " + i)
                    .getJSONObject("data").getLong("id");
            first = i == 1 ? id : first;
        }
        // Alice diggs the oldest: the server lists it among the post's hot comments
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000001", "password", "alice-pass");
        // User 101 diggs the oldest comment, which per the comment above makes the server list it
        // as hot.
        post("https://api.example/2/data/comment_action/", "comment_id", String.valueOf(first), "action", "digg");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Per the comment below, the list loads more at its end on wifi, so the shadowed
        // connectivity service reports a connected wifi network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        ActivityController<DetailActivity> controller = openPost(205L);
        DetailActivity activity = controller.get();
        waitFor(() -> commentIn(page(activity), "rung 25") != null);
        DetailCommentController page = page(activity);
        assertNotNull("the newest comment never showed", commentIn(page, "rung 25"));
        assertEquals("rung 1", firstCommentRow(page));
        // the first page holds the newest; the oldest but the hot one wait for the list's end
        assertEquals(null, commentIn(page, "rung 2"));

        // the list scrolled to its end (on wifi) asks for the next page
        java.lang.reflect.Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        int rows = page.listView.getAdapter().getCount();
        ((AbsListView.OnScrollListener) listener.get(page.listView)).onScroll(page.listView, 0, rows, rows);
        waitFor(() -> commentIn(page(activity), "rung 2") != null);
        assertNotNull("the older comments never came", commentIn(page(activity), "rung 2"));
        // After the older page is appended, the hot comment must still head the list.
        assertEquals("rung 1", firstCommentRow(page(activity)));
        controller.pause().stop().destroy();
        // Runs the messages left after destroy, so they do not spill into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTrustedPageInTheDiscoveryTabOpensThePostThroughTheBridge() throws Exception {
        // the page's call: openEssay for post 201
        Intent started = ServedApp.callFromTrustedPage("openEssay", new JSONObject().put("group_id", "201"));
        assertNotNull("the page's call opened nothing", started);
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, started).setup();
        // Waits until the pager has made the page and its essay has loaded.
        waitFor(() -> page(controller.get()) != null && page(controller.get()).pagerHolder.getEssay() != null);
        assertEquals(201L, page(controller.get()).pagerHolder.getEssay().mGroupId);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view with that id that the screen shows. */
    private static View shownWithId(View view, int id) {
        // isShown also needs every ancestor to be visible, so hidden copies with the same id are
        // skipped. The search is depth-first and returns the first match.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownWithId(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean serverHasComment(long groupId, String text) {
        return !serverCommentsWithText(groupId, text).isEmpty();
    }

    @Test
    public void aCommentWrittenFromThePostsToolBarReachesTheServerAndShowsOnThePage() throws Exception {
        signInBob();
        try {
            ActivityController<DetailActivity> controller = openPost(204L);
            DetailActivity activity = controller.get();
            // The tool bar's comment box is searched only once the page and its essay are in.
            waitFor(() -> page(activity) != null && page(activity).pagerHolder.getEssay() != null);
            String text = "the stairs agree";

            // the tool bar's comment box opens the comment dialog
            View box = shownWithId(activity.getWindow().getDecorView(), com.ss.android.essay.joke.R.id.rl_comment);
            assertNotNull("no comment box on the tool bar", box);
            box.performClick();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(com.ss.android.essay.module_comment.ui.CommentDialog.class, dialog.getClass());
            assertTrue(dialog.isShowing());
            ((android.widget.EditText) dialog.findViewById(com.ss.android.essay.joke.R.id.comment_editor)).setText(text);
            dialog.findViewById(com.ss.android.essay.joke.R.id.submit_btn).performClick();

            // All three must hold: the comment is on the server, it is on the page, and the sender
            // is done, so its answer is not dropped at the test's end.
            waitFor(() -> serverHasComment(204L, text) && commentIn(page(activity), text) != null && senderDone());
            assertTrue("the comment never reached the server", serverHasComment(204L, text));
            assertNotNull("the comment never showed on the page", commentIn(page(activity), text));
            // A successful send closes the dialog.
            assertFalse(dialog.isShowing());
            controller.pause().stop().destroy();
        } finally {
            forgetAccount();
        }
    }

    /** The post's comments on the server that have the text (none while the list can't be read). */
    private static java.util.List<JSONObject> serverCommentsWithText(long groupId, String text) {
        // Matches the text field exactly among the first 50 recent comments. A read failure gives
        // an empty list, so waits keep polling and size checks see none.
        java.util.List<JSONObject> found = new java.util.ArrayList<>();
        try {
            org.json.JSONArray recent = new JSONObject(NetworkUtils.executeGet(0,
                    "https://api.example/neihan/comments/?group_id=" + groupId + "&offset=0&count=50"))
                    .getJSONObject("data").getJSONArray("recent_comments");
            for (int i = 0; i < recent.length(); i++) {
                if (text.equals(recent.getJSONObject(i).optString("text"))) {
                    found.add(recent.getJSONObject(i));
                }
            }
        } catch (Exception ignored) {
            // not readable now
        }
        return found;
    }

    @Test
    public void aRepeatedCommentAsksForTheAntiSpamCheckAndGoesThroughOnceVerified() throws Exception {
        // Bob signed in, who has just said it once
        String text = "say it twice";
        signInBob();
        // The first copy is posted directly, so the identical text sent from the dialog is held as
        // spam.
        post("https://api.example/2/data/post_message/", "group_id", "204", "text", text);
        try {
            ActivityController<DetailActivity> controller = openPost(204L);
            DetailActivity activity = controller.get();
            waitFor(() -> page(activity) != null && page(activity).pagerHolder.getEssay() != null);

            // the same words again from the tool bar's comment box: the server holds them as spam
            shownWithId(activity.getWindow().getDecorView(), com.ss.android.essay.joke.R.id.rl_comment).performClick();
            android.app.Dialog box = ShadowDialog.getLatestDialog();
            ((android.widget.EditText) box.findViewById(com.ss.android.essay.joke.R.id.comment_editor)).setText(text);
            box.findViewById(com.ss.android.essay.joke.R.id.submit_btn).performClick();
            // Waits until the latest dialog is the anti-spam check, which the server's spam answer
            // brings up.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.ss.android.essay.base.spam.AntiSpamDialog);
            android.app.Dialog check = ShadowDialog.getLatestDialog();
            assertEquals(com.ss.android.essay.base.spam.AntiSpamDialog.class, check.getClass());
            assertTrue(check.isShowing());
            android.webkit.WebView web = check.findViewById(com.ss.android.essay.joke.R.id.webview_spam);
            assertEquals("https://i.service.example/app/in_app/anti_spam", shadowOf(web).getLastLoadedUrl());
            // While the check shows, only the first copy is on the server.
            assertEquals(1, serverCommentsWithText(204L, text).size());

            // the page: its code typed and sent by its own request, then its word to the app's bridge
            java.util.regex.Matcher shown = java.util.regex.Pattern.compile("Type (\\d+) to go on")
                    .matcher(NetworkUtils.executeGet(0, shadowOf(web).getLastLoadedUrl()));
            assertTrue(shown.find());
            // Sends the code the way the page's own request would, and only then does the page's
            // bridge call tell the app to unblock.
            post("https://i.service.example/app/in_app/anti_spam/verify", "code", shown.group(1));
            ServedApp.pageCalls(web, "send_spam_action_info", new JSONObject().put("action", "unblock").put("status", 1));

            // the check closes and the comment is sent again, now taken
            waitFor(() -> serverCommentsWithText(204L, text).size() == 2 && senderDone() && !check.isShowing());
            assertFalse(check.isShowing());
            assertEquals(2, serverCommentsWithText(204L, text).size());
            controller.pause().stop().destroy();
        } finally {
            forgetAccount();
        }
    }

    /** Whether a text view under view shows text. */
    private static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView
                && String.valueOf(((android.widget.TextView) view).getText()).contains(text)) {
            return true;
        }
        // An AdapterView's rows are made from its adapter instead of searching its children. If
        // none of the rows match, the result is false.
        if (view instanceof android.widget.AdapterView) {
            android.widget.Adapter rows = ((android.widget.AdapterView<?>) view).getAdapter();
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                if (shows(rows.getView(i, null, (android.view.ViewGroup) view), text)) {
                    return true;
                }
            }
            return false;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aCommentTappedOnThePostPageOpensItsThreadWithTheReplies() throws Exception {
        String text = "who moved the cheese";
        // A comment by user 101 and a reply by user 102, both made on the server before the page
        // opens.
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000001", "password", "alice-pass");
        long commentId = post("https://api.example/2/data/post_message/", "group_id", "204", "text", text)
                .getJSONObject("data").getLong("id");
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000002", "password", "bob-pass");
        post("https://api.example/2/comment/v1/create_reply/", "id", String.valueOf(commentId), "content", "the mice did");

        ActivityController<DetailActivity> controller = openPost(204L);
        DetailActivity activity = controller.get();
        waitFor(() -> commentIn(page(activity), text) != null);
        assertNotNull("the comment never showed", commentIn(page(activity), text));

        // a tap on the comment's row opens its thread over the post page
        rowOf(page(activity), text).performClick();
        android.app.Dialog thread = ShadowDialog.getLatestDialog();
        assertEquals(com.ss.android.essay.module_comment.ui.CommentDetailDialog.class, thread.getClass());
        assertTrue(thread.isShowing());
        // The reply arrives in a later load, so the wait searches the dialog's views, including
        // adapter rows, until its text shows.
        waitFor(() -> shows(thread.getWindow().getDecorView(), "the mice did"));
        assertTrue("the reply never showed in the thread", shows(thread.getWindow().getDecorView(), "the mice did"));
        thread.dismiss();
        controller.pause().stop().destroy();
    }

    @Test
    public void aGifPickedFromTheCommentBoxIsSentWithTheComment() throws Exception {
        signInBob();
        Application app = RuntimeEnvironment.getApplication();
        // The server's current settings are fetched and kept as a string in given, so finally can
        // restore them.
        JSONObject settings = new JSONObject(NetworkUtils.executeGet(102400,
                com.ss.android.newmedia.task.SettingsLoadThread.SETTINGS_URL)).getJSONObject("data");
        String given = settings.toString();
        try {
            ActivityController<DetailActivity> controller = openPost(204L);
            DetailActivity activity = controller.get();
            waitFor(() -> page(activity) != null && page(activity).pagerHolder.getEssay() != null);
            // the app's settings as the server gives them, with GIF comments on (its comment
            // params) and the comment images' upload settings per network (its post params)
            JSONObject upload = new JSONObject().put("image_retry_count", 1).put("image_retry_max_kb", 512);
            // The same settings with GIF comments turned on and the image upload settings given
            // for each network type; the dialog's GIF button only shows with these.
            com.ss.android.newmedia.BaseAppData.inst().tryUpdateAppSetting(settings
                    .put("neihan_comment_params", "{\"neihan_gif_comment\":1}")
                    .put("neihan_post_params", new JSONObject().put("wifi", upload).put("_4g", upload)
                            .put("mobile", upload).toString()));

            // the tool bar's comment box, then the dialog's GIF button
            shownWithId(activity.getWindow().getDecorView(), com.ss.android.essay.joke.R.id.rl_comment).performClick();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            View gif = dialog.findViewById(com.ss.android.essay.joke.R.id.iv_post_gif);
            assertEquals(View.VISIBLE, gif.getVisibility());
            gif.performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull("the GIF button opened nothing", asked);
            // The intent is resolved through the package manager. The resolved class name is then
            // set on a copy of the intent so that Robolectric can build that activity.
            android.content.pm.ResolveInfo picker = app.getPackageManager().resolveActivity(asked.intent, 0);
            assertNotNull("no screen takes the picker's intent", picker);
            assertEquals(com.ss.android.essay.module_comment.ui.CommentExpressionActivity.class.getName(), picker.activityInfo.name);

            // the picker's grid of hot GIFs from the server: the first picked, confirmed
            ActivityController<com.ss.android.essay.module_comment.ui.CommentExpressionActivity> chooser = Robolectric.buildActivity(
                    com.ss.android.essay.module_comment.ui.CommentExpressionActivity.class,
                    new Intent(asked.intent).setClassName(app, picker.activityInfo.name)).setup();
            android.support.v7.widget.RecyclerView grid = chooser.get().findViewById(com.ss.android.essay.module_comment.R.id.list);
            // Robolectric does not lay out on its own, so each poll measures and lays out the grid
            // at 480 by 800; cells exist only after layout.
            waitFor(() -> {
                grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 480, 800);
                return grid.getChildCount() > 0;
            });
            assertTrue("the picker showed no GIF", grid.getChildCount() > 0);
            grid.getChildAt(0).findViewById(com.ss.android.essay.module_comment.R.id.img_expression).performClick();
            // Confirming finishes the picker with the chosen GIF in its result, which is then
            // handed to the detail activity as if the picker had returned.
            chooser.get().findViewById(com.ss.android.essay.module_comment.R.id.confirm_btn).performClick();
            org.robolectric.shadows.ShadowActivity picked = shadowOf(chooser.get());
            assertTrue(chooser.get().isFinishing());
            shadowOf(activity).receiveResult(asked.intent, picked.getResultCode(), picked.getResultIntent());
            chooser.pause().stop().destroy();

            // the comment goes with its GIF
            ((android.widget.EditText) dialog.findViewById(com.ss.android.essay.joke.R.id.comment_editor)).setText("this one");
            dialog.findViewById(com.ss.android.essay.joke.R.id.submit_btn).performClick();
            JSONObject[] sent = new JSONObject[1];
            waitFor(() -> (sent[0] = serverCommentWithText(204L, "this one")) != null
                    && commentIn(page(activity), "this one") != null && senderDone());
            assertNotNull("the comment never reached the server", sent[0]);
            assertNotNull("the comment never showed on the page", commentIn(page(activity), "this one"));
            // mPostStatus 1 is read here as "sent", going by the assert's message.
            assertEquals("the page never showed the comment as sent", 1, commentIn(page(activity), "this one").mPostStatus);
            // Fails when image_uris is absent ("null") or when it is empty ("" or "[]").
            assertFalse("the comment came without its GIF", String.valueOf(sent[0].opt("image_uris")).isEmpty()
                    || "null".equals(String.valueOf(sent[0].opt("image_uris"))) || "[]".equals(String.valueOf(sent[0].opt("image_uris"))));
            controller.pause().stop().destroy();
        } finally {
            // GIF comments off (an absent comment params key leaves the flag as it is), then the
            // settings as the server gives them
            com.ss.android.newmedia.BaseAppData.inst().tryUpdateAppSetting(
                    new JSONObject(given).put("neihan_comment_params", "{\"neihan_gif_comment\":0}"));
            com.ss.android.newmedia.BaseAppData.inst().tryUpdateAppSetting(new JSONObject(given));
            forgetAccount();
        }
    }

    private static JSONObject serverCommentWithText(long groupId, String text) {
        // The first of the matches, or null when none can be read.
        java.util.List<JSONObject> found = serverCommentsWithText(groupId, text);
        return found.isEmpty() ? null : found.get(0);
    }
}
