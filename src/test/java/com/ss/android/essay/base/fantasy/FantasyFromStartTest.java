package com.ss.android.essay.base.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alvabex.feature.fantasy.FantasyActivity;
import com.alvabex.feature.fantasy.FantasyLiveActivity;
import com.alvabex.feature.fantasy.R;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.essay.joke.StartedAppBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The quiz as a signed-in user reaches it in the started app: the mine tab's quiz row, the lobby, its countdown room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class FantasyFromStartTest extends StartedAppBase {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Runs before the base class puts the server away. */
    @After
    public void closeScreens() throws Exception {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        StartedApp.signOut();
    }

    /** The next screen the given one started, of the given class, opened (20 s at most, the looper driven). */
    private <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        Intent opened = null;
        while ((opened == null || !type.getName().equals(opened.getComponent().getClassName())) && System.currentTimeMillis() < end) {
            StartedApp.idle(50);
            opened = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(type.getName(), opened == null ? null : opened.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, opened).setup();
        screens.add(screen);
        return screen.get();
    }

    @Test
    public void theCountdownRoomOpenedFromTheMineTabShowsNoIdInWordsAndNoReconnectHint() throws Exception {
        // the seed's round two minutes ahead on the looper's clock: the lobby offers its live room
        app.server().quizClock(FantasyLiveRoundTest.looperClock()).quizStartsIn(120);
        StartedApp.signIn("13800000001", "alice-pass", 101L);
        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class).setup();
        screens.add(main);
        main.get().getTabView("mine").performClick();
        View quizRow = main.get().findViewById(com.ss.android.essay.base.R.id.my_fantasy_layout);
        FantasyEntryTest.waitUntil("the mine tab's quiz row shown", quizRow::isShown);
        quizRow.performClick();
        FantasyActivity lobby = next(main.get(), FantasyActivity.class);
        // the lobby's live button, once its index tells the round is near
        View live = lobby.findViewById(R.id.live_button);
        FantasyEntryTest.waitUntil("the lobby's live button shown", live::isShown);
        live.performClick();
        FantasyLiveActivity room = next(lobby, FantasyLiveActivity.class);

        // connected: no reconnect hint; and no view reads its own id
        assertFalse(room.findViewById(R.id.hide_view).isShown());
        StartedApp.assertNoIdWords(room.getWindow().getDecorView());
    }
}
