/*
 * Builds and sets up the main tab activity under the essay application and reads the system UI
 * flags off its decor view.
 */
package com.ss.android.baseapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedAppBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The status-bar helper as the started app uses it: the main tabs ask for dark status-bar icons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class MainScreenStatusBarTest extends StartedAppBase {
    @Test
    public void theMainTabsAskForDarkStatusBarIcons() {
        // setup() takes the activity through create, start and resume; idling the looper then runs
        // any posted work before the flags are read.
        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        int flags = main.get().getWindow().getDecorView().getSystemUiVisibility();
        // The flags are read before the activity is torn down, and the check comes afterward, so
        // the activity is destroyed even when the assertion fails.
        main.pause().stop().destroy();
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }
}
