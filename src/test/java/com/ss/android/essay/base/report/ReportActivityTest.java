/*
 * Checks that reports made from several screens reach the local server. One ServedApp is started
 * for the whole class. Each test drives a screen until it starts ReportActivity. sendReport()
 * picks the first reason, types a note, sends it, and waits until the server's report list grows
 * by one, then returns the new entry. reports() reads that list by reflection through the server's
 * store. Tests that change the report options or the network put them back in finally blocks.
 */
package com.ss.android.essay.base.report;

import static com.ss.android.essay.module_detail.ServedApp.post;
import static com.ss.android.essay.module_detail.ServedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TableLayout;

import com.bytedance.ies.sm.ServiceLocator;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.RegisteredAppData;
import com.ss.android.essay.base.comment.CommentActionsImpl;
import com.ss.android.essay.base.pm.PMSessionActivity;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.mi_comment.CommentListAdapter;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.essay.module_detail.comment.DetailCommentController;
import com.ss.android.essay.module_detail.ui.DetailActivity;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.essay.module_detail.ServedApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reporting a post: its "report" action opens the report screen with the bundled reasons; a reason
 * picked and sent reaches the local server. So do a comment's report (its long-press menu on the
 * post's page), a user's (the private chat's menu) and an IM group's (the group page's menu).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class ReportActivityTest {
    /**
     * Shared by every test and started once for the class, so reports accumulate across tests and
     * each test compares against the count it saw first.
     */
    private static ServedApp served;
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        served = ServedApp.start();
        server = served.server();
    }

    @AfterClass
    public static void stopServer() {
        served.stop();
    }

    @Before
    public void forgetEarlierImReceiver() {
        // the IM module's network receiver was registered with an earlier test's application: a
        // sign-out of that test finishing here must not unregister it from this one
        org.robolectric.util.ReflectionHelpers.setField(ImManager.getInstance(), "receiverRegistered", false);
    }

    /** The reports the server holds (kept by the Store, which only the server's package reaches). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> reports() throws Exception {
        // store() is not public, so it and the reports field are both reached by reflection.
        Method store = LocalServer.class.getDeclaredMethod("store");
        store.setAccessible(true);
        Object held = store.invoke(server);
        Field reports = held.getClass().getDeclaredField("reports");
        reports.setAccessible(true);
        List<Map<String, Object>> all = (List<Map<String, Object>>) reports.get(held);
        // Copied while holding the store object's monitor, so the caller gets a snapshot list.
        synchronized (held) {
            return new ArrayList<>(all);
        }
    }

    /** Picks the screen's first reason, types a note and sends; the report the server then holds. */
    private static Map<String, Object> sendReport(Intent started) throws Exception {
        assertEquals(ReportActivity.class.getName(), started.getComponent().getClassName());
        // Count taken before the screen opens; the new report is expected at this index.
        int before = reports().size();
        ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class, started).setup();
        ReportActivity screen = controller.get();
        // Reasons are laid out in table rows; clicking the first cell of the first row chooses the
        // first bundled reason.
        TableLayout table = (TableLayout) screen.findViewById(com.ss.android.essay.joke.R.id.report_layout);
        ((ViewGroup) table.getChildAt(0)).getChildAt(0).performClick();
        ((EditText) screen.findViewById(com.ss.android.essay.joke.R.id.content)).setText("not nice");
        // The title bar's right text sends the report.
        screen.findViewById(com.ss.android.essay.joke.R.id.right_text).performClick();
        // waitFor repeats the check until it holds; reflection errors become assertion failures
        // because the lambda cannot throw checked exceptions.
        waitFor(() -> {
            try {
                return reports().size() > before;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        List<Map<String, Object>> reports = reports();
        // Exactly one new report; a duplicate send would fail here with the full list in the
        // message.
        assertEquals(reports.toString(), before + 1, reports.size());
        controller.pause().stop().destroy();
        // the closed screen's window goes in this test, not in the next one
        shadowOf(Looper.getMainLooper()).idle();
        // Index before is the report this send added, since the list grew by exactly one.
        return reports.get(before);
    }

    /**
     * The comment page is the tag of one of the pager's children; null until the pager holds it,
     * which the waits below rely on.
     */
    private static DetailCommentController page(DetailActivity activity) {
        ViewGroup pager = (ViewGroup) activity.findViewById(com.ss.android.essay.joke.R.id.pager);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            Object tag = pager.getChildAt(i).getTag();
            if (tag instanceof DetailCommentController) {
                return (DetailCommentController) tag;
            }
        }
        return null;
    }

    /**
     * Row index of the first comment whose content equals the text exactly; -1 if there is none or
     * the page is null.
     */
    private static int rowOf(DetailCommentController page, String text) {
        if (page != null) {
            CommentListAdapter comments = page.getCommentAdapter();
            for (int i = 0; i < ((BaseAdapter) comments).getCount(); i++) {
                CommentItem item = comments.getComment(i);
                if (item != null && text.equals(item.mContent)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Test
    public void aCommentReportedFromItsLongPressMenuOnThePostPageReachesTheServer() throws Exception {
        // The comment is created directly on the server under the login posted first; commentId is
        // read from the response's data object.
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000002", "password", "bob-pass");
        long commentId = post("https://api.example/2/data/post_message/", "group_id", "201", "text", "rude words here")
                .getJSONObject("data").getLong("id");
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putBoolean("get_detail_by_id", true);
        extras.putLong("detail_id", 201L);
        // Opens the post the way the detail module does; the intent it starts is then built into
        // the activity.
        ServiceLocator.getService(DetailModuleService.class).openDetail(app, extras);
        ActivityController<DetailActivity> detail =
                Robolectric.buildActivity(DetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        DetailActivity activity = detail.get();
        // Waits until the comment page exists and lists the new comment.
        waitFor(() -> rowOf(page(activity), "rude words here") >= 0);
        DetailCommentController page = page(activity);
        int row = rowOf(page, "rude words here");
        assertTrue("the comment never showed", row >= 0);

        // a long press on the comment (someone else's) opens its menu; its report opens the screen
        View rowView = ((BaseAdapter) page.getCommentAdapter()).getView(row, null, page.listView);
        rowView.findViewById(com.ss.android.essay.joke.R.id.ss_content).performLongClick();
        // The menu is taken as the most recent dialog shown.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(com.ss.android.essay.joke.R.id.report_btn).performClick();

        Map<String, Object> report = sendReport(shadowOf(activity).getNextStartedActivity());
        assertEquals("comment", report.get("kind"));
        // The target is the new comment's id, read as a Number and compared as a long.
        assertEquals(commentId, ((Number) report.get("target")).longValue());
        assertEquals("not nice", report.get("text"));
        detail.pause().stop().destroy();
        // Idling after destroy lets the closed window go within this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPostReportedFromItsPagesTitleBarReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putBoolean("get_detail_by_id", true);
        extras.putLong("detail_id", 202L);
        ServiceLocator.getService(DetailModuleService.class).openDetail(app, extras);
        ActivityController<DetailActivity> detail =
                Robolectric.buildActivity(DetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        DetailActivity activity = detail.get();
        // The post counts as loaded once the page's holder has an essay.
        waitFor(() -> page(activity) != null && page(activity).pagerHolder.getEssay() != null);
        assertNotNull("the post never showed", page(activity));

        // the title bar's "report", through the comment module's view delegate the app hands it
        activity.findViewById(com.ss.android.essay.joke.R.id.right_text).performClick();
        Map<String, Object> report = sendReport(shadowOf(activity).getNextStartedActivity());
        assertEquals("essay", report.get("kind"));
        // Target 202 is the detail_id the post was opened with.
        assertEquals(202L, ((Number) report.get("target")).longValue());
        assertEquals("not nice", report.get("text"));
        detail.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aUserReportedFromThePrivateChatMenuReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Opens a private chat with user 103 directly, with an empty avatar url.
        Intent intent = new Intent(app, PMSessionActivity.class);
        intent.putExtra("user_id", 103L);
        intent.putExtra("user_name", "Carol");
        intent.putExtra("user_avatar_url", "");
        ActivityController<PMSessionActivity> chat = Robolectric.buildActivity(PMSessionActivity.class, intent).setup();
        PMSessionActivity screen = chat.get();
        // the title's "more" button, then the menu's report
        screen.findViewById(com.ss.android.essay.joke.R.id.right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ss.android.essay.joke.R.id.pm_toolbar_report).performClick();

        Map<String, Object> report = sendReport(shadowOf(screen).getNextStartedActivity());
        assertEquals("user", report.get("kind"));
        // The user report targets the chat partner's id from the intent.
        assertEquals(103L, ((Number) report.get("target")).longValue());
        chat.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anImGroupReportedFromTheGroupPageMenuReachesTheServer() throws Exception {
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000001", "password", "alice-pass");
        // The group is created on the server, and its id is read from the first element of data.
        String groupId = post("https://i.example/neihan/message/create_group/", "name", "jokers", "description", "daily")
                .getJSONArray("data").getJSONObject(0).getString("group_id");
        // Any running activity can host the call; the report screen is started from it.
        Activity groupPage = Robolectric.buildActivity(Activity.class).setup().get();
        // what the group page's menu item "report" calls: the app's navigator, handed to the IM
        // module at start
        ImManager.getInstance().getCallback().reportGroup(groupPage, groupId);

        Map<String, Object> report = sendReport(shadowOf(groupPage).getNextStartedActivity());
        assertEquals("group", report.get("kind"));
        // the server keeps the group under the number of its id ("g1005" is 1005)
        assertEquals(groupId.replaceAll("\\D", ""), String.valueOf(report.get("target")));
    }

    @Test
    public void anEssayReportedFromItsActionsReachesTheServer() throws Exception {
        // The report options are app-wide data; they are saved here and restored in finally, so
        // whatever this screen stores there does not reach later tests.
        List<BaseReportActivity.ReportOption> optionsBefore = RegisteredAppData.onComplete().getReportItems();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            Essay essay = new Essay(201L);
            essay.mItemId = 201L; // as the feed gives it ("item_id")
            // the post's "report" action, as the comment module's view delegate does it
            new CommentActionsImpl().onEssayBound(host, essay);
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(ReportActivity.class.getName(), started.getComponent().getClassName());
            int before = reports().size();
            ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class, started).setup();
            ReportActivity screen = controller.get();

            // the bundled reasons, two a row; the first is the ad reason (23)
            TableLayout table = (TableLayout) screen.findViewById(com.ss.android.essay.joke.R.id.report_layout);
            // Three table rows of at most two cells, so five or six bundled reasons.
            assertEquals(3, table.getChildCount());
            ((ViewGroup) table.getChildAt(0)).getChildAt(0).performClick();
            // Sent without typing a note.
            screen.findViewById(com.ss.android.essay.joke.R.id.right_text).performClick();

            waitFor(() -> {
                try {
                    return reports().size() > before;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            List<Map<String, Object>> reports = reports();
            assertEquals(reports.toString(), before + 1, reports.size());
            assertEquals("essay", reports.get(before).get("kind"));
            assertEquals(201L, ((Number) reports.get(before).get("target")).longValue());
            // The reason is compared as text, so the check holds whether the server stored a
            // number or a string.
            assertEquals("23", String.valueOf(reports.get(before).get("reason")));
            controller.pause().stop().destroy();
        } finally {
            RegisteredAppData.onComplete().setReportItems(optionsBefore);
        }
    }

    @Test
    public void aReportSentWithoutANetworkKeepsTheScreenOpen() throws Exception {
        List<BaseReportActivity.ReportOption> optionsBefore = RegisteredAppData.onComplete().getReportItems();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so finally can restore it for later tests.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            new CommentActionsImpl().onEssayBound(host, new Essay(201L));
            ActivityController<ReportActivity> controller =
                    Robolectric.buildActivity(ReportActivity.class, shadowOf(host).getNextStartedActivity()).setup();
            ReportActivity screen = controller.get();
            TableLayout table = (TableLayout) screen.findViewById(com.ss.android.essay.joke.R.id.report_layout);
            ((ViewGroup) table.getChildAt(0)).getChildAt(0).performClick();
            // The network is removed only after the reason is picked, so only the send sees no
            // connection.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            screen.findViewById(com.ss.android.essay.joke.R.id.right_text).performClick();
            // Runs a second of main-looper time, so a delayed close would have happened before the
            // check.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertFalse("the unsent report closed the screen", screen.isFinishing());
            controller.pause().stop().destroy();
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(network);
            RegisteredAppData.onComplete().setReportItems(optionsBefore);
        }
    }
}
