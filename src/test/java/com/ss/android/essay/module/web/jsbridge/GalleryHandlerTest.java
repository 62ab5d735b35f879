/*
 * Builds a GalleryPageActivity with Robolectric, hands it to a GalleryHandler, and calls the
 * handler with hand-built params holding an index and an array of image URLs. The activity's
 * ImageGalleryHost method records what the handler passes, and the tests read that back along with
 * the code the handler writes into the result.
 */
package com.ss.android.essay.module.web.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bytedance.ies.uikit.base.AbsActivity;
import com.bytedance.ies.web.jsbridge.JsMessage;
import com.ss.android.image.ImageInfo;
import com.ss.android.newmedia.app.ImageGalleryHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The page's "gallery" call: its http images go to the page's screen, shown from the asked index. */
@RunWith(RobolectricTestRunner.class)
public class GalleryHandlerTest {

    /**
     * A bare activity that stands for the page's screen. shownIndex starts at -1 and shown at
     * null, so a call that never arrives can be told apart from one with index 0.
     */
    public static class GalleryPageActivity extends AbsActivity implements ImageGalleryHost {
        List<ImageInfo> shown;
        int shownIndex = -1;

        @Override
        public void showLargeImages(List<ImageInfo> images, int index) {
            shown = images;
            shownIndex = index;
        }
    }

    private static JsMessage call(JSONObject params) {
        JsMessage msg = new JsMessage();
        msg.params = params;
        return msg;
    }

    @Test
    public void galleryShowsThePagesHttpImagesOnTheActiveScreen() throws Exception {
        GalleryPageActivity page = Robolectric.buildActivity(GalleryPageActivity.class).setup().get();
        // The second constructor argument is passed as null in every test here.
        GalleryHandler handler = new GalleryHandler(page, null);

        JSONObject result = new JSONObject();
        handler.call(call(new JSONObject().put("index", 1).put("images",
                new JSONArray().put("https://img.example/a.jpg").put("ftp://img.example/b.jpg")
                        .put("http://img.example/c.jpg"))), result);

        assertEquals(1, result.getInt("code"));
        // With b.jpg dropped, the list is a.jpg then c.jpg, so c.jpg moves from index 2 in the
        // params to index 1.
        assertEquals("the ftp url is not an image the app loads", 2, page.shown.size());
        assertEquals("http://img.example/c.jpg", page.shown.get(1).mUri);
        // Index 1 is still inside the two kept images, so it is passed on unchanged.
        assertEquals(1, page.shownIndex);
    }

    @Test
    public void anIndexOutOfRangeStartsAtTheFirstImage() throws Exception {
        GalleryPageActivity page = Robolectric.buildActivity(GalleryPageActivity.class).setup().get();
        JSONObject result = new JSONObject();
        new GalleryHandler(page, null).call(call(new JSONObject().put("index", 5)
                .put("images", new JSONArray().put("https://img.example/a.jpg"))), result);
        assertEquals(1, result.getInt("code"));
        // Index 5 against a single image falls back to 0.
        assertEquals(0, page.shownIndex);
    }

    @Test
    public void noImagesOrAScreenInTheBackgroundShowsNothing() throws Exception {
        GalleryPageActivity page = Robolectric.buildActivity(GalleryPageActivity.class).setup().get();
        JSONObject empty = new JSONObject();
        new GalleryHandler(page, null).call(call(new JSONObject().put("images", new JSONArray())), empty);
        assertEquals(0, empty.getInt("code"));
        assertNull(page.shown);

        ActivityController<GalleryPageActivity> controller =
                Robolectric.buildActivity(GalleryPageActivity.class).setup();
        // Pausing leaves the activity created but no longer resumed; the handler then answers 0
        // and does not show the images.
        controller.pause();
        GalleryPageActivity paused = controller.get();
        JSONObject result = new JSONObject();
        new GalleryHandler(paused, null).call(call(new JSONObject()
                .put("images", new JSONArray().put("https://img.example/a.jpg"))), result);
        assertEquals(0, result.getInt("code"));
        assertNull(paused.shown);
    }
}
