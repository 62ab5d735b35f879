/*
 * Runs bridge calls that depend on the app's full start. The Robolectric config makes
 * EssayApplication the application, and StartedAppBase provides the started app and the server it
 * puts away after each test. Screens come from the local open helper, which records each
 * controller; the @After method pauses, stops and destroys them before the base class's teardown.
 * Each test sends calls through WebPageTest's call helper and checks the view, dialog or started
 * activity that results.
 */
package com.ss.android.essay.base.web;

import static com.ss.android.essay.base.web.WebPageTest.TRUSTED_PAGE;
import static com.ss.android.essay.base.web.WebPageTest.call;
import static com.ss.android.essay.base.web.WebPageTest.findWebView;
import static com.ss.android.essay.base.web.WebPageTest.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.share.ShareDialog;
import com.alvabex.feature.fantasy.widget.UpdateView;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.channel.ui.RankingListActivity;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedAppBase;
import com.ss.android.essay.module_im.ui.group.homepage.GroupHomePageActivity;
import com.ss.android.essay.module_publish.ui.UgcPublishEssayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls of a trusted page in the app's browser that reach what only the app's start sets up (the
 * quiz module's settings, the IM, live and publish modules): the update tip, the invite panel, a
 * group's page, a live room's user, the publisher from the ranking page, and the update check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class WebPageStartedAppTest extends StartedAppBase {
    /**
     * JUnit makes a new instance for each test, so the list holds only the current test's screens.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Runs before the base class puts the server away. */
    @After
    public void destroyScreens() {
        // Destroyed in the order they were opened.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Builds the activity with url as its data and runs it through setup (create, start, resume,
     * visible). It records the controller for destroyScreens and idles the main looper so work
     * posted during the start has run before the activity is returned.
     */
    private <T extends Activity> T open(Class<T> type, String url) {
        ActivityController<T> screen = Robolectric.buildActivity(type, new Intent().setData(Uri.parse(url))).setup();
        screens.add(screen);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /**
     * Turns the quiz settings' update tip on, calls needUpdate, and looks for a visible UpdateView
     * among the content frame's children. Then shareToFriends with style 0 must show a
     * ShareDialog.
     */
    @Test
    public void thePagesNeedUpdateShowsTheUpdateTipAndItsShareToFriendsTheInvitePanel() throws Exception {
        IESSimpleBrowserActivity page = open(IESSimpleBrowserActivity.class, TRUSTED_PAGE);
        WebView web = findWebView(page.getWindow().getDecorView());

        // the quiz settings as the server sends them: the update tip on, for versions above 4
        FantasySettings.getInstance().applyJson(new JSONObject().put("hproject_settings", new JSONObject()
                .put("update_version_show", 1).put("lowest_sdk_version", "5")));
        // The settings live in a singleton, so the finally block switches the tip off and puts
        // lowest_sdk_version back to "1" even when the call fails.
        try {
            call(web, TRUSTED_PAGE, "needUpdate", new JSONObject(), "n1");
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            FantasySettings.getInstance().applyJson(new JSONObject().put("hproject_settings", new JSONObject()
                    .put("update_version_show", 0).put("lowest_sdk_version", "1")));
        }
        // Only direct children of the content frame are searched; if several UpdateViews are
        // there, the last one is kept.
        ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
        UpdateView tip = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof UpdateView) {
                tip = (UpdateView) content.getChildAt(i);
            }
        }
        assertNotNull("no update tip on the page", tip);
        assertEquals(View.VISIBLE, tip.getVisibility());

        // Style 0 is given explicitly; the call's answer isn't checked, only the dialog it shows.
        call(web, TRUSTED_PAGE, "shareToFriends", new JSONObject().put("style", 0), "f1");
        shownDialog(ShareDialog.class).dismiss();
        // its dismissal lets go of the launcher's one dialog
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A shareToFriends without style on a page that is then finished must not keep the next page's
     * shareToFriends with style 0 from showing its ShareDialog.
     */
    @Test
    public void aShareToFriendsWithoutStyleOnAClosedPageLeavesTheNextPagesShareToFriendsItsPanel() throws Exception {
        IESSimpleBrowserActivity first = open(IESSimpleBrowserActivity.class, TRUSTED_PAGE);
        // Nothing is asserted about this first call beyond the answer carrying its id, which call
        // checks.
        call(findWebView(first.getWindow().getDecorView()), TRUSTED_PAGE, "shareToFriends", new JSONObject(), "f1");
        first.finish();

        IESSimpleBrowserActivity next = open(IESSimpleBrowserActivity.class, TRUSTED_PAGE);
        call(findWebView(next.getWindow().getDecorView()), TRUSTED_PAGE, "shareToFriends", new JSONObject().put("style", 0), "f2");
        shownDialog(ShareDialog.class).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * openIMGroupProfile must start GroupHomePageActivity with the group id. openLiveRoom and
     * openHotsoon, with type profile and the user in args, must both start ProfileActivity.
     */
    @Test
    public void thePagesGroupAndLiveCallsOpenTheGroupsPageAndTheLiveUsersProfile() throws Exception {
        IESSimpleBrowserActivity page = open(IESSimpleBrowserActivity.class, TRUSTED_PAGE);
        WebView web = findWebView(page.getWindow().getDecorView());

        call(web, TRUSTED_PAGE, "openIMGroupProfile", new JSONObject().put("group_id", "6021").put("name", "Night owls"), "i1");
        Intent group = shadowOf(page).getNextStartedActivity();
        assertNotNull(group);
        assertEquals(GroupHomePageActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("6021", group.getStringExtra("group_id"));

        call(web, TRUSTED_PAGE, "openLiveRoom", new JSONObject().put("type", "profile")
                .put("args", new JSONObject().put("user_id", "102")), "i2");
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertNotNull(profile);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // String.valueOf on the raw extra, so the check holds whether the id was put as a string
        // or a number.
        assertEquals("102", String.valueOf(profile.getExtras().get("user_id")));
        call(web, TRUSTED_PAGE, "openHotsoon", new JSONObject().put("type", "profile")
                .put("args", new JSONObject().put("user_id", "102")), "i3");
        Intent same = shadowOf(page).getNextStartedActivity();
        assertNotNull(same);
        // Compared with the first start's component: the two method names lead to the same screen.
        assertEquals(profile.getComponent(), same.getComponent());
    }

    /**
     * On the ranking page, openContribution must start UgcPublishEssayActivity and finish the
     * ranking page itself.
     */
    @Test
    public void theRankingPagesOpenContributionOpensThePublisher() throws Exception {
        RankingListActivity page = open(RankingListActivity.class, TRUSTED_PAGE);
        WebView web = findWebView(page.getWindow().getDecorView());

        call(web, TRUSTED_PAGE, "openContribution", new JSONObject(), "c1");
        Intent publisher = shadowOf(page).getNextStartedActivity();
        assertNotNull(publisher);
        assertEquals(UgcPublishEssayActivity.class.getName(), publisher.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    /**
     * checkUpdate asks the server, so the answer arrives later. The test waits up to 20 seconds
     * for a showing alert whose message is the no_update_version string.
     */
    @Test
    public void thePagesCheckUpdateAsksTheServerAndSaysThereIsNoNewerVersion() throws Exception {
        IESSimpleBrowserActivity page = open(IESSimpleBrowserActivity.class, TRUSTED_PAGE);
        WebView web = findWebView(page.getWindow().getDecorView());
        String none = page.getString(R.string.no_update_version);

        call(web, TRUSTED_PAGE, "checkUpdate", new JSONObject(), "u1");
        AlertDialog answer = null;
        long end = System.currentTimeMillis() + 20000;
        // Each round sleeps 20 ms, idles the main looper so a posted dialog can show, and takes
        // the latest alert dialog only if it is showing with that message; any other dialog
        // doesn't end the wait.
        while (answer == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && latest.isShowing() && none.equals(String.valueOf(shadowOf(latest).getMessage()))) {
                answer = latest;
            }
        }
        assertNotNull("the page's check never answered", answer);
        answer.dismiss();
    }
}
