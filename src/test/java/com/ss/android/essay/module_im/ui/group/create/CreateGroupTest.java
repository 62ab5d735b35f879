package com.ss.android.essay.module_im.ui.group.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.im.ImHost;
import com.ss.android.essay.base.nearby.NearbyActivity;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.joke.R;
import com.ss.android.essay.module_im.manager.ImManager;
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

import java.util.concurrent.Callable;


/**
 * Creating a group from the nearby screen's button (while the IM groups are on): the first step
 * asks the local server whether the user may create one, the form uploads the cropped avatar and
 * sends name, description and avatar, the server keeps the group (owned by the user), and the
 * verify step's "complete" closes through the app's IM host.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the nearby screen's place lookup (LocationProvider) keeps the first
// application it is handed
@Config(instrumentedPackages = "com.ss.android.common.location")
public class CreateGroupTest {
    private AppUnderTest env;

    @Before
    public void setUp() throws Exception {
        // the app's data holder (the nearby screen reads it), the local server, the app's cookies
        env = AppUnderTest.start();
    }

    @After
    public void tearDown() throws Exception {
        // signed out again, and the events the screens logged go to this server before it stops,
        // not to a later test's
        AccountManager.getInstance().logout();
        ImManager.getInstance().setCallback(null);
        AppLog.flush();
        long end = System.currentTimeMillis() + 20000;
        while (AppLog.pendingCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        env.stop();
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** Signed in, with the IM groups on at the server: the nearby screen's button, then the first step's "create", open the group's form. */
    private GroupInfoActivity theGroupForm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        env.signIn("13800000001", "alice-pass", 101L);
        // the user's settings, as the main screen asks for them: the server has the IM groups on
        AppData.inst().tryRefreshUserSettings();
        waitUntil(() -> AppData.inst().getEnableImGroup());
        ImManager.getInstance().setCallback(new ImHost(app));

        ActivityController<NearbyActivity> nearby = Robolectric.buildActivity(NearbyActivity.class,
                new Intent(app, NearbyActivity.class)).setup();
        GroupInfoActivity form = theGroupFormFrom(nearby.get());
        nearby.pause().stop().destroy();
        return form;
    }

    /** The nearby screen's button, then the first step's "create" (once the server allowed it): the group's form. */
    static GroupInfoActivity theGroupFormFrom(NearbyActivity nearby) throws Exception {
        nearby.findViewById(R.id.right_text).performClick();
        Intent fromNearby = shadowOf(nearby).getNextStartedActivity();
        assertEquals(CreateGroupActivity.class.getName(), fromNearby.getComponent().getClassName());
        CreateGroupActivity first = Robolectric.buildActivity(CreateGroupActivity.class, fromNearby).setup().get();
        View create = first.findViewById(R.id.tv_create_group);
        waitUntil(create::isEnabled);
        create.performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), next.getComponent().getClassName());

        return Robolectric.buildActivity(GroupInfoActivity.class, next).setup().get();
    }

    @Test
    public void aSignedInUserCreatesAGroupThatTheServerKeeps() throws Exception {
        GroupInfoActivity form = theGroupForm();
        // the crop screen hands back the avatar (request 102); it is uploaded to the server
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(36, 36, Bitmap.Config.ARGB_8888));
        form.onActivityResult(102, Activity.RESULT_OK, cropped);
        waitUntil(() -> form.findViewById(R.id.iv_take_pic).getVisibility() == View.INVISIBLE);
        ((EditText) form.findViewById(R.id.et_group_name)).setText("jokers");
        ((EditText) form.findViewById(R.id.et_group_description)).setText("a joke a day");
        assertTrue(form.findViewById(R.id.tv_submit).isEnabled());
        ((CheckBox) form.findViewById(R.id.cb_agree_protocal)).setChecked(true);
        form.findViewById(R.id.tv_submit).performClick();

        waitUntil(() -> {
            Intent started = shadowOf(form).peekNextStartedActivity();
            return started != null && GroupVerifyActivity.class.getName().equals(started.getComponent().getClassName());
        });
        JSONArray groups = new JSONObject(NetworkUtils.executeGet(0, "https://i.example/neihan/message/user_group_list/"))
                .getJSONArray("data");
        JSONObject group = groups.getJSONObject(groups.length() - 1);
        assertEquals("jokers", group.getString("name"));
        assertEquals("a joke a day", group.getString("description"));
        assertEquals(101L, group.getLong("owner"));
        assertTrue(group.getString("avatar_url").length() > 0);

        GroupVerifyActivity verify = Robolectric.buildActivity(GroupVerifyActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        verify.findViewById(R.id.tv_complete).performClick();
        assertTrue(verify.isFinishing());
    }
}
