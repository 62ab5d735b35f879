/*
 * Checks TimelineShareHelper.shareImage using Robolectric's shadow package manager and activity.
 * One case installs a package under WEIXIN_PACKAGE and inspects the send intent that gets started.
 * The other leaves that package absent and also tries a path that was never written and an empty
 * path. Each case writes its own picture into the activity's cache directory through picture().
 */
package com.ss.android.essay.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The snapshot page's picture share to WeChat moments. */
@RunWith(RobolectricTestRunner.class)
public class TimelineShareHelperTest {

    /**
     * Writes a three-byte file named snapshot.jpg into the cache directory and returns it; the
     * tests pass its absolute path to shareImage.
     */
    private File picture(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "snapshot.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return file;
    }

    @Test
    public void thePictureAndTextGoToTheMomentsScreenWhenWeChatIsThere() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = TimelineShareHelper.WEIXIN_PACKAGE;
        // Registers the package with the shadow package manager, so lookups by that name find it.
        shadowOf(activity.getPackageManager()).installPackage(weixin);
        File file = picture(activity);

        assertTrue(TimelineShareHelper.shareImage(activity, file.getAbsolutePath(), "red packet time"));

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(TimelineShareHelper.TIMELINE_ACTIVITY, sent.getComponent().getClassName());
        // The stream extra is compared with Uri.fromFile, so a file-scheme Uri of the written
        // picture is expected.
        assertEquals(Uri.fromFile(file), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("red packet time", sent.getStringExtra("Kdescription"));
    }

    @Test
    public void nothingIsSentWithoutWeChatOrWithoutAPicture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = picture(activity);

        // No package is installed here, so even an existing picture must yield false; the next two
        // calls cover a path that was never written and an empty path.
        assertFalse(TimelineShareHelper.shareImage(activity, file.getAbsolutePath(), "text"));
        assertFalse(TimelineShareHelper.shareImage(activity, new File(activity.getCacheDir(), "gone.jpg").getAbsolutePath(), "text"));
        assertFalse(TimelineShareHelper.shareImage(activity, "", "text"));
        // None of the three refused calls may have started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
