/*
 * Builds a real activity and anchors a two-entry PopupMenu2 to a view in its content. Clicking the
 * second row must call the item listener with id 2 and position 1 and then the dismiss listener,
 * leaving the PopupWindow closed. The one-element arrays let the anonymous callbacks record
 * values, since captured locals must be effectively final.
 */
package com.ss.android.newmedia.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Tapping an entry of the message menu reports its id and position and closes the menu. */
@RunWith(RobolectricTestRunner.class)
public class PopupMenu2Test {

    @Test
    public void tappingAnEntryReportsItAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(anchor, new FrameLayout.LayoutParams(100, 50));
        final int[] clicked = {-1, -1};
        final boolean[] dismissed = {false};
        PopupMenu2 menu = new PopupMenu2(activity);
        menu.addItem(new PopupMenuItem(1, "copy", null));
        menu.addItem(new PopupMenuItem(2, "delete", null));
        menu.setItemClickListener(new PopupMenu2.PopupItemCallback() {
            @Override
            public void onItemClick(PopupMenu2 m, int itemId, int position) {
                clicked[0] = itemId;
                clicked[1] = position;
            }
        });
        menu.setDismissListener(new PopupMenu2.PopupDismissCallback() {
            @Override
            public void onDismiss() {
                dismissed[0] = true;
            }
        });
        menu.show(anchor, 10);
        // The most recently shown PopupWindow in the application, which is the menu's.
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ((ViewGroup) window.getContentView()).getChildAt(1).performClick();
        assertEquals(2, clicked[0]);
        assertEquals(1, clicked[1]);
        assertTrue(dismissed[0]);
        assertFalse(window.isShowing());
    }
}
