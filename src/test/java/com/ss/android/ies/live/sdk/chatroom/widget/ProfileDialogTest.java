package com.ss.android.ies.live.sdk.chatroom.widget;

import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.login;
import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.user.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user card of a live room: its home-page button opens that user's page, as the live start-up routes it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDialogTest {
    private LiveRoomUnderTest live;

    @Before
    public void setUp() throws Exception {
        // the live SDK started as the app starts it, for a viewer who has not signed in to it
        live = LiveRoomUnderTest.startAsTheApp(0);
    }

    @After
    public void tearDown() {
        live.stop();
    }

    @Test
    public void aSignedInViewerFollowsTheUserFromTheCard() throws Exception {
        // Bob is signed in (the server's session and the app's account)
        Context app = RuntimeEnvironment.getApplication();
        login("13800000002", "bob-pass");
        live.signInAccount(102);
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        User alice = new User();
        alice.setId(101);
        User bob = new User();
        bob.setId(102);

        // Bob opens Alice's card; her profile comes from the server: he does not follow her yet
        ProfileDialog card = new ProfileDialog(room, alice, bob);
        card.show();
        TextView follow = card.findViewById(R.id.follow);
        String toFollow = app.getString(R.string.live_profile_follow);
        waitFor(() -> follow.getVisibility() == View.VISIBLE && toFollow.equals(follow.getText().toString()));
        assertEquals(toFollow, follow.getText().toString());

        follow.performClick();
        String following = app.getString(R.string.live_profile_following);
        waitFor(() -> following.equals(follow.getText().toString()));

        // the server keeps the follow: the card opened again shows it
        assertEquals(following, follow.getText().toString());
        card.dismiss();
        ProfileDialog again = new ProfileDialog(room, alice, bob);
        again.show();
        TextView followAgain = again.findViewById(R.id.follow);
        waitFor(() -> following.equals(followAgain.getText().toString()));
        assertEquals(following, followAgain.getText().toString());
        again.dismiss();
    }

    @Test
    public void theCardsHomePageButtonOpensTheUsersPage() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        User alice = new User();
        alice.setId(101);
        alice.setNickName("Alice");
        ProfileDialog card = new ProfileDialog(room, alice, new User());
        card.show();
        shadowOf(Looper.getMainLooper()).idle();

        card.findViewById(R.id.home_page_normal).performClick();

        Intent started = shadowOf(room).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ProfileActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(101L, started.getLongExtra("user_id", 0));
        card.dismiss();
    }
}
