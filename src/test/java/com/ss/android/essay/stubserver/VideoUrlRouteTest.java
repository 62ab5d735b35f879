/*
 * Checks the server's video-URL route through the player's own URL builder and response parser,
 * with a local server started for each test. lookUp builds the API URL for a video id with
 * TTVideoApiParser, fetches it with a GET and parses the JSON into a VideoResponse. The first test
 * takes the video id from a seeded post's detail, tying the answer to that post's file. The second
 * asks for an id the server does not know.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_videoplay.model.DataInfo;
import com.ss.android.essay.mi_videoplay.model.VideoMeta;
import com.ss.android.essay.mi_videoplay.model.VideoResponse;
import com.ss.android.essay.module_videoplay.controller.TTVideoApiParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player's look-up of a feed video's play URLs (the video API), as SystemVideoController makes it. */
@RunWith(RobolectricTestRunner.class)
public class VideoUrlRouteTest {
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

    private static VideoResponse lookUp(String videoId) throws Exception {
        String url = new TTVideoApiParser().urlWithVideoId(videoId, null);
        // A body that is not JSON makes the JSONObject constructor throw, which fails the test.
        return VideoResponse.fromJson(new JSONObject(NetworkUtils.executeGet(0, -1, url, true, false)));
    }

    @Test
    public void aFeedVideoGivesThePlayUrlOfItsFile() throws Exception {
        // Post 203's detail; its data object carries the video_id that is then looked up.
        JSONObject post = new JSONObject(NetworkUtils.executeGet(0,
                "https://i.api.example/2/essay/zone/detail/?group_id=203", false, true)).getJSONObject("data");
        VideoResponse response = lookUp(post.getString("video_id"));

        assertEquals(0, response.getCode());
        DataInfo info = response.getVideoInfo().getDataInfo();
        // Duration 3.0 with a tolerance of 0.01, then exactly one 480p rendition 640 wide.
        assertEquals(3.0, info.getDuration(), 0.01);
        assertEquals(1, info.getVideoMetas().size());
        VideoMeta meta = info.getVideoMetas().get(0);
        assertEquals("480p", meta.getDefinition());
        assertEquals(640, meta.getWidth());
        // the play URL is where the post's video file is served
        assertTrue(meta.getMainUrl(), meta.getMainUrl().endsWith("/file/video/seed/clip.mp4"));
    }

    @Test
    public void anUnknownVideoGivesNoUrls() throws Exception {
        // An unknown id gets code -1 and an empty list of metas; getVideoInfo and getDataInfo must
        // still return objects, or the assertion below would throw.
        VideoResponse response = lookUp("video/none.mp4");
        assertEquals(-1, response.getCode());
        assertTrue(response.getVideoInfo().getDataInfo().getVideoMetas().isEmpty());
    }
}
