/*
 * Parses two banners with extractFields: one has both url and schema_url, the other has only
 * schema_url.
 */
package com.ss.android.newmedia.appbase;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A banner's target: its own url, or the schema url of an activity shown as a banner. */
@RunWith(RobolectricTestRunner.class)
public class BannerDataTest {

    @Test
    public void theLinkIsTheUrlElseTheActivitySchemaUrl() throws Exception {
        BannerData banner = new BannerData();
        banner.extractFields(new JSONObject("{\"id\":7,\"title\":\"Week\",\"url\":\"detail:42\",\"schema_url\":\"sslocal://x\"}"));
        assertEquals(7L, banner.id);
        assertEquals("Week", banner.title);
        assertEquals("detail:42", banner.url);

        BannerData activity = new BannerData();
        activity.extractFields(new JSONObject("{\"id\":8,\"title\":\"Contest\",\"schema_url\":\"bar:3\"}"));
        // With no url key, the schema_url "bar:3" becomes the banner's url.
        assertEquals("bar:3", activity.url);
    }
}
