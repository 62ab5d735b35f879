package com.ss.android.essay.module_detail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.mi_comment.CommentListAdapter;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.essay.module_detail.comment.DetailCommentController;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.sdk.data.CommentItem;

import java.net.CookieHandler;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import com.ss.android.essay.joke.EssayApplication;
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
    private static LocalServer server;
    private static CookieHandler cookies;
    private static Thread.UncaughtExceptionHandler crashes;
    private static String serverBefore;

    /**
     * Runs before the application is made: a server of this test's own, which the app's HTTP layer
     * is pointed at; what the JVM shares is kept as it was.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        cookies = CookieHandler.getDefault();
        crashes = Thread.getDefaultUncaughtExceptionHandler();
        server = new LocalServer().start(0);
        serverBefore = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        CookieHandler.setDefault(cookies);
        Thread.setDefaultUncaughtExceptionHandler(crashes);
        if (serverBefore == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, serverBefore);
        }
        server.stop();
    }

    private static void post(String url, String... pairs) throws Exception {
        BasicNameValuePair[] params = new BasicNameValuePair[pairs.length / 2];
        for (int i = 0; i < params.length; i++) {
            params[i] = new BasicNameValuePair(pairs[2 * i], pairs[2 * i + 1]);
        }
        JSONObject answer = new JSONObject(NetworkUtils.executePost(0, url, Arrays.asList(params)));
        assertEquals("success", answer.getString("message"));
    }

    /** The page showing the post, once the pager has made it. */
    private static DetailCommentController page(DetailActivity activity) {
        for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
            View child = activity.viewPager.getChildAt(i);
            if (child.getTag() instanceof DetailCommentController) {
                return (DetailCommentController) child.getTag();
            }
        }
        return null;
    }

    private static CommentItem commentIn(DetailCommentController page, String text) {
        if (page == null) {
            return null;
        }
        CommentListAdapter comments = page.getCommentAdapter();
        for (int i = 0; i < ((BaseAdapter) comments).getCount(); i++) {
            CommentItem item = comments.getComment(i);
            if (item != null && text.equals(item.mContent)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void aPostOpenedByIdShowsItselfAndItsComments() throws Exception {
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
        long end = System.currentTimeMillis() + 10000;
        while (commentIn(page(activity), "stairs on strike, again") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        DetailCommentController page = page(activity);
        assertNotNull("the post's page never showed", page);
        Essay essay = page.pagerHolder.getEssay();
        assertEquals(201L, essay.mGroupId);
        assertEquals("My boss asked why I was late. I said the stairs were on strike.", essay.mContent);
        assertNotNull("the comment never showed", commentIn(page, "stairs on strike, again"));
        controller.pause().stop().destroy();
    }
}
