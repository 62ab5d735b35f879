package com.ss.android.essay.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.joke.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The intro pager at its own level: nothing in the first commit opens GuideActivity (no opener), so
 * it is made directly. It pages three intro pictures and notes itself as shown; its skip button
 * and a tap on the last page open the main screen and leave the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    private AppUnderTest env;
    private boolean shown;
    private ActivityController<GuideActivity> guide;

    @Before
    public void setUp() throws Exception {
        env = AppUnderTest.start();
        shown = ReflectionHelpers.getField(AppData.inst(), "mAppGuidShowed");
    }

    @After
    public void tearDown() throws Exception {
        if (guide != null) {
            guide.pause().stop().destroy();
        }
        AppData.inst().setAppGuidShowed(shown);
        env.stop();
    }

    /**
     * The guide made and resumed as the system does, not attached to a window (its work needs none;
     * a shown window met a removed traversal barrier at destroy in a full run); destroyed after.
     */
    private GuideActivity open() {
        guide = Robolectric.buildActivity(GuideActivity.class).create().start().postCreate(null).resume();
        return guide.get();
    }

    @Test
    public void theGuidePagesItsIntroAndTheSkipButtonOpensTheMainScreen() {
        AppData.inst().setAppGuidShowed(false);
        GuideActivity guide = open();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue("the guide was not noted as shown", (Boolean) ReflectionHelpers.getField(AppData.inst(), "mAppGuidShowed"));

        guide.findViewById(R.id.jump).performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertNotNull("the skip button opened nothing", main);
        assertEquals(EssayTabActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aTapOnTheLastPageOpensTheMainScreen() {
        GuideActivity guide = open();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        // the pager's own adapter makes the last page, as the pager does when it is paged there
        View last = (View) pager.getAdapter().instantiateItem(pager, 2);
        assertNotNull(last.findViewById(R.id.image));
        last.performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertNotNull("the last page opened nothing", main);
        assertEquals(EssayTabActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
