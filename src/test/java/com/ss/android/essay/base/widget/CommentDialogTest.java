package com.ss.android.essay.base.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.essay.joke.StartedAppBase;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.module_comment.utils.CommentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The feed's comment box at its own level: its opener (FeedCommentFragment's long-click handler) is
 * called by nothing in the first commit (no opener), so the box is made and bound to a post as that
 * handler does. It keeps the post's draft across openings; signed out, a send asks the user to sign
 * in; signed in, the comment goes through the comment module (which the app's start hands its side)
 * to the local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class CommentDialogTest extends StartedAppBase {
    private ActivityController<Activity> host;
    private CommentDialog box;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        if (box != null && box.isShowing()) {
            box.dismiss();
        }
        host.destroy();
        StartedApp.signOut();
    }

    /** The seeded text post 201 as a feed item. */
    private static FeedItem post() {
        Essay essay = new Essay(201);
        essay.mItemId = 201;
        essay.mContent = "My boss asked why I was late. I said the stairs were on strike.";
        return new FeedItem("201", essay, null);
    }

    @Test
    public void theBoxKeepsThePostsDraftAndSignedOutASendAsksToSignIn() {
        FeedItem item = post();
        box = new CommentDialog(host.get());
        box.bindAndShow(item, null);
        EditText input = box.findViewById(R.id.comment_input);
        input.setText("Half a draft");
        assertEquals("Half a draft", item.commentDraft);
        box.dismiss();

        box.bindAndShow(item, null);
        assertEquals("Half a draft", input.getText().toString());
        box.findViewById(R.id.comment_send).performClick();
        Intent login = shadowOf(host.get()).getNextStartedActivity();
        assertNotNull("the send asked nobody to sign in", login);
        assertEquals(EssayLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Half a draft", input.getText().toString());
    }

    @Test
    public void signedInASentCommentReachesTheServerAndEmptiesTheBox() throws Exception {
        StartedApp.signIn("13800000002", "bob-pass", 102L);
        FeedItem item = post();
        box = new CommentDialog(host.get());
        box.bindAndShow(item, null);
        EditText input = box.findViewById(R.id.comment_input);
        input.setText("Stairs have rights too");
        CommentManager sent = (CommentManager) ServiceLocator.getService(CommentModuleService.class).getCommentManager();
        try {
            box.findViewById(R.id.comment_send).performClick();
            assertEquals("", input.getText().toString());
            assertEquals("", item.commentDraft);
            String url = app.server().baseUrl() + "/neihan/comments?group_id=201&offset=0&count=20";
            for (int i = 0; i < 800 && !NetworkUtils.executeGet(0, url).contains("Stairs have rights too"); i++) {
                StartedApp.idle(25);
            }
            assertTrue("the comment never reached the server",
                    NetworkUtils.executeGet(0, url).contains("Stairs have rights too"));
        } finally {
            // the process's comment module forgets this test's comment
            sent.remove(sent.getCurrentComment());
        }
    }
}
