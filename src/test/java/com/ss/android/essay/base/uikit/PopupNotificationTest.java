/*
 * Tests the singleton popup manager on plain Robolectric activities. Each popup is built for the
 * activity registered in setUp and shown through the manager. The main looper is idled wherever a
 * test expects posted work to change what shows. Because the manager is shared across tests, every
 * registration is undone, either in tearDown or by destroying the activity.
 */
package com.ss.android.essay.base.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.ss.android.essay.base.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PopupNotificationTest {

    /**
     * Registered with the singleton manager in setUp and unregistered in tearDown, so one test's
     * activity does not stay in the manager for the next.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupNotificationManager.getInstance().register(activity);
    }

    @After
    public void tearDown() {
        PopupNotificationManager.getInstance().unregister(activity);
    }

    private PopupNotification build(int textRes) {
        // The assert turns a null from build() into a failure here, rather than a
        // NullPointerException later.
        PopupNotification popup = PopupNotification.Builder.create(activity).setTextRes(textRes).build();
        assertNotNull(popup);
        return popup;
    }

    @Test
    public void aPopupShowsItsTextOverTheScreenAndGoesWhenDismissed() {
        PopupNotification popup = build(R.string.back_pressed_continuous_tip);

        assertTrue(PopupNotificationManager.getInstance().show(popup));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(popup.isShowing());
        // The popup's text view is looked up under its anchor view.
        TextView text = (TextView) popup.anchor.findViewById(R.id.popup_notification_text);
        assertEquals(activity.getString(R.string.back_pressed_continuous_tip), text.getText().toString());

        // canDismiss is called for its effect: it must return true, and once the looper has run
        // the popup is no longer showing.
        assertTrue(popup.canDismiss());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
    }

    @Test
    public void asking_isShowing_doesNotShowAPopupAgain() {
        PopupNotification popup = build(R.string.main_close);

        // Asked twice before show(), to prove that asking has no side effect.
        assertFalse(popup.isShowing());
        assertFalse(popup.isShowing());
        assertTrue(PopupNotificationManager.getInstance().show(popup));
        assertTrue(popup.isShowing());
    }

    @Test
    public void withOneVisibleAtATimeTheNextPopupWaitsForTheFirstToGo() {
        PopupNotification first = build(R.string.main_close);
        PopupNotification second = build(R.string.splash_skip);

        PopupNotificationManager.getInstance().show(first);
        // The second show is still accepted (it returns true), but the second popup stays hidden
        // while the first is up.
        assertTrue(PopupNotificationManager.getInstance().show(second));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isShowing());
        assertFalse(second.isShowing());

        // Dismissing the first lets the waiting second popup appear on the next looper pass.
        first.canDismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }

    @Test
    public void anActivityDestroyedWithItsPopupStillShownIsLetGo() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity other = controller.get();
        PopupNotificationManager.getInstance().register(other);
        assertTrue(PopupNotification.Builder.create(other).setTextRes(R.string.main_close).show());

        // Destroying the activity while its popup shows must leave it unregistered, with no
        // unregister call from the test.
        controller.pause().stop().destroy();
        assertFalse(PopupNotificationManager.getInstance().isRegistered(other));
    }
}
