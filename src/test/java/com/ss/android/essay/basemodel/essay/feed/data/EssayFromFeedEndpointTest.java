/*
 * A fresh local server is started before each test and stopped after it. first fetches the mix
 * stream for one category id, takes the first cell's group and parses it with Essay.extractFields
 * into a FeedItem keyed by getItemKey. In these tests, category ids -104, -103 and -102 yield the
 * seeded video, picture and text posts.
 */
package com.ss.android.essay.basemodel.essay.feed.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.essay.stubserver.ServerForTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Posts of the feed endpoint (the local server) read into the feed models. */
@RunWith(RobolectricTestRunner.class)
public class EssayFromFeedEndpointTest {
    /**
     * served owns the server's lifetime, and server supplies the base URL that expected media
     * paths are built on.
     */
    private ServerForTest served;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        served = ServerForTest.start();
        server = served.server();
    }

    @After
    public void tearDown() {
        served.stop();
    }

    /**
     * Only the first of at most five cells is read. An empty data array makes getJSONObject(0)
     * throw a JSONException.
     */
    private FeedItem first(long categoryId) throws Exception {
        JSONObject json = new JSONObject(NetworkUtils.executeGet(0,
                "https://i.feed-api.example/neihan/stream/mix/v1/?category_id=" + categoryId + "&count=5", false, true));
        JSONArray cells = json.getJSONObject("data").getJSONArray("data");
        JSONObject group = cells.getJSONObject(0).getJSONObject("group");
        Essay essay = new Essay(group.getLong("group_id"));
        essay.extractFields(group);
        return new FeedItem(essay.getItemKey(), essay, null);
    }

    @Test
    public void aVideoPostCarriesItsPlayUrlAuthorAndCounts() throws Exception {
        FeedItem item = first(-104);
        Essay essay = item.essay;

        assertEquals(FeedItem.TYPE_ESSAY, item.type);
        assertEquals(203, essay.mGroupId);
        assertTrue(essay.mIsVideo);
        assertTrue(essay.isRealVideo());
        assertTrue(essay.useVideoPlayMode());
        assertEquals(Essay.MEDIA_TYPE_VIDEO, essay.mMediaType);
        assertEquals(3, essay.mDuration);
        // The play URL is built on the server's base URL, so it follows whichever port the test
        // server got.
        assertEquals(server.baseUrl() + "/file/video/seed/clip.mp4", essay.m480PVideoInfo.getVideoCdnPathIfNotExpired());
        assertEquals("Bob", essay.mUserName);
        assertEquals(102, essay.mUserId);
        assertEquals(0, essay.mDiggCount);
        assertFalse(essay.mUserDigg);
        assertTrue(item.canDislike());
        // The item's behot time comes from its essay's mBehotTime.
        assertEquals(essay.mBehotTime, item.getBehotTime());
    }

    @Test
    public void aPicturePostIsASingleImage() throws Exception {
        Essay essay = first(-103).essay;

        assertTrue(essay.isSingleImage());
        assertFalse(essay.mIsVideo);
        assertNotNull(essay.mLargeImage);
        assertEquals(8, essay.mLargeImage.mWidth);
        assertEquals("The office cat has taken my chair.", essay.mContent);
    }

    @Test
    public void aTextPostHasNoMedia() throws Exception {
        Essay essay = first(-102).essay;

        assertEquals(Essay.MEDIA_TYPE_TEXT, essay.mMediaType);
        assertFalse(essay.isSingleImage());
        assertFalse(essay.useVideoPlayMode());
        assertNull(essay.m480PVideoInfo);
    }

    /**
     * updateUser writes the changed follow flag and follower count into mUserStr. Re-parsing that
     * string under a "user" key in a new Essay reads them back along with the unchanged name.
     */
    @Test
    public void aFollowChangeIsWrittenBackIntoTheStoredUser() throws Exception {
        Essay essay = first(-104).essay;
        essay.mIsFollowing = true;
        essay.mFollowers = 7;
        essay.updateUser();

        Essay copy = new Essay(essay.mGroupId);
        copy.extractFields(new JSONObject().put("user", new JSONObject(essay.mUserStr)));
        assertTrue(copy.mIsFollowing);
        assertEquals(7, copy.mFollowers);
        assertEquals("Bob", copy.mUserName);
    }

    @Test
    public void anExpiredVideoUrlIsNotOffered() throws Exception {
        VideoInfo info = first(-104).essay.m480PVideoInfo;
        // Sets the first expiry, in epoch seconds, to a minute ago. The plain URL is then
        // withheld, but once the info is marked as an ad the URL is offered again.
        info.mUrlExpires.set(0, (int) (System.currentTimeMillis() / 1000L) - 60);

        assertNull(info.getVideoCdnPathIfNotExpired());
        info.setAd(true);
        assertNotNull(info.getVideoCdnPathIfNotExpired());
    }
}
