/*
 * Checks the profile screen against the served app. Opened for user 102, it shows that user's name
 * once the server answers. A signed-in account that follows from it gains one in its following
 * count. With no user id, it finishes at once. Waits on the server run the main looper between
 * short sleeps until the expected text shows.
 */
package com.ss.android.essay.base.profile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.followFans.helper.FollowFansHelper;
import com.ss.android.essay.base.user.AppUnderTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A user's profile page, opened by the user's id as the avatars and the mine tab open it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * JUnit runs this rule around each test; the second test uses its signIn and open helpers.
     */
    @Rule
    public final AppUnderTest app = new AppUnderTest();

    @Test
    public void theProfileShowsTheUsersNameFromTheServer() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("user_id", 102L)).setup().get();
        TextView name = (TextView) profile.findViewById(R.id.user_name);
        // At most 800 rounds of a 25 ms sleep followed by running the main looper's queue, so the
        // wait gives up after about 20 seconds and the assertion below reports what is shown.
        for (int i = 0; i < 800 && !"Bob".contentEquals(name.getText()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Bob", name.getText().toString());
        assertTrue(!profile.isFinishing());
    }

    @Test
    public void followingFromTheProfileAddsOneToTheAccountsFollowingCount() throws Exception {
        // Signs in as account 103, so the follow below acts for that account and its following
        // count is the one compared.
        app.signIn("13800000003", "carol-pass", 103L);
        ProfileActivity profile = app.open(ProfileActivity.class, new Intent().putExtra("user_id", 102L));
        TextView follow = (TextView) profile.findViewById(R.id.profile_follow);
        String following = profile.getString(R.string.profile_following);
        String notFollowing = profile.getString(R.string.profile_follow);
        TextView name = (TextView) profile.findViewById(R.id.user_name);
        // Waits for the profile to load and show the not-following label, so the click below
        // toggles from a known state.
        AppUnderTest.waitUntil(() -> "Bob".contentEquals(name.getText()) && notFollowing.contentEquals(follow.getText()));
        // Read after loading and before the click, so the +1 asserted below counts only this
        // follow.
        int before = FollowFansHelper.getInstance().getFollowingCount();
        profile.findViewById(R.id.profile_follow_layout).performClick();
        AppUnderTest.waitUntil(() -> following.contentEquals(follow.getText()));
        assertEquals(following, follow.getText().toString());
        assertEquals(before + 1, FollowFansHelper.getInstance().getFollowingCount());
    }

    @Test
    public void withoutAUserAndSignedOutThePageCloses() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent()).setup().get();
        // With no user_id extra and no sign-in in this test, the screen is finishing as soon as
        // setup returns.
        assertTrue(profile.isFinishing());
    }
}
