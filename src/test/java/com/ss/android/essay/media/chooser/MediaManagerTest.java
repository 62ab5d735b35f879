/*
 * Drives the MediaManager singleton in three ways: a selection rebuilt from paths, single adds and
 * removes that notify selection listeners, and per-type media lists that notify total listeners.
 * instance() is shared by every test, so tearDown clears it after each one to keep one test's
 * selection and lists out of the next.
 */
package com.ss.android.essay.media.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shared selection of the media chooser, which the publish and comment screens read back
 * after the chooser closes, and the lists that a new picture or video joins.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaManagerTest {
    private final MediaManager manager = MediaManager.instance();

    @After
    public void tearDown() {
        manager.clearResource();
    }

    /**
     * The id and path are what the manager matches media on in these tests, and the type is set to
     * image.
     */
    private static MediaModel picture(long id, String path) {
        MediaModel model = new MediaModel(id);
        model.setFilePath(path);
        model.setType(MediaChooser.IMAGE);
        return model;
    }

    @Test
    public void selectionFollowsThePathsInTheirOrderAndReusesKnownMedia() {
        MediaModel known = picture(7, "/sdcard/DCIM/a.jpg");
        // Registering the picture in the image list first is what lets setSelected reuse this same
        // object for its path.
        manager.addMedia(0, MediaChooser.CACHE_IMAGE, known);

        // The unknown .gif path comes first, so the result must follow the order of the paths and
        // not the order the media became known.
        manager.setSelected(Arrays.asList("/sdcard/b.gif", "/sdcard/DCIM/a.jpg"));

        List<MediaModel> selected = manager.getSelectedMedia();
        assertEquals(2, selected.size());
        assertEquals("/sdcard/b.gif", selected.get(0).getFilePath());
        assertEquals(MediaChooser.GIF, selected.get(0).getType());
        // Same object, not an equal copy: a known path is looked up and not rebuilt.
        assertSame(known, selected.get(1));
    }

    @Test
    public void removingAPathDropsItsMediumAndTellsTheListeners() {
        final List<Integer> counts = new ArrayList<>();
        // Records the selected count at each notification, so the list shows both how many
        // notifications fired and what each one saw.
        MediaManager.SelectedChangedCallback callback = new MediaManager.SelectedChangedCallback() {
            @Override
            public void onSelectedMediaChanged() {
                counts.add(manager.getSelectedCount());
            }
        };
        manager.registerOnSelectedMediaChangedCallback(callback);
        manager.addSelected(picture(1, "/p/1.jpg"));
        // A second add with the same id and path fires nothing, so counts stays at [1] here.
        manager.addSelected(picture(1, "/p/1.jpg"));
        manager.addSelected(picture(2, "/p/2.jpg"));
        manager.removeSelected("/p/1.jpg");
        // Removing a path that was never selected also fires nothing.
        manager.removeSelected("/p/none.jpg");
        manager.unRegisterOnSelectedMediaChangedCallback(callback);

        // Trace: first add gives 1, the duplicate gives nothing, the second picture gives 2, the
        // real removal gives 1, and the unknown path gives nothing.
        assertEquals(Arrays.asList(1, 2, 1), counts);
        assertEquals("/p/2.jpg", manager.getSelectedMedia().get(0).getFilePath());
    }

    @Test
    public void aNewMediumGoesToTheHeadOfItsListOnce() {
        final List<Integer> changed = new ArrayList<>();
        manager.registerOnTotalMediaChangedCallback(new MediaManager.TotalChangedCallback() {
            @Override
            public void onTotalMediaChanged(int mediaType) {
                changed.add(mediaType);
            }
        });
        MediaModel older = picture(3, "/v/old.mp4");
        MediaModel shot = picture(4, "/v/new.mp4");
        manager.addMedia(0, MediaChooser.CACHE_VIDEO, older);
        manager.addMedia(0, MediaChooser.CACHE_VIDEO, shot);
        // Unlike a repeated selection, a repeated addMedia still notifies, though the list keeps
        // the medium once.
        manager.addMedia(0, MediaChooser.CACHE_VIDEO, shot);

        // The newest addition sits at the head, and the repeat does not move or copy it.
        assertEquals(Arrays.asList(shot, older), manager.getMediaList(MediaChooser.CACHE_VIDEO));
        // One notification per addMedia call, all three reporting the same value, 4.
        assertEquals(Arrays.asList(4, 4, 4), changed);
        // The video additions leave the image list empty.
        assertEquals(0, manager.getMediaList(MediaChooser.CACHE_IMAGE).size());
    }
}
