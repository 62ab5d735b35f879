/*
 * Runs scaleOut, then calls scaleIn 100 ms into it, and checks that after a further second the
 * round card is visible, so the later scale-in's end state wins over the fade-out. The card fills
 * a RelativeLayout set as the content of a fresh Robolectric activity.
 */
package com.alvabex.feature.fantasy.feature;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alvabex.feature.fantasy.widget.RatioTextureView;
import com.alvabex.feature.fantasy.widget.RoundRelativeLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The live room's round card between its full-screen and small forms. */
@RunWith(RobolectricTestRunner.class)
public class CardTransitionHelperTest {

    @After
    public void tearDown() {
        // Unpauses the frame clock so the paused state set in the test does not carry into later
        // tests in the same process.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void theSmallCardScaledInWhileItFadesOutIsShown() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout room = new RelativeLayout(screen);
        RoundRelativeLayout card = new RoundRelativeLayout(screen);
        room.addView(card, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        screen.setContentView(room);
        CardTransitionHelper helper = new CardTransitionHelper(screen, card, new RatioTextureView(screen), new View(screen), false);
        // (the frame clock held, so the animations move only as the looper's clock is moved)
        ShadowChoreographer.setPaused(true);

        helper.scaleOut();
        // Moves the looper clock 100 ms so scaleIn is called after the fade-out has begun; this
        // relies on that animation lasting longer than 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        helper.scaleIn();
        // A full second is allowed for both animations to end before the card's visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, card.getVisibility());
    }
}
