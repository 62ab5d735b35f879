package com.ss.android.essay.media.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bytedance.ies.sm.ServiceLocator;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.essay.mi_publish.PublishService;
import com.ss.android.essay.module.plugin.MediaChooser2;
import com.ss.android.essay.module_publish.ui.UgcPublishEssayActivity;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.newmedia.UIRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The media chooser as the publish screen opens it: the publish module (loaded by the app's start)
 * routes action 18 to this screen, which opens on the picture list.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaChooserActivityTest {

    @Test
    public void thePublishScreensPictureButtonOpensThePictureChooser() {
        // what the app's start does: app data, Fresco up, the publish module found (and its routes registered)
        TestAppData.install().loadData(RuntimeEnvironment.getApplication());
        Fresco.initialize(RuntimeEnvironment.getApplication());
        assertNotNull(ServiceLocator.getService(PublishService.class));
        assertEquals(UgcPublishEssayActivity.class, UIRouter.getInstance().getAction(13));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
        // the publish screen's call: request 2101, up to 9 pictures
        MediaChooser2.launch(publish, null, 2101, 4, 1, 9, null, 0);

        Intent opened = shadowOf(publish).getNextStartedActivity();
        assertEquals(MediaChooserActivity.class.getName(), opened.getComponent().getClassName());
        MediaChooserActivity chooser = Robolectric.buildActivity(MediaChooserActivity.class, opened).setup().get();
        assertFalse(chooser.isFinishing());
        TextView title = chooser.findViewById(R.id.title_view);
        assertEquals(chooser.getString(R.string.media_image_chooser), title.getText().toString());
    }
}
