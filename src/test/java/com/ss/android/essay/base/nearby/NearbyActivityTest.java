package com.ss.android.essay.base.nearby;

import static com.ss.android.essay.module_detail.ServedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.essay.module_detail.ServedApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The nearby people, opened from the main screen's home tab (its top-right entry): a signed-in user
 * whose place is known sees the people near them of the sex last chosen in the filter, and everyone
 * near once the title's filter is set to all; signed out, the page asks them to sign in. Neither the page nor the
 * filter shows a view's id as its words.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the place the phone knows is read through process-wide helpers that keep the
// first application they were handed
@Config(application = EssayApplication.class, instrumentedPackages = {"com.ss.android.essay.joke", "com.ss.android.essay.base.nearby"})
public class NearbyActivityTest {
    private static ServedApp served;
    private static LocalServer server;

    /**
     * Runs before the application is made: a server of this test's own, which the app's HTTP layer
     * is pointed at; what the JVM shares is kept as it was.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        served = ServedApp.start();
        server = served.server();
    }

    @AfterClass
    public static void stopServer() {
        served.stop();
    }

    @After
    public void signOut() {
        AccountManager.getInstance().logout();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof NearbyUser) {
                names.add(((NearbyUser) item).name);
            }
        }
        return names;
    }

    /** Bob signs in, the phone knows where it is, he lets others see his place and last chose women. */
    private static void bobSignedInHereChoosingWomen(Application app) throws Exception {
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000002"), new BasicNameValuePair("password", "bob-pass"))));
        assertTrue(login.toString(), "success".equals(login.getString("message")));
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 102L).commit();
        AccountManager.getInstance().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.92);
        here.setLongitude(116.45);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AppData.inst().setLocationPublic(true);
        AppData.inst().setLastChooseSex(2);
    }

    @Test
    public void aSignedInUserSeesTheWomenNearThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // signed out, the page asks to sign in
        ActivityController<NearbyActivity> signedOut = Robolectric.buildActivity(NearbyActivity.class).setup();
        assertTrue(com.ss.android.essay.joke.StartedApp.showsText(signedOut.get().getWindow().getDecorView(), "Sign in"));
        com.ss.android.essay.joke.StartedApp.assertNoIdWords(signedOut.get().getWindow().getDecorView());
        signedOut.pause().stop().destroy();
        bobSignedInHereChoosingWomen(app);

        // the home tab's top-right entry of the main screen
        ActivityController<com.ss.android.essay.base.main.EssayTabActivity> main =
                Robolectric.buildActivity(com.ss.android.essay.base.main.EssayTabActivity.class).setup();
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // what the main screen started on its own
        }
        main.get().findViewById(R.id.tab_top_right_entry).performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NearbyActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<NearbyActivity> controller = Robolectric.buildActivity(NearbyActivity.class, started).setup();
        long end = System.currentTimeMillis() + 20000;
        while (names((ListView) controller.get().findViewById(R.id.list_view)).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> names = names((ListView) controller.get().findViewById(R.id.list_view));
        assertEquals(Arrays.asList("Alice"), names);
        com.ss.android.essay.joke.StartedApp.assertNoIdWords(controller.get().getWindow().getDecorView());

        // on the people's page (the group page comes first: IM groups are on), the title's filter:
        // everyone; the list asks again, nearest first, and the choice is kept
        ((android.support.v4.view.ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        controller.get().findViewById(R.id.right_text).performClick();
        android.app.Dialog filter = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.ss.android.essay.joke.StartedApp.assertNoIdWords(filter.getWindow().getDecorView());
        assertEquals("All", ((TextView) filter.findViewById(R.id.sex_all)).getText().toString());
        filter.findViewById(R.id.sex_all).performClick();
        ListView list = (ListView) controller.get().findViewById(R.id.list_view);
        waitFor(() -> names(list).size() == 2);
        assertEquals(Arrays.asList("Alice", "Carol"), names(list));
        assertEquals(-1, AppData.inst().getLastChooseSex());
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void theFilterChosenWhileTheListLoadsDecidesWhoIsShown() throws Exception {
        bobSignedInHereChoosingWomen(RuntimeEnvironment.getApplication());
        // the women near are still on their way when the filter is set to everyone
        ActivityController<NearbyActivity> controller = Robolectric.buildActivity(NearbyActivity.class).setup();
        ((android.support.v4.view.ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        controller.get().findViewById(R.id.right_text).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sex_all).performClick();
        ListView list = (ListView) controller.get().findViewById(R.id.list_view);
        waitFor(() -> names(list).size() == 2);
        assertEquals(Arrays.asList("Alice", "Carol"), names(list));
        controller.pause().stop().destroy();
    }
}
