/*
 * Signs in through the AppUnderTest rule and opens the account screen. It chooses the dialog's
 * first item and answers the captured pick intent with a file URI for a picture written to app
 * storage. It then polls the screen and the server's user info until an avatar URL exists and the
 * image view is visible. Finally it downloads that URL and compares the bytes with the file
 * written.
 */
package com.ss.android.essay.base.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.sdk.app.AccountManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The account screen's avatar row: a picture picked from the album is uploaded to the local server,
 * set as the user's avatar there, and shown on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAvatarTest {
    /**
     * Written to the picked file and compared byte for byte with the server's copy; the test
     * checks content only.
     */
    private static final byte[] PICTURE = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, 5, 6};
    @Rule
    public final AppUnderTest app = new AppUnderTest();

    @Test
    public void aPicturePickedFromTheAlbumBecomesTheAvatarOnTheServerAndTheScreen() throws Exception {
        app.signIn("13800000002", "bob-pass", 102L);
        EssayAccountActivity account = app.open(EssayAccountActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();

        account.findViewById(R.id.account_user_head).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the row offered no album or camera", choose);
        // Item 0 is expected to be the album choice; the assertion on ACTION_GET_CONTENT below
        // fails if the dialog's order changes.
        shadowOf(choose).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // The picture goes in the app's files directory, so the returned URI points at a file the
        // app can read.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(PICTURE);
        }
        // Delivers the result to the screen as if the picker had returned the file's URI.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        View image = account.findViewById(R.id.account_head_image);
        View progress = account.findViewById(R.id.account_head_progress);
        JSONObject user = null;
        // Up to 800 rounds of 25 ms (about 20 seconds). Each round idles the main looper and
        // fetches the user info again; the loop stops once avatar_url is non-empty and the image
        // is visible.
        for (int i = 0; i < 800 && (user == null || user.optString("avatar_url").isEmpty()
                || image.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            user = new JSONObject(NetworkUtils.executeGet(20480, AccountManager.USER_INFO_URL)).getJSONObject("data");
        }

        String avatar = user.optString("avatar_url");
        assertFalse("the server kept no avatar", avatar.isEmpty());
        // The account manager must hold the same URL the server reports.
        assertEquals(avatar, AccountManager.getInstance().getAvatarUrl());
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        assertArrayEquals("the server's avatar is not the picture picked", PICTURE, fetch(avatar));
    }

    private static byte[] fetch(String url) throws Exception {
        // The avatar URL is passed through NetworkUtils.filterUrl before it is opened.
        HttpURLConnection conn = (HttpURLConnection) new URL(NetworkUtils.filterUrl(url)).openConnection();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream; each read appends only its n bytes.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // disconnect runs in finally, after try-with-resources has closed the stream.
            conn.disconnect();
        }
    }
}
