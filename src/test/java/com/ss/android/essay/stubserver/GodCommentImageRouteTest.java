/*
 * Runs GodCommentImageThread synchronously against a local server and checks the message it hands
 * back, before and after a comment on post 201 gets a digg. setUp points
 * NetworkUtils.SERVER_PROPERTY at the server, and tearDown restores the earlier value. picture()
 * drives one thread run and takes the delivered message from the list the handler callback fills.
 * The second picture is fetched over HTTP and checked as a PNG whose size matches the message's
 * arg1 and arg2.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.feed.action.GodCommentImageThread;
import com.ss.android.sdk.app.CommentActionThread;
import com.ss.android.sdk.data.CommentItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The hot-comment share picture as GodCommentImageThread asks for it: the post drawn with its most-digged comment. */
@RunWith(RobolectricTestRunner.class)
public class GodCommentImageRouteTest {
    private LocalServer server;
    private String before;
    /**
     * Filled on the main looper by callback; picture() removes the newest entry.
     */
    private final List<Message> got = new ArrayList<>();
    private final WeakHandler.HandlerCallback callback = msg -> {
        // A copy is kept because Android recycles a Message once its handler has dispatched it,
        // which would clear what, arg1, arg2 and obj before the test reads them.
        Message copy = Message.obtain();
        copy.copyFrom(msg);
        got.add(copy);
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        // This is null when the property was unset, and tearDown then clears the property rather
        // than restoring it.
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    private Message picture(long groupId) {
        // run() is called directly, so the request completes on the test thread; only the reply is
        // posted to the handler.
        new GodCommentImageThread(new WeakHandler(callback), groupId).run();
        // Idling the main looper delivers the posted message to callback; if none came, the remove
        // below fails on index -1.
        shadowOf(Looper.getMainLooper()).idle();
        return got.remove(got.size() - 1);
    }

    @Test
    public void aPostIsDrawnWithItsMostDiggedComment() throws Exception {
        // post 201's comments have no diggs yet: it has no god comment
        assertEquals(4332, picture(201).what);

        CommentItem comment = new CommentItem();
        comment.mId = 302;
        // The digg on comment 302 also runs synchronously, so it is stored before the next picture
        // is asked for.
        new CommentActionThread(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()),
                "digg", comment, 201).run();

        Message ready = picture(201);
        assertEquals(4331, ready.what);
        String url = (String) ready.obj;
        // The picture's file name carries the id of the most-digged comment, 302.
        assertTrue(url, url.contains("_302."));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        byte[] png;
        try (InputStream in = c.getInputStream()) {
            png = in.readAllBytes();
        }
        // 0x89 followed by the letters PNG is the start of the PNG file signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png, 4));
        int[] size = Store.imageSize(png);
        // arg1 and arg2 must equal the first and second values that Store.imageSize reads from the
        // downloaded bytes.
        assertEquals(ready.arg1, size[0]);
        assertEquals(ready.arg2, size[1]);
    }
}
