/*
 * Opens user 102's profile, waits for the name "Bob", taps the avatar to open it enlarged, then
 * taps the dialog's save button. It polls the folder named after the app under external storage
 * until one file appears. That file must end in .jpg and start with the served image's first four
 * bytes. Each test starts the app environment and stops it afterwards.
 */
package com.ss.android.essay.base.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.base.user.AppUnderTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Saving a picture: a user's avatar, enlarged from the user's page, is saved by the dialog's save
 * button into the app's folder on the external storage, as the local server serves it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSaveTest {
    /**
     * Only these four leading bytes are compared with the saved file.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};
    private AppUnderTest env;

    @Before
    public void setUp() throws Exception {
        env = AppUnderTest.start();
        // Reports external storage as mounted for the whole test, since the picture is saved
        // there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        env.stop();
    }

    @Test
    public void anEnlargedAvatarIsSavedToTheAppsPictureFolder() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("user_id", 102L)).setup().get();
        TextView name = (TextView) profile.findViewById(R.id.user_name);
        // The profile fills in from the server asynchronously; the avatar is tapped only once the
        // name is shown.
        waitFor(() -> "Bob".contentEquals(name.getText()));

        profile.findViewById(R.id.profile_avatar).performClick();
        // Runs the click's posted work so the dialog exists before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog large = ShadowDialog.getLatestDialog();
        assertNotNull("the avatar did not open enlarged", large);
        assertTrue(large.isShowing());
        large.findViewById(R.id.save_textview).performClick();

        File folder = new File(Environment.getExternalStorageDirectory(), AppData.inst().getAppContext().getAppName());
        waitFor(() -> {
            File[] files = folder.listFiles();
            // Requiring at least four bytes keeps the later copyOf from padding a half-written
            // file with zeros.
            return files != null && files.length == 1 && files[0].length() >= PNG.length;
        });
        File[] saved = folder.listFiles();
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertArrayEquals(PNG, Arrays.copyOf(Files.readAllBytes(saved[0].toPath()), 4));
        // closed again: the dialog holds the ad installs back while it shows
        large.dismiss();
    }

    private interface Condition {
        boolean holds();
    }

    /**
     * Sleeps 25 ms and idles the main looper on each pass, up to 20 s, so posted callbacks can
     * make the condition true. The final assert checks once more, so a condition met right at the
     * deadline still passes.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.holds());
    }
}
