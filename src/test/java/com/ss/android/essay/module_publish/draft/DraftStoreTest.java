/*
 * Checks the draft store against the "publish_draft" preferences, where each category's draft is a
 * string under "category_id_" plus the category id. Saving writes that string at once, removing
 * clears it and the in-memory copy, and reading an id the store has not cached rebuilds the item
 * from the string, dropping missing image files and refusing a GIF without its file. setUp resets
 * the store's static instance and calls init before each test, so nothing cached in one test is
 * seen by the next. The last test checks each item kind's validate result directly.
 */
package com.ss.android.essay.module_publish.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.essay.mi_publish.ChannelSummary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Drafts of the publish screen: saved per category, reopened from the "publish_draft" preferences
 * (as after a restart), and checked before sending.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftStoreTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The store is a process singleton; each test runs in a fresh application, as a new run.
        java.lang.reflect.Field instance = DraftStore.class.getDeclaredField("instance");
        // setAccessible lets the test write the field whatever its visibility; the null receiver
        // on the next line works because the field is static.
        instance.setAccessible(true);
        instance.set(null, null);
        // init runs after the reset, so getInstance in the tests below returns a store built for
        // this test's application.
        DraftStore.init(context);
        prefs = context.getSharedPreferences("publish_draft", Context.MODE_PRIVATE);
    }

    /**
     * Writes the bytes into the cache directory, replacing any earlier file of that name, and
     * returns the absolute path; the media checks need a file that exists on disk.
     */
    private String file(String name, byte[] data) throws Exception {
        File f = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void videoDraftIsSavedAndReopenedAfterRestart() throws Exception {
        String video = file("clip.mp4", new byte[]{0, 0, 0, 24});
        // Each argument is read back below: text "my clip", media path, cover delay 1500, channel
        // id 12, channel name "pets", rule id 4 and topic type 1.
        DraftStore.getInstance().saveCategory(3, new VideoPublishItem("my clip", new ChannelSummary(video, video + ".jpg"), 1500, 12, "pets", 4, 1));

        // A new run finds only what was written to preferences: copy it under a key not yet cached.
        prefs.edit().putString("category_id_30", prefs.getString("category_id_3", "")).commit();
        // Category 30 was never saved in this run, so the store can only build this item from the
        // copied string, the way a fresh process would.
        PublishItem reopened = DraftStore.getInstance().getCategory(30);

        // The item kind is rebuilt from the stored string alone, not from an object still in
        // memory.
        assertTrue(reopened instanceof VideoPublishItem);
        VideoPublishItem item = (VideoPublishItem) reopened;
        assertEquals("my clip", item.getText());
        assertEquals(video, item.getMediaPath());
        assertEquals(1500, item.getVideoCoverDelay());
        assertEquals(12, item.getChannelId());
        assertEquals("pets", item.getChannelName());
        assertEquals(4, item.getRuleId());
        assertEquals(1, item.getTopicType());
    }

    @Test
    public void removedDraftIsGoneFromMemoryAndPreferences() throws Exception {
        DraftStore.getInstance().saveCategory(5, new TextPublishItem("hello world", 1, "", 0, 0));
        // The preference key exists right after the save, so saving does not wait for a later
        // flush.
        assertTrue(prefs.contains("category_id_5"));
        DraftStore.getInstance().removeCategory(5);
        assertFalse(prefs.contains("category_id_5"));
        // getCategory gives null once the draft is removed from both memory and preferences.
        assertNull(DraftStore.getInstance().getCategory(5));
    }

    @Test
    public void imageDraftDropsFilesThatAreGone() throws Exception {
        String kept = file("a.jpg", new byte[]{1, 2, 3});
        // Only the path is made; the file is never written.
        String gone = new File(context.getCacheDir(), "gone.jpg").getAbsolutePath();
        DraftStore.getInstance().saveCategory(6, new ImageListPublishItem("two pictures",
                Arrays.asList(new ChannelSummary(kept, kept), new ChannelSummary(gone, gone)), 1, "", 0, 0));
        prefs.edit().putString("category_id_60", prefs.getString("category_id_6", "")).commit();

        // Of the two saved pictures only the one whose file exists comes back, so a single missing
        // file does not drop the whole draft.
        ImageListPublishItem item = (ImageListPublishItem) DraftStore.getInstance().getCategory(60);
        assertEquals(Arrays.asList(kept), item.getMediaPaths());
    }

    @Test
    public void gifDraftWithoutItsFileIsNotReopened() throws Exception {
        prefs.edit().putString("category_id_8", "{\"text\":\"x\",\"media_type\":2,\"media\":[{\"origin_path\":\"/nowhere.gif\"}]}").commit();
        // Unlike the picture list above, a GIF draft whose file is missing is not returned at all.
        assertNull(DraftStore.getInstance().getCategory(8));
    }

    @Test
    public void textNeedsFiveLettersAndMediaItsFile() throws Exception {
        // "ab 12 c" has five non-space characters yet fails while "hello" passes, so digits and
        // spaces do not count toward the five letters.
        assertFalse(new TextPublishItem("ab 12 c", 1, "", 0, 0).validate(context).first);
        assertTrue(new TextPublishItem("hello", 1, "", 0, 0).validate(context).first);
        // validate returns a pair: first tells whether the item may be sent, second holds the
        // message shown when it may not.
        assertEquals(context.getString(com.ss.android.essay.module_publish.R.string.toast_publish_less_word),
                new TextPublishItem("", 1, "", 0, 0).validate(context).second);
        String missing = new File(context.getCacheDir(), "none.mp4").getAbsolutePath();
        // The video path points at a file that was never written.
        assertFalse(new VideoPublishItem("", new ChannelSummary(missing, missing), 0, 1, "", 0, 0).validate(context).first);
    }
}
