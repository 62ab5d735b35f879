/*
 * Each test starts a LocalServer and points the server property at it. It sets an accept-all
 * cookie manager so logins carry over between posts, installs test app data and Fresco, and plugs
 * do-nothing proxies into the comment and detail modules. The test posts a comment as one user and
 * a reply as another, then opens CommentDetailActivity for the comment. It polls the adapter,
 * idling the main looper, until the reply row appears. tearDown destroys the screen, rebinds the
 * saved view factory, and restores the cookie handler and the property.
 */
package com.ss.android.essay.module_comment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import com.bytedance.ies.sm.ServiceLocator;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.delegate.CommentViewDelegate;
import com.ss.android.essay.mi_detail.contract.DetailViewFactory;
import com.ss.android.essay.module_detail.DetailNavigator;
import com.ss.android.essay.module_comment.adapter.CommentDetailAdapter;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.sdk.data.CommentItem;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The thread of a comment: opened by the comment's id, it shows the comment and the replies to it (and no view's id as its words). */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;
    /**
     * The detail module's view factory from before setUp replaced it, put back in tearDown.
     */
    private DetailViewFactory viewsBefore;
    /** The thread's screen, destroyed after the test (it listens on the event bus and the comment manager). */
    private org.robolectric.android.controller.ActivityController<CommentDetailActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        // Accepting all cookies lets each login's session ride on the posts that follow it.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        TestAppData.install();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // The app hands the comment module its view actions at start-up (base.comment.CommentActionsImpl,
        // not in the build yet): here they do nothing and answer no.
        CommentViewDelegate actions = (CommentViewDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CommentViewDelegate.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    // A proxy handler's null answer for a method with a primitive return type
                    // throws, so boolean and int methods get false and 0; everything else gets
                    // null.
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
                });
        ServiceLocator.getService(CommentModuleService.class).setAppLogger(actions, null);
        // The app also hands the detail module its views (base.factory.ComponentFactory, not in the
        // build yet); the thread asks it for the post only, which this test does not look at.
        DetailNavigator detail = DetailNavigator.getInstance();
        viewsBefore = detail.getViewFactory();
        // Only the view factory changes; the data, actions and logger are read back and bound
        // again as they were.
        detail.bindDetail(detail.getDetailData(), detail.getEssayActions(), detail.getAppLogger(),
                (DetailViewFactory) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{DetailViewFactory.class}, (proxy, method, args) -> null));
    }

    @After
    public void tearDown() {
        if (screen != null) {
            // The lifecycle is driven through pause and stop before destroy, the order a finishing
            // activity goes through.
            screen.pause().stop().destroy();
        }
        DetailNavigator detail = DetailNavigator.getInstance();
        detail.bindDetail(detail.getDetailData(), detail.getEssayActions(), detail.getAppLogger(), viewsBefore);
        CookieHandler.setDefault(cookiesBefore);
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    private static JSONObject post(String url, String... pairs) throws Exception {
        // Pairs are read as name, value in turn, and an odd last string is dropped: ("a", "1",
        // "b") gives one pair.
        BasicNameValuePair[] params = new BasicNameValuePair[pairs.length / 2];
        for (int i = 0; i < params.length; i++) {
            params[i] = new BasicNameValuePair(pairs[2 * i], pairs[2 * i + 1]);
        }
        JSONObject answer = new JSONObject(NetworkUtils.executePost(0, url, Arrays.asList(params)));
        // Every helper post must be answered with message success, so a rejected login or post
        // stops the test here.
        assertEquals("success", answer.getString("message"));
        return answer;
    }

    /** The first comment row below the thread's own comment (section rows have none). */
    private static CommentItem replyIn(CommentDetailAdapter adapter) {
        // Starts at row 1 because row 0 holds the thread's own comment.
        for (int i = 1; i < adapter.getCount(); i++) {
            CommentItem item = adapter.getComment(i);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void aCommentsThreadShowsTheCommentAndItsReply() throws Exception {
        // The comment is posted while signed in as the second user and the reply after signing in
        // as the first, so the two come from different accounts.
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000002", "password", "bob-pass");
        long commentId = post("https://api.example/2/data/post_message/", "group_id", "202", "text", "my cat, my rules")
                .getJSONObject("data").getLong("id");
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000001", "password", "alice-pass");
        post("https://api.example/2/comment/v1/reply_comment/", "id", String.valueOf(commentId), "content", "agreed");

        Context app = RuntimeEnvironment.getApplication();
        Intent intent = CommentDetailActivity.createIntent(app, null, commentId, null, false, false);
        screen = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup();
        CommentDetailActivity activity = screen.get();
        CommentDetailAdapter adapter = activity.getCommentListView();
        // Waits up to 20 seconds for the reply to load, sleeping 20 ms between checks and idling
        // the main looper so that results posted to it reach the adapter.
        long end = System.currentTimeMillis() + 20000;
        while (replyIn(adapter) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        CommentItem root = adapter.getComment(0);
        assertNotNull(root);
        assertEquals(commentId, root.mId);
        assertEquals("my cat, my rules", root.mContent);
        CommentItem reply = replyIn(adapter);
        assertNotNull(reply);
        assertEquals("agreed", reply.mContent);
        // The whole window is checked, not just the list.
        com.ss.android.essay.joke.StartedApp.assertNoIdWords(activity.getWindow().getDecorView());
    }
}
