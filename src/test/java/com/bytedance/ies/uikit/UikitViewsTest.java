/*
 * Exercises three uikit pieces under Robolectric. ViewPagerShower keeps one ImageView dot per page
 * and shows the selected drawable only at the selected index. LoadingStatusView starts hidden and
 * reset, and showing a state hides the others. AbsActivity reports active and view-valid after
 * setup, tells its registered LifecycleListeners about pause and destroy, and can host the uikit
 * AlertDialog.
 */
package com.bytedance.ies.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.ies.uikit.base.AbsActivity;
import com.bytedance.ies.uikit.base.LifecycleListener;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.bytedance.ies.uikit.layout.ViewPagerShower;
import com.bytedance.ies.uikit.recyclerview.LoadingStatusView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UikitViewsTest {

    @Test
    public void dotsFollowTheSelectedPage() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPagerShower shower = new ViewPagerShower(context);
        ColorDrawable normal = new ColorDrawable(0xFF888888);
        ColorDrawable selected = new ColorDrawable(0xFFFF0000);
        shower.setDotDrawables(normal, selected);
        // Three dots, page 1 selected.
        shower.setupDots(3, 1);
        assertEquals(3, shower.getChildCount());
        assertEquals(selected, ((ImageView) shower.getChildAt(1)).getDrawable());
        shower.selectDot(2);
        // Selecting page 2 turns dot 1 back to the normal drawable.
        assertEquals(normal, ((ImageView) shower.getChildAt(1)).getDrawable());
        assertEquals(selected, ((ImageView) shower.getChildAt(2)).getDrawable());
    }

    @Test
    public void theStatusViewShowsOneStateAtATime() {
        Context context = RuntimeEnvironment.getApplication();
        LoadingStatusView status = new LoadingStatusView(context);
        TextView error = new TextView(context);
        // Only an error view is given, so only its visibility is checked.
        status.setBuilder(LoadingStatusView.Builder.create(context).setErrorView(error));
        assertTrue(status.isReset());
        assertEquals(View.GONE, status.getVisibility());
        status.showError();
        assertFalse(status.isReset());
        assertEquals(View.VISIBLE, error.getVisibility());
        status.showLoading();
        // Showing the loading state hides the error view.
        assertEquals(View.GONE, error.getVisibility());
        status.reset();
        assertTrue(status.isReset());
    }

    @Test
    public void anActivityTellsItsListenersAndBuildsAlertDialogs() {
        // setup runs create, start and resume, so a listener registered afterwards never hears
        // that resume.
        ActivityController<AbsActivity> controller = Robolectric.buildActivity(AbsActivity.class).setup();
        AbsActivity activity = controller.get();
        assertTrue(activity.isActive());
        assertTrue(activity.isViewValid());
        final List<String> events = new ArrayList<String>();
        LifecycleListener listener = new LifecycleListener() {
            @Override
            public void onResume() {
                events.add("resume");
            }

            @Override
            public void onPause() {
                events.add("pause");
            }

            @Override
            public void onDestroy() {
                events.add("destroy");
            }
        };
        activity.registerLifeCycleMonitor(listener);

        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("t").setMessage("m")
                .setPositiveButton("ok", null).create();
        assertNotNull(dialog);
        dialog.show();
        // Idling the main looper lets the show be processed before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        controller.pause().stop().destroy();
        assertFalse(activity.isActive());
        assertTrue(activity.isDestroyed2());
        // Only pause and destroy are heard: the resume came before registration, and stop has no
        // listener method.
        assertEquals("[pause, destroy]", events.toString());
        assertNotNull(listener); // held until here: the activity keeps listeners only weakly
    }
}
