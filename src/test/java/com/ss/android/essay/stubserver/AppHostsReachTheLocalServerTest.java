/*
 * Shows that requests to the app's own hostnames reach a LocalServer once SERVER_PROPERTY holds
 * its base URL; setUp saves the old value and tearDown restores or clears it. One test reads the
 * feed and finds its image URL on the server's base URL. The other posts a digg and reads it back
 * in the post detail for the same device id.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's HTTP layer, pointed by essay.server, gets the feed and item actions from the local server. */
@RunWith(RobolectricTestRunner.class)
public class AppHostsReachTheLocalServerTest {
    private LocalServer server;
    private String before;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    @Test
    public void theFeedHostAnswersFromTheServersPosts() throws Exception {
        JSONObject json = new JSONObject(NetworkUtils.executeGet(0,
                "https://i.feed-api.example/neihan/stream/mix/v1/?category_id=-103&count=5", false, true));
        assertEquals("success", json.getString("message"));
        JSONArray items = json.getJSONObject("data").getJSONArray("data");
        assertEquals(1, items.length());
        JSONObject image = items.getJSONObject(0).getJSONObject("group").getJSONObject("large_image");
        // The image URL points at the local server's /file path, so the image is fetched from it
        // as well.
        assertEquals(server.baseUrl() + "/file/image/seed/cat.png", image.getString("url"));
    }

    @Test
    public void aDiggPostedToTheApiHostIsCounted() throws Exception {
        JSONObject json = new JSONObject(NetworkUtils.executePost(0, "https://api.example/2/data/item_action/",
                Arrays.asList(new BasicNameValuePair("action", "digg"), new BasicNameValuePair("group_id", "204"),
                        new BasicNameValuePair("device_id", "42"))));
        // The first digg on post 204 counts 1, so the seeded post starts with no digg.
        assertEquals(1, json.getInt("digg_count"));
        JSONObject detail = new JSONObject(NetworkUtils.executeGet(0,
                "https://i.api.example/2/essay/zone/detail/?group_id=204&device_id=42", false, true));
        assertEquals(1, detail.getJSONObject("data").getInt("user_digg"));
    }
}
