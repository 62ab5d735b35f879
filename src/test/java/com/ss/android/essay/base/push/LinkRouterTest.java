/*
 * Each test follows one sslocal link through the started application. follow() builds a VIEW
 * intent for the app's own package and asserts that it resolves to AdsAppActivity. It then runs
 * the router and returns the activity the router started. Most tests then build that activity and
 * wait, pumping the main looper, until it shows the served data. The opened field lets tearDown
 * destroy what a test left open. tearDown also waits for CategoryManager to finish any channel
 * request. Tests that sign in sign out in a finally block.
 */
package com.ss.android.essay.base.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.activity.MessageActivity;
import com.ss.android.essay.base.channel.CategoryManager;
import com.ss.android.essay.base.followFans.activity.FollowFansActivity;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.message.MessageTabFragment;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.base.web.SimpleBrowserActivity;
import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.essay.joke.StartedAppBase;
import com.ss.android.essay.module_detail.ui.DetailActivity;
import com.ss.android.essay.module_im.manager.ImManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The link router in the started app (the manifest's application, as AppStartTest starts it): the links
 * whose screens the app's start sets up open them: a private-message link the main screen at its message
 * tab, a web link the app's browser on the linked page, the notice links the notices page of their kind,
 * the mine-tab link the signed-in user's profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class LinkRouterTest extends StartedAppBase {
    /**
     * The last activity a test built and left open; tearDown pauses, stops and destroys it, and
     * tests that close their activity themselves reset it to null.
     */
    private ActivityController<?> opened;

    @Before
    public void setUp() throws Exception {
        // the IM module's network receiver may stand registered with an earlier test's application
        ReflectionHelpers.setField(ImManager.getInstance(), "receiverRegistered", false);
    }

    @After
    public void tearDown() throws Exception {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        // the main screen asks for the channels; its answer is let in before the server goes, or the
        // process's channel list (kept for later tests of this application) would wait for it forever
        Field requesting = CategoryManager.class.getDeclaredField("requesting");
        requesting.setAccessible(true);
        CategoryManager channels = CategoryManager.getInstance(RuntimeEnvironment.getApplication());
        // Gives the request at most 20 seconds, polling every 50 ms and running the main looper's
        // queue each time so the answer can be delivered.
        long end = System.currentTimeMillis() + 20000;
        while (requesting.getBoolean(channels) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the link as another app or a page does (VIEW on the app's scheme); the screen the router starts. */
    private static Intent follow(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setPackage keeps resolution inside this app, so the check below sees the app's own
        // handler for the scheme.
        view.setPackage(app.getPackageName());
        assertEquals(AdsAppActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Robolectric.buildActivity(AdsAppActivity.class, view).setup();
        // Runs what the router queued on the main looper before reading what it started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the router opened nothing for " + link, next);
        return next;
    }

    @Test
    public void aPrivateMessageLinkOpensTheMainScreenAtItsMessageTab() {
        Intent next = follow("sslocal://private_message?rule_id=12");
        // The private-message link is routed to the main tab screen, not to a screen of its own.
        assertEquals(EssayTabActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class, next).setup();
        // Stored before any assertion, so tearDown destroys the screen even if one fails.
        opened = main;
        shadowOf(Looper.getMainLooper()).idle();
        TabHost host = (TabHost) main.get().findViewById(android.R.id.tabhost);
        // The intent from the router selects the tab tagged message.
        assertEquals("message", host.getCurrentTabTag());
        assertTrue(main.get().getCurrentFragment() instanceof MessageTabFragment);
    }

    @Test
    public void aWebLinkOpensTheAppsBrowserOnThePage() throws Exception {
        String page = "https://m.neihan.example/help/faq.html";
        // The page URL is URL-encoded into the url parameter, so its own colon and slashes reach
        // the router intact.
        Intent next = follow("sslocal://webview?url=" + URLEncoder.encode(page, "UTF-8"));

        assertEquals(SimpleBrowserActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SimpleBrowserActivity> controller =
                Robolectric.buildActivity(SimpleBrowserActivity.class, next).create().start();
        opened = controller;
        WebView web = findWebView(controller.get().getWindow().getDecorView());
        assertNotNull("the browser shows no page", web);
        // the page first (with the app's common parameters, as for the app's own hosts); once shown, the
        // bridge sends the page the app's settings
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The page is loaded with a query appended, so the URL starts with the page plus a
        // question mark and carries aid=53 among the added parameters.
        assertTrue(loaded, loaded.startsWith(page + "?") && loaded.contains("aid=53"));
        // Resumed and made visible afterwards, so the bridge's send after showing also runs; the
        // test passes if that throws nothing.
        controller.resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWebLinkWhosePushIdIsNoNumberStillOpensThePage() throws Exception {
        Intent next = follow("sslocal://webview?url=" + URLEncoder.encode("https://m.neihan.example/help/faq.html", "UTF-8")
                + "&push_id=abc");
        assertEquals(SimpleBrowserActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRelationLinkOpensTheSignedInUsersFans() throws Exception {
        // Carol signs in (she follows nobody; Bob follows her)
        StartedApp.signIn("13800000003", "carol-pass", 103L);
        try {
            Intent next = follow("sslocal://relation");
            assertEquals(FollowFansActivity.class.getName(), next.getComponent().getClassName());
            // The link carries no user, so user_id 103 is the signed-in account's id that the
            // router added.
            assertEquals(103L, next.getLongExtra("user_id", 0));

            ActivityController<FollowFansActivity> fans = Robolectric.buildActivity(FollowFansActivity.class, next).setup();
            opened = fans;
            View page = fans.get().getWindow().getDecorView();
            long end = System.currentTimeMillis() + 20000;
            // Polls up to 20 seconds in 25 ms steps until the fans list holds the expected name.
            while (!listed(page).contains("Bob") && System.currentTimeMillis() < end) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Exactly one entry: the account has a single fan, and nothing else is listed.
            assertEquals(Arrays.asList("Bob"), listed(page));
        } finally {
            // Signs out even when an assertion fails, so later tests of the same application start
            // signed out.
            StartedApp.signOut();
        }
    }

    @Test
    public void theNoticeLinksOpenTheNoticesPageOfTheirKind() {
        // Links and expected header strings are paired by index: the rule_id notification link
        // expects the first header and the system link the second.
        String[] links = {"sslocal://notification?rule_id=5", "sslocal://system_notification"};
        int[] titles = {R.string.message_maintab_header_ugc, R.string.message_maintab_header_system};
        for (int i = 0; i < links.length; i++) {
            Intent next = follow(links[i]);
            assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
            ActivityController<MessageActivity> notices = Robolectric.buildActivity(MessageActivity.class, next).setup();
            opened = notices;
            shadowOf(Looper.getMainLooper()).idle();
            String title = notices.get().getString(titles[i]);
            // The title is searched for anywhere in the window's view tree, by exact text.
            assertTrue(links[i] + " is not titled " + title, shows(notices.get().getWindow().getDecorView(), title));
            // Each page is closed inside the loop and opened is cleared, so the second page does
            // not stack over the first and tearDown does not destroy a closed page again.
            notices.pause().stop().destroy();
            opened = null;
        }
    }

    @Test
    public void theMineTabLinkOpensTheSignedInUsersProfile() throws Exception {
        StartedApp.signIn("13800000003", "carol-pass", 103L);
        try {
            // my_tab carries no user id; the profile shown is the signed-in account's.
            Intent next = follow("sslocal://my_tab");
            assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());

            ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class, next).setup();
            opened = profile;
            TextView name = (TextView) profile.get().findViewById(R.id.user_name);
            long end = System.currentTimeMillis() + 20000;
            // Waits up to 20 seconds for the signed-in account's name to load.
            while (!"Carol".contentEquals(name.getText()) && System.currentTimeMillis() < end) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Carol", name.getText().toString());
        } finally {
            StartedApp.signOut();
        }
    }

    @Test
    public void aPostLinkOpensThePostWithItsText() throws Exception {
        Intent next = follow("sslocal://detail?groupid=201");
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());

        // the phone is in touch mode (the push or link was tapped), as the host's windows are not: out of
        // touch mode the page's list selects its first comment and scrolls the post (no selectable header) away
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, next).setup();
        opened = detail;
        View page = detail.get().getWindow().getDecorView();
        String text = "My boss asked why I was late. I said the stairs were on strike.";
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 seconds until the post's text shows anywhere in the window.
        while (!StartedApp.showsText(page, text) && System.currentTimeMillis() < end) {
            StartedApp.idle(25);
        }
        assertTrue("the post's page shows no text: " + text, StartedApp.showsText(page, text));
    }

    @Test
    public void aProfileLinkShowsTheUsersId() throws Exception {
        // uid=101 is numeric, so the router opens the profile directly.
        Intent next = follow("sslocal://user/profile?uid=101");
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class, next).setup();
        opened = profile;
        TextView id = (TextView) profile.get().findViewById(R.id.tv_profle_duan_you_id);
        // The expected id text is the live_id string formatted with 101, the uid from the link.
        String shown = profile.get().getString(R.string.live_id, "101");
        long end = System.currentTimeMillis() + 20000;
        while (!shown.contentEquals(id.getText()) && System.currentTimeMillis() < end) {
            StartedApp.idle(25);
        }
        assertEquals(shown, id.getText().toString());
        // The served user's name also appears somewhere on the page.
        assertTrue(shows(profile.get().getWindow().getDecorView(), "Alice"));
    }

    /** Whether a text view in the view shows the text. */
    private static boolean shows(View view, String text) {
        // Depth-first; true on the first text view whose text equals the string exactly, not one
        // that merely contains it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The users the lists of a view show. */
    private static List<String> listed(View view) {
        List<String> names = new ArrayList<>();
        // A ListView's entries are read from its adapter, not its child views, so rows not laid
        // out count too; items that are not FollowFanItem are skipped.
        if (view instanceof ListView) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof FollowFanItem) {
                    names.add(((FollowFanItem) adapter.getItem(i)).name);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                names.addAll(listed(((ViewGroup) view).getChildAt(i)));
            }
        }
        return names;
    }

    /**
     * Depth-first search of the view tree for the first WebView; null when there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
