package com.ss.android.essay.base.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.essay.base.R;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.essay.stubserver.ServerForTest;
import com.ss.android.newmedia.TestAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hot-comment picture share screen a feed list opens for a post's hot comment. */
@RunWith(RobolectricTestRunner.class)
public class ShareHotCommentActivityTest {
    private ServerForTest served;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        TestAppData.install();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        served = ServerForTest.start();
        server = served.server();
    }

    @After
    public void tearDown() {
        served.stop();
    }

    @Test
    public void aPictureTheServerCannotDrawShowsTheFailureWithoutActions() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareHotCommentActivity.class);
        intent.putExtra("group_id", 201L);
        intent.putExtra("comment_id", 1L);
        ShareHotCommentActivity activity = Robolectric.buildActivity(ShareHotCommentActivity.class, intent).setup().get();

        for (int i = 0; i < 400 && activity.loadFailView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, activity.loadFailView.getVisibility());
        assertEquals(View.GONE, activity.actionLayout.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_progress).getVisibility());
    }

    @Test
    public void withoutAPostTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareHotCommentActivity.class);
        ShareHotCommentActivity activity = Robolectric.buildActivity(ShareHotCommentActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
