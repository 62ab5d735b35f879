/*
 * Runs the nearby loader against a local server started for each test, with the server address
 * property pointed at it and a cookie manager that keeps the sign-in session between requests.
 * Each test signs in over HTTP and may plant a GPS fix through Robolectric shadows. It then runs
 * NearbyLoader on the test thread and idles the main looper, so the loader's posted messages reach
 * the handler, which records their what codes in got. The listed users are read back from the
 * LoadParams the loader filled. setUp and tearDown save and put back the process-wide property and
 * cookie handler.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.nearby.NearbyLoader;
import com.ss.android.essay.base.nearby.NearbyUser;
import com.ss.android.essay.base.settings.api.UpdateSettingTask;
import com.ss.android.essay.basemodel.essay.location.EssayStateChecker;
import com.ss.android.http.legacy.message.BasicNameValuePair;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The nearby screen's list from the local server: the place the phone sends is kept as the
 * user's, and the others who let their place be seen come nearest first, of the chosen sex.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyRouteTest {
    private LocalServer server;
    /**
     * Server property value held before setUp, null when it was unset; tearDown clears the
     * property or restores it from this.
     */
    private String before;
    /**
     * Default cookie handler held before setUp, so tearDown can put it back after this test's own
     * manager replaces it.
     */
    private CookieHandler cookiesBefore;
    /**
     * The what code of every message the handler received, in arrival order, across all loads of
     * one test; assertions read the newest one at the end.
     */
    private final List<Integer> got = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; baseUrl then carries the port it chose.
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        // Without a default handler that accepts cookies, the session set by signIn would not
        // travel with the loader's later requests.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        // Bound to the main looper, so messages posted by the loader arrive only when the test
        // idles that looper.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what);
            }
        };
    }

    @After
    public void tearDown() {
        CookieHandler.setDefault(cookiesBefore);
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    /**
     * Posts the mobile and password to the login route and fails the test unless the reply's
     * message is success; the session then lives in the cookie handler set in setUp.
     */
    private void signIn(String mobile, String password) throws Exception {
        JSONObject json = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", mobile), new BasicNameValuePair("password", password))));
        assertEquals("success", json.getString("message"));
    }

    /** The phone's last known place, as the nearby screen's checker reads it. */
    private EssayStateChecker at(double longitude, double latitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(longitude);
        here.setLatitude(latitude);
        // The fix is planted on the GPS provider only; the arguments are longitude first, so
        // at(116.41, 39.91) means longitude 116.41 and latitude 39.91.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        return new EssayStateChecker(app);
    }

    /**
     * Runs the loader synchronously, then idles the main looper so every message it posted has
     * reached handler before returning; the params come back holding the users it parsed.
     */
    private NearbyLoader.LoadParams load(int sex, EssayStateChecker checker) {
        NearbyLoader.LoadParams params = new NearbyLoader.LoadParams();
        params.sex = sex;
        params.checker = checker;
        new NearbyLoader(RuntimeEnvironment.getApplication(), handler, params).run();
        shadowOf(Looper.getMainLooper()).idle();
        return params;
    }

    /**
     * Keeps the loader's order, so assertions check the ordering as well as which users are
     * listed.
     */
    private static List<Long> ids(NearbyLoader.LoadParams params) {
        List<Long> ids = new ArrayList<>();
        for (NearbyUser u : params.users) {
            ids.add(u.userId);
        }
        return ids;
    }

    /**
     * With sex -1, users 101 and 103 come back, nearest first, 101 being 850m away; with sex 2
     * only 101 remains.
     */
    @Test
    public void thePeopleNearComeNearestFirstOfTheChosenSex() throws Exception {
        signIn("13800000002", "bob-pass");
        EssayStateChecker here = at(116.41, 39.91);
        NearbyLoader.LoadParams all = load(-1, here);
        // got holds codes from every load in this test, so the last entry belongs to the load just
        // run.
        assertEquals(Integer.valueOf(901), got.get(got.size() - 1));
        assertEquals(Arrays.asList(101L, 103L), ids(all));
        assertEquals("850m", all.users.get(0).distance);
        assertEquals(Arrays.asList(101L), ids(load(2, here)));
    }

    @Test
    public void whoHidesHerPlaceIsNoLongerListed() throws Exception {
        signIn("13800000001", "alice-pass");
        // what the nearby screen's "clear my location" sends
        WeakHandler.IHandler replies = msg -> got.add(msg.what);
        // The task replies through a WeakHandler on the main looper, so its reply is seen only
        // after the idle below.
        new UpdateSettingTask("location_visibility", "false", null, new WeakHandler(Looper.getMainLooper(), replies)).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(7004), got.get(got.size() - 1));

        // Signing in again replaces the session cookie, so the list is asked for from the second
        // account; after the first account hides its place, only 103 is left.
        signIn("13800000002", "bob-pass");
        assertEquals(Arrays.asList(103L), ids(load(-1, at(116.41, 39.91))));
    }

    @Test
    public void withoutAnyPlaceTheListFails() throws Exception {
        // Bob's place was never sent, and the phone knows none
        signIn("13800000002", "bob-pass");
        // The checker is built without the app, so it reads no planted fix; the last code must
        // then be 902 rather than the 901 of the successful load above.
        load(-1, new EssayStateChecker());
        assertEquals(Integer.valueOf(902), got.get(got.size() - 1));
    }
}
