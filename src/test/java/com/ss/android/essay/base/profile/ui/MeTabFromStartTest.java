/*
 * Drives the Me tab of the main tab activity inside the started application that StartedAppBase
 * provides. Every activity built through open is recorded, and after each test it is paused,
 * stopped and destroyed before the account is signed out. The signed-in tests build the tab screen
 * signed out, sign in as user 102 and switch away and back to the Me tab. From there they follow
 * clicks into the following list, the profile's comments tab and the account screen's description
 * editor. One test opens another user's profile directly and checks that its comment rows show
 * none of the layout's placeholder words.
 */
package com.ss.android.essay.base.profile.ui;

import static com.ss.android.essay.base.profile.ui.ProfileListsFromServerTest.aRowHolds;
import static com.ss.android.essay.base.profile.ui.ProfileListsFromServerTest.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.followFans.activity.FollowFansActivity;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.main.MainFragment;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.base.user.EssayAccountActivity;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.essay.joke.StartedAppBase;
import com.ss.android.sdk.app.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's Me tab as a user meets it: opened signed out, then signed in; the tab's rows
 * and the screens it leads to (the user's own comments and account screen, another user's comments).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class MeTabFromStartTest extends StartedAppBase {
    /**
     * Controllers of every screen built by open, kept so closeScreens can tear each one down.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Runs before the base class puts the server away. */
    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        StartedApp.signOut();
    }

    /**
     * setup takes the activity through create, start and resume. The controller is recorded for
     * teardown, and the main looper is idled so work posted during start-up runs before the
     * activity is returned.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /** The main screen (built signed out), then signed in as Bob, on the Me tab. */
    private EssayTabActivity meTabSignedInAsBob() throws Exception {
        EssayTabActivity tabs = open(EssayTabActivity.class, null);
        tabs.getTabView("mine").performClick();
        // Each tab click is followed by idling the main looper so the fragment switch it posts has
        // run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        StartedApp.signIn("13800000002", "bob-pass", 102L);
        tabs.getTabView("home").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.getTabView("mine").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms that the switch back landed on MyFragment before the caller clicks its views.
        assertTrue(tabs.getCurrentFragment() instanceof MyFragment);
        return tabs;
    }

    @Test
    public void goingToTheMeTabFromTheStartTabTellsTheHomePageItIsHidden() throws Exception {
        EssayTabActivity tabs = open(EssayTabActivity.class, null);
        // At start the shown tab is the home MainFragment; it is kept so its visibility hint can
        // be read after the switch.
        Fragment home = tabs.getCurrentFragment();
        assertTrue(home instanceof MainFragment);

        tabs.getTabView("mine").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.getUserVisibleHint());
    }

    @Test
    public void afterATabSwitchFollowingOpensTheSignedInUsersList() throws Exception {
        EssayTabActivity tabs = meTabSignedInAsBob();

        tabs.findViewById(R.id.following_number_wrapper).performClick();
        // Robolectric records the started intent instead of launching the activity, so the test
        // reads it back.
        Intent following = shadowOf(tabs).getNextStartedActivity();
        assertEquals(FollowFansActivity.class.getName(), following.getComponent().getClassName());
        assertEquals(102L, following.getLongExtra("user_id", 0));
    }

    @Test
    public void theOwnProfilesCommentsTabShowsTheUsersComments() throws Exception {
        EssayTabActivity tabs = meTabSignedInAsBob();
        tabs.findViewById(R.id.profile_header).performClick();
        // The profile screen is built from the very intent the header click started, so it carries
        // what the Me tab put into it.
        ProfileActivity profile = open(ProfileActivity.class, shadowOf(tabs).getNextStartedActivity());

        profile.findViewById(R.id.comment_tab).performClick();
        assertTrue("Bob's comment never showed", waitForRow(profile, "Ha, the stairs again."));
    }

    @Test
    public void anotherUsersCommentRowsShowNoWordsOfTheLayoutsOwn() throws Exception {
        // Opened directly with user id 102 and no sign-in, so the profile is another user's.
        ProfileActivity profile = open(ProfileActivity.class, new Intent().putExtra("user_id", 102L));

        profile.findViewById(R.id.comment_tab).performClick();
        assertTrue("Bob's comment never showed", waitForRow(profile, "Ha, the stairs again."));
        // Each placeholder text must be absent from every drawn row of the comments list.
        for (String placeholder : new String[] {"Info", "Name", "Update content wrapper"}) {
            assertFalse(placeholder, aRowHolds(profile, placeholder));
        }
    }

    @Test
    public void theAccountScreensDescriptionRowOpensTheEditorOnTheDescription() throws Exception {
        EssayTabActivity tabs = meTabSignedInAsBob();
        tabs.findViewById(R.id.profile_header).performClick();
        ProfileActivity profile = open(ProfileActivity.class, shadowOf(tabs).getNextStartedActivity());
        // the profile's edit button, once the profile is loaded
        TextView name = (TextView) profile.findViewById(R.id.user_name);
        // The name turning into the profile's user name marks the profile as loaded, after which
        // its edit button is usable.
        AppUnderTest.waitUntil(() -> "Bob".contentEquals(name.getText()));
        assertEquals("the profile never loaded", "Bob", name.getText().toString());
        // the account's user info from the server, as a finished sign-in holds it
        AccountManager.getInstance().refreshUserInfo(profile);
        // Waits for the refresh to finish so the account screen opens with the server's
        // description.
        AppUnderTest.waitUntil(() -> !AccountManager.getInstance().isPendingRefresh());
        profile.findViewById(R.id.edit_self_info).performClick();
        EssayAccountActivity account = open(EssayAccountActivity.class, shadowOf(profile).getNextStartedActivity());
        TextView description = (TextView) account.findViewById(R.id.account_desc_text);
        // The description is filled in asynchronously, so the test waits for it before asserting.
        AppUnderTest.waitUntil(() -> "Pictures and clips".contentEquals(description.getText()));
        assertEquals("Pictures and clips", description.getText().toString());

        // Clicking the description row opens the editor, whose input must start out holding the
        // current description.
        account.findViewById(R.id.account_user_desc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pictures and clips", ((TextView) account.findViewById(R.id.change_text_input)).getText().toString());
    }
}
