package com.ss.android.essay.base.profile.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.user.AppUnderTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Another user's profile lists as the local server fills them: the posts tab (list 53, asked of
 * the mixed feed with the user's id as category_id) and the comments tab (list 57).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileListsFromServerTest {
    private AppUnderTest app;

    @Before
    public void setUp() throws Exception {
        app = AppUnderTest.start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    private static ProfileActivity openProfileOf(long userId) {
        return Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("user_id", userId)).setup().get();
    }

    /** Whether a text view under root holds the text. */
    private static boolean holds(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (holds(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The list of the tab shown (the other tabs' fragments are hidden, not removed). */
    private static ListView listIn(View root) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView list = listIn(((ViewGroup) root).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** Whether a row of the shown tab's list, drawn as the list draws it, holds the text. */
    static boolean aRowHolds(ProfileActivity profile, String text) {
        ListView list = listIn(profile.findViewById(R.id.fragment_container));
        if (list == null || list.getAdapter() == null) {
            return false;
        }
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            if (holds(adapter.getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    static boolean waitForRow(ProfileActivity profile, String text) throws InterruptedException {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (aRowHolds(profile, text)) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    @Test
    public void theUsersPostsShowInTheirPostList() throws Exception {
        ProfileActivity profile = openProfileOf(102L);
        assertTrue(waitForRow(profile, "The office cat has taken my chair."));
        // the list is Bob's alone, not the home feed's
        assertFalse(aRowHolds(profile, "the stairs were on strike"));
    }

    @Test
    public void theUsersCommentsShowInTheirCommentsTab() throws Exception {
        ProfileActivity profile = openProfileOf(102L);
        profile.findViewById(R.id.comment_tab).performClick();
        assertTrue(waitForRow(profile, "Ha, the stairs again."));
    }
}
