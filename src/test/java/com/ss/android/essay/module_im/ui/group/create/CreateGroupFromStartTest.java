package com.ss.android.essay.module_im.ui.group.create;

import static com.ss.android.essay.module_im.ui.group.create.CreateGroupTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.nearby.NearbyActivity;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.R;
import com.ss.android.essay.joke.StartedAppBase;
import com.ss.android.essay.media.chooser.MediaChooserActivity;
import com.ss.android.essay.module_publish.PublishFromMainScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A group's avatar as a signed-in user picks it from the app's start: the main screen's nearby
 * entry, the nearby screen's create-group button, the group's form, its avatar's "Choose picture"
 * in the app's media chooser: the picked picture goes to the crop; one deleted before it comes
 * back is refused with the form's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class CreateGroupFromStartTest extends StartedAppBase {
    @Test
    public void aPictureChosenForTheAvatarGoesToTheCrop() throws Exception {
        PublishFromMainScreenTest.withGalleryPictures((main, account) -> {
            // Ann signs in through WeChat (the platform's sign-in stand-in); the main screen asks for
            // her settings: the server has the IM groups on
            account.loginWithAuthCode(main, "weixin", "code-of-ann");
            waitUntil(() -> account.isLogin() && AppData.inst().getEnableImGroup());
            main.findViewById(R.id.tab_top_right_entry).performClick();
            Intent toNearby = shadowOf(main).getNextStartedActivity();
            assertEquals(NearbyActivity.class.getName(), toNearby.getComponent().getClassName());
            ActivityController<NearbyActivity> nearby = Robolectric.buildActivity(NearbyActivity.class, toNearby).setup();
            try {
                GroupInfoActivity form = CreateGroupTest.theGroupFormFrom(nearby.get());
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
                // the crop starts from the picked picture (request 102), the gallery's picture 1
                ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
                assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
                assertEquals(102, crop.requestCode);
                assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), crop.intent.getData());

                // a picked picture deleted before it comes back: the form says so, and nothing is cropped
                PublishFromMainScreenTest.Gallery.pictures.get(0).delete();
                shadowOf(form).clearNextStartedActivities();
                shadowOf(form).receiveResult(open, Activity.RESULT_OK, picked);
                for (Intent started = shadowOf(form).getNextStartedActivity(); started != null; started = shadowOf(form).getNextStartedActivity()) {
                    assertNotEquals("com.android.camera.action.CROP", started.getAction());
                }
                ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
                assertEquals(form.getString(R.string.photo_error_no_photo),
                        ((TextView) toast.getChildAt(toast.getChildCount() - 1)).getText().toString());
            } finally {
                nearby.pause().stop().destroy();
            }
        }, "DCIM/avatar.png");
    }
}
