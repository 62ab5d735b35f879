/*
 * Drives the account screen's binder against a local stub server. It signs in through the stub,
 * then updates the description or uploads a picked picture as the avatar. It checks the outcome in
 * the local account state and again by reading the user back from the server. The binder answers
 * on two paths: listener callbacks, recorded as tags in told, and handler messages, copied into
 * got. Tests block on await, which pumps the main looper until enough messages arrive; each test
 * gets a fresh server and activity.
 */
package com.ss.android.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.essay.stubserver.ServerForTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account screen's edits of the signed-in user, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class PlatformBinderTest {
    private ServerForTest server;
    private final List<Message> got = new ArrayList<>();
    /**
     * Listener calls as short tags, so one list assertion checks both which callbacks ran and
     * their order.
     */
    private final List<String> told = new ArrayList<>();
    private Activity activity;
    private PlatformBinder binder;

    @Before
    public void setUp() throws Exception {
        // The server keeps a cookie store, and the signed-in tests depend on the NetworkUtils
        // login carrying over to the binder's later requests.
        server = ServerForTest.start().withCookieStore();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the original message once handleMessage
                // returns.
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                got.add(copy);
            }
        };
        binder = new PlatformBinder(activity, new PlatformBinder.Listener() {
            @Override
            public void onAccountUpdated() {
                told.add("updated");
            }

            @Override
            public void onNameChangeResult(boolean success, int errorCode, String message) {
                told.add("name");
            }

            @Override
            public void onAvatarUploadStart() {
                told.add("avatar");
            }

            @Override
            public void onDescriptionUploadStart(String description) {
                told.add("description:" + description);
            }
        }, handler, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void signIn() throws Exception {
        // The message field must read "success", or the signed-in tests would be running the
        // signed-out path.
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass"))));
        assertEquals("success", login.getString("message"));
    }

    /**
     * Waits up to 20 s for count messages, sleeping and then idling the main looper so posted
     * messages are delivered; it returns the last one and fails unless exactly count arrived.
     */
    private Message await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (got.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, got.size());
        return got.get(count - 1);
    }

    private JSONObject me() throws Exception {
        // Reads the signed-in user back from the server, so tests check the server's stored state
        // and not only the binder's reply.
        return new JSONObject(NetworkUtils.executeGet(0, "https://isub.example/2/user/info/")).getJSONObject("data");
    }

    @Test
    public void aSignedInUsersNewDescriptionIsStoredAndShown() throws Exception {
        signIn();
        binder.updateDescription("likes short jokes");
        Message msg = await(1);

        // The description-start callback is the only listener call, and it carries the new text.
        assertEquals(Arrays.asList("description:likes short jokes"), told);
        // What code 1021 comes with the successful update, carrying the text as obj; the account
        // manager and the server must both hold it afterwards.
        assertEquals(1021, msg.what);
        assertEquals("likes short jokes", msg.obj);
        assertEquals("likes short jokes", AccountManager.getInstance().getDescription());
        assertEquals("likes short jokes", me().getString("description"));
    }

    @Test
    public void aPickedPictureIsUploadedAndBecomesTheAvatar() throws Exception {
        signIn();
        // A real 8 by 8 PNG is written to the activity's cache, so the binder reads an actual file
        // from the returned Uri.
        File picture = new File(activity.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // A pick result for the photo request code is claimed, signalled by true, and starts the
        // upload.
        assertTrue(binder.handleActivityResult(PlatformBinder.REQUEST_PICK_PHOTO, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture))));
        Message msg = await(1);

        assertEquals(Arrays.asList("avatar"), told);
        // What code 1023 carries the new avatar URL as obj, which must be non-empty and equal the
        // avatar_url the server now returns.
        assertEquals(1023, msg.what);
        String url = (String) msg.obj;
        assertTrue(url, url != null && !url.isEmpty());
        assertEquals(url, me().getString("avatar_url"));
    }

    @Test
    public void withoutASignedInUserTheDescriptionFailsWithTheServersText() throws Exception {
        // No sign-in here, so the stub server refuses the update.
        binder.updateDescription("nobody");
        Message msg = await(1);

        // The refusal arrives as what code 1022 with a non-zero arg1.
        assertEquals(1022, msg.what);
        assertTrue(msg.arg1 != 0);
    }

    @Test
    public void otherActivityResultsAndCancelledPicksAreLeftAlone() {
        // Request code 10005 is not the binder's, so it returns false; a cancelled photo request
        // is still claimed with true, but it must neither post a message nor call the listener, as
        // the idle followed by the empty checks confirms.
        assertTrue(!binder.handleActivityResult(10005, Activity.RESULT_OK, new Intent()));
        assertTrue(binder.handleActivityResult(PlatformBinder.REQUEST_TAKE_PHOTO, Activity.RESULT_CANCELED, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
        assertTrue(told.isEmpty());
    }
}
