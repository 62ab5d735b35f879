package com.ss.android.essay.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.joke.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The intro pager at its own level: nothing in the first commit opens GuideActivity (no opener), so
 * it is started directly. It pages three intro pictures and notes itself as shown; its skip button
 * and a tap on the last page open the main screen and leave the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    private AppUnderTest env;
    private boolean shown;

    @Before
    public void setUp() throws Exception {
        env = AppUnderTest.start();
        shown = ReflectionHelpers.getField(AppData.inst(), "mAppGuidShowed");
    }

    @After
    public void tearDown() throws Exception {
        AppData.inst().setAppGuidShowed(shown);
        env.stop();
    }

    @Test
    public void theGuidePagesItsIntroAndTheSkipButtonOpensTheMainScreen() {
        AppData.inst().setAppGuidShowed(false);
        GuideActivity guide = env.open(GuideActivity.class, new Intent());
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
        GuideActivity guide = env.open(GuideActivity.class, new Intent());
        ViewPager pager = guide.findViewById(R.id.view_pager);
        pager.setCurrentItem(2, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.view.View last = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.image) != null) {
                last = pager.getChildAt(i);
            }
        }
        assertNotNull("no last page", last);
        last.performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertNotNull("the last page opened nothing", main);
        assertEquals(EssayTabActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
