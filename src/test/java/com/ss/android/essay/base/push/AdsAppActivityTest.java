/*
 * Exercises the path from a pushed message to the screen its link opens. push() feeds a payload
 * through the GeTui receiver and MessageHandler, then returns the notification shown. tap() sends
 * that notification's content intent, checks that the intent resolves to AdsAppActivity, runs it,
 * and returns the activity it starts next. Each test asserts that started activity's component and
 * extras for one kind of link. One test routes a link shared through the WeChat SDK's entry
 * activity instead. The served environment is started before each test and stopped after it.
 */
package com.ss.android.essay.base.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.igexin.sdk.GeTuiPushMessageHandler;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.joke.wxapi.WXEntryActivity;
import com.ss.android.essay.module_comment.ui.CommentDetailActivity;
import com.ss.android.essay.module_detail.ui.DetailActivity;
import com.ss.android.newmedia.message.MessageHandler;
import com.ss.android.newmedia.message.MessageHelper;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * The app's link router: a pushed message's notification, tapped, opens the router, which opens the
 * screen its link names (the app's data holder and the local server as AppUnderTest sets them up).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAppActivityTest {
    /**
     * Set in setUp from AppUnderTest.start() and stopped in tearDown, so each test runs against a
     * fresh environment.
     */
    private AppUnderTest env;

    @Before
    public void setUp() throws Exception {
        env = AppUnderTest.start();
    }

    @After
    public void tearDown() throws Exception {
        env.stop();
    }

    /** Pushes the message through the GeTui client and MessageHandler; the notification it shows. */
    private static Notification push(Application app, int id, String openUrl) {
        // Preference written before MessageHelper.init, so the setting is already in place when
        // the helper starts.
        app.getSharedPreferences("applog_stats", Context.MODE_PRIVATE).edit().putString("allow_push_list", "[4]").commit();
        MessageHelper.init(app, null, true);
        // The payload's id is also the notification id looked up at the end, so each test uses its
        // own id (81 to 84) and finds only its own notification.
        String payload = "{\"id\":" + id + ",\"title\":\"New\",\"text\":\"Open it\",\"open_url\":\"" + openUrl + "\"}";
        Bundle extras = new Bundle();
        extras.putInt("action", 10001);
        extras.putByteArray("payload", payload.getBytes(StandardCharsets.UTF_8));
        extras.putString("taskid", "t");
        extras.putString("messageid", "m");
        // Explicit broadcast to the GeTui receiver; idling the main looper next delivers it, and
        // the services it starts are then read from the application's started-service queue.
        app.sendBroadcast(new Intent(app, GeTuiPushMessageHandler.class).putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
        Intent toHandler = shadowOf(app).getNextStartedService();
        // Skips started services until the MessageHandler one; if the queue runs out first,
        // getNextStartedService gives null and the loop throws, failing the test.
        while (!MessageHandler.class.getName().equals(toHandler.getComponent().getClassName())) {
            toHandler = shadowOf(app).getNextStartedService(); // the app's own services started meanwhile
        }
        // onHandleIntent is called directly on the test thread, so the notification is posted
        // before the lookup below.
        Robolectric.buildService(MessageHandler.class, toHandler).create().get().onHandleIntent(toHandler);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by the tag and the payload id; null if the handler posted nothing for this id.
        return shadowOf(nm).getNotification("app_notify", id);
    }

    /** Taps the notification: the system finds the activity its intent names and starts it; what that starts. */
    private static Intent tap(Application app, Notification notification) throws Exception {
        // Sending the PendingIntent only records the started activity in the shadow application;
        // the recorded intent is read next.
        notification.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager checks that the manifest routes this intent to the
        // router, not just that some component was named.
        ResolveInfo target = app.getPackageManager().resolveActivity(tapped, 0);
        assertNotNull("nothing opens " + tapped.getData(), target);
        assertEquals(AdsAppActivity.class.getName(), target.activityInfo.name);
        // setup runs create, start and resume; idling then runs whatever the router queued on the
        // main looper.
        Robolectric.buildActivity(AdsAppActivity.class, tapped).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity the router started; null if it started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushedPostLinkOpensThePostsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = tap(app, push(app, 81, "sslocal://detail?groupid=42&comment_id=7"));

        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        // groupid=42 arrives as detail_id 42 with get_detail_by_id set, and comment_id=7 arrives
        // as hot_comment_id 7.
        assertEquals(42L, opened.getLongExtra("detail_id", 0));
        assertTrue(opened.getBooleanExtra("get_detail_by_id", false));
        assertEquals(7L, opened.getLongExtra("hot_comment_id", 0));
        assertTrue(opened.getBooleanExtra("from_notification", false));
    }

    @Test
    public void aPushedUserLinkOpensTheUsersProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = tap(app, push(app, 82, "sslocal://user/profile?uid=103"));

        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        // uid=103 in the link becomes the long extra user_id 103.
        assertEquals(103L, opened.getLongExtra("user_id", 0));
        assertTrue(opened.getBooleanExtra("auto_followed", false));
    }

    @Test
    public void aPushedCommentLinkWithRepliesOpensTheCommentThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = tap(app, push(app, 83, "sslocal://comment_detail?comment_id=5&reply_ids=6,8"));

        assertEquals(CommentDetailActivity.class.getName(), opened.getComponent().getClassName());
        // comment_id=5 becomes the extra named commend_id, and reply_ids=6,8 is split on the comma
        // into the long array {6, 8}.
        assertEquals(5L, opened.getLongExtra("commend_id", 0));
        assertArrayEquals(new long[] {6L, 8L}, opened.getLongArrayExtra("second_comment_id"));
    }

    @Test
    public void aLinkNamingNoScreenOpensTheLaunchScreenInstead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The uid here is not a number, so no profile can be opened for it.
        Notification notification = push(app, 84, "sslocal://user/profile?uid=someone");
        notification.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        // The router is driven through destroy, so its whole lifecycle runs before checking what
        // it started.
        Robolectric.buildActivity(AdsAppActivity.class, tapped).setup().pause().stop().destroy();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the router opened nothing", opened);
        // The launch intent names the manifest's launcher activity, so matching components means
        // the router fell back to it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(launch.getComponent(), opened.getComponent());
    }

    @Test
    public void aPostSharedToWeChatOpensItsDetailWhenTappedThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WeChat hands the app message's extra info, as the app shared it, to the app's WeChat entry
        WXAppExtendObject shared = new WXAppExtendObject();
        // extInfo is JSON whose localUrl field holds the link the router is expected to receive.
        shared.extInfo = "{\"localUrl\":\"sslocal://detail?groupid=42\"}";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(shared);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        // Called directly, as the SDK's callback would be; the activity it starts is read next.
        entry.onReq(req);

        Intent routed = shadowOf(app).getNextStartedActivity();
        assertNotNull("the WeChat entry opened nothing", routed);
        assertEquals(AdsAppActivity.class.getName(), routed.getComponent().getClassName());
        Robolectric.buildActivity(AdsAppActivity.class, routed).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(42L, opened.getLongExtra("detail_id", 0));
    }
}
