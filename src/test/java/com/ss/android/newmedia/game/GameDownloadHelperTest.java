/*
 * The page stub records each start, progress and finish into heard as text, so a test compares the
 * whole sequence in order. One test feeds AppDownloadListener byte counts out of 1000 and checks
 * which percentages reach the page. The other test attaches listeners to GameDownloadHelper and
 * checks that release empties them.
 */
package com.ss.android.newmedia.game;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.SparseArray;

import com.ss.android.newmedia.download.AppDownloadListener;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What a game page hears of a game's download: progress in steps and the finish. */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadHelperTest {
    private final List<String> heard = new ArrayList<>();

    private final GameDownloadCallback page = new GameDownloadCallback() {
        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void onGameStart(String url) {
            heard.add("start " + url);
        }

        @Override
        public void onGameComplete(String url) {
            heard.add("complete " + url);
        }

        @Override
        public void onGameProgress(String url, int progress) {
            heard.add(progress + " " + url);
        }

        @Override
        public SparseArray<IDownloadListener> getDownloadListeners() {
            return null;
        }
    };

    /**
     * The total is 1000 bytes, so the percent is current divided by 10: for example, 30 bytes
     * gives 3.
     */
    private DownloadInfo at(long current) {
        DownloadInfo info = new DownloadInfo();
        info.setUrl("http://game.example/g.apk");
        info.setTotalBytes(1000);
        info.setCurBytes(current);
        return info;
    }

    @Test
    public void progressIsToldFromThreePercentThenInStepsOfTwentyAndTheFinishOnce() {
        AppDownloadListener listener = new AppDownloadListener(page);
        // The test calls onDownloadStarted on the page itself, and the expected list shows it
        // arriving as a start entry.
        page.onDownloadStarted("http://game.example/g.apk");
        // The counts give 1, 3, 10, 22, 23, 40, 45, 64 and 65 percent. 3 is the first value told.
        // 23 is told because it is at least 3+20, then 45 (at least 23+20). 64 falls short of 65,
        // so 65 is told next.
        for (long bytes : new long[]{10, 30, 100, 229, 231, 400, 450, 640, 650}) {
            listener.onProgress(at(bytes));
        }
        // The finish is heard once, as a complete entry, with no separate 100 progress.
        listener.onSuccessed(at(1000));

        assertEquals(Arrays.asList("start http://game.example/g.apk", "3 http://game.example/g.apk",
                "23 http://game.example/g.apk", "45 http://game.example/g.apk", "65 http://game.example/g.apk",
                "complete http://game.example/g.apk"), heard);
    }

    @Test
    public void theHelperKeepsTheListenersItAttachedUntilReleased() {
        GameDownloadHelper helper = new GameDownloadHelper(page);
        helper.attachListener(7, new AppDownloadListener(page));
        helper.attachListener(0, new AppDownloadListener(page));

        // Of the listeners attached for ids 7 and 0, the test expects only one to be kept, and
        // release leaves none.
        assertEquals(1, helper.ensureListeners().size());
        helper.release();
        assertEquals(0, helper.ensureListeners().size());
    }
}
