package com.bytedance.ies.uikit.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The status bar colours the detail and channel screens choose between: the screen's own colour
 * while the bar draws dark icons, else the darker second colour that keeps white icons readable.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusBarColorTest {

    public static class YellowBarActivity extends AbsActivity {
        static boolean lightBar;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (lightBar) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        @Override
        public int getStatusBarBgColor() {
            return 0xFFFFD230;
        }
    }

    @Test
    public void theSecondColourIsTheBarColourDarkenedAndDarkIconsAreRead() {
        YellowBarActivity.lightBar = false;
        YellowBarActivity plain = Robolectric.buildActivity(YellowBarActivity.class).setup().get();
        assertFalse(plain.mIsStatusDark);
        assertEquals(0xFFCCA826, plain.getSecondStatusBarBgColor());

        YellowBarActivity.lightBar = true;
        YellowBarActivity light = Robolectric.buildActivity(YellowBarActivity.class).setup().get();
        assertTrue(light.mIsStatusDark);
    }
}
