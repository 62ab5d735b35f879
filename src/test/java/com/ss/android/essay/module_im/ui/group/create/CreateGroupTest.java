package com.ss.android.essay.module_im.ui.group.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.im.ImHost;
import com.ss.android.essay.base.nearby.NearbyActivity;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.joke.R;
import com.ss.android.essay.media.chooser.MediaChooserActivity;
import com.ss.android.essay.media.chooser.MediaManager;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.essay.module_publish.PublishFromMainScreenTest;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Creating a group from the nearby screen's button (while the IM groups are on): the first step
 * asks the local server whether the user may create one, the form uploads the cropped avatar and
 * sends name, description and avatar, the server keeps the group (owned by the user), and the
 * verify step's "complete" closes through the app's IM host. A picture chosen for the avatar in
 * the app's media chooser goes to the crop.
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
        nearby.get().findViewById(R.id.right_text).performClick();
        Intent fromNearby = shadowOf(nearby.get()).getNextStartedActivity();
        assertEquals(CreateGroupActivity.class.getName(), fromNearby.getComponent().getClassName());
        nearby.pause().stop().destroy();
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

    @Test
    public void aPictureChosenForTheAvatarGoesToTheCrop() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/avatar.png");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "png", picture);
        PublishFromMainScreenTest.Gallery.pictures.add(picture);
        Robolectric.setupContentProvider(PublishFromMainScreenTest.Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the publish module, found as the app finds it, names the app's media chooser (router action 18)
        com.bytedance.ies.sm.ServiceLocator.getService(com.ss.android.essay.mi_publish.PublishService.class);
        // and the chooser reads the phone's pictures through the application, as the start's media setup gives it
        Object heldContext = ReflectionHelpers.getStaticField(MediaManager.class, "sContext");
        MediaManager.init(RuntimeEnvironment.getApplication());
        try {
            GroupInfoActivity form = theGroupForm();
            // the avatar's "Choose picture" opens the app's chooser, where the picture is picked
            form.findViewById(R.id.choose_avatar).performClick();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(1).performClick();
            Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
            assertEquals(MediaChooserActivity.class.getName(), open.getComponent().getClassName());
            MediaChooserActivity chooser = Robolectric.buildActivity(MediaChooserActivity.class, open).setup().get();
            GridView grid = chooser.findViewById(com.ss.android.essay.media.chooser.R.id.media_grid);
            waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 1);
            int last = grid.getAdapter().getCount() - 1;
            grid.performItemClick(grid, last, last);
            chooser.findViewById(com.ss.android.essay.media.chooser.R.id.select_finish).performClick();
            assertTrue(chooser.isFinishing());
            Intent picked = shadowOf(chooser).getResultIntent();
            shadowOf(form).receiveResult(open, Activity.RESULT_OK, picked);
            // the crop starts from the picked picture (request 102)
            ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
            assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
            assertEquals(102, crop.requestCode);
            // (the gallery's picture 1)
            assertEquals(android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), crop.intent.getData());

            // a picked picture deleted before it comes back: the form says so, and nothing is cropped
            picture.delete();
            shadowOf(form).clearNextStartedActivities();
            shadowOf(form).receiveResult(open, Activity.RESULT_OK, picked);
            for (Intent started = shadowOf(form).getNextStartedActivity(); started != null; started = shadowOf(form).getNextStartedActivity()) {
                assertNotEquals("com.android.camera.action.CROP", started.getAction());
            }
            android.view.ViewGroup toast = (android.view.ViewGroup) ShadowToast.getLatestToast().getView();
            assertEquals(form.getString(R.string.photo_error_no_photo),
                    ((android.widget.TextView) toast.getChildAt(toast.getChildCount() - 1)).getText().toString());
        } finally {
            PublishFromMainScreenTest.Gallery.pictures.clear();
            MediaManager.instance().clearResource();
            ReflectionHelpers.setStaticField(MediaManager.class, "sContext", heldContext);
        }
    }
}
